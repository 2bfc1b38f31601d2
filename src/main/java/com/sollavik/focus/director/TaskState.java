package com.sollavik.focus.director;

/**
 * TaskState defines the states of a task in the FOCUS processing, with
 * restricted values.
 */
public class TaskState {

    /**
     * Invalid state
     */
    public static final Integer INVALID = -1;
    
    /**
     * Indicates the Task is in a pending (not dispatched) state.
     */
    public static final Integer PENDING = 1;
    
    /**
     * Indicates the Task is in a launching state. A launching state is not a running state; it is the transition from pending to running.
     */
    public static final Integer LAUNCHING = 2;
    
    /**
     * Indicates the Task is currently running, but has not completed its assignments.
     */
    public static final Integer IN_PROGRESS = 3;
    
    /**
     * Indicates the Task has successfully completed its assignments.
     */
    public static final Integer DONE = 4;
    
    /**
     * Indicates the Task has failed at its operation.
     */
    public static final Integer FAILED = 5;
    
    /**
     * Indicates the Task should have completed by now, but it is instead still in 'in-progress'.
     */
    public static final Integer TIMEOUT = 6;
    
    /**
     * Indicates the Task has been explicitly aborted.
     */
    public static final Integer ABORTED = 7;

    /**
     * The state value for this instance.
     */
    private Integer value = INVALID;

    /**
     * Construct an instance of this class with a specific value.
     * 
     * @param newState
     *                The value to assign to this instance.
     */
    public TaskState(int newState) {
        // Values outside -1..7 are ignored and leave the instance INVALID. 0 lies inside the range
        // although no constant names it, and it prints as "INVALID".
        if (newState <= ABORTED && newState >= INVALID) {
            value = newState;
        }
    }
    
    /**
     * Checks whether the instance matches an integral value, such as those defined in this class.
     * 
     * @param i the integral value to test matching
     * @return true if this instance matches (has the same integer value) the specified value
     */
    public boolean matches(Integer i) {
    	// Compares by int value, so any Integer with the same number matches; a null argument
    	// throws.
    	return (value.intValue() == i.intValue());
    }

    @Override
    public String toString() {
        // The switch unboxes value; it is never null because only int values are assigned to it.
        switch (value) {
        case -1:
            return "INVALID";
        case 1:
            return "PENDING";
        case 2:
            return "LAUNCHING";
        case 3:
            return "IN_PROGRESS";
        case 4:
            return "DONE";
        case 5:
            return "FAILED";
        case 6:
        	return "TIMEOUT";
        case 7:
        	return "ABORTED";
        default:
            return "INVALID";
        }
    }
}
