/*
 * Stand-in for the maker's licence-key library (com.sollavik.serialnumber), whose check is not
 * part of this source tree. It knows no valid serial number, so it refuses every one: the
 * licence checks that call it stay in force.
 */
package com.sollavik.serialnumber;

/**
 * verify never reads its argument, so it accepts null.
 */
public final class SerialNumber {

	private SerialNumber() {
	}

	/**
	 * Whether the serial number is a valid licence key. Always false here.
	 */
	public static boolean verify(String serialNumber) {
		return false;
	}
}
