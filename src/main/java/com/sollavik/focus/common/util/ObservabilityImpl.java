/*
 * Keeps observers in a copy-on-write list and calls each one's update with this object as source;
 * notifyObservers() passes a null argument.
 */
package com.sollavik.focus.common.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain {@link Observable2}: observers are told of each notification in the order they were added.
 */
public class ObservabilityImpl implements Observable2
{
	/**
	 * Iteration runs over a snapshot, so an observer may add or remove observers inside update
	 * without disturbing the loop.
	 */
	private final List<Observer2> observers = new CopyOnWriteArrayList<Observer2>();

	@Override
	public void addObserver(Observer2 observer)
	{
		// Null and duplicates are ignored, so each observer is told once per notification.
		if (observer != null && !observers.contains(observer))
			observers.add(observer);
	}

	public void removeObserver(Observer2 observer)
	{
		observers.remove(observer);
	}

	@Override
	public void notifyObservers()
	{
		notifyObservers(null);
	}

	public void notifyObservers(Object argument)
	{
		for (Observer2 observer : observers)
			observer.update(this, argument);
	}
}
