/*
 * The registration and notification side of the observer pair used with Observer2.
 */
package com.sollavik.focus.common.util;

/**
 * Something whose changes are reported to registered {@link Observer2}s.
 */
public interface Observable2
{
	void addObserver(Observer2 observer);

	void notifyObservers();
}
