/*
 * Keeps three process-wide maps in one singleton: Directors by ID with their destinations and
 * timeout, and, keyed by peer or client ID, the printer URI each peer or replicated client
 * subscribed to. ConcurrentHashMaps let request threads register, update and remove entries
 * without a lock. Registering an ID that is already present replaces its entry. addPeer and
 * addReplica are static and reach the maps through the single instance, while the other methods
 * are called on getInstance().
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Directors that talk to this server, and the peers and replicated clients that subscribed
 * to printers here.
 */
public final class ReplicationManager
{
	private static final ReplicationManager instance = new ReplicationManager();

	private final Map<String, DirectorEntry> directors = new ConcurrentHashMap<String, DirectorEntry>();
	/** Peer or client ID to the printer URI it subscribed to. */
	private final Map<String, String> peers = new ConcurrentHashMap<String, String>();
	private final Map<String, String> replicas = new ConcurrentHashMap<String, String>();

	private ReplicationManager() {
	}

	public static ReplicationManager getInstance() {
		return instance;
	}

	/**
	 * Returns the live map rather than a copy, so callers see later registrations and can change
	 * the map.
	 */
	public Map<String, DirectorEntry> getDirectors() {
		return directors;
	}

	public void registerDirector(String directorId, List<Destination> destinations, int timeout) {
		directors.put(directorId, new DirectorEntry(directorId, destinations, timeout));
		Logger.log(Level.FINER, "Registered Director " + directorId + " with " + destinations.size() + " destination(s).");
	}

	/**
	 * Only a registered Director is updated; an unknown ID is ignored and no entry is created.
	 * updateListenerId follows the same rule.
	 */
	public void markActive(String directorId) {
		DirectorEntry entry = directors.get(directorId);
		if (entry != null) {
			entry.lastActive = System.currentTimeMillis();
		}
	}

	public void updateListenerId(String directorId, String listenerId) {
		DirectorEntry entry = directors.get(directorId);
		if (entry != null) {
			entry.listenerId = listenerId;
		}
	}

	public static void addPeer(String peerId, String printerUri, int minutes) {
		instance.peers.put(peerId, printerUri);
		Logger.log(Level.FINER, "Peer " + peerId + " subscribed to " + printerUri + " for " + minutes + " minute(s).");
	}

	public void removePeer(String peerId) {
		peers.remove(peerId);
	}

	public static void addReplica(String clientId, String printerUri, int minutes) {
		instance.replicas.put(clientId, printerUri);
		Logger.log(Level.FINER, "Client " + clientId + " replicated for " + printerUri + " for " + minutes + " minute(s).");
	}

	public void removeReplica(String clientId) {
		replicas.remove(clientId);
	}
}
