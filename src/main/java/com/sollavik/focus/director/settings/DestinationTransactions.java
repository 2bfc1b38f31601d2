/*
 * Caches, per destination name, the bind transaction made during a settings session, together with
 * one set of credentials that last worked. Callers look up credentials with findTransaction,
 * record binds with putTransaction and ask needsRebindFor before saving. Transactions and
 * credentials last only until restart or removal.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.pts.ServerConfigTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * The bind transactions made while the settings dialog is open, keyed by destination name ("" for
 * the Director itself), and the administrator credentials that last worked, so that later binds
 * of the same session need not ask for them again.
 */
class DestinationTransactions {

	private final Map<String, ServerConfigTransaction> transactions = new HashMap<String, ServerConfigTransaction>();

	private AdminCredentials credentials = null;

	/**
	 * Returns the credentials of the transaction made for this destination, else the credentials
	 * that last worked, or null when there are none.
	 */
	AdminCredentials findTransaction(String name) {
		// A transaction with a null handler is ignored here, so the credentials that last worked
		// are used instead.
		ServerConfigTransaction trans = transactions.get(name);
		if ((trans != null) && (trans.getHandler() != null)) {
			return trans.getHandler();
		}
		return credentials;
	}

	/**
	 * Keeps the credentials that worked; null forgets them.
	 */
	void store(AdminCredentials credentials) {
		this.credentials = credentials;
	}

	void putTransaction(String name, ServerConfigTransaction trans) {
		transactions.put(name, trans);
		// The handler becomes the credentials that last worked, so a null handler forgets them.
		store(trans.getHandler());
	}

	ServerConfigTransaction getTransaction(String name) {
		return transactions.get(name);
	}

	boolean hasTransaction(String name) {
		return transactions.containsKey(name);
	}

	/**
	 * Drops the transaction and the remembered credentials, so the next bind asks for new ones.
	 */
	void removeTransaction(String name) {
		transactions.remove(name);
		// The credentials are cleared even when they came from another destination's bind.
		credentials = null;
	}

	/**
	 * Forgets every transaction and the credentials.
	 */
	void restart() {
		transactions.clear();
		credentials = null;
	}

	/**
	 * Whether the destination must be bound again before the pending settings are saved: every
	 * destination does when a critical setting (serial number, keys, encryption) changed, otherwise
	 * a printer that is not bound and was not bound in this session. The empty name asks whether
	 * any printer does.
	 */
	boolean needsRebindFor(String name, DirectorSettings current, DirectorSettings pending) {
		if (pending.criticalSettingChanged(current)) {
			return true;
		}
		if (name.length() == 0) {
			// The check recurses once per printer, by its sollavik name; the critical-setting test
			// above has already failed, so each call tests only that printer.
			for (Printer printer : pending.printerMap.getPrinterList()) {
				if (needsRebindFor(printer.sollavikName, current, pending)) {
					return true;
				}
			}
			return false;
		}
		Printer printer = pending.printerMap.getPrinter(name);
		// A name not in the pending map needs nothing, and a transaction stored under either the
		// name or the printer identifier counts as bound in this session. For example, an unbound
		// printer A needs a rebind until putTransaction stores a transaction for A.
		if ((printer == null) || hasTransaction(name) || hasTransaction(printer.getPrinterIdentifier())) {
			return false;
		}
		return !printer.bound;
	}

	/**
	 * Whether the pending printer list differs from the current one.
	 */
	boolean destinationListChanged(DirectorSettings current, DirectorSettings pending) {
		return !pending.printerMap.isEqualTo(current.printerMap);
	}
}
