package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.TimerTask;

/**
 * Report to the PDS interface if one or more of the listeners is active or not.
 * 
 */
class DirectorStatusReporter extends TimerTask
{
    final StartDirector director;
    
    /**
     * Constructor
     * @param director the director instance
     */
    DirectorStatusReporter(StartDirector director)
    {
        super();
        this.director = director;
    }    

    @Override
    public void run()
    {
        // The old state is read before the overwrite below, so the PDS interface hears only about
        // changes, not about every tick.
        boolean previousState = director.restartPending;
        
        // check if the director is communicating with the Listener (that is, if the Director is successfully re-connecting)
        director.restartPending = director.getCollectorThread().isRunning() || LocalListenerManager.getInstance().isListenerEnabled();
        
        // The guard means the log strings are built only when FINER logging is on.
        if (AppContext.getLogLevel().isAtLeast(Level.FINER)) {
            Logger.log(Level.FINER, "Remote Listener communication being attempted: " + director.collectorThread.isRunning());
            Logger.log(Level.FINER, "Local Listener Running: " + LocalListenerManager.getInstance().isListenerEnabled());
            Logger.log(Level.FINER, "Communication attempted with (any) Listener: " + director.restartPending);
        }
        
        if (previousState != director.restartPending && JNIWindows.libraryOK) {
            JNIWindows.reportDirectorStatus(director.restartPending);
        }
    }
}
