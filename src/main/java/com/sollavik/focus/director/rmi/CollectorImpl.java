/*
 * Serves Collector remote calls on the director side. The status queries and stopRunning delegate
 * to the collector thread held by the StartDirector singleton, while startRunning goes through
 * StartDirector.ensureCollectorRunning and returns its result. No state is kept here, and each
 * call looks the singleton up afresh.
 */
package com.sollavik.focus.director.rmi;

import com.sollavik.focus.common.rmi.FocusRMIService;
import com.sollavik.focus.director.StartDirector;

import java.rmi.RemoteException;

/**
 * Contains implementation of RMI service interface
 */
public class CollectorImpl extends FocusRMIService implements Collector {

	private static final long serialVersionUID = 1L;

	public CollectorImpl() throws RemoteException {
		super();
	}

	public boolean isCommunicationUp() {
		return StartDirector.getInstance().getCollectorThread().isCommunicationUp();
	}

	public boolean isRunning() {
		return StartDirector.getInstance().getCollectorThread().isRunning();
	}

	public boolean startRunning() {
		return StartDirector.getInstance().ensureCollectorRunning();
	}

	public void stopRunning() {
		StartDirector.getInstance().getCollectorThread().stopRunning();
	}
}
