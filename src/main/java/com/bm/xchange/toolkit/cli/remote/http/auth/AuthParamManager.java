/*
 * Turns workspace settings into the remote site's base URL and an Authorization header for each
 * request. createRemoteConf checks remote.url first. prepareAuth then picks OAuth or Basic from
 * the settings. With an OAuth client, it POSTs a client-credentials request to the site's token
 * endpoint and sends the returned token as Bearer. Otherwise it sends the username and password,
 * asking on the console when no password is set. prepareRequest appends a path to the checked base
 * URL.
 */
package com.bm.xchange.toolkit.cli.remote.http.auth;

import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.INCOMPLETE_OAUTH_CLIENT;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.INVALID_SETTING;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.JSON_CONTENT_TYPE;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.MISSING_SETTING;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.NO_ACCESS_TOKEN;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.NO_PASSWORD;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.OAUTH_CLIENT_ID_SETTING;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.OAUTH_CLIENT_SECRET_SETTING;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.OAUTH_TOKEN_PATH;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.PASSWORD_PROMPT;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.REMOTE_PASSWORD_SETTING;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.REMOTE_URL_SETTING;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.REMOTE_USERNAME_SETTING;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.net.auth.oauth.client.conf.InvalidOAuthConfException;
import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.conf.RemoteConf;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.workspace.InvalidSettingValueException;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The remote site and its credentials, from the workspace settings: basic auth with
 * remote.username and remote.password, or OAuth client credentials when oauth.client.id and
 * oauth.client.secret are set.
 */
public class AuthParamManager {
	/**
	 * Takes the first "access_token" string value from the JSON text without parsing it. In
	 * {"access_token": "abc", "expires_in": 60} it captures abc. A value that is not a quoted,
	 * non-empty string without double quotes does not match.
	 */
	private static final Pattern ACCESS_TOKEN_FINDER = Pattern.compile("\"access_token\"\\s*:\\s*\"([^\"]+)\"");

	/**
	 * Sends the token request and checks its response.
	 */
	private final HttpConnector httpConnector;
	private final HttpClientFactory httpClientFactory;
	private final HttpFlowFactory httpFlowFactory;

	public AuthParamManager(HttpConnector httpConnector, HttpClientFactory httpClientFactory,
			HttpFlowFactory httpFlowFactory) {
		this.httpConnector = Objects.requireNonNull(httpConnector);
		this.httpClientFactory = Objects.requireNonNull(httpClientFactory);
		this.httpFlowFactory = Objects.requireNonNull(httpFlowFactory);
	}

	/**
	 * None: credentials come from the settings only.
	 */
	public Set<String> getValidOptionNames() {
		// Returns an empty set because every credential comes from the settings; this class
		// accepts no command-line options.
		return Collections.emptySet();
	}

	public void printOptions(PrintWriter pw, String prefix) {
		pw.printf("%sCredentials are not options: they come from the settings below.%n", prefix);
	}

	public void printSettings(PrintWriter pw, String prefix) {
		// The settings are printed in the order that prepareAuth consults them after the URL.
		printSetting(pw, prefix, REMOTE_URL_SETTING, "Base URL of the remote site, e.g. http://localhost:8080.");
		printSetting(pw, prefix, REMOTE_USERNAME_SETTING, "User for basic authentication.");
		printSetting(pw, prefix, REMOTE_PASSWORD_SETTING, "Password of that user; asked for when absent.");
		printSetting(pw, prefix, OAUTH_CLIENT_ID_SETTING, "OAuth client id; with its secret, replaces basic auth.");
		printSetting(pw, prefix, OAUTH_CLIENT_SECRET_SETTING, "OAuth client secret.");
	}

	private void printSetting(PrintWriter pw, String prefix, String name, String description) {
		// %-21s pads the name to 21 columns so the descriptions line up. The longest name,
		// oauth.client.secret, has 19 characters, so at least three spaces separate it from its
		// description.
		pw.printf("%s%-21s %s%n", prefix, name, description);
	}

