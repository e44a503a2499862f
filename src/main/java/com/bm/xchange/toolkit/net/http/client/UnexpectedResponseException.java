package com.bm.xchange.toolkit.net.http.client;

/**
 * A response with a status or content type that the caller does not accept, or without what the
 * caller needs from it.
 */
public class UnexpectedResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnexpectedResponseException(String message) {
		super(message);
	}
}
