package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.remotequeuemonitor.PrintPortalTextStrings;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

/**
 * ResetSettingsTask removes an imported customisation in the background: the portal logos and
 * text strings are deleted, and the settings go back to the defaults of their personality and are
 * saved. getResetProgress adds 1 (logos deleted), 2 (text strings deleted), 4 (settings reset) and
 * 8 (settings saved), so 15 is full success; 32768 means nothing was done because the
 * configuration is read-only.
 */
class ResetSettingsTask extends AsynchronousTask {

	private int resetProgress = 0;

	private DirectorSettings resultSettings = null;

	final ImportSettingsTab tab;

	public ResetSettingsTask(ImportSettingsTab tab, TaskListener tl) {
		super(tl);

		this.tab = tab;

		taskID = nextTaskID();
		poolName = "ResetSettingsTask";
		maxActiveCount = 1;
		timeout = -60 * 10 * 1000;
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		this.setName(poolName);
	}

	@Override
	public void run() {

		initBeforeRun();

		try {
			if (Config.getService().isReadOnly()) {
				resetProgress = 32768;
			} else {
				SettingsHolder holder = DirectorServiceControl.getInstance().getPendingEditsChecker();
				resultSettings = SettingsHolder.copyOf(holder.current);

				if (PrintPortalTextStrings.getInstance().deleteAllLogos()) {
					resetProgress += 1;
				}
				if (PrintPortalTextStrings.deleteAllStringFiles()) {
					resetProgress += 2;
				}
				PrintPortalTextStrings.reset();

				resultSettings.setDefaultsForPersonality(false);
				tab.persistDefaults(false);
				resetProgress += 4;

				resultSettings.save(holder.getOriginal());
				resetProgress += 8;
			}
			status = 3;
		} catch (Throwable t) {
			Logger.log(Level.FINE, "While resetting customization data, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			status = 4;
		}

		if (taskListener != null) {
			taskListener.taskComplete(this);
		}
	}

	public int getResetProgress() {
		return resetProgress;
	}

	public DirectorSettings getResultSettings() {
		return resultSettings;
	}
}
