/*
 * Contract for the status tool's remote work: extract task ids from an input file, build a task's
 * endpoint path, then fetch, record and return one task's formatted status.
 */
package com.bm.xchange.toolkit.status;

import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.file.Path;
import java.util.List;

public interface StatusClient {
	
	List<Long> parseForTaskIds(Path pathToFile) throws IOException;
	
	String getRemoteEndpoint(Long taskId);
	
	String getTaskStatus(Path historyDir, HttpClient.Builder client, HttpRequest.Builder request, Long taskId) throws UnexpectedResponseException, IOException, InterruptedException;

}
