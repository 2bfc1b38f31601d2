/*
 * Hands out job-ID counter values from the configuration. A class-wide lock makes each read and
 * write a single step, so two callers in this JVM never get the same value.
 */
package com.sollavik.focus.common.webserver.util;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * The job ID counter kept in the configuration (NextJobID). IDs run from 1 to 9999999 and then
 * start over at 1; callers scale them by ten.
 */
public final class IdGenerator {

	private IdGenerator() {
	}

	/**
	 * Hands out the stored counter value and stores the next one. Any failure hands out 1.
	 */
	public static synchronized int generateId() {
		try {
			int jobId = Config.getService().getInt(ConfigSettings.nextJobId);
			// An unset value or one out of range restarts at 1. For example, a stored 9999999 is
			// handed out and 10000000 is stored, which the next call resets to 1.
			if (jobId > 9999999 || jobId < 1) {
				jobId = 1;
			}
			Config.getService().setInt(ConfigSettings.nextJobId, jobId + 1);
			return jobId;
		} catch (Throwable t) {
			Logger.log(Level.SEVERE, "Unable to process job ID counter... assigning job ID: 1");
		}
		return 1;
	}
}
