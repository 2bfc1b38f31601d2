/*
 * Checks LocalizedStrings.lookupText: a known Common key gives its US text, and a missing key or
 * component gives a message naming it.
 */
package com.sollavik.focus.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocalizedStringsTest {

	@Test
	void commonTextIsFoundAndMissingTextIsNamed() {
		assertEquals("Print Delivery Station", LocalizedStrings.lookupText("PDSName", "Common", Locale.US));
		assertEquals("Text: 'NoSuchKey' not found!", LocalizedStrings.lookupText("NoSuchKey", "Common", Locale.US));
		assertEquals("Component: 'ListenerSettings' not found!", LocalizedStrings.lookupText("PDSName", "ListenerSettings", Locale.US));
	}
}
