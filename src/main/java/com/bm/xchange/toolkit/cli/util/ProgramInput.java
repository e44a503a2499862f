package com.bm.xchange.toolkit.cli.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Program arguments split in order into options (tokens starting with '-') and arguments (all
 * others). An option takes no value: in "--file path", "path" is an argument.
 */
public class ProgramInput {
	private final List<String> options = new ArrayList<>();
	private final List<String> arguments = new ArrayList<>();

	public ProgramInput(String[] args) {
		for (String arg : args) {
			(arg.startsWith("-") ? options : arguments).add(arg);
		}
	}

	public int getNumArguments() {
		return arguments.size();
	}

	public String getArgument(int index) {
		return arguments.get(index);
	}

	public List<String> getArguments() {
		return Collections.unmodifiableList(arguments);
	}

	public List<String> getOptions() {
		return Collections.unmodifiableList(options);
	}

	public boolean isOptionEnabled(String option) {
		return options.contains(option);
	}
}
