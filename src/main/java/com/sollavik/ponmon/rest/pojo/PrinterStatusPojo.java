/*
 * Adds a printer identifier to the shared status fields under JSON key "i". An omitted id keeps
 * the default 0, which StatusValidator rejects.
 */
package com.sollavik.ponmon.rest.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class houses a single printer status.
 * <p>
 * This class is used to convey PrinterStatus,
 * data represents an update information for the specified printer
 */
public class PrinterStatusPojo extends StatusPojo 
{
	private long printerId;
	
	@JsonProperty("i")
	public long getPrinterId() 
	{
		return printerId;
	}

	public void setPrinterId(long printerId) 
	{
		this.printerId = printerId;
	}
	
}
