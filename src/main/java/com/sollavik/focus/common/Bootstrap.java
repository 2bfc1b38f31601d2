/*
 * Keeps no state: its constructor accepts the context and does nothing with it.
 */
package com.sollavik.focus.common;

/**
 * Start-up step that AppContext takes while it is built, before the data directory is checked.
 * Nothing in the tree shows more of its work than being created with the context.
 */
class Bootstrap {

	Bootstrap(AppContext context) {
	}
}
