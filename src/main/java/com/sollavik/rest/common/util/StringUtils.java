/*
 * Provides null-safe string equality as a static helper.
 */
package com.sollavik.rest.common.util;

public class StringUtils {
	private StringUtils() {}

	public static boolean compare(String s1, String s2) {
		// Two nulls are equal, while null against "a" gives false without throwing.
		return s1 == null ? s2 == null : s1.equals(s2);
	}
}
