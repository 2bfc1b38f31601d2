/*
 * Used by CryptoProvider.findProviderJar to pick BouncyCastle jars from the working directory;
 * only the name is tested and the dir argument is ignored.
 */
package com.sollavik.focus.tools.common.cipher;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches bcprov-jdk16-*.jar, ignoring case.
 */
final class BouncyCastleJarFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return name.toLowerCase().startsWith("bcprov-jdk16-") && name.toLowerCase().endsWith(".jar");
	}
}
