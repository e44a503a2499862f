package com.bm.xchange.toolkit.net.http.client.conf;

import java.util.Objects;

/**
 * Where the remote site is.
 */
public class RemoteConf {
	private final String baseUrl;

	/**
	 * @param baseUrl
	 *            the site's http(s) URL without a trailing slash, such as http://localhost:8080
	 */
	public RemoteConf(String baseUrl) {
		this.baseUrl = Objects.requireNonNull(baseUrl);
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
