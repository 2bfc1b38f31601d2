/*
 * Static helpers for deleting a file with growing pauses between tries, measuring a file's
 * gzip-compressed size by streaming it through GzipCompressingInputStream, and turning nanosecond,
 * byte and byte-per-second counts into short text with a unit; they share no state.
 */
package com.sollavik.focus.tools.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Returns true when the file is null, absent, or gone after some try; after each of up to 10
	 * failed tries it sleeps 50 ms times the try number, so a file that never goes away costs
	 * about 2750 ms (50+100+...+500) before false is returned.
	 */
	static public boolean deleteWithRetry(File file) {
		
		// Special case: deleting a non-existent file would return false,
		// so we need to handle this case before trying to delete the file:
		if ( file == null || file.exists() == false ) {
			return true;
		}
		
		// Any Throwable, such as a SecurityException from exists or delete, ends the tries and
		// yields false.
		try {
			int maxTries = 10;
			for ( int attempt = 0; attempt < maxTries; attempt++ ) {
				file.delete();
				
				// See if the file still exists:
				if ( file.exists() == false ) {
					return true;
				}
				
				// File still exists.
				// Advise the JVM that it might be a good idea to GC the File object,
				// and wait a little longer before trying again:
				System.gc();
				try {
					Thread.sleep(50 * (attempt+1) );
				}
				catch ( InterruptedException e ) {
					// ignore
				}
			}
			
		}
		catch( Throwable t ) {
			// ignore
		}
		
		return false;
	}
	
	
	static public long getGzipSize(File file) {

		InputStream gzStream = null;
		long gzSize = 0;
		try {
			// The size is found by reading the whole compressed stream and summing chunk lengths;
			// a missing or unreadable file gives 0 after its stack trace is printed.
			gzStream = new GzipCompressingInputStream(new FileInputStream(file), 32 * 1024);

			byte[] buf = new byte[32768];
			int n = 0;
			while ((n = gzStream.read(buf)) != -1) {
				gzSize += n;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			gzSize = 0;
		} catch (IOException e) {
			e.printStackTrace();
			gzSize = 0;
		}
		finally {
			if ( gzStream != null ) {
				try {
					gzStream.close();
				}
				catch ( Throwable t ) {}
			}
		}
		return gzSize;
	}
	
	static public String formatDuration(long nanoseconds) {
		if (nanoseconds < 0) {
			return " *unknown*";
		} else if (nanoseconds > 1000 * 1000 * 1000) { // >1 s
			return String.format("%.3f s", nanoseconds / (1000 * 1000 * 1000.0));
		} else if (nanoseconds > 1000 * 1000) { // >1 ms
			return String.format("%.3f ms", nanoseconds / (1000 * 1000.0));
		} else if (nanoseconds > 1000) { // >1us
			return String.format("%.3f \u03BCs", nanoseconds / (1000.0));
		} else {
			return nanoseconds + " ns";
		}
	}

	static public String formatSize(long size, boolean isSI) {
		double base = isSI ? 1000 : 1024;
		double div = 1;
		String prefix = "";
		String bi = isSI ? "" : "i";
		// Picks the largest unit the size strictly exceeds; with isSI false, 1536 prints as "1.500
		// KiB", while exactly 1024 stays "1024.000 B".
		if ( size > Math.pow(base, 5) ) {
			div = Math.pow(base, 5);
			prefix = "P";
		} else if ( size > Math.pow(base, 4) ) {
			div = Math.pow(base, 4);
			prefix = "T";
		}
		else if ( size > Math.pow(base, 3) ) {
			div = Math.pow(base, 3);
			prefix = "G";
		}
		else if ( size > Math.pow(base, 2) ) {
			div = Math.pow(base, 2);
			prefix = "M";
		}
		else if ( size > base ) {
			div = base;
			prefix = "K";
		}
		else {
			bi = "";
		}

		return String.format("%.3f %s%sB", size / div, prefix, bi);
	}

	static public String formatRate(long bytes, long nanoseconds, boolean isSI) {
		double base = isSI ? 1000 : 1024;
		// Bytes per second; 2,000,000 bytes over 1,000,000,000 ns with isSI true gives 2e6, which
		// exceeds 1000^2 and prints as "2.000 MB/s".
		double rate = bytes / (nanoseconds/1000.0d/1000.0d/1000.0d);
		double div = 1;
		String prefix = "";
		String bi = isSI ? "" : "i";
		if ( rate > Math.pow(base, 5) ) {
			div = Math.pow(base, 5);
			prefix = "P";
		} else if ( rate > Math.pow(base, 4) ) {
			div = Math.pow(base, 4);
			prefix = "T";
		}
		else if ( rate > Math.pow(base, 3) ) {
			div = Math.pow(base, 3);
			prefix = "G";
		}
		else if ( rate > Math.pow(base, 2) ) {
			div = Math.pow(base, 2);
			prefix = "M";
		}
		else if ( rate > base ) {
			div = base;
			prefix = "K";
		}
		else {
			bi = "";
		}

		return String.format("%.3f %s%sB/s", rate / div, prefix, bi);
	}

}
