/*
 * Pulls values out of JSON-like response text with regular expressions rather than a JSON parser:
 * parseForTasks gathers numeric field values, and parseForStatus builds a report from the first
 * status and name found.
 */
package com.bm.xchange.toolkit.status.regEx;

import com.bm.xchange.toolkit.status.TaskStatusReport;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserImpl implements Parser {

    private static final Pattern NAME_FINDER = Pattern.compile("\"name\"\\s*:\\s*\"(.*?(?=\"))");
    private static final Pattern STATUS_FINDER = Pattern.compile("\"status\"\\s*:\\s*\"(\\w+)\"");
    /**
     * Any quoted key followed by an unquoted integer matches, so "id": 42 yields 42, and "count":
     * 7 would also be collected.
     */
    private static final Pattern ID_FINDER = Pattern.compile("\"\\w+\"\\s*:\\s*(\\d+)");

    @Override
    public List<String> parseForTasks(String inputString) {
        List<String> foundTasks = new ArrayList<>();
        Matcher matcher = ID_FINDER.matcher(inputString);
        // Each find resumes after the previous match, giving values in order of appearance; text
        // without numeric fields yields an empty list.
        while (matcher.find()) {
            foundTasks.add(matcher.group(1));
        }
        return foundTasks;
    }

    @Override
    public TaskStatusReport parseForStatus(String responseStr) throws IllegalStateException {
        // Only the first status and name are used; group() throws IllegalStateException if either is missing.
        Matcher matcherStatus = STATUS_FINDER.matcher(responseStr);
        matcherStatus.find();
        Matcher matcherName = NAME_FINDER.matcher(responseStr);
        matcherName.find();
        String status = matcherStatus.group(1);
        String name = matcherName.group(1);
        return new TaskStatusReport(name, status);
    }
}
