package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindowsNT;
import com.sollavik.focus.common.config.ConfigServiceLocator;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;

import javax.swing.JOptionPane;

/**
 * Stops and restarts the "Print Delivery Station" service, then waits for the configuration
 * service before notifying the listener. Status 0 is treated as stopped and 1 as running
 * throughout.
 */
public class RestartServiceTask extends AsynchronousTask {

    /**
     * Constructor.
     * 
     * @param listener The task listener.
     * 
     */
    public RestartServiceTask(TaskListener listener) {
        super(listener);
        taskID  = nextTaskID();
        poolName = "RestartDirectorService";
        maxActiveCount = 1;
        timeout = 0;
        retryNumber = 0;
        maxRetries = 1;
        status = 0;
        setName(poolName);
    }
    
    /**
     * Runs the restart service process.
     * 
     * @see com.sollavik.focus.common.task.AsynchronousTask#run()
     */
    @Override
    public void run() {
        initBeforeRun();
        
        int elapsedTime = 0;

        // Short pause before stopping the service.
        try {
            Thread.sleep(100);
        } catch (InterruptedException iex) {
        }
            
        // Up to 4 stop attempts. Each polls every 250 ms at most 60 times, about 15 s, with a
        // further 250 ms pause before the next attempt.
        for (int i = 0; i < 4; i++) {
            // Stop the Director service, and then wait a bit (number of seconds calculated by
            // multiplying the loop count by a time interval) for it to complete.
            JNIWindowsNT.stopService("Print Delivery Station");
            int loopCount = 0;
            // The post-increment allows exactly 60 sleeps before giving up on this attempt.
            while (JNIWindowsNT.getServiceStatus("Print Delivery Station") != 0 && loopCount++ < 60) {
                try {
                    // Interruptions are swallowed, so an interrupt never shortens any of these
                    // waits.
                    Thread.sleep(250);
                } catch (InterruptedException iex) {
                }
            }
                
            // If the service is already stopped, then there is no reason to wait before retrying the call.
            if (JNIWindowsNT.getServiceStatus("Print Delivery Station") == 0) {
                break;
            }
                
            // Wait a bit and then do another loop iteration, which will try to stop the service again.
            try {
                Thread.sleep(250);
            } catch (InterruptedException iex) {
            }
        }

        // Same budget as the stop loop: 4 start attempts of about 15 s each.
        for (int i = 0; i < 4; i++) {
            // Start the Director service, and then wait a bit (number of seconds calculated by
            // multiplying the loop count by a time interval) for it to complete.
            JNIWindowsNT.startService("Print Delivery Station");
            int loopCount = 0;
            while (JNIWindowsNT.getServiceStatus("Print Delivery Station") != 1 && loopCount++ < 60) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException iex) {
                }
            }
                
            // If the service started, then there is no reason to wait before retrying the call.
            if (JNIWindowsNT.getServiceStatus("Print Delivery Station") == 1) {
                break;
            }
                
            // Wait a bit and then do another loop iteration, which will try to start the service again.
            try {
                Thread.sleep(250);
            } catch (InterruptedException iex) {
            }
        }
            

        // Final check of up to 120 polls at 250 ms, about 30 s. It also covers the case where
        // every start attempt timed out.
        int serviceStatus = 0;
            
        // Wait until the service reports that it is running.
        for (int i = 0; i < 120; i++) {
            serviceStatus = JNIWindowsNT.getServiceStatus("Print Delivery Station");
            if (serviceStatus == 1) {
                break;
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException iex) {
            }
        }

        if (serviceStatus != 1) {
            JOptionPane.showMessageDialog(DirectorServiceControl.getInstance(), AppContext.getFormattedString("CouldNotStartDirectorService").toString(), AppContext.getPdsName(), 
                JOptionPane.ERROR_MESSAGE);
            AppContext.shutdown(false);
        }

        // Wait for the configuration to become available.
        int loopCount = 0;
        
        ConfigSettings cs = null;
        // Up to 240 tries at 250 ms, about 60 s. Any Throwable from getService counts as not yet
        // available.
        while (cs == null && loopCount++ < 240) {
            try {
                cs = ConfigServiceLocator.getService();
            } catch (Throwable t) {
                // do nothing cs will be null
            }
            if (cs == null) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException iex) {
                }
            }
        }

        if (cs == null) {
            JOptionPane.showMessageDialog(DirectorServiceControl.getInstance(), AppContext.getFormattedString("CouldNotStartDirectorService").toString(), AppContext.getPdsName(), 
                JOptionPane.ERROR_MESSAGE);
            AppContext.shutdown(false);
        }
        // Reached once both waits are over; the listener is called last.
        status = 3;
        taskListener.taskComplete(this);
    }

    
}
