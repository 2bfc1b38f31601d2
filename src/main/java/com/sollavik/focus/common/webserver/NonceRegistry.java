/*
 * Keeps one shared table of Digest nonces, each mapped to a two-slot array holding the highest
 * nonce count seen and the time the nonce was reserved. reserve adds a nonce and accept checks and
 * advances its count. Both first run purge, which drops entries reserved more than ten minutes
 * earlier; accepting a nonce never extends that time.
 */
package com.sollavik.focus.common.webserver;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The nonces handed out in Digest challenges, each with the last nonce count a client used with
 * it. A nonce is good for ten minutes.
 */
public final class NonceRegistry
{
	private static final long NONCE_LIFETIME_MILLIS = 10 * 60 * 1000L;
	private static final NonceRegistry instance = new NonceRegistry();

	/**
	 * Slot 0 is the last count and slot 1 the reservation time in milliseconds.
	 */
	private final Map<String, long[]> nonces = new ConcurrentHashMap<String, long[]>();

	private NonceRegistry() {
	}

	public static NonceRegistry getInstance() {
		return instance;
	}

	/**
	 * Records a new nonce with its starting nonce count (hex).
	 *
	 * @return false when the nonce is already in use
	 */
	public boolean reserve(String nonce, String nonceCount) {
		purge();
		// A count that is not hex throws NumberFormatException to the caller before anything is
		// stored.
		long[] entry = { Long.parseLong(nonceCount, 16), System.currentTimeMillis() };
		return nonces.putIfAbsent(nonce, entry) == null;
	}

	/**
	 * Takes a client's use of a nonce: the nonce must be known and the count higher than the
	 * one last used with it, so a replayed request is refused. A null count (a client without
	 * qop) only needs a known nonce.
	 */
	public boolean accept(String nonce, String nonceCount) {
		purge();
		long[] entry = (nonce == null) ? null : nonces.get(nonce);
		if (entry == null || nonceCount == null) {
			return entry != null;
		}
		long count;
		try {
			count = Long.parseLong(nonceCount, 16);
		} catch (NumberFormatException e) {
			return false;
		}
		// Locking the entry makes the check and the update one step. With a last count of 1, two
		// requests that both send 2 cannot both pass.
		synchronized (entry) {
			if (count <= entry[0]) {
				return false;
			}
			entry[0] = count;
			return true;
		}
	}

	private void purge() {
		long now = System.currentTimeMillis();
		for (Iterator<long[]> it = nonces.values().iterator(); it.hasNext();) {
			if (now - it.next()[1] > NONCE_LIFETIME_MILLIS) {
				it.remove();
			}
		}
	}
}
