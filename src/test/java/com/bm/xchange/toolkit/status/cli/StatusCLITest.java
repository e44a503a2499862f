package com.bm.xchange.toolkit.status.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.status.StatusClasses;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the tool as StatusToolMain wires it, on a temporary workspace.
 */
class StatusCLITest {
	@TempDir
	Path workspace;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeEach
	void useWorkspace() throws IOException {
		System.setProperty("xchange.workspace", workspace.toString());
		// Unreachable, so that a request sent by mistake fails.
		writeSettings("remote.url=http://localhost:1", "remote.username=deployer", "remote.password=deployer-secret");
	}

	@AfterEach
	void clearWorkspace() {
		System.clearProperty("xchange.workspace");
	}

	void writeSettings(String... lines) throws IOException {
		Files.createDirectories(workspace.resolve("settings"));
		Files.write(workspace.resolve("settings/workspace.properties"), String.join("\n", lines).getBytes());
	}

	ReturnCode run(String stdin, String... args) {
		out.reset();
		err.reset();
		return StatusClasses.statusCLI.run(new SystemConsole(null,
				new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)), out, err), args);
	}

	@Test
	void helpPrintsUsageWithBothAliases() {
		assertEquals(ReturnCode.NO_ERROR, run("", "--help"));
		assertTrue(out.toString().contains("Aliases: cpq-status-tool, status"), out.toString());
	}

	@Test
	void userErrorsStopBeforeAnyRequest() throws IOException {
		Path noIds = Files.write(workspace.resolve("noIds.json"), "{\"tasks\": []}".getBytes());
		assertUserError("Input is expected");
		assertUserError("Task Ids are not in proper format", "12", "abc");
		assertUserError("missing.json is not a valid path", "--file", "missing.json");
		assertUserError("No taskId is passed", "--file", noIds.toString());
		assertUserError("Unknown option: --ids", "--ids", "12");
		assertUserError("Read usage for valid Inputs", "--file", "a.json", "b.json");
		assertFalse(Files.exists(workspace.resolve("history")));
	}

	void assertUserError(String message, String... args) {
		assertEquals(ReturnCode.USER_ERROR, run("", args));
		assertTrue(err.toString().contains(message), err.toString());
	}
}
