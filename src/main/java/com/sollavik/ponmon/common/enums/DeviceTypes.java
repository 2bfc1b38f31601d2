/*
 * Three device kinds, which the code tables list to say what each entry applies to.
 */
package com.sollavik.ponmon.common.enums;

/**
 * The kinds of device a status can be about.
 */
public enum DeviceTypes
{
	SYSTEM,
	PRINTER,
	SCANNER
}
