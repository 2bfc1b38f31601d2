/*
 * Builds auth-line data as the PDS_SN_AUTH type's name, one space and the serial number; a null
 * serial number prints as "null".
 */
package com.sollavik.rest.auth.bo;

public class PdsSerialNumberAuth implements AuthScheme
{
	private String serialNumber = null;
	
	public PdsSerialNumberAuth( String serialNumber )
	{
		this.serialNumber = serialNumber;
	}

	@Override
	public String toAuthLineData()
	{
		return AuthLineType.PDS_SN_AUTH.getName() + " " + this.serialNumber;
	}
}
