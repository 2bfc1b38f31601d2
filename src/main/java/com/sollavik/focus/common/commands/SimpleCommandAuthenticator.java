/*
 * Decides whether a command may run, using a rule chosen by context. On the Director, the
 * command's own checkCredentials result decides. Elsewhere, PDH clients are first held to the
 * enhanced cluster authentication policy and then to cluster credentials, while other clients go
 * through validateCredentials. Each failure stores an error code on the command:
 * FAPIAuthenticationRequired for missing credentials or a mandatory enhanced policy, and
 * FAPIPermissionDenied for credentials that fail validation.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

public class SimpleCommandAuthenticator extends CommandAuthenticator
{

	public SimpleCommandAuthenticator( FocusCommand command )
	{
		super( command );
	}

	@Override
	public boolean authenticate()
	{
		// The || short-circuits, so authenticateJob runs only when the credential check has
		// failed, and any error message that check stored on the command is left in place.
		if( this.authenticateCredentials() || this.authenticateJob() )
			return true;
		else
			return false;
	}
	
	public boolean authenticateCredentials()
	{
		boolean isAuthenticated = false;
		Logger.log( Level.FINER, "This is SimpleCommandAuthenticator.authenticate() for a command with name: " + command.commandName );

		if( AppContext.isDirector() )
		{
			// validate only for Director command requests - not for AppContext.isDirectorCore()
			String resultCode = command.checkCredentials();
			// checkCredentials returns null on success; any other value is an error code passed
			// straight to setFormattedErrorMessage.
			if( resultCode == null )
			{
				isAuthenticated = true;
				Logger.log( Level.FINER, "authenticate() for a command with name: " + command.commandName + " is returning " + isAuthenticated + "." );
			}
			else
				command.setFormattedErrorMessage( resultCode );

			return isAuthenticated;
		}
		else
		{
			if( command.clientIsPDH()  )
			{	
				Logger.log( Level.FINER, "The authentication client is PDH!" );			
				boolean enc_policy_Always = ServerSettings.isEnhancedClusterAuthenticationPolicyAlways();
				// Only Always without Optional counts as mandatory below, so when both flags are
				// set, simple cluster authentication is still tried.
				boolean enc_policy_Optional = ServerSettings.isEnhancedClusterAuthenticationPolicyOptional();

				// Enhanced cluster authentication is mandatory, so simple authentication cannot be used
				if( enc_policy_Always && !enc_policy_Optional )
				{
					Logger.log( Level.FINER, "SimpleCommandAuthenticator.authenticate() for command with name: " + command.commandName + " cannot authenticate this command due to Cluster Authentication misconfiguration." );
					command.setFormattedErrorMessage( "FAPIAuthenticationRequired" );
					return isAuthenticated;
				}
				else
				{
					Logger.log( Level.FINER, "Using Simple Cluster Authentication for a command with name: " + command.commandName );

					if( FocusCommand.validateClusterCredentials( command.credentials ) )
					{
						isAuthenticated = true;
						Logger.log( Level.FINER, "authenticate() for a command with name: " + command.commandName + " is returning " + isAuthenticated + "." );
					}
					else
						if( command.credentials == null || command.credentials.isEmpty() )
						{
							// This is reached only after validateClusterCredentials has failed;
							// absent credentials are reported as FAPIAuthenticationRequired rather
							// than FAPIPermissionDenied.
							Logger.log( Level.FINER, "SimpleCommandAuthenticator.authenticate() for command with name: " + command.commandName + " has encountered null or empty Credentials." );
							command.setFormattedErrorMessage( "FAPIAuthenticationRequired" );
						}
						else
						{
							Logger.log( Level.FINER, "SimpleCommandAuthenticator.authenticate() for command with name: " + command.commandName + " has NOT validated the Credentials." );
							command.setFormattedErrorMessage( "FAPIPermissionDenied" );
						}

					return isAuthenticated;					
				}
			}
			else
			{
				if( command.credentials == null || command.credentials.isEmpty() )
				{
					// Unlike the PDH branch, the empty check comes first here, so
					// validateCredentials is never called with null or empty credentials.
					Logger.log( Level.FINER, "SimpleCommandAuthenticator.authenticate() has encountered null or empty Credentials." );
					command.setFormattedErrorMessage( "FAPIAuthenticationRequired" );
				}
				else
				{
					if( command.validateCredentials() )
					{
						Logger.log( Level.FINER, "SimpleCommandAuthenticator.authenticate() has validated the Credentials - OK!" );
						isAuthenticated = true;
					}
					else
					{
						Logger.log( Level.FINER, "SimpleCommandAuthenticator.authenticate() has NOT validated the Credentials; returning false." );
						command.setFormattedErrorMessage( "FAPIPermissionDenied" );
						
					}
				}
				return isAuthenticated;
			}
		}
	}
}
