/*
 * A serializable base type for print events, each of which must report its job id.
 */
package com.sollavik.focus.director.event;

import java.io.Serializable;

public abstract class PrintEvent implements Serializable {
	public abstract int getJobId();
}
