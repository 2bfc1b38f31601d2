/*
 * Checks Level: getLevel resolves the lowercase name fine to FINE and gives null for an unknown
 * name. isAtLeast on a configured level passes that level and more severe ones but not finer ones,
 * and OFF does not pass even SEVERE.
 */
package com.sollavik.focus.common.log;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LevelTest {

	@Test
	void configuredLevelPassesItselfAndMoreSevereOnly() {
		Level configured = Level.getLevel("fine");
		assertSame(Level.FINE, configured);
		assertTrue(configured.isAtLeast(Level.SEVERE));
		assertTrue(configured.isAtLeast(Level.FINE));
		assertFalse(configured.isAtLeast(Level.FINER));
		assertFalse(Level.OFF.isAtLeast(Level.SEVERE));
		assertNull(Level.getLevel("LOUD"));
	}
}
