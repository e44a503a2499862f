package com.bm.xchange.toolkit.workspace;

import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.SETTINGS_DIRECTORY;
import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.SETTINGS_FILE_NAME;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

public class WorkspaceLoader {

	/**
	 * Returns the workspace with its settings from settings/workspace.properties (none when that
	 * file is absent), or empty when the location is not an existing folder.
	 */
	public Optional<Workspace> load(BootstrapConf bootstrapConf) throws IOException {
		Path location = bootstrapConf.getWorkspaceLocation();
		if (!Files.isDirectory(location)) {
			return Optional.empty();
		}
		Properties settings = new Properties();
		Path settingsFile = location.resolve(SETTINGS_DIRECTORY).resolve(SETTINGS_FILE_NAME);
		if (Files.isRegularFile(settingsFile)) {
			try (Reader reader = Files.newBufferedReader(settingsFile)) {
				settings.load(reader);
			}
		}
		return Optional.of(new Workspace(location, settings));
	}
}
