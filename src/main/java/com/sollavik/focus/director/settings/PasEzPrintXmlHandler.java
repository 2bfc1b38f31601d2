/*
 * SAX handler that checks every element for a name attribute equal to PAS-EZPrint, ignoring case,
 * and takes that element's allowUse attribute as the flag read later through isAllowUse. A later
 * matching element overwrites the flag, and a matching element with no allowUse attribute leaves
 * the previous value.
 */
package com.sollavik.focus.director.settings;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class PasEzPrintXmlHandler extends DefaultHandler {
	
	/**
	 * Stays false unless some matching element sets it.
	 */
	private boolean allowUse = false;
	private StringBuilder characterBuffer = new StringBuilder(1024);
	final PrinterDetailsDialog dialog;
	
	public PasEzPrintXmlHandler(PrinterDetailsDialog dialog) {
		this.dialog = dialog;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		boolean isEzPrint = false;
		
		int i;
		String attributeName;
		String attributeValue;
		for (i = 0; i < attributes.getLength(); ++i) {
			attributeName = attributes.getLocalName(i);
			attributeValue = attributes.getValue(i);
			if (attributeName.equalsIgnoreCase("name") && attributeValue.equalsIgnoreCase("PAS-EZPrint")) {
				isEzPrint = true;
				break;
			}
		}
		
		// The second pass runs only for a matching element; the flag becomes true only for the
		// text 1, so "1" gives true while "yes" or "01" gives false.
		if (isEzPrint)
			for (i = 0; i < attributes.getLength(); ++i) {
				attributeName = attributes.getLocalName(i);
				attributeValue = attributes.getValue(i);
				if (attributeName.equalsIgnoreCase("allowUse")) {
					this.allowUse = attributeValue.equalsIgnoreCase("1");
					break;
				}
			}
		
		this.characterBuffer.setLength(0);
	}
	
	public void endElement(String uri, String localName, String qName) {
		this.characterBuffer.setLength(0);
	}
	
	public void characters(char[] chars, int start, int length) {
		if (length > 0)
			this.characterBuffer.append(chars, start, length);
	}
	
	public boolean isAllowUse() {
		return this.allowUse;
	}
}
