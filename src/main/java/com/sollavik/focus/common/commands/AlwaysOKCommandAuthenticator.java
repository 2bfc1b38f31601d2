/*
 * Authenticator that accepts every command without checking credentials or release codes, after
 * logging the command's name.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

public class AlwaysOKCommandAuthenticator extends CommandAuthenticator
{
    
    public AlwaysOKCommandAuthenticator(FocusCommand pCommand)
    {
        super(pCommand);
    }
    
    /**
     * This method will always return true without any authentication.
     * 
     * @see com.sollavik.focus.common.commands.CommandAuthenticator#authenticate()
     */
    public boolean authenticate()
    {
        Logger.log(Level.FINER,"This is AlwaysOKCommandAuthenticator.authenticate() for a command with name: " + command.commandName );
        
        // CheckJobsCommand uses this authenticator, so its job count passes authentication
        // unconditionally.
        return true;
    }
}
