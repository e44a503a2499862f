/*
 * Runs the status tool from the command line. It takes task ids either from the arguments or, with
 * the file option, from one input file parsed by the status client. Then it creates a history
 * directory and prepares the remote configuration and authentication once. Next it walks the ids
 * in order, pointing the shared request builder at each task's endpoint before asking the client
 * for that task's status. The first failure stops the run with a return code that separates user
 * errors from resource errors; lines already appended to the status log stay there.
 */
package com.bm.xchange.toolkit.status.cli;

import static com.bm.xchange.toolkit.status.cli.StatusConstants.EXECUTION_CANCELLED;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.EXECUTION_COMPLETED;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.EXECUTION_FAILED;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.FAILED_TO_GET_STATUS_DETAIL;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.FAILED_TO_GET_STATUS_FOR_TASK_WITH_ID;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.FAILED_TO_PARSE_INPUT;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.FILE_OPTION;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.GETTING_STATUS_OF_TASK;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.IDS_ARE_NOT_IN_PROPER_FORMAT;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.INVALID_INPUT_TASK_IDS;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.LOGS_SAVED_TO;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.NOT_A_VALID_PATH;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.NO_TASK_ID;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.PRIMARY_ALIAS;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.READ_VALID_INPUTS;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.SECONDARY_ALIAS;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.STATUS_INPUT_IS_EXPECTED;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.remote.http.auth.AuthParamManager;
import com.bm.xchange.toolkit.cli.spi.AbstractToolCLI;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.net.auth.oauth.client.conf.InvalidOAuthConfException;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.auth.AuthException;
import com.bm.xchange.toolkit.net.http.client.conf.RemoteConf;
import com.bm.xchange.toolkit.status.StatusClient;
import com.bm.xchange.toolkit.workspace.InvalidSettingValueException;
import com.bm.xchange.toolkit.workspace.Workspace;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * CLI for Status tool.
 *
 */
public class StatusCLI extends AbstractToolCLI {
	/**
	 * Appended to format strings so console output ends with the platform line separator.
	 */
	private static final String CONSOLE_NEW_LINE = "%n";

	/**
	 * Passed to the workspace when creating this run's history directory.
	 */
	private static final String HISTORY_SUFFIX = "status";

	private final StatusClient statusClient;
	private final HttpClientFactory httpClientFactory;
	private final AuthParamManager authParamManager;

	public StatusCLI(BootstrapConfLoader bootstrapConfLoader, WorkspaceLoader workspaceLoader, FileSystem fileSystem,
			AuthParamManager authParamManager, HttpClientFactory httpClientFactory, StatusClient statusClient) {
		super(bootstrapConfLoader, workspaceLoader, fileSystem);
		this.statusClient = Objects.requireNonNull(statusClient);
		this.httpClientFactory = Objects.requireNonNull(httpClientFactory);
		this.authParamManager = Objects.requireNonNull(authParamManager);
	}

	@Override
	public Set<String> getAliases() {
		// A new set is built on each call, so callers may modify it.
		return new HashSet<>(Arrays.asList(PRIMARY_ALIAS, SECONDARY_ALIAS));
	}

	@Override
	public Set<String> getValidOptionNames() {
		// Copies the parent's names rather than adding to the set it returned.
		Set<String> validOptionNames = new HashSet<>(super.getValidOptionNames());
		validOptionNames.addAll(authParamManager.getValidOptionNames());
		validOptionNames.add(FILE_OPTION);
		return validOptionNames;
	}

