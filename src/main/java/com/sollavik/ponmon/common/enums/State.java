/*
 * Two device states, each holding a short id that is fixed at declaration and returned by getId.
 */
package com.sollavik.ponmon.common.enums;

/**
 * The aggregated state reported for a device. The ids follow the IPP printer-state values
 * (RFC 8011: 4 processing, 5 stopped).
 */
public enum State
{
	Processing(4),
	Stopped(5);
	
	private final short id;
	
	State(int id)
	{
		this.id = (short) id;
	}
	
	public short getId()
	{
		return id;
	}
}
