/*
 * Makes a relative path absolute by joining it to this JVM's working directory; an absolute path
 * comes back as it is.
 */
package com.sollavik.focus.common.util;

import java.io.File;

/**
 * Resolves a directory chosen in the settings into the full path that the Director service,
 * which runs from another working directory, can use.
 */
public class DriveResolver {

	public static String resolvePath(String path) {
		return new File(path).getAbsolutePath();
	}
}
