/*
 * Parses one page interval from text into immutable start and end values and renders it back.
 * parse splits a comma-separated list into such intervals and sorts them by start. Parsing is
 * lenient: any part that is not an integer becomes 0, and start is not required to be at most end.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.util.DelimitedTokenizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A <b>PageRange</b> instance is an object that manages an interval of
 * integer numbers.
 *
 */
public class PageRange implements Comparable {
	/** the beginning of an interval */
	public final int start;
	/** the end of an interval */
	public final int end;

	/**
	 * Create a <b>PageRange</b> object representing a range of numbers.
	 *
	 * @param text <ul><li> plain number,
	 *                     <li> <i>start</i>:<i>end</i>, or
	 *                     <li> <i>start</i>-<i>end</i><br>
	 *             representing the range of values to be managed.
	 */
	public PageRange(String text) {
		// The separator is found in a copy where '-' became ':'. Both copies have the same length,
		// so that index also splits the original text. Only the first separator counts: "1-2-3"
		// gives start 1 and end 0, since "2-3" does not parse.
		int startNum, endNum;

		// Replace '-', if present, with ':'.  Find ':' if present.
		int separator = text.replace('-', ':').indexOf(":");

		// Is the range just a singular number?
		if (separator == -1) {
			// Whitespace around a single number is dropped: " 7 " gives start and end 7, and "abc"
			// gives 0 and 0.
			text = text.trim();
			// Yes.  Convert the string to integer (default 0 if invalid).
			try {
				startNum = Integer.parseInt(text);
			} catch (NumberFormatException unused) {
				startNum = 0;
			}
			// Save the singular number as start and end.
			endNum = startNum;
		}
		else {
			// Get components of the range (default 0 if invalid).
			String startStr = text.substring(0, separator).trim();
			// A leading minus is read as the separator: "-5" gives start 0 (from empty text) and
			// end 5.
			String endStr = text.substring(separator + 1).trim();

			// Convert the beginning components to integer (default 0 if
			//  invalid).
			try {
				startNum = Integer.parseInt(startStr);
			} catch (NumberFormatException unused) {
				startNum = 0;
			}

			// Convert the ending components to integer (default 0 if
			//  invalid).
			try {
				endNum = Integer.parseInt(endStr);
			} catch (NumberFormatException unused) {
				endNum = 0;
			}
		}

		// Save the numerics.
		this.start = startNum;
		// Nothing reorders the bounds, so "9:3" keeps start 9 and end 3.
		this.end = endNum;
	}

	/**
	 * Return a string representation of this <b>PageRange</b>.
	 *
	 * @return The string as "<i>x</i>" if singular number, or as
	 *         "<i>x1</i>:<i>x2</i> if a range.
	 */
	public String toString() {
		// Output always uses ':', even for input written with '-': "4-4" prints as "4" and "2-6"
		// as "2:6".
		StringBuilder buf = new StringBuilder();
		// Singular range?
		if (this.start == this.end) {
			// Yes.  Present the singular number.
			buf.append(Integer.toString(this.start));
		}
		else {
			// No.  Present the range.
			buf.append(Integer.toString(this.start));
			buf.append(":");
			buf.append(Integer.toString(this.end));
		}
		// Return the representation.
		return buf.toString();
	}

	/**
	 * Compare the positional component (start) of two PageRange objects.
	 *
	 */
	public int compareStart(PageRange range) {
		// Only start is compared and end plays no part, so "3:4" and "3:9" compare as equal.
		int diff;
		if ((diff = this.start - range.start) < 0)
			return -1;
		else if (diff > 0)
			return 1;
		else
			return 0;
	}

	/**
	 * Parse a string representing a delimited list of ranges, and return an
	 * ArrayList containing the ranges in the list, in ascending order of their
	 * start number.
	 *
	 * @param rangeList The string representing a list of ranges
	 *                  (e.g., "1:10,  17:19,  25:25  ,  3:4")
	 * @return An ArrayList containing objects of type PageRange containing
	 *         each of the ranges found
	 *
	 */
	public static List<PageRange> parse(String rangeList) {
		// For "1:10, 17:19, 25:25 , 3:4" the result is 1:10, 3:4, 17:19, 25, with the last printed
		// as a single number.
		List<PageRange> localList = new ArrayList<PageRange>();
		// Blank tokens, such as spaces between two commas, are skipped below. Every other token
		// goes through the lenient constructor.
		DelimitedTokenizer rangeTokens = new DelimitedTokenizer(",", rangeList);
		String aRange = null;

		// Pick up all ranges in the list.
		while ((aRange = rangeTokens.next()) != null) {
			// Add non-blank range to list.
			if (aRange.trim().length() > 0) {
				localList.add(new PageRange(aRange));
			}
		}

		// Sort the list in acending order.
		Collections.sort(localList);

		// Return the list to the user.
		return localList;
	}

	/**
	 * Compare the positional component (start) of two PageRange objects.
	 *
	 */
	public int compareTo(Object obj) {
		// Casts without checking, so comparing with a non-PageRange throws ClassCastException.
		// Collections.sort in parse is stable, so ranges with equal starts keep their input order.
		return this.compareStart((PageRange)obj);
	}

}
