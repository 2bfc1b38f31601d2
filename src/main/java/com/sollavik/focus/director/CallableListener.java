package com.sollavik.focus.director;

/**
 * Implemented by objects that receive DirectorTask state changes through callableUpdate.
 */
public interface CallableListener {
	// notifies the listener of task state changes
	public void callableUpdate(DirectorTask directorTask);
	public boolean listenerIsAlive();
}
