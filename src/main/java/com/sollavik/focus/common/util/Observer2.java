/*
 * The callback side, given the source and an argument that may be null.
 */
package com.sollavik.focus.common.util;

/**
 * Receives change notifications from an {@link Observable2}.
 */
public interface Observer2
{
	void update(Observable2 source, Object argument);
}
