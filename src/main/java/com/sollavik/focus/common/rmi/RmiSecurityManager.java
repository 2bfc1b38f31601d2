/*
 * Replaces the JVM security manager with one whose permission checks all return normally.
 */
package com.sollavik.focus.common.rmi;

import java.security.Permission;

/**
 * Security manager installed by the cores before they export their RMI services. It grants
 * everything. Java 18 and later need -Djava.security.manager=allow to install it.
 */
public class RmiSecurityManager extends SecurityManager {

	/**
	 * With empty bodies, no permission check ever raises SecurityException.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}
}
