package com.bm.xchange.toolkit.cli;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Objects;

/**
 * The user's side of a run: printf-style output and error, and password input.
 */
public class SystemConsole {
	private final Console console;
	private final BufferedReader in;
	private final PrintWriter out;
	private final PrintWriter err;

	/**
	 * @param console
	 *            the terminal to read passwords from without echo, or null when there is none: then
	 *            passwords are read as lines of {@code in}
	 */
	public SystemConsole(Console console, InputStream in, OutputStream out, OutputStream err) {
		this.console = console;
		this.in = new BufferedReader(new InputStreamReader(Objects.requireNonNull(in)));
		this.out = new PrintWriter(Objects.requireNonNull(out), true);
		this.err = new PrintWriter(Objects.requireNonNull(err), true);
	}

	public void printf(String format, Object... args) {
		out.printf(format, args);
	}

	public void error(String format, Object... args) {
		err.printf(format, args);
	}

	public PrintWriter getOutputWriter() {
		return out;
	}

	public PrintWriter getErrorWriter() {
		return err;
	}

	/**
	 * Returns the password typed after the prompt, or null at the end of the input.
	 */
	public String readPassword(String prompt, Object... args) throws IOException {
		if (console != null) {
			char[] password = console.readPassword(prompt, args);
			return password == null ? null : new String(password);
		}
		printf(prompt, args);
		return in.readLine();
	}

	public void flush() {
		out.flush();
		err.flush();
	}
}
