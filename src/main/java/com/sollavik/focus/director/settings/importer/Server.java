package com.sollavik.focus.director.settings.importer;

import java.util.HashMap;
import java.util.Map;

/**
 * A server within a portal, keyed there by its id. The id is the de-duplicated label or
 * "placeholder". After a placeholder server is reused, its label can differ from its id. Its
 * printers are keyed by name.
 */
public class Server {

	private String id;
	private String label;
	private String personality;
	private String serialNumber;
	private Map<String, Printer2> printers;

	/**
	 * Strings start empty, so toString() gives "label ()" until a serial number is set.
	 */
	public Server() {
		super();
		id = "";
		label = "";
		personality = "";
		serialNumber = "";
		printers = new HashMap<String, Printer2>();

	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the personality
	 */
	public String getPersonality() {
		return personality;
	}

	/**
	 * @param personality
	 *            the personality to set
	 */
	public void setPersonality(String personality) {
		this.personality = personality;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the printers
	 */
	public Map<String, Printer2> getPrinters() {
		return printers;
	}

	@Override
	public String toString() {
		return label + " (" + serialNumber + ")";
	}
}
