/*
 * Runs the status tool end to end through its CLI. Before each test, the xchange.workspace
 * property points at a new temporary folder. useSite then writes settings that name a local HTTP
 * server, started once for the class. Each run captures output and error, and the tests check the
 * return code, the messages, and the status.log found in the run's history folder.
 */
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
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import site.SiteStub;

/**
 * Runs the tool as StatusToolMain wires it, on a temporary workspace, against the site stand-in
 * with its sample data.
 */
class StatusCLITest {
	/**
	 * Static and shared by all tests: one server answers every run in the class.
	 */
	static HttpServer site;

	@TempDir
	Path workspace;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeAll
	static void startSite() throws IOException {
		// Port 0 lets the system pick a free port, which useSite reads back. The properties path
		// is relative to the test's working directory.
		site = SiteStub.start(0, Paths.get("stubs/site.properties"));
	}

	@AfterAll
	static void stopSite() {
		site.stop(0);
	}

	@BeforeEach
	void useWorkspace() {
		// The loader reads this property at each run, so setting it here points every run in the
		// test at its own temporary folder.
		System.setProperty("xchange.workspace", workspace.toString());
	}

	@AfterEach
	void clearWorkspace() {
		// Cleared so later tests in the same JVM do not inherit this folder.
		System.clearProperty("xchange.workspace");
	}

	void useSite(String... credentials) throws IOException {
		Files.createDirectories(workspace.resolve("settings"));
		// Files.write truncates the file, so each call replaces the earlier credentials. For
		// example, after useSite("oauth.client.id=status-tool"), only remote.url and that id are
		// set.
		Files.write(workspace.resolve("settings/workspace.properties"), Stream.concat(
				Stream.of("remote.url=http://localhost:" + site.getAddress().getPort()), Stream.of(credentials))
				.collect(Collectors.toList()));
	}

	List<String> statusLog() throws IOException {
		try (Stream<Path> runs = Files.list(workspace.resolve("history"))) {
			// Takes the first run folder. The tests that call this make exactly one run, since
			// runs ending in a user error create no history.
			Path log = runs.findFirst().get().resolve("output/status.log");
			// Collapses runs of whitespace so column padding in the log does not affect
			// comparisons.
			return Files.readAllLines(log).stream().map(line -> line.replaceAll("\\s+", " ").trim())
					.collect(Collectors.toList());
		}
	}

	/**
	 * An empty line answers a password prompt.
	 */
	ReturnCode run(String... args) {
		// Cleared so each assertion sees only this run's output.
		out.reset();
		err.reset();
		// With a null console, passwords are read from the input stream. Its single empty line
		// makes any password prompt answer empty.
		return StatusClasses.statusCLI.run(new SystemConsole(null,
				new ByteArrayInputStream("\n".getBytes(StandardCharsets.UTF_8)), out, err), args);
	}

	@Test
	void helpPrintsUsageWithBothAliases() {
		assertEquals(ReturnCode.NO_ERROR, run("--help"));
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
		// None of the user errors above created a history folder.
		assertFalse(Files.exists(workspace.resolve("history")));
	}

	void assertUserError(String message, String... args) {
		assertEquals(ReturnCode.USER_ERROR, run(args));
		assertTrue(err.toString().contains(message), err.toString());
	}

	@Test
	void idsJobPrintsAndLogsEachTaskInOrder() throws IOException {
		useSite("remote.username=deployer", "remote.password=deployer-secret");
		assertEquals(ReturnCode.NO_ERROR, run("101", "102"));
		List<String> lines = List.of("Deploy pricing rules COMPLETED", "Deploy product catalog IN_PROGRESS");
		assertEquals(lines, statusLog());
		// Spaces are collapsed so that column widths in the printed table do not matter.
		assertTrue(out.toString().replaceAll(" +", " ").contains(lines.get(1)), out.toString());
	}

	@Test
	void fileJobQueriesWithOAuthToken() throws IOException {
		useSite("oauth.client.id=status-tool", "oauth.client.secret=status-tool-secret");
		assertEquals(ReturnCode.NO_ERROR, run("--file", "stubs/deploymentTasks.json"));
		assertTrue(out.toString().replaceAll(" +", " ").contains("Deploy approval workflow FAILED"), out.toString());
	}

	@Test
	void credentialErrorsAreUserErrors() throws IOException {
		useSite("remote.username=deployer", "remote.password=wrong");
		// The site refuses the wrong password, and the run reports it as a user error.
		assertUserError("authorization failed", "101");
		useSite("oauth.client.id=status-tool");
		// An OAuth client id without a secret fails while the settings are checked.
		assertUserError("Cannot process settings", "101");
		useSite("remote.username=deployer");
		// With no password set, the prompt gets the empty line from run, which is rejected as
		// input.
		assertUserError("Cannot process input", "101");
	}

	@Test
	void unknownTaskStopsTheRunAndKeepsEarlierLines() throws IOException {
		useSite("remote.username=deployer", "remote.password=deployer-secret");
		// Task 999 is unknown to the site, so the run stops there. Task 102 is never queried, and
		// only the line for 101 stays in the log.
		assertEquals(ReturnCode.RESOURCE_ERROR, run("101", "999", "102"));
		assertEquals(List.of("Deploy pricing rules COMPLETED"), statusLog());
	}
}
