/*
 * Runs the shared front part of every tool. Help is checked first, then every option against
 * getValidOptionNames. The bootstrap conf and the workspace are loaded only after that. The tool's
 * runInternal then gets the parsed input, the conf and the possibly empty workspace. Each early
 * exit returns its ReturnCode before anything is loaded or sent.
 */
package com.bm.xchange.toolkit.cli.spi;

import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.CANNOT_LOAD_WORKSPACE;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.HELP_OPTION;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.HELP_SHORT_OPTION;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.UNKNOWN_OPTION;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.workspace.Workspace;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Handles help and unknown options, loads the bootstrap conf and the workspace, then hands the run
 * to the tool.
 */
public abstract class AbstractToolCLI implements ToolCLI {
	/**
	 * Fields injected so tools built from CLIUtilsClasses share the same loaders and file system.
	 */
	private final BootstrapConfLoader bootstrapConfLoader;
	private final WorkspaceLoader workspaceLoader;
	private final FileSystem fileSystem;

	protected AbstractToolCLI(BootstrapConfLoader bootstrapConfLoader, WorkspaceLoader workspaceLoader,
			FileSystem fileSystem) {
		this.bootstrapConfLoader = Objects.requireNonNull(bootstrapConfLoader);
		this.workspaceLoader = Objects.requireNonNull(workspaceLoader);
		this.fileSystem = Objects.requireNonNull(fileSystem);
	}

	@Override
	public Set<String> getValidOptionNames() {
		// Returns a new mutable set on each call, so an override can add its own names to the
		// result of super.
		return new HashSet<>(Arrays.asList(HELP_SHORT_OPTION, HELP_OPTION));
	}

	@Override
	public ReturnCode run(SystemConsole console, String[] args) {
		ProgramInput input = new ProgramInput(args);
		// Help wins over everything else. For example, "--help --bogus" prints usage to the output
		// and returns NO_ERROR without checking other options.
		if (input.isOptionEnabled(HELP_SHORT_OPTION) || input.isOptionEnabled(HELP_OPTION)) {
			printUsage(console.getOutputWriter(), "");
			return ReturnCode.NO_ERROR;
		}
		Set<String> validOptionNames = getValidOptionNames();
		// Options are checked in input order. The first unknown one is reported, the usage goes to
		// the error writer, and the result is USER_ERROR, before any conf or workspace is loaded.
		for (String option : input.getOptions()) {
			if (!validOptionNames.contains(option)) {
				console.error(UNKNOWN_OPTION, option);
				return printUsageForError(console);
			}
		}
		// The workspace location is read from the system property here, at each run, not when the
		// tool is constructed.
		BootstrapConf bootstrapConf = bootstrapConfLoader.load();
		Optional<Workspace> ws;
		try {
			// A missing workspace folder comes back as an empty Optional and is passed on. Only an
			// IOException, such as an unreadable settings file, becomes RESOURCE_ERROR.
			ws = workspaceLoader.load(bootstrapConf);
		} catch (IOException e) {
			console.error(CANNOT_LOAD_WORKSPACE, bootstrapConf.getWorkspaceLocation(), e.getMessage());
			return ReturnCode.RESOURCE_ERROR;
		}
		return runInternal(console, input, bootstrapConf, ws);
	}

	/**
	 * Runs the tool once the input is known to hold only valid options.
	 */
	protected abstract ReturnCode runInternal(SystemConsole console, ProgramInput input, BootstrapConf bootstrapConf,
			Optional<Workspace> ws);

	protected void printHelpSyntax(PrintWriter pw, String prefix, String alias) {
		// With prefix "  " and alias "status", this prints "  status -h|--help".
		pw.printf("%s%s %s|%s%n", prefix, alias, HELP_SHORT_OPTION, HELP_OPTION);
	}

	protected void printHelpOption(PrintWriter pw, String prefix) {
		pw.printf("%s%s, %s%n", prefix, HELP_SHORT_OPTION, HELP_OPTION);
		pw.printf("%s    Prints this usage.%n", prefix);
	}

	protected ReturnCode printUsageForError(SystemConsole console) {
		printUsage(console.getErrorWriter(), "");
		return ReturnCode.USER_ERROR;
	}

	/**
	 * Returns the path that the text names when it is an existing regular file, else null.
	 */
	protected Path resolveFileFromUserInput(SystemConsole console, String text) {
		try {
			Path path = Paths.get(text);
			// A relative text resolves against the process's working directory, not the workspace.
			// A folder, a missing file or a text that is not a valid path all give null.
			return fileSystem.isRegularFile(path) ? path : null;
		} catch (InvalidPathException e) {
			return null;
		}
	}
}
