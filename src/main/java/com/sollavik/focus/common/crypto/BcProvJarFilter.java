/*
 * Accepts file names that start with bcprov-jdk16- and end with .jar, ignoring case.
 */
package com.sollavik.focus.common.crypto;

import java.io.File;
import java.io.FilenameFilter;

final class BcProvJarFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return name.toLowerCase().startsWith("bcprov-jdk16-") && name.toLowerCase().endsWith(".jar");
	}
}
