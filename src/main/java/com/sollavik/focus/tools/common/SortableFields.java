/*
 * Lists the lower-case field names that DocumentInfoComparator accepts as sort keys; matching is
 * case-sensitive and the set is public and mutable.
 */
package com.sollavik.focus.tools.common;

import java.util.HashSet;
import java.util.Set;

public class SortableFields
{
	public static final Set<String> sortableFields = new HashSet<String>();
	static {
		sortableFields.add("requestid");
		sortableFields.add("ptid");
		sortableFields.add("date");
		sortableFields.add("time");
		sortableFields.add("requestname");
		sortableFields.add("printerid");
		sortableFields.add("owner");
		sortableFields.add("pages");
		sortableFields.add("size");
	}
}
