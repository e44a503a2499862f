package com.bm.xchange.toolkit.bootstrap;

import static com.bm.xchange.toolkit.cli.CLIUtilsConstants.WORKSPACE_PROPERTY;

import java.nio.file.Paths;

public class BootstrapConfLoader {

	/**
	 * The workspace is the folder named by the system property xchange.workspace, else the current
	 * folder.
	 */
	public BootstrapConf load() {
		return new BootstrapConf(Paths.get(System.getProperty(WORKSPACE_PROPERTY, "")).toAbsolutePath());
	}
}
