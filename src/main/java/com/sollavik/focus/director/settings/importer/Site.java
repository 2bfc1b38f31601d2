/*
 * Holds one site from the settings XML: its key, its display description and its portals keyed by
 * portal id. toString gives the description for display and for SiteComparator.
 */
package com.sollavik.focus.director.settings.importer;

import java.util.HashMap;
import java.util.Map;

public class Site {
	
	private String id;
	private String description;
	private Map<String, Portal> portals;
	
	public Site() {
		super();
		this.id = "";
		this.description ="";
		this.portals = new HashMap<String, Portal>();
	}
	
	public void setDescription (String d) {
		description = d;
	}
	
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the portals
	 */
	public Map<String, Portal> getPortals() {
		return portals;
	}

	@Override
	public String toString() {		
		// The handler sets the description equal to the deduplicated id.
		return description;		
	}
}
