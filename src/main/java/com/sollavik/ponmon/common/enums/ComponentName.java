/*
 * Code table keyed by a short id, each entry naming the component groups it belongs to; fromId
 * scans values() in declaration order and returns the first match.
 */
package com.sollavik.ponmon.common.enums;

import java.util.Arrays;
import java.util.List;

/**
 * Code table of the monitoring server. None of its values appear in this program, so the table
 * is empty and fromId finds no id.
 */
public enum ComponentName
{
	;
	
	private final short id;
	private final List<ComponentGroup> groups;
	
	ComponentName(int id, ComponentGroup... groups)
	{
		// The int id is narrowed to short, so fromId compares against the narrowed value.
		this.id = (short) id;
		this.groups = Arrays.asList(groups);
	}
	
	/**
	 * @return the entry with this id, null if there is none
	 */
	public static ComponentName fromId(short id)
	{
		for (ComponentName v : values())
		{
			if (v.id == id)
			{
				return v;
			}
		}
		return null;
	}
	
	/**
	 * @return the component groups this component belongs to
	 */
	public List<ComponentGroup> getGroups()
	{
		return groups;
	}
}
