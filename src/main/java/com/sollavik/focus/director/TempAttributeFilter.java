package com.sollavik.focus.director;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class determines which files from the print job directory are valid temp
 * attribute files.
 */
class TempAttributeFilter implements FilenameFilter {
	final DocumentMaintenance maintenance;

	TempAttributeFilter(DocumentMaintenance maintenance) {
		this.maintenance = maintenance;
	}

	@Override
	public boolean accept(File file, String name) {
		// Names are matched without regard to case: TMP*.PJ.TMP or ATTR_*.ATT. The directory
		// argument is not consulted.
		return ((name.toUpperCase().startsWith("TMP") && name.toUpperCase().endsWith(".PJ.TMP")) || (name.toUpperCase().startsWith("ATTR_")
				&& name.toUpperCase().endsWith(".ATT")));
	}
}
