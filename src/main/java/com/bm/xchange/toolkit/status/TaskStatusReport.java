/*
 * Immutable pair of a task's name and status message, returned by the parser and formatted into a
 * log line by the status client.
 */
package com.bm.xchange.toolkit.status;

public class TaskStatusReport {
	private final String name;
	private final String statusMessage;

	public TaskStatusReport(String name, String statusMessage) {
		this.name = name;
		this.statusMessage = statusMessage;
	}

	public String getName() {
		return name;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

}
