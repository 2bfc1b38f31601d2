/*
 * An event for a configuration change. It concerns no job, so getJobId returns -1.
 */
package com.sollavik.focus.director.event;

public class ConfigChangeEvent extends PrintEvent{
	public static final long serialVersionUID = 1L;
	
	@Override
	public int getJobId() {
		return -1;
	}
	@Override
	public String toString() {
		return "ConfigChangeEvent()";
	}	
}
