/*
 * Routes keypad keys to listening input states: states register and unregister themselves, and
 * dispatch passes each key only to states whose context's Print Valet is the very keypad object
 * that sent it, matched by identity.
 */
package com.sollavik.focus.director.release;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The key-event hub of the release stations. An InputState listens here while it is the active
 * state of its FiniteStateMachine; each KeypadManager hands its keypad's keys on, and they reach
 * only the states of the machine that runs that keypad.
 */
public class Observability
{
	private static final Observability instance = new Observability();

	/**
	 * Copy-on-write, so states may register or unregister while dispatch iterates over a snapshot.
	 */
	private final List<InputState> observers = new CopyOnWriteArrayList<InputState>();

	public static Observability getInstance()
	{
		return instance;
	}

	public void addObserver(InputState observer)
	{
		if (!observers.contains(observer))
			observers.add(observer);
	}

	public void removeObserver(InputState observer)
	{
		observers.remove(observer);
	}

	void dispatch(KeypadManager keypad, Object key)
	{
		for (InputState observer : observers)
			if (observer.getContext().getPrintValet() == keypad)
				observer.update(keypad, key);
	}
}
