/*
 * A task that hands one subscription change to ReplicationManager: "add" records the replica, and
 * any other action removes it by id.
 */
package com.sollavik.focus.common.webserver;

/**
 * Records or drops a notification client's subscription to a printer, for replication (listener core only). The timeout is in milliseconds and counts as at
 * least one minute.
 */
final class ClientSubscriptionRunnable implements Runnable
{
	private final String id;
	private final String printerUri;
	private final int timeout;
	private final String action;

	ClientSubscriptionRunnable(String id, String printerUri, int timeout, String action) {
		this.id = id;
		this.printerUri = printerUri;
		this.timeout = timeout;
		this.action = action;
	}

	@Override
	public void run() {
		if ("add".equals(action)) {
			// Milliseconds become whole minutes, rounded down and at least 1: 90000 gives 1,
			// 150000 gives 2 and 0 gives 1.
			ReplicationManager.addReplica(id, printerUri, Math.max(1, timeout / 60000));
		} else {
			ReplicationManager.getInstance().removeReplica(id);
		}
	}
}
