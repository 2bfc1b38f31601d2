package com.sollavik.focus.tools.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utilities for dealing with paths represented as strings.
 *
 */
public class PathUtils {

	/**
	 * Accept a string representation of a path,
	 * and check the form for a possible mapped-drive format.
	 * If the input String looks like a mapped-drive,
	 * the leading drive component will be replaced with
	 * the UNC-path for that drive
	 * <p>
	 * This method is a no-op if the current JVM's platform is NOT Windows.
	 * <p>
	 * @param path the path to inspect
	 * @return the "UNC" equivalent path, or the input if no substitution was made
	 */
	static public String toUncPath(String path) {
		// With P: mapped to \\machine\share, "P:\docs" becomes "\\machine\share\docs". Unmapped
		// drives, UNC paths and relative paths come back unchanged.
		String uncPath = path;
		
		// This method is meant to be a no-op on non-Windows platforms:
		if ( isWindows() == false ) {
			return uncPath;
		}
		if ( null == path || path.length() == 0 ) {
			// Pass-through, since there are no chars to inspect
			return uncPath;
		}
		
		// Look for the pattern in the input path:
		
		// The path matches if it begins with <LETTER><COLON>,
		// i.e. beginning of the path is a drive letter with colon
		boolean isMatch = path.length() > 1 && java.lang.Character.isLetter(path.charAt(0)) && (path.charAt(1) == ':');
		if ( isMatch ) {

			String driveName = path.substring(0, 1);
			String mappedRoot = lookupMappedDrive(driveName);
			if (mappedRoot != null) {
				uncPath = mappedRoot;
				// Drops the drive letter and colon. For "P:docs" a separator is added, giving
				// "\\machine\share\docs".
				String remainder = path.substring(2);
				// If the original path did NOT have a path separator char,
				// we'll manually insert one:
				if (!remainder.startsWith(File.separator)) {
					uncPath += File.separator;
				}
				uncPath += remainder;
			}
		}
		return uncPath;
	}
	
	/**
	 *  This method is Windows specific and will answer <code>null</code> for 
	 *  platforms other than Windows.
	 *  <p>
	 *  Examine currently mapped drives for a match for the given driveName param.
	 *  @param driveName a single drive letter without colon, for example: "F" -- regardless of case.
	 *  @return On Windows, UNC path that corresponds to the mapped drive, 
	 *  		e.g.: '\\machine\remote_folder\path',
	 *  		otherwise, return null.
	 */
	static public String lookupMappedDrive(String driveName) {
		// This method is valid only for the Windows platform
		if ( ! isWindows() ) {
			return null;
		}
		
		// Only a single character is accepted, so "F:" or "" return null. The match ignores case.
		if ( null == driveName || driveName.length() != 1 ) {
			return null;
		}
		
		InputStream is = null;

		// Try harvesting UNC paths that correspond to the mapped drives
		// First, look for any net-use drives
		try {
			// Runs the Windows "net use" command on every call; its output is decoded with the
			// default charset.
			Process netUse = Runtime.getRuntime().exec("net use");
			is = netUse.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String netUseLine = null;
			String[] tokens = null;
			// Read lines until we find the line that correlates to
			// the specified, mapped drive.
			// If we get to the end of the stream, return null
			do {
				// Lines with an empty status column start with whitespace, so split gives an empty
				// first token and the drive still sits at index 1. Header and blank lines fail the
				// test and are skipped.
				netUseLine = reader.readLine();
				if ( null == netUseLine) {
					return null;
				}
				// Convert line to an array of tokens
				tokens = netUseLine.split("\\s+");

				// Check for a match; lines are formatted STATUS LOCAL REMOTE ...
				
			} while  ( false == (tokens.length > 2 && tokens[1].equalsIgnoreCase(driveName + ":")) );
			
			// By now, we have an entry with the mapped drive.
			// The 3rd token should be the corresponding UNC path:
			// Status Local  RemoteName                   Network
			// OK     P:     \\machine\share  Microsoft Windows Network
			// The network mapping exists if the first 2 tokens are as above
			//   and we don't care about the rest.
			return tokens[2];
		} catch (IOException ex) {
			// ignore
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
					// ignore
				}
			}
			is = null;
		}
		
	}
	
	/**
	 * @return true if the JVM is presently running on a Windows operating system
	 */
	static public boolean isWindows() {
		// The "Windows" prefix match is case-sensitive, and a missing os.name counts as not
		// Windows.
		String os = getOsName();
		if ( null == os ) {
			return false;
		}
		if ( os.startsWith("Windows") ) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return The name of the JVM's operating system, e.g. "Mac OS X" or "Windows ..."
	 */
	static public String getOsName() {
		return System.getProperty("os.name");
	}
}
