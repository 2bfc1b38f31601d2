/*
 * Code table keyed by a short id, each entry listing the device types it may be reported for;
 * fromId scans values() in declaration order and returns the first match.
 */
package com.sollavik.ponmon.common.enums;

import java.util.Arrays;
import java.util.List;

/**
 * Code table of the monitoring server. None of its values appear in this program, so the table
 * is empty and fromId finds no id.
 */
public enum ConditionName
{
	;
	
	private final short id;
	private final List<DeviceTypes> devices;
	
	ConditionName(int id, DeviceTypes... devices)
	{
		// The int id is narrowed to short, so fromId compares against the narrowed value.
		this.id = (short) id;
		this.devices = Arrays.asList(devices);
	}
	
	/**
	 * @return the entry with this id, null if there is none
	 */
	public static ConditionName fromId(short id)
	{
		for (ConditionName v : values())
		{
			if (v.id == id)
			{
				return v;
			}
		}
		return null;
	}
	
	/**
	 * @return the device types this entry may be reported for
	 */
	public List<DeviceTypes> getDevices()
	{
		return devices;
	}
}
