package com.bm.xchange.toolkit.spi;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.spi.ToolCLI;
import com.bm.xchange.toolkit.cli.util.ReturnCode;

/**
 * A tool's program entry: runs its CLI on the process's streams and exits with the return code.
 */
public interface ToolMain {

	ToolCLI getCLI();

	default void runAsMain(String[] args) {
		SystemConsole console = new SystemConsole(System.console(), System.in, System.out, System.err);
		ReturnCode returnCode = getCLI().run(console, args);
		console.flush();
		System.exit(returnCode.getCode());
	}
}
