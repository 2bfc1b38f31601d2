package com.sollavik.focus.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class XmlUtilTest {

	@Test
	void escapedElementParsesBackToItsText() throws Exception {
		String value = "a<b & \"c\" 'd'>\u0001";
		StringBuilder text = new StringBuilder();
		XmlUtil.parse("<root>" + XmlUtil.toElement("item", value) + "</root>", new DefaultHandler() {
			boolean inItem;

			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				inItem = "item".equals(localName);
			}

			public void endElement(String uri, String localName, String qName) {
				inItem = false;
			}

			public void characters(char[] ch, int start, int length) {
				if (inItem)
					text.append(ch, start, length);
			}
		});
		assertEquals(value, XmlUtil.unescapeXml(text.toString()));
	}

	@Test
	void unescapeUndoesEscape() {
		String value = "C:\\users\\ann &lt; 5";
		assertEquals(value, XmlUtil.unescapeXml(XmlUtil.escapeXml(value)));
	}
}
