/*
 * Hands out new JDK HTTP client and request builders on each call, for callers to configure.
 */
package com.bm.xchange.toolkit.net.http.client;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;

public class HttpClientFactory {

	public HttpClient.Builder newClientBuilder() {
		return HttpClient.newBuilder();
	}

	public HttpRequest.Builder newRequestBuilder() {
		return HttpRequest.newBuilder();
	}
}
