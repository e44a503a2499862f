/*
 * Holds the status tool's aliases, file option, endpoint base, log file name, accept type and user
 * messages. Strings ending in "%n" are printf-style templates passed to console calls with their
 * arguments; the others are logged as is or have a newline appended by the caller.
 */
package com.bm.xchange.toolkit.status.cli;

public final class StatusConstants {
	private StatusConstants() {
	}

	/**
	 * Both aliases are reported by getAliases and shown in the usage text.
	 */
	public static final String PRIMARY_ALIAS = "cpq-status-tool";

	public static final String SECONDARY_ALIAS = "status";

	public static final String FILE_OPTION = "--file";

	/**
	 * The task id is concatenated directly after the trailing slash.
	 */
	public static final String STATUS_URL_PATH_BASE = "/rest/v8/tasks/";

	/**
	 * Resolved under the "output" folder of the history directory.
	 */
	public static final String STATUS_LOG_FILE_NAME = "status.log";

	/**
	 * Used both as the Accept header and as the only content type accepted in responses.
	 */
	public static final String STATUS_ACCEPT_TYPE = "application/json";

	/**
	 * Takes the history directory path as its single argument.
	 */
	public static final String EXECUTION_COMPLETED = "Execution completed. Logs for this job were saved to %s." + "%n";

	/**
	 * Takes the exception's simple class name and its message.
	 */
	public static final String FAILED_TO_GET_STATUS_DETAIL = "Failed to get status of tasks. Detail: (%s: %s)" + "%n";

	public static final String EXECUTION_FAILED = "Execution failed.";

	public static final String FAILED_TO_GET_STATUS_FOR_TASK_WITH_ID = "Failed to get status for task with ID: %s."
			+ "%n";

	public static final String FAILED_TO_PREPARE_REQUEST_FOR_TASK_ID = "Failed to prepare request for taskId : %s. Terminating..."
			+ "%n";

	/**
	 * "%d" requires an integral argument; the CLI passes a Long.
	 */
	public static final String GETTING_STATUS_OF_TASK = "Getting Status of task: %d..." + "%n";

	/**
	 * Printed right after the history directory is created, before any request is sent.
	 */
	public static final String LOGS_SAVED_TO = "Logs for this status tool usage will be saved to %s." + "%n";

	public static final String IDS_ARE_NOT_IN_PROPER_FORMAT = "Invalid Input. Task Ids are not in proper format. Aborting... "
			+ "%n";

	public static final String READ_VALID_INPUTS = "Failed to get status. Read usage for valid Inputs.";

	public static final String FAILED_TO_PARSE_INPUT = "Failed to parse input.";

	/**
	 * Used when ids read from the input file cannot be parsed as Long.
	 */
	public static final String INVALID_INPUT_TASK_IDS = "Invalid Input. Task Ids should be Long. Aborting... " + "%n";

	public static final String NO_TASK_ID = "Failed to get status. Invalid Input: No taskId is passed.";

	public static final String STATUS_INPUT_IS_EXPECTED = "Failed to get status. Input is expected.";

	public static final String NOT_A_VALID_PATH = "%s is not a valid path." + "%n";

	public static final String EXECUTION_CANCELLED = "Execution cancelled." + "%n";
}
