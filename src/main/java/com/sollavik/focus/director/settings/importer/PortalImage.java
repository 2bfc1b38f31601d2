/*
 * Holds one decoded portal image and writes its bytes to a file inside a given directory. Portal
 * creates it in addImage and may rename it through setFileName before calling writeTo. writeTo
 * returns false when the path exists but is not a directory, when the file name resolves outside
 * the directory, or on any exception while writing. Otherwise it returns true, including when the
 * configuration turns writing off.
 */
package com.sollavik.focus.director.settings.importer;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

// Package-level visibility
class PortalImage {
	private String imageId;
	private String fileName;
	private byte[] data;
	final Portal portal;
	
	public PortalImage(Portal portal, String imageId, String fileName,
			byte[] data) {
		super();
		this.portal = portal;
		this.imageId = imageId;
		this.fileName = fileName;
		this.data = data;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean writeTo (String directory) {
		boolean disableUserFiles = false;
		try {
			// If the configuration lookup throws, disableUserFiles stays false and the write goes
			// ahead.
			disableUserFiles = !Config.getService().getBoolean(ConfigSettings.enableLocalPort);
		} catch (Throwable t) {
		}
		
		// With enableLocalPort off, nothing is written, yet the caller still sees success.
		if (disableUserFiles) {
			return true;
		}
		
		OutputStream stream = null;
		try {
			File directoryFile = new File(directory);
			if (!directoryFile.exists()) {
				directoryFile.mkdirs();
			} else if (!directoryFile.isDirectory()) {
				Logger.log(Level.WARNING, "Unable to create directory for storage of image file; directory name: " + directory);
				return false;
			}
			
			File dataFile = new File(directory, fileName);
			// The file's canonical path must start with the directory's canonical path plus a
			// separator, so a name such as ../x is rejected. The added separator stops a sibling
			// such as /a/bc from matching the base /a/b.
			String basePath = new File(directory, ".").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (!dataFile.getCanonicalPath().startsWith(basePath)) {
				Logger.log(Level.WARNING, "Image file name does not resolve to a location inside directory: " + directory + "; file name: " + fileName);
				return false;
			}
			stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile), 0x8000));
	        stream.write(data);
	        stream.flush();
	        stream.close();
		} catch (Exception ex) {
			Logger.log(Level.FINE, "While writing image file to location: " + directory + ", caught Exception: " + ex.getClass().getName() + ": " + ex.getMessage());
			return false;
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				stream = null;
			} catch (Throwable t) {
			}			
		}
		return true;
	}
}
