package com.sollavik.focus.director;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class implements a FilenameFilter used to return the list of PJA files in a
 * directory.
 *
 */
class PjaFileFilter implements FilenameFilter
{

	/* (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File dir, String name)
	{
		// Upper-casing makes the match ignore case, so "a.pja" and "A.Pja" both pass.
		return (name.toUpperCase().endsWith(".PJA")); //Do NOT accept PJT files here...
	}

}
