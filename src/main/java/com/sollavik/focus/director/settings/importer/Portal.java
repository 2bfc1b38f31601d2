package com.sollavik.focus.director.settings.importer;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.HashArray;
import com.sollavik.focus.director.settings.DirectorSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A localized portal within a site, holding its servers keyed by server id, free-form settings,
 * and images keyed by image id.
 */
public class Portal {
	private String portalId;
	private String label;
	private Map<String, Server> servers;
	private String languageCode;
	private String countryCode;
	private boolean defaultPortal;
	private boolean displayInUi;
	private HashArray settings;
	private Map<String, PortalImage> images;

	/**
	 * Every string starts empty rather than null.
	 */
	private Portal() {
		portalId = "";
		label = "";
		servers = new HashMap<String, Server>();
		languageCode = "";
		countryCode = "";
		defaultPortal = false;
		displayInUi = false;
		settings = new HashArray();
		images = new HashMap<String, PortalImage>();
	}

	public Portal(String portalId, String languageCode, String countryCode,
			boolean defaultPortal, boolean displayInUi) {
		super();
		this.portalId = portalId;
		label = "";
		servers = new HashMap<String, Server>();
		this.languageCode = languageCode;
		this.countryCode = countryCode;
		this.defaultPortal = defaultPortal;
		this.displayInUi = displayInUi;
		settings = new HashArray();
		images = new HashMap<String, PortalImage>();
	}

	public String getPortalId() {
		return portalId;
	}

	public Map<String, Server> getServers() {
		return servers;
	}

	public boolean isDefaultPortal() {
		return defaultPortal;
	}

	public boolean isDisplayInUi() {
		return displayInUi;
	}

	public void putSetting(String key, String value) {
		settings.put(key, value);
	}

	public HashArray getSettings() {
		return settings;
	}

	/**
	 * A second image with the same id replaces the first.
	 */
	public void addImage(String imageId, String fileName, byte[] data) {
		PortalImage image = new PortalImage(this, imageId, fileName, data);
		images.put(imageId, image);
	}

	/**
	 * Writes the Portal Image binary data to the location referenced by the
	 * directory parameter (using the image's assigned file name)
	 * 
	 * @param imageId
	 *            Identifier for image reference within the Portal
	 * @param directory
	 *            Storage location (full directory path) for image file
	 * @return True if the image was successfully saved to file; false otherwise
	 */
	public boolean saveImage(String imageId, String directory) {
		return saveImageTo(imageId, directory, null);
	}

	/**
	 * Writes the Portal Image binary data to the location reference by the
	 * directory parameter, overriding the default Image file name with the
	 * target file name parameter
	 * 
	 * @param imageId
	 *            Identifier for image reference within the Portal
	 * @param directory
	 *            Storage location (full directory path) for image file
	 * @param targetFileName
	 *            Storage file name for image
	 * @return True if the image was successfully saved to file; false otherwise
	 */
	public boolean saveImageTo(String imageId, String directory,
			String targetFileName) {
		PortalImage image = images.get(imageId);
		if (image == null) {
			Logger.log(Level.FINE, "Could not find image with ID: " + imageId);
			return false;
		}
		// A null or empty target keeps the current file name. A new name stays on the image for
		// later saves and for getImageFileName.
		if ((targetFileName != null) && (!targetFileName.equals(""))) {
			image.setFileName(targetFileName);
		}

		return image.writeTo(directory);
	}

	/**
	 * Utility method for returning the file name for a given image in the
	 * Portal
	 * 
	 * @param imageId
	 *            Image identifier
	 * @return File name for specified image; may be null if the Image
	 *         identifier is invalid
	 */
	public String getImageFileName(String imageId) {
		PortalImage image = images.get(imageId);
		if (image == null) {
			Logger.log(Level.FINE, "Could not find image with ID: " + imageId);
			return null;
		}

		return image.getFileName();
	}

	/**
	 * @return Name of folder ("language code" followed by "country code") for the
	 *         portal
	 */
	public String getFolderName() {
		// countryCode is null when the portal element had no location, and then only the language
		// is used. For example, "fr" with "CA" gives "fr_CA", and "fr" with no country gives "fr".
		return languageCode
				+ ((null != countryCode) ? ("_" + countryCode) : "");
	}
	
	public String getLabel() {
		// The default portal gets the localized "DefaultPortalLabel" text appended after its
		// locale label.
		String strLabel = defaultPortal ? 
			(getLocaleLabel(portalId) + " " + DirectorSettings.getUIStrings().getText("DefaultPortalLabel")) : getLocaleLabel(portalId);
		return strLabel;
	}
	
	/**
	 * Expects codes shaped like "fr_CA": characters 0-1 are the language and 3-4 the country, and
	 * the separator is not checked. Names are shown in the JVM's default locale, so "fr_CA" gives
	 * "French - Canada" in an English locale. A code shorter than 5 characters, or any other
	 * failure, returns the code unchanged.
	 */
	public static String getLocaleLabel (String aPortalCode) {		
		String languageCode;
		String countryCode;	
		String strResult = aPortalCode;
		try {
			languageCode = aPortalCode.substring(0, 2).toLowerCase();
			countryCode = aPortalCode.substring(3, 5).toUpperCase();
			Logger.log(Level.FINEST, "In SelectPortalDialog.getPortalLabel(), portal language code: " + languageCode + ", countryCode: " + countryCode);
			Locale locale = new Locale(languageCode, countryCode);								
			strResult = locale.getDisplayLanguage() + " - " + locale.getDisplayCountry();
		} catch (Exception ex) {			
			
		}
		return strResult;
	}
	
	/**
	 * Override the base toString() function to return the Label for the portal
	 */
	@Override
	public String toString() {		
		// With a non-empty label the result is "label (locale label)"; otherwise it is just the
		// locale label.
		if (label != null  && label.length() > 0) {
			return label + " (" + getLabel() + ")";
		}
		else {
			return getLabel();
		}				
	}
}
