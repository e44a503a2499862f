package com.bm.xchange.toolkit.net.http.client;

import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.UNEXPECTED_CONTENT_TYPE;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.UNEXPECTED_STATUS;

import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.auth.AuthException;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandler;
import java.util.Locale;
import java.util.Set;

public class HttpConnector {

	/**
	 * Builds the client and the request, and sends the request.
	 */
	public <T> HttpResponse<T> send(HttpClient.Builder client, HttpRequest.Builder request, BodyHandler<T> bodyHandler)
			throws IOException, InterruptedException {
		return client.build().send(request.build(), bodyHandler);
	}

	/**
	 * Throws AuthException for 401 and 403, and UnexpectedResponseException for another status that
	 * is not allowed or a media type (Content-Type before any ';') that is not among the given ones.
	 */
	public void verifyResponseBasic(HttpResponse<?> response, Set<HttpStatus> allowedStatuses, Set<String> contentTypes)
			throws UnexpectedResponseException {
		int code = response.statusCode();
		String method = response.request().method();
		if (code == HttpStatus.UNAUTHORIZED.getCode() || code == HttpStatus.FORBIDDEN.getCode()) {
			throw new AuthException(String.format(UNEXPECTED_STATUS, code, method, response.uri()));
		}
		if (allowedStatuses.stream().noneMatch(status -> status.getCode() == code)) {
			throw new UnexpectedResponseException(String.format(UNEXPECTED_STATUS, code, method, response.uri()));
		}
		String mediaType = response.headers().firstValue("Content-Type").orElse("").split(";")[0].trim();
		if (!contentTypes.contains(mediaType.toLowerCase(Locale.ROOT))) {
			throw new UnexpectedResponseException(
					String.format(UNEXPECTED_CONTENT_TYPE, mediaType, method, response.uri()));
		}
	}
}
