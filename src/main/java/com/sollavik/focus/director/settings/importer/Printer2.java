/*
 * Holds one printer's settings as read from the settings XML. Every field starts at a default and
 * is changed through setters by the XML handler. matchesPds decides whether the printer belongs to
 * a given pds value, with an empty or "placeholder" pds acting as a wildcard.
 */
package com.sollavik.focus.director.settings.importer;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.destination.BoundDestination.BINDING_TYPE;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.Destination.ANONYMITY_LEVEL;
import com.sollavik.focus.common.destination.Destination.DUPLEXING_TYPE;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;

public class Printer2 {
	private String name = "";
	private String aliasNumber = "";
	private String type = "";
	/**
	 * Privacy stays OPTIONAL unless a releaseMode element supplies a value.
	 */
	private PRIVACY_LEVEL privacyLevel = PRIVACY_LEVEL.OPTIONAL;
	/**
	 * The override flags record whether the XML marked the matching setting with override="true".
	 */
	private boolean releaseOverride = false;
	private ANONYMITY_LEVEL anonymityLevel = 
		ServerSettings.getEnablePrinterAnonymityControl() ? ANONYMITY_LEVEL.NONE : ANONYMITY_LEVEL.NONE;
	private boolean anonymityOverride = false;
	private boolean attended;
	private String localName = "";
	private boolean localNameOverride = false;
	private boolean color = false;
	/**
	 * EXCLUSIVE is also the value the handler forces when ServerSettings turns binding types off.
	 */
	private BINDING_TYPE bindingType = BINDING_TYPE.EXCLUSIVE;
    /**
     * Starts from Destination's default media size string; the handler replaces it with a
     * semicolon list in which the default entry is bracketed.
     */
    private String mediaSizes = Destination.defaultMediaSizes();
    private DUPLEXING_TYPE duplexing = DUPLEXING_TYPE.NOT_MANAGED;
	/**
	 * The handler sets this from the printer's pds attribute, or from the current server id when
	 * that attribute is missing.
	 */
	private String pds = "";

	public Printer2() {
		super();
	}

	public boolean isColor() {
		return color;
	}

	public void setAnonymityLevel(ANONYMITY_LEVEL anonymityLevel) {
		this.anonymityLevel = anonymityLevel;
	}

	public void setBindingType(BINDING_TYPE bindingType) {
		this.bindingType = bindingType;
	}

	public void setDuplexing(DUPLEXING_TYPE duplexing) {
		this.duplexing = duplexing;
	}

	public void setPrivacyLevel(PRIVACY_LEVEL privacyLevel) {
		this.privacyLevel = privacyLevel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAttended(boolean attended) {
		this.attended = attended;
	}

	public String getName() {
		return name;
	}

	public void setAliasNumber(String aliasNumber) {
		this.aliasNumber = aliasNumber;
	}

	public void setColor(boolean color) {
		this.color = color;
	}

	public String getAliasNumber() {
		return aliasNumber;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setReleaseOverride(boolean releaseOverride) {
		this.releaseOverride = releaseOverride;
	}

	public PRIVACY_LEVEL getPrivacyLevel() {
		return privacyLevel;
	}

	public void setPds(String pds) {
		this.pds = pds;
	}

	public void setAnonymityOverride(boolean anonymityOverride) {
		this.anonymityOverride = anonymityOverride;
	}

	public boolean isReleaseOverride() {
		return releaseOverride;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public void setLocalNameOverride(boolean localNameOverride) {
		this.localNameOverride = localNameOverride;
	}

	public ANONYMITY_LEVEL getAnonymityLevel() {
		return anonymityLevel;
	}

	public void setMediaSizes(String mediaSizes) {
		this.mediaSizes = mediaSizes;
	}

	public boolean isAnonymityOverride() {
		return anonymityOverride;
	}

	/**
	 * Returns false for a null argument. Otherwise it returns true when the argument equals this
	 * printer's pds, or when this printer's pds is "placeholder" or empty. For example, a printer
	 * with pds "placeholder" matches both "A1" and "B2", while one with pds "A1" matches only
	 * "A1".
	 */
	public boolean matchesPds(String pds) {
		if (pds == null)
			return false;
		else {
			if (pds.equals(this.pds))
				return true;
			else if ("placeholder".equals(this.pds)) {
				return true;
			} else if ("".equals(this.pds)) {
				return true;
			}
		}
		return false;
	}

	public String getLocalName() {
		return localName;
	}

	public boolean isLocalNameOverride() {
		return localNameOverride;
	}

	public BINDING_TYPE getBindingType() {
		return bindingType;
	}

	public String getMediaSizes() {
		return mediaSizes;
	}

	public DUPLEXING_TYPE getDuplexing() {
		return duplexing;
	}

	@Override
	public String toString() {
		// Combines name and alias; for example, name Lobby and alias 12 give "Lobby (12)".
		return name + " (" + aliasNumber + ")";
	}
}
