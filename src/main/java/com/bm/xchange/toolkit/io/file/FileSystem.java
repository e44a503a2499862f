package com.bm.xchange.toolkit.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

/**
 * File access of the tools, over java.nio.file.Files.
 */
public class FileSystem {

	public byte[] readAllBytes(Path path) throws IOException {
		return Files.readAllBytes(path);
	}

	public boolean isRegularFile(Path path) {
		return Files.isRegularFile(path);
	}

	/**
	 * Creates the parent folders and an empty file when the file is absent, and returns its path.
	 */
	public Path getOrCreateFile(Path path) throws IOException {
		Files.createDirectories(path.toAbsolutePath().getParent());
		if (Files.notExists(path)) {
			Files.createFile(path);
		}
		return path;
	}

	public Path write(Path path, byte[] bytes, OpenOption... options) throws IOException {
		return Files.write(path, bytes, options);
	}
}
