/*
 * Every subclass constructor runs this constructor first, which calls initClassName and then
 * initialize. copy is a plain Object.clone, which is shallow, so mutable fields are shared between
 * original and copy.
 */
package com.sollavik.focus.common.destination;

import java.io.Serializable;

/**
 * Root of the destination classes: names the concrete class and sets up its supported formats
 * when it is made, and copies itself field by field.
 */
public abstract class DestinationBase implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	protected String className;

	protected DestinationBase()
	{
		// Runs before subclass field initializers, so these overrides must not rely on subclass
		// fields being set.
		initClassName();
		initialize();
	}

	protected abstract void initClassName();

	protected abstract void initialize();

	public abstract void refreshEncryptionPolicy();

	public DestinationBase copy() throws CloneNotSupportedException
	{
		return (DestinationBase) super.clone();
	}
}
