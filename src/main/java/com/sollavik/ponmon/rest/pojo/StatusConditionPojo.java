/*
 * Describes one device condition as numeric codes for component group, component name, condition
 * name and severity, plus an id, each bound to a short JSON key. StatusValidator resolves every
 * code through its enum's fromId and checks it against the device type and the resolved group.
 */
package com.sollavik.ponmon.rest.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class houses a single status condition.
 * <p>
 * This class is used to convey the status condition, data
 * a condition for a particular device.
 */
public class StatusConditionPojo 
{
	/**
	 * All codes default to 0, so a key left out of the JSON is validated as code 0 rather than
	 * treated as missing.
	 */
	private short componentGroup = 0;
	private short componentName = 0;
	private short name = 0;
	private short severity = 0;
	private int id = 0;
	
	/**
	 * The componentGroup literal.<br>
	 * Valid values are defined in {@link com.sollavik.ponmon.common.enums.ComponentGroup}.
	 * @return componentGroup representing the specific ComponentGroup name
	 */
	@JsonProperty("cg")
	public short getComponentGroup() 
	{
		return componentGroup;
	}
	public void setComponentGroup(short componentGroup) 
	{
		this.componentGroup = componentGroup;
	}
	/**
	 * The componentName literal.<br>
	 * Valid values are defined in {@link com.sollavik.ponmon.common.enums.ComponentName}.
	 * @return componentName representing the specific ComponentName name
	 */
	@JsonProperty("cn")
	public short getComponentName() 
	{
		return componentName;
	}
	public void setComponentName(short componentName) 
	{
		this.componentName = componentName;
	}
	/**
	 * The severity level literal.<br>
	 * Valid values are defined in {@link com.sollavik.ponmon.common.enums.Severity}.
	 * @return static literal representing the specific severity
	 */
	@JsonProperty("s")
	public short getSeverity() 
	{
		return severity;
	}
	public void setSeverity(short severity) 
	{ 
		this.severity = severity;
	}
	
	/**
	 * The name literal.<br>
     * Valid values are defined in {@link com.sollavik.ponmon.common.enums.ConditionName}.
     * @return static literal representing the specific status name
     */
	@JsonProperty("n")
	public short getName() 
	{
		return name;
	}
	public void setName(short name) 
	{
		this.name = name;
	}
	
	/**
	 * The id is carried through as is; none of StatusValidator's enum checks look at it.
	 */
	@JsonProperty("i")
	public int getId() 
	{
		return id;
	}
	public void setId(int id) 
	{
		this.id = id;
	}
	
}
