/*
 * Holds the status fields common to every device type: an aggregate state and four lists that add
 * or withdraw conditions and reasons. The class-level @StatusValidation constraint is checked by
 * StatusValidator and applies to every subclass; the printer and scanner subclasses add only a
 * device identifier. Because this base is abstract, Jackson binds the concrete subclass named by
 * the declared element type of each list in BulkUpdateStatusPojo.
 */
package com.sollavik.ponmon.rest.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.sollavik.ponmon.rest.validators.StatusValidation;

import java.util.LinkedList;
import java.util.List;

/**
 * This class houses status related data
 * <p>
 * This class is used to convey initial state information,
 * data represents a reference for various conditions and reasons for particular devices through a set of lists.
 */
@StatusValidation
public abstract class StatusPojo 
{
	/**
	 * State starts at -1, so an omitted "s" key leaves -1. StatusValidator does not check the
	 * state at all.
	 */
	private short state = -1;
	/**
	 * The create lists name conditions and reasons a device now has, and the remove lists name
	 * those it no longer has. StatusValidator joins each create and remove pair and checks both
	 * halves by the same rules, so a code that is invalid for the device fails the whole status
	 * whichever list it is in.
	 */
	private List<StatusConditionPojo> createConditions = new LinkedList<StatusConditionPojo>();
	private List<StatusConditionPojo> removeConditions = new LinkedList<StatusConditionPojo>();
	private List<StatusReasonPojo> createReasons = new LinkedList<StatusReasonPojo>();
	private List<StatusReasonPojo> removeReasons = new LinkedList<StatusReasonPojo>();
	

	/**
	 * The state literal.<br>
	 * The meaning of the state can vary depending on the device which the status conveys.
	 * 
	 * @return state an aggregated state for the specific device.
	 */
	@JsonProperty("s")
	public short getState() 
	{
		return state;
	}
	public void setState(short state) 
	{
		this.state = state;
	}

	/**
	 * A list of conditions referring to devices according to your RESTful call.<br>
	 * A list defines what conditions devices now experience.
	 * 
	 * A set of instances of {@link StatusConditionPojo}, representing the creation conditions.
	 * @return createCondition
	 */
	@JsonProperty("cc")
	public List<StatusConditionPojo> getCreateConditions() 
	{
		// Returns the stored list itself, so a caller that changes it changes this status.
		return createConditions;
	}
	public void setCreateConditions(List<StatusConditionPojo> createConditions)
	{
		this.createConditions = createConditions;
	}
	
    /**
     * A list of conditions referring to devices according to your RESTful request. 
     * <p>
     * A list providing information about what conditions are no longer experienced by devices.
     * 
     * A set of instances of {@link StatusConditionPojo}, representing conditions.
     * @return removeCondition
     */
	@JsonProperty("rc")
	public List<StatusConditionPojo> getRemoveConditions() 
	{
		return removeConditions;
	}
	public void setRemoveConditions(List<StatusConditionPojo> removeConditions) 
	{
		this.removeConditions = removeConditions;
	}
	
    /**
     * A list of reasons for the specific condition referring to devices according to your RESTful request. 
     * <p>
     * A list providing information about what reasons are now experienced by devices.
     * 
     * A set of instances of {@link StatusReasonPojo}, representing reasons.
     * @return createReasons for creating status reasons
     */
	@JsonProperty("cr")
	public List<StatusReasonPojo> getCreateReasons()
	{
		return createReasons;
	}
	public void setCreateReasons(List<StatusReasonPojo> createReasons) 
	{
		this.createReasons = createReasons;
	}

    /**
     * A list of reasons for the specific condition referring to devices according to your RESTful request. 
     * <p>
     * A list providing information about what reasons are no longer experienced by devices.
     * 
     * A set of instances of {@link StatusReasonPojo}, representing reasons.
     * @return removeReasons for removing status reasons
     */
	@JsonProperty("rr")
	public List<StatusReasonPojo> getRemoveReasons() 
	{
		return removeReasons;
	}
	public void setRemoveReasons(List<StatusReasonPojo> removeReasons) 
	{
		this.removeReasons = removeReasons;
	}
}
