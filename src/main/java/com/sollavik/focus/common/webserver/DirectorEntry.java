/*
 * A mutable record of one Director: its reported destinations, timeout, last-activity time in
 * milliseconds and mapped listener id. containsPrinter searches the destinations.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.destination.Destination;

import java.util.ArrayList;
import java.util.List;

/**
 * A Director known to this server from its FAPI requests: the destinations it reported, how
 * long it may stay silent, when it was last heard from and the listener it is mapped to.
 */
public class DirectorEntry
{
	public final String directorId;
	public List<Destination> destinations;
	public int timeout;
	public long lastActive;
	public String listenerId;

	public DirectorEntry(String directorId, List<Destination> destinations, int timeout) {
		this.directorId = directorId;
		// A null list becomes an empty one, so containsPrinter can loop without a null check.
		this.destinations = (destinations == null) ? new ArrayList<Destination>() : destinations;
		this.timeout = timeout;
		// The entry counts as active from the moment it is created.
		this.lastActive = System.currentTimeMillis();
	}

	/**
	 * True when one of the Director's destinations has the given name or printer number.
	 */
	public boolean containsPrinter(String printer) {
		for (Destination d : destinations) {
			if (d.matchesName(printer)) {
				return true;
			}
		}
		return false;
	}
}
