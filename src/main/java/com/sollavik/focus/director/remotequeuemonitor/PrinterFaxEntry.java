package com.sollavik.focus.director.remotequeuemonitor;

/**
 * A single entry with its text.  Objects of this class are placed in a
 * <code>PrinterFaxCollection</code> object.
 */
public class PrinterFaxEntry
{
	private String	text			= null;

	/**
	 * The no-arg form starts with "" so text is not null.
	 */
	public PrinterFaxEntry() { this.text = ""; }
	public PrinterFaxEntry(String text) { this.text = text; }
	
}