	public RemoteConf createRemoteConf(SystemConsole console, ProgramInput input, Optional<Workspace> ws,
			BootstrapConf bootstrapConf) throws InvalidSettingValueException {
		// A missing workspace folder (empty ws) and an absent or blank setting both give the same
		// missing-setting error, because getSetting trims values and drops blank ones.
		String url = ws.flatMap(workspace -> workspace.getSetting(REMOTE_URL_SETTING)).orElseThrow(
				() -> new InvalidSettingValueException(String.format(MISSING_SETTING, REMOTE_URL_SETTING)));
		try {
			URI uri = new URI(url);
			// The scheme test is case-sensitive and needs a host. For example, "localhost:8080"
			// parses with the scheme "localhost" and is rejected, and so is "http:foo", which has
			// no host.
			if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null) {
				return new RemoteConf(url.replaceAll("/+$", ""));
			}
		} catch (URISyntaxException e) {
			// reported below, as for a URL of another scheme
		}
		// Reached both after the scheme or host check fails and after a parse error, so the
		// message always shows the raw setting value.
		throw new InvalidSettingValueException(String.format(INVALID_SETTING, REMOTE_URL_SETTING, url));
	}

	/**
	 * Sets the Authorization header of the request: Bearer with a token from the site's OAuth token
	 * endpoint when an OAuth client is set, else Basic, asking for the password when it is not set.
	 */
	public void prepareAuth(SystemConsole console, ProgramInput input, BootstrapConf bootstrapConf,
			Workspace workspace, RemoteConf remoteConf, HttpRequest.Builder request)
			throws InvalidSettingValueException, InvalidOAuthConfException, InvalidInputException, IOException,
			InterruptedException, UnexpectedResponseException {
		Optional<String> clientId = workspace.getSetting(OAUTH_CLIENT_ID_SETTING);
		Optional<String> clientSecret = workspace.getSetting(OAUTH_CLIENT_SECRET_SETTING);
		// The id and the secret must both be set or both be absent. One of them alone fails here,
		// before any request is sent.
		if (clientId.isPresent() != clientSecret.isPresent()) {
			throw new InvalidOAuthConfException(
					String.format(INCOMPLETE_OAUTH_CLIENT, OAUTH_CLIENT_ID_SETTING, OAUTH_CLIENT_SECRET_SETTING));
		}
		// An OAuth client takes precedence: the username and password settings are then not read
		// at all.
		if (clientId.isPresent()) {
			request.setHeader("Authorization",
					"Bearer " + requestAccessToken(remoteConf, clientId.get(), clientSecret.get()));
			return;
		}
		// A missing username fails before any password prompt is shown.
		String username = workspace.getSetting(REMOTE_USERNAME_SETTING).orElseThrow(
				() -> new InvalidSettingValueException(String.format(MISSING_SETTING, REMOTE_USERNAME_SETTING)));
		Optional<String> setPassword = workspace.getSetting(REMOTE_PASSWORD_SETTING);
		// A set password is used without prompting. Otherwise the console asks, and gives null at
		// end of input.
		String password = setPassword.isPresent() ? setPassword.get() : console.readPassword(PASSWORD_PROMPT, username);
		// A null answer (end of input) and an empty line are both rejected, so a Basic header
		// always carries a non-empty password.
		if (password == null || password.isEmpty()) {
			throw new InvalidInputException(NO_PASSWORD);
		}
		request.setHeader("Authorization", basic(username, password));
	}

	private String requestAccessToken(RemoteConf remoteConf, String clientId, String clientSecret)
			throws IOException, InterruptedException, UnexpectedResponseException {
		// The token request authenticates the client with Basic id:secret and posts the form body
		// grant_type=client_credentials to the base URL plus /oauth2/token.
		HttpRequest.Builder tokenRequest = httpClientFactory.newRequestBuilder()
				.uri(URI.create(remoteConf.getBaseUrl() + OAUTH_TOKEN_PATH))
				.setHeader("Authorization", basic(clientId, clientSecret))
				.setHeader("Content-Type", "application/x-www-form-urlencoded")
				.setHeader("Accept", JSON_CONTENT_TYPE)
				.POST(HttpRequest.BodyPublishers.ofString("grant_type=client_credentials"));
		// The token client is pinned to HTTP/1.1.
		HttpClient.Builder client = httpClientFactory.newClientBuilder().version(HttpClient.Version.HTTP_1_1);
		// The body arrives as an open stream. The try block below closes it even when verification
		// throws.
		HttpResponse<InputStream> response = httpConnector.send(client, tokenRequest,
				httpFlowFactory.responseOfInputStream());
		try (InputStream body = response.body()) {
			// A 401 or 403 throws AuthException, and any other status besides 200 throws
			// UnexpectedResponseException. The media type must be application/json, with
			// parameters such as "; charset=utf-8" ignored. All of this is checked before the body
			// is read.
			httpConnector.verifyResponseBasic(response, Collections.singleton(HttpStatus.OK),
					Collections.singleton(JSON_CONTENT_TYPE));
			// Reads the whole body and decodes it as UTF-8 before matching.
			Matcher matcher = ACCESS_TOKEN_FINDER.matcher(new String(body.readAllBytes(), StandardCharsets.UTF_8));
			if (!matcher.find()) {
				throw new UnexpectedResponseException(NO_ACCESS_TOKEN);
			}
			// Group 1 is the token text without its surrounding quotes.
			return matcher.group(1);
		}
	}

	private String basic(String user, String password) {
		// Builds the value from user:password encoded as UTF-8, then Base64. For example, user "a"
		// and password "b" give "a:b", and the value "Basic YTpi".
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Points the request at the site's base URL followed by the path.
	 */
	public void prepareRequest(RemoteConf remoteConf, String urlPath, HttpClient.Builder client,
			HttpRequest.Builder request) {
		request.uri(URI.create(remoteConf.getBaseUrl() + urlPath));
	}
}
