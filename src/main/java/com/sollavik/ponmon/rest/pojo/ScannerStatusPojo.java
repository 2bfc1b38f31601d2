/*
 * Adds a scanner identifier to the shared status fields under JSON key "i". An omitted id keeps
 * the default 0, which StatusValidator rejects.
 */
package com.sollavik.ponmon.rest.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class houses a single scanner status.
 * <p>
 * This class is used to convey ScannerStatus, data represents an update information for the specified scanner.
 */
public class ScannerStatusPojo extends StatusPojo 
{
	private long scannerId;
	
	
	@JsonProperty("i")
	public long getScannerId() 
	{
		return scannerId;
	}

	public void setScannerId(long scannerId) 
	{
		this.scannerId = scannerId;
	}

}
