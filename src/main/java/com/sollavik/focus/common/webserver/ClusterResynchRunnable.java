/*
 * A task that asks the PJAFileWriterLocator singleton to resynch the cluster, passing true for
 * both flags.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.PJAFileWriterLocator;

/**
 * Resynchronizes the job list with the cluster after a ClusterResynch request (listener core
 * only).
 */
final class ClusterResynchRunnable implements Runnable
{
	ClusterResynchRunnable(WebRequestHandler handler) {
	}

	@Override
	public void run() {
		PJAFileWriterLocator.getInstance().resynchCluster(true, true);
	}
}
