/*
 * Collects several string values per name, each name with its own list.
 */
package com.sollavik.focus.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map from a name to all the values put under it, in the order they were put.
 */
public class HashArray extends HashMap<String, List<String>>
{
	private static final long serialVersionUID = 1L;

	public void put(String name, String value)
	{
		// The first put for a name creates its list; repeats are kept, so putting "a" twice gives
		// two entries.
		computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
	}

	/**
	 * The first value put under the name, or null when there is none.
	 */
	public String getValue(String name)
	{
		List<String> values = get(name);
		return (values == null || values.isEmpty()) ? null : values.get(0);
	}
}