	@Override
	public void printUsage(PrintWriter pw, String prefix) {
		// The usage text lists both invocation forms; the file option and task-id arguments are
		// mutually exclusive as enforced in runInternal.
		pw.printf("%sCPQ Status Tool" + CONSOLE_NEW_LINE, prefix);
		pw.printf("%s    Aliases: %s, %s" + CONSOLE_NEW_LINE, prefix, PRIMARY_ALIAS, SECONDARY_ALIAS);
		pw.printf("%s    Description: Gets status for tasks identified by task Ids provided as Input" + CONSOLE_NEW_LINE,
				prefix);
		pw.printf("%s    Usage:" + CONSOLE_NEW_LINE, prefix);
		pw.printf("%s        %s [-options...] --file <inputFilePath>" + CONSOLE_NEW_LINE, prefix, PRIMARY_ALIAS);
		pw.printf("%s        %s [-options...] <taskId1> <taskId2> .. " + CONSOLE_NEW_LINE, prefix, PRIMARY_ALIAS);
		printHelpSyntax(pw, prefix + "        ", PRIMARY_ALIAS);
		pw.printf("%s    Arguments:" + CONSOLE_NEW_LINE, prefix);
		pw.printf("%s        <taskId>" + CONSOLE_NEW_LINE, prefix);
		pw.printf("%s            One or more Task Ids seperated by spaces." + CONSOLE_NEW_LINE, prefix);
		pw.printf("%s        <inputFilePath>" + CONSOLE_NEW_LINE, prefix);
		pw.printf(
				"%s            Path of file containing task Details. Should follow structure of 'deploymentTasks.json' created as result of push tool execution."
						+ CONSOLE_NEW_LINE,
				prefix);
		pw.printf("%s    Options:" + CONSOLE_NEW_LINE, prefix);
		printHelpOption(pw, prefix + "        ");
		pw.printf("%s        %s" + CONSOLE_NEW_LINE, prefix, FILE_OPTION);
		pw.printf("%s            Only if inputs are provided through file." + CONSOLE_NEW_LINE, prefix);

		authParamManager.printOptions(pw, prefix + "        ");
		pw.printf("%s    Settings (from <%s>%s%s%s%s):" + CONSOLE_NEW_LINE, prefix, "workspace_location", File.separator,
				"settings", File.separator, "workspace.properties");
		authParamManager.printSettings(pw, prefix + "        ");
	}

