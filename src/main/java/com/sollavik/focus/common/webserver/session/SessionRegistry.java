/*
 * Keeps the live queue-monitor sessions in one shared concurrent map keyed by id. Expiry is lazy:
 * getSession drops a timed-out session when it is asked for, and createSession sweeps out all
 * timed-out sessions before adding a new one. Each successful lookup or update restarts a
 * session's idle clock.
 */
package com.sollavik.focus.common.webserver.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web sessions of the remote queue monitor, by session id. Sessions idle longer than the
 * timeout are dropped when the next one is created.
 */
public class SessionRegistry {

	/**
	 * 30 minutes.
	 */
	private static final long SESSION_TIMEOUT_MILLIS = 30L * 60L * 1000L;

	private static SessionRegistry instance = null;

	private final Map<String, Session2> sessions = new ConcurrentHashMap<String, Session2>();

	private SessionRegistry() {
	}

	public static synchronized SessionRegistry getInstance() {
		if (instance == null) {
			instance = new SessionRegistry();
		}
		return instance;
	}

	/**
	 * Returns the session with this id, or null when it is unknown or has timed out.
	 */
	public Session2 getSession(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		Session2 session = sessions.get(sessionId);
		if (session != null) {
			// An expired session is removed and null is returned, exactly as for an unknown id.
			if (session.isExpired(SESSION_TIMEOUT_MILLIS)) {
				sessions.remove(sessionId);
				return null;
			}
			session.touch();
		}
		return session;
	}

	public Session2 createSession() {
		sessions.values().removeIf(s -> s.isExpired(SESSION_TIMEOUT_MILLIS));
		// The id is a random UUID with its dashes removed, which leaves 32 hex characters.
		Session2 session = new Session2(UUID.randomUUID().toString().replace("-", ""));
		sessions.put(session.getId(), session);
		return session;
	}

	public void updateSession(Session2 session) {
		// The session is put back in case a sweep in createSession removed it while it was in use.
		session.touch();
		sessions.put(session.getId(), session);
	}
}
