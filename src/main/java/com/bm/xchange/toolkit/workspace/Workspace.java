package com.bm.xchange.toolkit.workspace;

import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.HISTORY_DIRECTORY;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.LOGS_DIRECTORY;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.LOG_FILE_NAME;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * A folder that holds a tool's settings, its log and the history of its runs.
 */
public class Workspace {
	private static final DateTimeFormatter HISTORY_TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS");

	private final Path location;
	private final Properties settings;
	private Logger logger;

	public Workspace(Path location, Properties settings) {
		this.location = Objects.requireNonNull(location);
		this.settings = Objects.requireNonNull(settings);
	}

	/**
	 * Returns the trimmed value of a setting, or empty when it is absent or blank.
	 */
	public Optional<String> getSetting(String name) {
		return Optional.ofNullable(settings.getProperty(name)).map(String::trim).filter(value -> !value.isEmpty());
	}

	/**
	 * Creates a new folder history/&lt;timestamp&gt;_&lt;suffix&gt;, the timestamp to the millisecond.
	 */
	public Path createHistoryDirectory(String suffix) throws IOException {
		Path history = Files.createDirectories(location.resolve(HISTORY_DIRECTORY));
		return Files.createDirectory(history.resolve(LocalDateTime.now().format(HISTORY_TIMESTAMP) + "_" + suffix));
	}

	/**
	 * A logger that appends to logs/toolkit.log and not to the console. When that file cannot be
	 * opened, records are dropped.
	 */
	public synchronized Logger getLogger() {
		if (logger == null) {
			logger = Logger.getAnonymousLogger();
			logger.setUseParentHandlers(false);
			try {
				Path logFile = Files.createDirectories(location.resolve(LOGS_DIRECTORY)).resolve(LOG_FILE_NAME);
				logger.addHandler(new StreamHandler(Files.newOutputStream(logFile, StandardOpenOption.CREATE,
						StandardOpenOption.APPEND), new SimpleFormatter()) {
					@Override
					public synchronized void publish(LogRecord record) {
						super.publish(record);
						flush();
					}
				});
			} catch (IOException e) {
				// With no handler and no parent handlers, the logger drops what it is given.
			}
		}
		return logger;
	}
}
