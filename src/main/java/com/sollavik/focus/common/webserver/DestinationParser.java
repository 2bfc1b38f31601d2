/*
 * A SAX handler that tracks element depth: depth 1 is the root, each depth-2 element is one
 * destination, and its depth-3 children carry the fields. Field values are collected per
 * destination and become a Destination when the depth-2 element ends. Parse a document with it,
 * then read getDestinations().
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.destination.Destination;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the destination list a Director reports (DestinationList.toXml()): each element below
 * the root gives a destination by its printAlias, printNumber and device.
 */
public class DestinationParser extends DefaultHandler
{
	private final List<Destination> destinations = new ArrayList<Destination>();
	/**
	 * Collects the current element's character data, since SAX may deliver one text across several
	 * characters calls.
	 */
	private final StringBuilder text = new StringBuilder();
	private int depth = 0;
	private String alias;
	private String number;
	private String device;

	public List<Destination> getDestinations() {
		return destinations;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		depth++;
		// Clearing here keeps a parent's text before its first child out of the child's value.
		text.setLength(0);
		if (depth == 2) {
			alias = null;
			number = null;
			device = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Parsers that are not namespace-aware leave localName empty, so the qualified name is
		// used.
		String name = (localName == null || localName.length() == 0) ? qName : localName;
		String value = text.toString().trim();
		if (depth == 3) {
			if ("printAlias".equals(name)) {
				// A leading slash is dropped: "/Office1" becomes "Office1".
				alias = value.startsWith("/") ? value.substring(1) : value;
			} else if ("printNumber".equals(name)) {
				number = value;
			} else if ("device".equals(name)) {
				device = value;
			}
		} else if (depth == 2 && alias != null) {
			// Reached only when a depth-2 element that had a printAlias ends; one without is
			// skipped. An empty printNumber leaves whatever number createFromPrinterName set.
			Destination d = Destination.createFromPrinterName(alias);
			if (number != null && number.length() > 0) {
				d.sollavikNumber = number;
			}
			if (device != null) {
				d.device = device;
			}
			destinations.add(d);
		}
		text.setLength(0);
		// Decremented last, so the depth tests above refer to the ending element's own level.
		depth--;
	}
}
