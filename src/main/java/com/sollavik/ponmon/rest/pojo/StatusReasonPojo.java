/*
 * Carries a single reason as a numeric type code under JSON key "t". StatusValidator maps it with
 * ReasonType.fromId and requires the resulting type to list the status's device type.
 */
package com.sollavik.ponmon.rest.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class houses a type of a reason.
 * <p>
 * This class is used to convey a type of some reason, data represents some reason type for a particular status condition for a particular device.
 */
public class StatusReasonPojo 
{
	/**
	 * An absent "t" key leaves code 0, which is validated like any other code.
	 */
	private short type = 0;
	

	/**
	 * The ReasonType literal.
	 * <p>
	 * Valid values are defined in {@link com.sollavik.ponmon.common.enums.ReasonType}.
	 * 
	 * @return type - static literal representing a particular ReasonType value representing the specific type of the reason
	 */
	@JsonProperty("t")
	public short getType() 
	{
		return type;
	}
	public void setType(short type) 
	{
		this.type = type;
	}
	
}
