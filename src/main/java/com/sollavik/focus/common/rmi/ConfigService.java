/*
 * Remote contract for reading, changing and persisting the core's key-value settings. Every call
 * can fail with RemoteException, and ConfigServiceImpl maps each method one-to-one onto Config.
 */
package com.sollavik.focus.common.rmi;

import java.rmi.RemoteException;

/**
 * The core's configuration, served to the GUI VMs (client side: config.RemoteConfigDelegate).
 */
public interface ConfigService extends FocusRMIInterface {

	public String get(String key) throws RemoteException;

	public void set(String key, String value) throws RemoteException;

	public void setArray(String[] keys, String[] values) throws RemoteException;

	public void remove(String key) throws RemoteException;

	public void save() throws RemoteException;

	public void flush() throws RemoteException;

	public void shutdown() throws RemoteException;

	public boolean isReadOnly() throws RemoteException;
}
