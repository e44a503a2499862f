/*
 * Contract of a command-line tool: its aliases, accepted options, usage text, and a run that
 * returns an exit code.
 */
package com.bm.xchange.toolkit.cli.spi;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.ReturnCode;

import java.io.PrintWriter;
import java.util.Set;

public interface ToolCLI {

	Set<String> getAliases();

	Set<String> getValidOptionNames();

	void printUsage(PrintWriter pw, String prefix);

	ReturnCode run(SystemConsole console, String[] args);
}
