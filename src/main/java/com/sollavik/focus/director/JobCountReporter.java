package com.sollavik.focus.director;

import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.TimerTask;

/**
 * Report to the PDS interface the current job count.
 * 
 */
class JobCountReporter extends TimerTask
{
    private int lastJobCount = 0;
    
    final StartDirector director;
    
    /**
     * Constructor
     * @param director the director instance
     */
    JobCountReporter(StartDirector director)
    {
        super();
        this.director = director;
    }    

    @Override
    public void run()
    {
        // Every exception is logged or swallowed here, because an exception escaping a TimerTask
        // cancels its Timer and would stop all later reports.
        try {
            // In automatic mode lastJobCount is not updated, so the next manual run compares
            // against the count from before.
            if(AutoPrintingThread.getInstance().isAutomatic()){
                // report that the jobList is empty
                JNIWindows.newJobReceived(false);
            }
            else{
                // Reporting is edge-triggered: true on any rise, false only on a drop to zero. For
                // example, 3 to 5 reports true, 5 to 2 reports nothing, and 2 to 0 reports false.
                director.retryCount = director.getJobCount();
                if( director.retryCount > lastJobCount ){
                    JNIWindows.newJobReceived(true);
                }
                // only report an empty queue when the queue goes from something to nothing
                else if( director.retryCount < lastJobCount && director.retryCount == 0 ){
                    JNIWindows.newJobReceived(false);
                }
                lastJobCount = director.retryCount;
            }
        }
        catch(Exception ex){
            Logger.log(Level.FINER, "Exception caught when reporting new job(s)!");
            Logger.log(Level.FINER, ex.getMessage());
        }
        catch(Throwable ex){
            // not likely
        }
    }
    
    
}
