/*
 * Builds a SettingsHolder from freshly loaded settings and changes the pending polling rate. It
 * then runs StoreSettingsTask twice. With no pending settings only the original is stored, and
 * Config keeps the old rate. With the pending edits passed in, Config gets the new rate.
 * applySettings afterwards brings current in line with pending.
 */
package com.sollavik.focus.director.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.director.SettingsHolder;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings dialog's store steps: Cancel stores the original settings, OK the pending edits. */
class SettingsHolderFlowTest {

	@TempDir
	static File dir;

	@Test
	void cancelKeepsTheConfigurationAndOkStoresThePendingEdits() throws Exception {
		SettingsHolder holder = new SettingsHolder(SettingsTestConfig.load(dir), true);
		int stored = holder.current.pollingRate;
		holder.pending.pollingRate = stored + 7;

		// No pending settings are given, so only the original values are written back and the
		// configured polling rate does not change.
		new StoreSettingsTask(null, null, holder.getOriginal(), null).run();
		assertEquals(stored, Config.getService().getInt(ConfigSettings.pollingRate));

		StoreSettingsTask ok = new StoreSettingsTask(null, null, holder.getOriginal(), holder.pending);
		ok.run();
		assertEquals(3, ok.getStatus());
		assertEquals(stored + 7, Config.getService().getInt(ConfigSettings.pollingRate));
		// After a successful store, the holder's current settings are replaced by the pending
		// ones.
		holder.applySettings(holder.pending);
		assertTrue(holder.current.equals(holder.pending));
	}
}
