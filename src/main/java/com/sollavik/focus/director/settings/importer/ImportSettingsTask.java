/*
 * Runs one asynchronous import of customization data for a serial number. The constructor fills
 * the base task's pool and retry fields and keeps the serial number only if SerialNumber.verify
 * accepts it. run then fetches through PrintingPortalXMLFetcher, maps the fetcher's result code to
 * a task status and reports back to the listener.
 */
package com.sollavik.focus.director.settings.importer;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.director.settings.PrintingPortalXMLFetcher;
import com.sollavik.serialnumber.SerialNumber;

public class ImportSettingsTask extends AsynchronousTask {

	// result values
	private int result = 0;
	private AdminCredentials settings = null;
	private String serialNumber = null;
	
	public ImportSettingsTask(TaskListener listener, String serialNumber) {
		super(listener);
		taskID = nextTaskID();
		poolName = "ImportSettingsTask";
		maxActiveCount = 1;
		timeout = -600000; // 10 minutes
		retryNumber = 0;
		maxRetries = 0;
		status = 0;
		statusMessage = "";
		
		setName(poolName);
		
		// A serial number that fails verification leaves the field null, and run still passes that
		// null to the fetcher.
		if (SerialNumber.verify(serialNumber)) {
			this.serialNumber = serialNumber;
		}
	}

	@Override
	public void run() {
		Logger.log(Level.FINER, "Starting import settings task.");
		
		initBeforeRun();		
		
		PrintingPortalXMLFetcher fetcher = new PrintingPortalXMLFetcher(taskListener);
		
		result = fetcher.importCustomizationData(serialNumber);
		
		// Result 15 is the only code that sets status 3 and copies the fetched credentials; any
		// other code sets status 4 and leaves settings null.
		if (result == 15) {
			status = 3;
			settings  = fetcher.getCredentials();
					
		} else {			
			status = 4;	
		}
		
		// With both retry counters at 0 as the constructor sets them, the first test holds, so the
		// listener is told on failure as well as success.
		if ((retryNumber >= maxRetries) || (status == 3)) {
			taskListener.taskComplete(this);	
		}
	}
	
	public int getResult() {		
		return result;
	}
	
	public AdminCredentials getSettings() {
		return settings;
	}

}
