package com.bm.xchange.toolkit.cli.util;

/**
 * The user's input, such as an answer on the console, cannot be used.
 */
public class InvalidInputException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidInputException(String message) {
		super(message);
	}
}
