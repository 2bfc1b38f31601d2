/*
 * Shows the value, prefixed as "(x) 5" when the label is non-empty.
 */
package com.sollavik.focus.tools.common;

public class LabeledValue {
	private String label;
	private String value;

	public String toString() {
		if (this.label == null || label.length() == 0)
			return value;
		else
			return "(" + label + ") " + value;
	}
}
