package com.bm.xchange.toolkit.workspace;

/**
 * A workspace setting is missing where it is required, or has a value that cannot be used.
 */
public class InvalidSettingValueException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidSettingValueException(String message) {
		super(message);
	}
}
