/*
 * Pairs a configuration key with its default value; toString gives the bare key, so lists and logs
 * show the name.
 */
package com.sollavik.focus.common.util;

/**
 * A configuration key and the value used when the key is absent.
 */
public class NamedItem
{
	public final String name;

	public final Object defaultValue;

	public NamedItem(String name, Object defaultValue)
	{
		this.name = name;
		this.defaultValue = defaultValue;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
