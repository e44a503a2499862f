/*
 * Outcome of a tool run, mapped to the process exit codes 0, 1 and 2.
 */
package com.bm.xchange.toolkit.cli.util;

public enum ReturnCode {
	NO_ERROR(0), USER_ERROR(1), RESOURCE_ERROR(2);

	private final int code;

	ReturnCode(int code) {
		this.code = code;
	}

	/**
	 * The process exit code.
	 */
	public int getCode() {
		return code;
	}
}
