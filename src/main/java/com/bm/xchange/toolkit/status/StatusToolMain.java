package com.bm.xchange.toolkit.status;

import com.bm.xchange.toolkit.cli.spi.ToolCLI;
import com.bm.xchange.toolkit.spi.ToolMain;

/**
 * Entry point for Status tool CLI.
 *
 */
public class StatusToolMain implements ToolMain {
	/**
	 * Program entry-point.
	 *
	 * @param args
	 *            the program arguments
	 */
	public static void main(String[] args) {
		new StatusToolMain().runAsMain(args);
	}

	@Override
	public ToolCLI getCLI() {
		// This returns the shared static instance, so the first call initializes the whole
		// StatusClasses graph.
		return StatusClasses.statusCLI;
	}
}
