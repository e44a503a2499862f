/*
 * Checks that parsing a task response for its status rejects JSON missing either field with an
 * IllegalStateException.
 */
package com.bm.xchange.toolkit.status.regEx;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ParserImplTest {

	@Test
	void responseWithoutStatusOrNameIsIllegalState() {
		Parser parser = new ParserImpl();
		// Has a name but no status field.
		assertThrows(IllegalStateException.class, () -> parser.parseForStatus("{\"id\": 1, \"name\": \"Deploy\"}"));
		// Has a status but no name field.
		assertThrows(IllegalStateException.class, () -> parser.parseForStatus("{\"id\": 1, \"status\": \"FAILED\"}"));
	}
}
