/*
 * Runs the initial settings load as an asynchronous task. run starts a SettingsLoadTask thread
 * that calls settings.load, then polls getPercentLoaded every 25 ms and reports progress to the
 * listener until it reaches 100. It then reports 100, sets status 3 and signals taskComplete.
 */
package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.director.settings.DirectorSettings;

/**
 * This class will handle populating the settings.
 * 
 */
public class InitialSettingsTask extends AsynchronousTask {

   
 DirectorSettings settings = null;


	public InitialSettingsTask(TaskListener taskListener, DirectorSettings settings) {
		super(taskListener);
        this.taskID = nextTaskID();
		this.poolName = "GetInitialSettings"; //$NON-NLS-1$
		this.maxActiveCount = 1;
		this.timeout = 60000;
		this.retryNumber = 0;
		this.maxRetries = 1;
		this.status = 0;
		this.setName(this.poolName);
		this.settings = settings;
	}

	public void run() {
		initBeforeRun();
		new Thread(new SettingsLoadTask(this)).start();
		
		// Wait for the settings to finish loading
		while (settings.getPercentLoaded() < 100) {
			// Loading is scaled to 95% of task progress, so 100 is reported only after the wait
			// ends; for example, 60% loaded reports 57.
			setPercentComplete(settings.getPercentLoaded() * 0.95);
			if (taskListener != null) {
				taskListener.taskUpdate(this);
			}
			try {
				Thread.sleep(25);  // Sleep while the settings are being loaded
			} catch (Throwable t) {
				// NO action
			}
		}

		setPercentComplete(100);
		if (taskListener != null)
		{
			taskListener.taskUpdate(this);
		}
		try {
			Thread.sleep(25);
		} catch (Throwable t) {
			// NO action
		}
		status = 3;
		if(taskListener != null)
			taskListener.taskComplete(this);
	}

}
