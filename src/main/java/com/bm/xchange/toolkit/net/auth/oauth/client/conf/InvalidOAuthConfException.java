package com.bm.xchange.toolkit.net.auth.oauth.client.conf;

/**
 * The OAuth client settings are incomplete.
 */
public class InvalidOAuthConfException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidOAuthConfException(String message) {
		super(message);
	}
}
