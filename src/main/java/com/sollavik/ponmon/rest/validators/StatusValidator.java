/*
 * Implements the class-level status constraint. isValid first works out the device type from the
 * concrete status subclass and rejects a missing identifier, then passes that type to validReasons
 * and then to validConditions. Each helper merges the create and remove lists and looks up every
 * numeric code through the matching enum's fromId. The result must exist and must list the device
 * type, or for component names the resolved group. The first failed check returns false at once,
 * and the context is never used, so only the constraint's default violation applies.
 */
package com.sollavik.ponmon.rest.validators;

import com.sollavik.ponmon.common.enums.ComponentGroup;
import com.sollavik.ponmon.common.enums.ComponentName;
import com.sollavik.ponmon.common.enums.ConditionName;
import com.sollavik.ponmon.common.enums.DeviceTypes;
import com.sollavik.ponmon.common.enums.ReasonType;
import com.sollavik.ponmon.common.enums.Severity;
import com.sollavik.ponmon.rest.pojo.PrinterStatusPojo;
import com.sollavik.ponmon.rest.pojo.ScannerStatusPojo;
import com.sollavik.ponmon.rest.pojo.StatusConditionPojo;
import com.sollavik.ponmon.rest.pojo.StatusPojo;
import com.sollavik.ponmon.rest.pojo.StatusReasonPojo;
import com.sollavik.ponmon.rest.pojo.SystemStatusPojo;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * A StatusValidator for {@link StatusPojo}
 * <p>
 * A class performs a status validation process.
 */
public class StatusValidator implements ConstraintValidator<StatusValidation, StatusPojo>
{
	/**
	 * Nothing to initialize.
	 * @param constraintAnnotation against which the status will be validated
	 */
	@Override
	public void initialize(StatusValidation constraintAnnotation) 
	{	
	}

	/**
	 * Checking to ensure a status is valid.
	 * <p>
	 * The conditions are processed on a referenced device and appropriate enumerations.
	 * The static validation look for:
	 * <ul>
	 *   <li>the particular reasons against the {@link com.sollavik.ponmon.common.enums.ReasonType} values 
	 *   check whether a correct reason type was sent;</li>
	 *   <li>check whether a particular conditions are valid 
	 *   against the enumerations of {@link com.sollavik.ponmon.common.enums.ComponentGroup},
	 *   {@link com.sollavik.ponmon.common.enums.ComponentName},
	 *   {@link com.sollavik.ponmon.common.enums.ConditionName}, and
	 *   {@link com.sollavik.ponmon.common.enums.Severity}.</li>
	 * </ul>
	 *  
	 * @param status of instances of {@link StatusPojo}
	 * @param context representing the validation context; 
	 *  this is for further access to current constraint candidate, and violation constructing 
	 * @return boolean true if valid, false otherwise
	 */	
	@Override
	public boolean isValid(StatusPojo status, ConstraintValidatorContext context) 
	{
		// Identify if device ID is specified and determine device type
		DeviceTypes deviceType = null;
		// The system id is compared against null, so it is an object reference. The printer and
		// scanner ids are primitive longs, whose unset value is 0.
		if (status instanceof SystemStatusPojo)
		{
			if (((SystemStatusPojo)status).getSystemId() == null)
			{
				return false;
			}
			deviceType = DeviceTypes.SYSTEM;
		}
		else if (status instanceof PrinterStatusPojo)
		{
			// 0 is what a printer status holds when its "i" key was missing, so 0 counts as no id.
			if (((PrinterStatusPojo)status).getPrinterId() == 0)
			{
				return false;
			}
			deviceType = DeviceTypes.PRINTER;
		}
		else if (status instanceof ScannerStatusPojo)
		{
			if (((ScannerStatusPojo)status).getScannerId() == 0)
			{
				return false;
			}
			deviceType = DeviceTypes.SCANNER;
		}
		
		// Make sure reason types are valid and reference the correct device
		if (!validReasons(status, deviceType))
		{
			return false;
		}
		
		// Make sure conditions are valid and reference the correct device
		if (!validConditions(status, deviceType))
		{
			return false;
		}
		
		// A subclass other than the three above also reaches this line when its reason and
		// condition lists are empty: deviceType stays null, but the loops never run.
		return true;
	}

	/**
	 * A method to validate status reasons.
	 * <p>
	 * Look for a correct reason type against instances of {@link com.sollavik.ponmon.common.enums.ReasonType}.
	 * 
	 * @param status an instance of {@link StatusPojo}
	 * @param deviceType representing a device type
	 * @return true if validated, false otherwise
	 */
	private boolean validReasons(StatusPojo status, DeviceTypes deviceType) 
	{
		// Aggregate all reasons
		List<StatusReasonPojo> reasons = new ArrayList<StatusReasonPojo>(status.getCreateReasons());
		// Copying into a new ArrayList before addAll leaves the status's own create list
		// unchanged. For example, two create reasons and one remove reason give a three-element
		// list, checked in that order.
		reasons.addAll(status.getRemoveReasons());
		
		// Validate reason type for matching device type
		for (StatusReasonPojo reason : reasons)
		{
			ReasonType rt = ReasonType.fromId(reason.getType());
			// A code that fromId maps to null fails, and so does a known type whose device set
			// lacks deviceType. For example, a reason type allowed only for printers is rejected
			// inside a scanner status.
			if (rt == null || !rt.getDevices().contains(deviceType))
			{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * A method to validate status conditions.
	 * <p>
	 * Check whether a particular conditions are valid 
   * 	against the enumerations of {@link com.sollavik.ponmon.common.enums.ComponentGroup},
   * 	{@link com.sollavik.ponmon.common.enums.ComponentName},
   * 	{@link com.sollavik.ponmon.common.enums.ConditionName}, and
   * 	{@link com.sollavik.ponmon.common.enums.Severity}.
	 * 
	 * @param status an instance of {@link StatusPojo}
	 * @param deviceType representing a device type
	 * @return true if validated, false otherwise
	 */
	private boolean validConditions(StatusPojo status, DeviceTypes deviceType) 
	{
		// Aggregate all conditions
		List<StatusConditionPojo> conditions = new ArrayList<StatusConditionPojo>(status.getCreateConditions());
		// Remove conditions get the full check as well, so a removal must name codes valid for
		// this device.
		conditions.addAll(status.getRemoveConditions());
		
		// Validate conditions
		for (StatusConditionPojo c : conditions)
		{
			// Validate component group
			ComponentGroup componentGroup = ComponentGroup.fromId(c.getComponentGroup());
			// The group must exist and be allowed for the device. It is kept for the
			// component-name check below.
			if (componentGroup == null || !componentGroup.getDevices().contains(deviceType))
			{
				return false;
			}
			
			// Validate condition name against specified condition
			ConditionName conditionName = ConditionName.fromId(c.getName());
			if (conditionName == null || !conditionName.getDevices().contains(deviceType))
			{
				return false;
			}
			
			// Validate actual component
			ComponentName componentName = ComponentName.fromId(c.getComponentName());
			// Component names are tied to groups, not devices. A name passes only if its group set
			// includes the group resolved above, so a valid name paired with another group's code
			// fails.
			if (componentName == null || !componentName.getGroups().contains(componentGroup))
			{
				return false;
			}
			
			// Validate severity
			Severity severity = Severity.fromId(c.getSeverity());
			// Severity only has to map to a known value; it is not limited by device or group.
			if (severity == null)
			{
				return false;
			}
		}
		
		return true;
	}


}
