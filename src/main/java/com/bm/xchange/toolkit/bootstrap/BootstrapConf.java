package com.bm.xchange.toolkit.bootstrap;

import java.nio.file.Path;
import java.util.Objects;

/**
 * What a tool knows before its workspace is loaded.
 */
public class BootstrapConf {
	private final Path workspaceLocation;

	public BootstrapConf(Path workspaceLocation) {
		this.workspaceLocation = Objects.requireNonNull(workspaceLocation);
	}

	public Path getWorkspaceLocation() {
		return workspaceLocation;
	}
}
