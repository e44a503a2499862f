/*
 * Implements the status client on top of a connector, a flow factory, the file system and a
 * parser. Task ids come from parsing an input file's text, and each status request is a JSON GET
 * sent through caller-supplied builders. The response text goes through the parser into a
 * TaskStatusReport, which is formatted into one padded line. That line is appended to a log under
 * the history directory and also returned for printing. The builders are shared across calls, so
 * this class only sets the header, method and version, and leaves the URL to the caller.
 */
package com.bm.xchange.toolkit.status;

import static com.bm.xchange.toolkit.status.cli.StatusConstants.STATUS_ACCEPT_TYPE;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.STATUS_LOG_FILE_NAME;
import static com.bm.xchange.toolkit.status.cli.StatusConstants.STATUS_URL_PATH_BASE;

import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.status.regEx.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.stream.Collectors;

public class StatusClientImpl implements StatusClient {

	private final HttpConnector httpConnector;
	private final HttpFlowFactory httpFlowFactory;
	private final FileSystem fileSystem;
	private final Parser parser;

	public StatusClientImpl(HttpConnector httpConnector, HttpFlowFactory httpFlowFactory, FileSystem fileSystem,
			Parser parser) {
		this.httpConnector = Objects.requireNonNull(httpConnector);
		this.httpFlowFactory = Objects.requireNonNull(httpFlowFactory);
		this.fileSystem = Objects.requireNonNull(fileSystem);
		this.parser = Objects.requireNonNull(parser);
	}

	@Override
	public List<Long> parseForTaskIds(Path inputFilePath) throws IOException {
		// The file is decoded as UTF-8 before the parser sees it.
		String inputString = new String(fileSystem.readAllBytes(inputFilePath), StandardCharsets.UTF_8);
		List<String> taskStrings = parser.parseForTasks(inputString);
		// Long.valueOf throws NumberFormatException on any non-numeric match, and it propagates to
		// the caller, which reports it as invalid input.
		return taskStrings.stream().map(Long::valueOf).collect(Collectors.toList());
	}

	@Override
	public String getRemoteEndpoint(Long taskId) {
		// Returns only a relative path, for example "/rest/v8/tasks/42" for id 42; the caller
		// combines it with the remote configuration.
		return STATUS_URL_PATH_BASE + taskId;
	}

	@Override
	public String getTaskStatus(Path historyDir, HttpClient.Builder client, HttpRequest.Builder request, Long taskId)
			throws UnexpectedResponseException, IOException, InterruptedException {
		// Both the response stream and the scanner are closed by try-with-resources, even if
		// parsing or writing fails.
		try (InputStream output = sendStatusRequest(client, request);
				Scanner jsonScanner = new Scanner(output, StandardCharsets.UTF_8);) {
			// The "\A" delimiter matches only the start of input, so the whole body is read as a
			// single token; an empty body makes next() throw NoSuchElementException.
			String jsonStr = jsonScanner.useDelimiter("\\A").next();
			TaskStatusReport taskInfo = parser.parseForStatus(jsonStr);
			String outStr = formatTaskStatus(taskInfo);
			// Appending keeps one line per task across the loop in the CLI, so earlier results are
			// not overwritten.
			fileSystem.write(fileSystem.getOrCreateFile(getOutputLogsPath(historyDir)),
					outStr.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
			return outStr;
		}
	}

	private InputStream sendStatusRequest(HttpClient.Builder client, HttpRequest.Builder req)
			throws IOException, UnexpectedResponseException, InterruptedException {
		// setHeader replaces any earlier value, so reusing the same builder for many tasks does
		// not accumulate Accept headers.
		req.setHeader("Accept", STATUS_ACCEPT_TYPE);
		req.GET();
		client.version(HttpClient.Version.HTTP_1_1);
		HttpResponse<InputStream> resp = httpConnector.send(client, req, httpFlowFactory.responseOfInputStream());
		// The response is checked against status 200 and the JSON content type before its body is
		// handed back.
		httpConnector.verifyResponseBasic(resp, Collections.singleton(HttpStatus.OK),
				Collections.singleton(STATUS_ACCEPT_TYPE));
		return resp.body();

	}

	private Path getOutputLogsPath(Path historyDir) {
		// For example, a history directory H gives H/output/status.log.
		return historyDir.resolve("output").resolve(STATUS_LOG_FILE_NAME);
	}

	private String formatTaskStatus(TaskStatusReport taskInfo) throws IllegalStateException {
		// Pads the name to 60 and the status to 20 characters, ending with the platform line
		// separator; longer values are not truncated, only unpadded.
		return String.format("%-60s  %-20s%n", taskInfo.getName(), taskInfo.getStatusMessage());
	}

}
