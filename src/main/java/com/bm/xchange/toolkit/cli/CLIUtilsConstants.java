/*
 * Message formats, option names, setting keys and workspace folder names shared by the CLI, the
 * auth manager, the HTTP connector and the workspace code.
 */
package com.bm.xchange.toolkit.cli;

public final class CLIUtilsConstants {
	private CLIUtilsConstants() {
	}

	public static final String HELP_SHORT_OPTION = "-h";

	public static final String HELP_OPTION = "--help";

	/**
	 * The trailing %n ends each console message with the platform line separator, since
	 * SystemConsole.printf and error add none.
	 */
	public static final String UNKNOWN_OPTION = "Unknown option: %s" + "%n";

	/**
	 * Arguments: the workspace location, then the IOException message.
	 */
	public static final String CANNOT_LOAD_WORKSPACE = "Cannot load workspace %s. Detail: %s" + "%n";

	/**
	 * System property that names the workspace folder; the current folder when it is not set.
	 */
	public static final String WORKSPACE_PROPERTY = "xchange.workspace";

	/**
	 * Settings are read from settings/workspace.properties inside the workspace folder.
	 */
	public static final String SETTINGS_DIRECTORY = "settings";

	public static final String SETTINGS_FILE_NAME = "workspace.properties";

	/**
	 * The workspace logger appends to logs/toolkit.log.
	 */
	public static final String LOGS_DIRECTORY = "logs";

	public static final String LOG_FILE_NAME = "toolkit.log";

	/**
	 * Each run gets its own timestamped folder under history.
	 */
	public static final String HISTORY_DIRECTORY = "history";

	public static final String REMOTE_URL_SETTING = "remote.url";

	public static final String REMOTE_USERNAME_SETTING = "remote.username";

	public static final String REMOTE_PASSWORD_SETTING = "remote.password";

	public static final String OAUTH_CLIENT_ID_SETTING = "oauth.client.id";

	public static final String OAUTH_CLIENT_SECRET_SETTING = "oauth.client.secret";

	/**
	 * Appended to a base URL that has no trailing slash, so this leading slash is the only one
	 * between them.
	 */
	public static final String OAUTH_TOKEN_PATH = "/oauth2/token";

	public static final String JSON_CONTENT_TYPE = "application/json";

	/**
	 * This and the formats below have no %n because they become exception messages.
	 */
	public static final String MISSING_SETTING = "Setting %s is missing.";

	public static final String INVALID_SETTING = "Setting %s has an invalid value: %s";

	/**
	 * Arguments: the client id setting name, then the secret setting name.
	 */
	public static final String INCOMPLETE_OAUTH_CLIENT = "Settings %s and %s must be given together.";

	/**
	 * Argument: the username; with no line break, the answer is typed on the prompt's line.
	 */
	public static final String PASSWORD_PROMPT = "Password for %s: ";

	public static final String NO_PASSWORD = "No password given.";

	public static final String NO_ACCESS_TOKEN = "The token response holds no access_token.";

	/**
	 * Arguments: status code, request method, URI.
	 */
	public static final String UNEXPECTED_STATUS = "HTTP status %d from %s %s";

	/**
	 * Arguments: content type, request method, URI.
	 */
	public static final String UNEXPECTED_CONTENT_TYPE = "Content type '%s' from %s %s";
}
