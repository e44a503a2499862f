/*
 * The HTTP statuses that responses are checked against by numeric code.
 */
package com.bm.xchange.toolkit.net.http;

public enum HttpStatus {
	OK(200), UNAUTHORIZED(401), FORBIDDEN(403);

	private final int code;

	HttpStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
