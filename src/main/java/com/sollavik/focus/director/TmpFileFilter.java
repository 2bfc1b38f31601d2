package com.sollavik.focus.director;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class determines which files from the print job directory are valid
 * temp files.
 */
final class TmpFileFilter implements FilenameFilter {
	// Checks for valid temp file names.
	@Override
	public boolean accept(File file, String name) {
		// Any name ending in .TMP matches regardless of case, including the TMP*.PJ.TMP files.
		return (name.toUpperCase().endsWith(".TMP"));
	}
}