	@Override
	protected ReturnCode runInternal(SystemConsole console, ProgramInput input, BootstrapConf bootstrapConf,
			Optional<Workspace> ws) {
		// Calls get() without a presence check, so an empty workspace here throws
		// NoSuchElementException.
		Workspace workspace = ws.get();

		// Get inputs
		if (input.getNumArguments() < 1) {

			// Zero arguments is rejected for both modes, so the argument branch below can never
			// yield an empty id list.
			workspace.getLogger().log(Level.SEVERE, STATUS_INPUT_IS_EXPECTED);
			console.error(STATUS_INPUT_IS_EXPECTED + CONSOLE_NEW_LINE);
			return printUsageForError(console);

		}
		List<Long> taskIds;
		// --file selects file mode, which requires exactly one argument, the file path. Other options
		// leave the arguments as task IDs.
		if (input.isOptionEnabled(FILE_OPTION)) {
			// In file mode any extra argument is an error rather than being ignored.
			if (input.getNumArguments() != 1) {

				workspace.getLogger().log(Level.SEVERE, READ_VALID_INPUTS);
				console.error(READ_VALID_INPUTS + CONSOLE_NEW_LINE);
				return printUsageForError(console);

			}
			String idsFileStr = input.getArgument(0);
			// A null result means the argument could not be resolved to a path, reported as a user
			// error.
			Path idsFile = resolveFileFromUserInput(console, idsFileStr);
			if (idsFile == null) {
				// The message already ends in a newline.
				console.error(NOT_A_VALID_PATH, input.getArgument(0));
				return ReturnCode.USER_ERROR;
			}
			try {
				// NumberFormatException comes from converting parsed ids to Long; I/O failures
				// while reading the file are treated as resource errors instead.
				taskIds = statusClient.parseForTaskIds(idsFile);
			} catch (NumberFormatException e) {
				console.error(INVALID_INPUT_TASK_IDS);
				return ReturnCode.USER_ERROR;
			} catch (IOException e) {

				workspace.getLogger().log(Level.SEVERE, FAILED_TO_PARSE_INPUT, e);
				console.error(FAILED_TO_PARSE_INPUT + CONSOLE_NEW_LINE);
				return ReturnCode.RESOURCE_ERROR;
			}
			// A readable file with no task ids is a user error, checked only here since file
			// parsing can return an empty list.
			if (taskIds.isEmpty()) {

				workspace.getLogger().log(Level.SEVERE, NO_TASK_ID);
				console.error(NO_TASK_ID + CONSOLE_NEW_LINE);
				return ReturnCode.USER_ERROR;
			}
		} else {
			try {
				// Each argument must parse as a Long: "12 34" gives [12, 34], while "12 abc" fails
				// on "abc" and aborts before anything is sent.
				taskIds = input.getArguments().stream().map(Long::valueOf).collect(Collectors.toList());
			} catch (NumberFormatException e) {
				console.error(IDS_ARE_NOT_IN_PROPER_FORMAT);
				return ReturnCode.USER_ERROR;
			}
		}
		// create history directory before the start of the tool execution
		Path historyDir;
		try {
			// Creating the directory before any network work gives the status log a location, and
			// a failure here ends the run before remote calls.
			historyDir = workspace.createHistoryDirectory(HISTORY_SUFFIX);
		} catch (IOException e) {

			workspace.getLogger().log(Level.SEVERE, "Failed to create history directory.", e);
			console.error("Cannot create history directory. Terminating..." + CONSOLE_NEW_LINE);
			return ReturnCode.RESOURCE_ERROR;
		}
		console.printf(LOGS_SAVED_TO, historyDir);

		// One client builder and one request builder are shared by every task; per-task state is
		// overwritten on each iteration.
		HttpClient.Builder httpClient = httpClientFactory.newClientBuilder();
		HttpRequest.Builder httpRequest = httpClientFactory.newRequestBuilder();
		RemoteConf remoteConf;

		try {
			// The remote configuration and authentication are prepared once for the whole run;
			// this step may itself do network I/O, hence the interrupt and response exceptions.
			remoteConf = authParamManager.createRemoteConf(console, input, ws, bootstrapConf);
			authParamManager.prepareAuth(console, input, bootstrapConf, workspace, remoteConf, httpRequest);
		} catch (InvalidSettingValueException | InvalidOAuthConfException e) {

			workspace.getLogger().log(Level.SEVERE, "Failed to parse settings.", e);
			console.error("Cannot process settings: %s" + CONSOLE_NEW_LINE, e.getMessage());
			return ReturnCode.USER_ERROR;

		} catch (InvalidInputException e) {

			workspace.getLogger().log(Level.SEVERE, "Cannot process input: %s" + CONSOLE_NEW_LINE, e);
			console.error("Cannot process input: %s" + CONSOLE_NEW_LINE, e.getMessage());
			return ReturnCode.USER_ERROR;
		} catch (InterruptedException e) {

			console.error(EXECUTION_CANCELLED);
			// Restores the interrupt flag cleared by catching InterruptedException so callers up
			// the stack can still see it.
			Thread.currentThread().interrupt();
			return ReturnCode.RESOURCE_ERROR;
		} catch (UnexpectedResponseException | IOException e) {

			workspace.getLogger().log(Level.SEVERE, "Failed to prepare remote connection.", e);
			console.error("Cannot prepare remote connection. Detail: (%s: %s)" + CONSOLE_NEW_LINE,
					e.getClass().getSimpleName(), e.getMessage());
			return ReturnCode.RESOURCE_ERROR;
		}

		// Tasks are processed sequentially and the loop returns on the first failure, so later ids
		// are never queried.
		for (Long taskId : taskIds) {
			console.printf(GETTING_STATUS_OF_TASK, taskId);
			String urlPath = statusClient.getRemoteEndpoint(taskId);
			// Retargets the shared builders at this task's endpoint; it must run before
			// getTaskStatus, which only sets header, method and version.
			authParamManager.prepareRequest(remoteConf, urlPath, httpClient, httpRequest);
			try {
				String outStr = statusClient.getTaskStatus(historyDir, httpClient, httpRequest, taskId);
				console.printf("%s", outStr);
			} catch (AuthException e) {
				console.error("CPQ authorization failed: %s" + CONSOLE_NEW_LINE, e.getMessage());
				return ReturnCode.USER_ERROR;
			} catch (InterruptedException e) {
				console.error(FAILED_TO_GET_STATUS_FOR_TASK_WITH_ID, taskId);
				Thread.currentThread().interrupt();
				return ReturnCode.RESOURCE_ERROR;
			} catch (UnexpectedResponseException | IOException e) {

				workspace.getLogger().log(Level.SEVERE, EXECUTION_FAILED, e);
				console.error(FAILED_TO_GET_STATUS_DETAIL, e.getClass().getSimpleName(), e.getMessage());
				return ReturnCode.RESOURCE_ERROR;
			} catch (IllegalStateException e) {
				console.error(FAILED_TO_GET_STATUS_FOR_TASK_WITH_ID, taskId);
				return ReturnCode.RESOURCE_ERROR;
			}

		}
		// Reached only when every id returned a status.
		console.printf(EXECUTION_COMPLETED, historyDir);
		return ReturnCode.NO_ERROR;
	}
}
