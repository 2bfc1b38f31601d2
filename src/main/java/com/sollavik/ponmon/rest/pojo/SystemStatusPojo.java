/*
 * Jackson bean for one system's status, adding to StatusPojo a system id and a child-printer flag,
 * which are read and written under the short keys "i" and "u".
 */
package com.sollavik.ponmon.rest.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class houses a single system status.
 * <p>
 * This class is used to convey SystemStatus, data represents an update information for the specified system.
 * With updateChildPrinters set, the printers sent beside it belong to this system.
 */
public class SystemStatusPojo extends StatusPojo 
{
	private String systemId;
	/**
	 * Starts false, so "u" is serialized as false unless a caller or the JSON sets it.
	 */
	private boolean updateChildPrinters = false;
	
	@JsonProperty("i")
	public String getSystemId() 
	{
		return systemId;
	}

	public void setSystemId(String systemId) 
	{
		this.systemId = systemId;
	}

	@JsonProperty("u")
	public boolean isUpdateChildPrinters() 
	{
		return updateChildPrinters;
	}

	public void setUpdateChildPrinters(boolean updateChildPrinters) 
	{
		this.updateChildPrinters = updateChildPrinters;
	}
	
}
