/*
 * Runs a low-priority daemon thread that, while the configured printing mode reads "Automatic",
 * repeatedly collects downloaded documents (and scheduled ones when the config flag is unset) and
 * submits each ready document to the dispatcher by job ID. The configuration value is the shared
 * switch: run() re-reads it on every pass, startAutoPrinting writes "Automatic" before starting a
 * fresh thread, and stopAutoPrinting writes "Manual" and then interrupts the thread so it stops
 * waiting.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.filter.StatusFilter;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.TaskBase;
import com.sollavik.focus.director.document.DocumentDispatcher3;
import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.List;

public class AutoPrintingThread extends TaskBase {
    
    // Default: 5 seconds
    private final int pollIntervalMillis = 5 * 1000;

    /**
     * Shared by getInstance, startAutoPrinting and stopAutoPrinting; startAutoPrinting replaces it
     * with a new thread, because a thread that has finished cannot be started again.
     */
    protected static AutoPrintingThread instance;
    
    protected AutoPrintingThread() {

        this.setName("AutoPrinting");

        // Lower than normal thread priority.
        this.setPriority(NORM_PRIORITY - 1);
        
        // As a daemon, this thread does not keep the JVM running on its own.
        setDaemon(true);
    }
    
    public synchronized static AutoPrintingThread getInstance() {
        if (instance == null) {
            instance = new AutoPrintingThread();
        }
        
        return instance;
    }

    @Override
    public void run() {

        Logger.log(Level.CONFIG, "Automatically processing documents.");

        // The mode is read from config on each pass, so setting it to "Manual" ends the loop after
        // the current pass.
        while (isAutomatic()) {
            
            // If the DirectorSettings are being saved or applied, wait for that to finish
            // before checking the settings further.
            if (DirectorSettings.isSaveOngoing() || DirectorSettings.isApplyOngoing()) {
                Logger.log(Level.FINER, "AutoPrintingThread is pausing while DirectorSettings are being saved / applied...");
                // Rechecks both flags every 250 ms until neither is set; interruptions during this
                // wait are ignored.
                while (
                        DirectorSettings.isSaveOngoing()
                        ||
                        DirectorSettings.isApplyOngoing()
                        ) {
                    try {
                        Thread.sleep(250);
                    } catch (Throwable ignore) {
                    }
                }
                Logger.log(Level.FINER, "... AutoPrintingThread is resuming after DirectorSettings have been saved / applied.");
            }
            
            // Get all documents that have finished downloading
            List jobList = PJAFileWriterLocator.getInstance().getJobs(new StatusFilter(DocumentInfo.STATUS_DOWNLOADED.shortValue()), true);
            
            // Scheduled documents are merged only when both lookups return a list; if either is
            // null, only the downloaded list (if any) is processed.
            if( ! AppContext.getInstance().isConfigFlagSet() ){
                // Also get all documents that are scheduled to print at a later date.
                List<DocumentInfo> scheduledList = PJAFileWriterLocator.getInstance().getJobs(new StatusFilter(DocumentInfo.STATUS_SCHEDULED.shortValue()), true);
                if( jobList != null && scheduledList != null )
                    jobList.addAll(scheduledList);
            }
            
            if( jobList != null ) {
                for( DocumentInfo info : (List<DocumentInfo>)jobList ){
                    // Documents that are not ready are skipped and are looked up again on the next
                    // pass.
                    if( info.isReadyToPrint() ){
                        Logger.log(Level.FINER, "AutoPrintingThread is submitting print job with ID: " + info.jobId + " for printing.");
                        DocumentDispatcher3.getInstance().submit(info.jobId);
                    }
                }
            }
            
            try {

                // The interval has a 100 ms floor, so a configured 0 or a negative value still
                // waits 100 ms between passes.
                int sleepTime = Math.max(100, getPollInterval());

                // Don't sleep if interrupted.
                if (!isInterrupted()) {
                    // An interrupt during this sleep throws InterruptedException, which is
                    // swallowed, and control returns to the loop condition.
                    sleep(sleepTime);
                }
            }
            catch (InterruptedException e) {
            }
        }
        
        Logger.log(Level.CONFIG, "Automatic printing has stopped.");
    }
    
    /**
     * Returns the configured sleepTime. If the key is missing, it logs and falls back to 5000 ms.
     * Any other failure shuts down the application and still returns the fallback.
     */
    private int getPollInterval() {
        
        // Initialize polling interval to a safe default.
        int sleepTimeMillis = pollIntervalMillis;

        try {
            sleepTimeMillis = Config.getService().getInt(ConfigSettings.sleepTime);
        }
        catch (ConfigKeyException e) {
            Logger.log(Level.FINER, e.getMessage(), e);
        }
        catch (Throwable e) {
            AppContext.shutdown(false);
        }
        
        return sleepTimeMillis;
    }
    
    /**
     * Defaults to "Manual", so a missing key makes isAutomatic false and ends the loop.
     */
    private String getPrintingMode() {
        String printingMode = "Manual";
        
        try {
            printingMode = Config.getService().getString(ConfigSettings.printingType);
        }
        catch (ConfigKeyException e) {
            Logger.log(Level.FINER, e.getMessage(), e);
        }
        catch (Throwable e) {
            AppContext.shutdown(false);
        }
        
        return printingMode;
    }
    
    public boolean isAutomatic() {
        // Case-insensitive, so "automatic" also counts as automatic mode.
        return getPrintingMode().equalsIgnoreCase("Automatic");
    }

    public void startAutoPrinting() {
        
        // Does nothing while the current thread is alive, so repeated calls never start a second
        // loop.
        if (!instance.isAlive()) {
            
            // Update settings to reflect automatic printing.
            try {
                // The comparison is case-sensitive, so a stored value that differs only in case is
                // rewritten as "Automatic".
                if (Config.getService().getString(ConfigSettings.printingType).equals("Automatic") == false)
                {
                    Config.getService().setString(ConfigSettings.printingType, "Automatic");
                }
            }
            catch (Throwable e) {
                AppContext.shutdown(false);
            }            
            
            // The setting is written before start, so the new thread's first loop check sees
            // automatic mode.
            instance = new AutoPrintingThread();
            instance.start();
        }
    }
    
    public void stopAutoPrinting() {
        
        // Update settings to reflect manual printing.
        try {
            if (Config.getService().getString(ConfigSettings.printingType).equals("Manual") == false)
            {
                Config.getService().setString(ConfigSettings.printingType, "Manual");
            }
        }
        catch (Throwable e) {
            AppContext.shutdown(false);
        }  
        
        // Wakes the thread from its poll sleep so it reaches the loop check, which now reads
        // "Manual".
        instance.interrupt();
    }
}
