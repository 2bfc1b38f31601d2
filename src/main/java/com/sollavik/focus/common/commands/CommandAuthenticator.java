package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.DocumentInfo;

public abstract class CommandAuthenticator
{
    
    protected final FocusCommand command;
    
    /**
     * Needed by more advanced CommandAuthenticator classes, 
     * this abstract class saves the passed FocusCommand reference
     * for later use elsewhere.
     * 
     */
    public CommandAuthenticator(FocusCommand pCommand)
    {
        this.command = pCommand; 
    }

    /**
     * Checks whether the command may be processed.
     * 
     * @return <code>true</code> if the command is authenticated.
     */
    public abstract boolean authenticate();

    /**
     * This method checks to see if the command is a JobCommand and if the
     * Release Code specified in the command matches the one from the job.
     * 
     * @return <code>true</code> if the release code matches the job.
     */
    protected boolean authenticateJob()
    {
        // Any command that is not a JobCommand fails here without setting an error message.
        if (command instanceof JobCommand)
        {
            DocumentInfo job = ((JobCommand)command).getDocumentInfo();

            //Validate the job number requested.
            if (job == null)
            {
                // A missing job and a wrong release code give different error messages, and both
                // return false.
                command.setFormattedErrorMessage("FAPIJobNotFound");
            }
            else if (job.matchesReleaseCode(command.releaseCode))
            {
                return true;
            }
            else
            {
                command.setFormattedErrorMessage("FAPIPermissionDenied");
            }
        }
        
        return false;
    }
}
