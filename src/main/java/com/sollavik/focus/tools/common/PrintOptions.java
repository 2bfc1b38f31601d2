/*
 * Holds print settings as public writable fields with fixed defaults, such as three copies,
 * one-sided letter media and a null document filter; SortableFields contributes only its static
 * name set.
 */
package com.sollavik.focus.tools.common;

public class PrintOptions extends SortableFields
{
	public boolean	collate				= false;
	public int		copies				= 3;
	public String	mediaSize			= "na_letter_8.5x11in";
	public int		printQuality		= 3;
	public String	outputBin			= "face-down";
	public int		colorDepth			= 4;
	public String	resolution			= "600x600dpi";
	public String	sides				= "one-sided";
	public String	colorMode			= "auto";
	public String	pageRange			= "All";
	public String	documentFilter		= null;
}
