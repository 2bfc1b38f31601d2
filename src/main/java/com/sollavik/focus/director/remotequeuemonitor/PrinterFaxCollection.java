/*
 * Keeps PrinterFaxEntry objects in the order they are added and renders them all through the
 * list's own toString.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds a list of <code>PrinterFaxEntry</code> objects.
 */
public class PrinterFaxCollection
{
	private List<PrinterFaxEntry> entries = new ArrayList<PrinterFaxEntry>();

	public void addEntry( PrinterFaxEntry entry )
	{
		entries.add(entry);
	}

	@Override
	public String toString() {
		return "PrinterFaxCollection " + entries.toString();
	}
}
