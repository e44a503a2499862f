/*
 * Declares how response text is turned into a list of task identifiers or a single name-and-status
 * report.
 */
package com.bm.xchange.toolkit.status.regEx;

import com.bm.xchange.toolkit.status.TaskStatusReport;

import java.util.List;

public interface Parser {
    List<String> parseForTasks(String inputString);
    TaskStatusReport parseForStatus(String responseStr) throws IllegalStateException;
}
