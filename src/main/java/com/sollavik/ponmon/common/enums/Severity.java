/*
 * Code table of short ids with no other data; fromId scans values() and returns the first entry
 * whose id equals the argument.
 */
package com.sollavik.ponmon.common.enums;

/**
 * Code table of the monitoring server. None of its values appear in this program, so the table
 * is empty and fromId finds no id.
 */
public enum Severity
{
	;
	
	private final short id;
	
	Severity(int id)
	{
		this.id = (short) id;
	}
	
	/**
	 * @return the entry with this id, null if there is none
	 */
	public static Severity fromId(short id)
	{
		for (Severity v : values())
		{
			if (v.id == id)
			{
				return v;
			}
		}
		return null;
	}
}
