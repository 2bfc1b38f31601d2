/*
 * Carries one request body that holds separate lists of system, printer and scanner status
 * updates, each bound by Jackson to a short property key. The @Valid marks on the getters make
 * Bean Validation cascade into every list element, so each entry's class-level status constraint
 * runs when the whole body is validated.
 */
package com.sollavik.ponmon.rest.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;

import javax.validation.Valid;

/**
 * This class houses status updates for multiple systems, printers, and scanners.
 * <p>
 * This structure/pojo class is used to convey status updates for multiple systems,
 * printers, and scanners.
 *
 */
public class BulkUpdateStatusPojo 
{
	/**
	 * Each list starts empty rather than null, so a body that omits a key still leaves a list that
	 * can be iterated.
	 */
	private List<SystemStatusPojo> systems = new LinkedList<SystemStatusPojo>();
	private List<PrinterStatusPojo> printers = new LinkedList<PrinterStatusPojo>();
	private List<ScannerStatusPojo> scanners = new LinkedList<ScannerStatusPojo>();
	
	@Valid
	@JsonProperty("s")
	public List<SystemStatusPojo> getSystems() 
	{
		return systems;
	}
	public void setSystems(List<SystemStatusPojo> systems) 
	{
		this.systems = systems;
	}
	@Valid
	@JsonProperty("p")
	public List<PrinterStatusPojo> getPrinters() 
	{
		return printers;
	}
	public void setPrinters(List<PrinterStatusPojo> printers) 
	{
		this.printers = printers;
	}
	@Valid
	@JsonProperty("sc")
	public List<ScannerStatusPojo> getScanners() 
	{
		return scanners;
	}
	public void setScanners(List<ScannerStatusPojo> scanners) 
	{
		this.scanners = scanners;
	}

}
