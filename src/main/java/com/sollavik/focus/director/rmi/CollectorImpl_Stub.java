/*
 * Client-side proxy for Collector that turns each interface call into a call on the RemoteRef it
 * holds. A static initializer picks one of two call paths once per class load: the reflective
 * invoke taking a Method and a hash, or the older newCall/invoke/done sequence indexed into the
 * operations table. Every method branches on that choice, unboxes or reads the boolean reply, and
 * maps failures onto RemoteException types. isInterfaceUp comes from the parent interface and is
 * carried alongside the four Collector methods.
 */
package com.sollavik.focus.director.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub to route commands to server implementation
 */
public final class CollectorImpl_Stub extends RemoteStub implements Collector, Remote {
	/**
	 * Order matters: the legacy path picks an operation by its index here, so isCommunicationUp is
	 * 0, isInterfaceUp 1, isRunning 2, startRunning 3 and stopRunning 4, matching the literals
	 * passed to newCall below.
	 */
	private static final Operation[] operations = { new Operation("boolean isCommunicationUp()"), new Operation("boolean isInterfaceUp()"), new Operation("boolean isRunning()"), new Operation("boolean startRunning()"),
			new Operation("void stopRunning()") };

	private static final long interfaceHash = -5448489917255940520L;

	private static final long serialVersionUID = 2L;

	/**
	 * Set once in the static block; it ends true only when the four-argument RemoteRef.invoke
	 * exists and all five Method lookups succeed.
	 */
	private static boolean useNewInvoke;

	private static java.lang.reflect.Method $method_isCommunicationUp_0;

	private static java.lang.reflect.Method $method_isInterfaceUp_1;

	private static java.lang.reflect.Method $method_isRunning_2;

	private static java.lang.reflect.Method $method_startRunning_3;

	private static java.lang.reflect.Method $method_stopRunning_4;

	static {
		try {
			Class[] cl = { Remote.class, Method.class, Object[].class, Long.TYPE };

			// The flag is set true right after this probe, but a NoSuchMethodException here or in
			// any lookup below resets it to false.
			RemoteRef.class.getMethod("invoke", cl);
			useNewInvoke = true;
			$method_isCommunicationUp_0 = Collector.class.getMethod("isCommunicationUp",
					new Class[0]);
			$method_isInterfaceUp_1 = com.sollavik.focus.common.rmi.FocusRMIInterface.class.getMethod("isInterfaceUp", new Class[0]);
			$method_isRunning_2 = Collector.class.getMethod("isRunning", new Class[0]);
			$method_startRunning_3 = Collector.class.getMethod("startRunning", new Class[0]);
			$method_stopRunning_4 = Collector.class.getMethod("stopRunning", new Class[0]);
		} catch (java.lang.NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}

	public CollectorImpl_Stub() {
		super();
	}

	public CollectorImpl_Stub(RemoteRef ref) {
		super(ref);
	}

	public boolean isCommunicationUp() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				// The method takes no arguments, so null is passed; the reply arrives as a boxed
				// Boolean.
				Object $result = ref.invoke(this, $method_isCommunicationUp_0, null, 233533220925078936L);
				return ((Boolean) $result).booleanValue();
			} else {
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				ref.invoke(call);
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					// done runs in finally so the call is released even when reading the reply
					// fails; an IOException while reading is rethrown as UnmarshalException.
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			// RemoteException and unchecked exceptions pass through unchanged; any other checked
			// exception is wrapped in UnexpectedException, since only RemoteException is declared.
			// The RemoteException catch must stay ahead of the Exception catch.
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Same pattern as isCommunicationUp, using index 1 on the legacy path and the Method found on
	 * FocusRMIInterface.
	 */
	public boolean isInterfaceUp() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isInterfaceUp_1, null, -7976674782720998133L);
				return ((Boolean) $result).booleanValue();
			} else {
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				ref.invoke(call);
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean isRunning() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_isRunning_2, null, -6996876234795405326L);
				return ((Boolean) $result).booleanValue();
			} else {
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				ref.invoke(call);
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean startRunning() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_startRunning_3, null, -2368395007216851151L);
				return ((Boolean) $result).booleanValue();
			} else {
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				ref.invoke(call);
				boolean $result;
				try {
					java.io.ObjectInput in = call.getInputStream();
					$result = in.readBoolean();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return $result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public void stopRunning() throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				// There is no result to read; on the legacy path done follows invoke directly
				// rather than in a finally block.
				ref.invoke(this, $method_stopRunning_4, null, -6679135553381310078L);
			} else {
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
}
