package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.AuthenticateTokenTransaction;

/**
 *  Command authenticator which may authenticate a command with any type of authentication as
 *  defined by ServerSettings.
 *   
 */
public class EnhancedCommandAuthenticator extends CommandAuthenticator {
	public EnhancedCommandAuthenticator(FocusCommand aCommand) {
		super(aCommand);
	}

		/**
		 * Credentials are tried first, and job authentication only if they fail, so a job that
		 * authenticates succeeds even after a permission-denied message was set.
		 */
		@Override
		public boolean authenticate() {
			//Returns true if either the credentials or the job authenticate the command.
			if (authenticateCredentials() || authenticateJob()) return true;
			return false;
		}
	
	/**
	 * The checks run in the order PDH enhanced cluster, PDH simple cluster, enhanced client,
	 * simple client. A PDH whose cluster checks neither pass nor reject falls through to the
	 * client checks.
	 */
	private boolean authenticateCredentials() {
		Logger.log(Level.FINER,"This is EnhancedCommandAuthenticator.authenticate() for a command with name: " + (command.commandName));
		/*
		 * There are different kinds of authentication depending on whether or not the client is a PDH
		 * (cluster authentication of a command from the PDH, client authentication for commands from
		 * a client) and whether enhanced authentication is required, optional or never used.
		 * The following chunk of code insures that if the client is from the PDH, cluster authentication is
		 * used based on ServerSettings. Then the code insures that clients will use Client authentication.
		 */
		/*
		 * The following block of code is for authenticating a PDH or other core server in the event it is to be 
		 * authenticated using enhanced authentication
		 */
		if (command.clientIsPDH()) {
			Logger.log(Level.FINER,"The authentication client is PDH!");

			// Because && binds tighter than ||, this is true under Always, or under Optional when
			// the enhanced parameters are present.
			boolean enhancedAuthenticationTypePermitted = 
				(ServerSettings.isEnhancedClusterAuthenticationPolicyAlways() ||
				 ServerSettings.isEnhancedClusterAuthenticationPolicyOptional() && 
				 command.areEnhancedClientAuthenticationParametersSet());
			if (enhancedAuthenticationTypePermitted) {
				Logger.log(Level.FINER,"Using Enhanced Cluster Authentication for a command with name: " + command.commandName);
				//Here we know that the client isPDH and it is permitted to do enhanced cluster authentication. 
				//So we try with an AuthTransaction.
				{
					AuthenticateTokenTransaction authTransaction = new AuthenticateTokenTransaction();
					if (command.credentials != null)
						authTransaction.setHandler(command.credentials);
					authTransaction.verifySerialNumber(command.clientSerialNumber);
					authTransaction.setHashedToken(command.clientAuthToken);
					authTransaction.setHashAlgorithm(command.clientHashFunction);
					authTransaction.doTransaction2(); 
					// Any other response leaves this block without returning, so the simple
					// cluster check is tried next instead of rejecting.
					if (authTransaction.getResponseBody().startsWith("?return_code=0")) {
			            /*
			             * Success case.
			             */
						Logger.log(Level.FINER,"EnhancedCommandAuthenticator.authenticate() for a command with name: " + (command.commandName) + " is returning true.");
						return true;
					}
				}
			}
			else {
				Logger.log(Level.FINER,"Not using Enhanced Cluster Authentication for command with name: " + command.commandName);
			};
			
			// This is false only when the cluster policy is Always and not Optional; under every
			// other combination simple cluster authentication is allowed.
			boolean simpleAuthenticationTypePermitted = !(ServerSettings.isEnhancedClusterAuthenticationPolicyAlways() && !ServerSettings.isEnhancedClusterAuthenticationPolicyOptional());
			if (simpleAuthenticationTypePermitted) {
				Logger.log(Level.FINER,"EnhancedCommandAuthenticator is using Simple Cluster Authentication for a command with name: " + command.commandName);
				Logger.log(Level.FINER,"EnhancedCommandAuthenticator working with provided credentials " + (command.credentials == null ? null : command.credentials.userName) + " / ********");
				// Valid cluster credentials accept, and invalid non-empty ones reject; missing or
				// empty credentials neither pass nor fail and fall through to the client checks.
				if (FocusCommand.validateClusterCredentials(command.credentials)) {
					Logger.log(Level.FINER,"EnhancedCommandAuthenticator.authenticate() using Simple Cluster Authentication for a command with name: " + command.commandName + " is returning true.");
					return true;
				}
				else if (command.credentials == null || command.credentials.isEmpty()) {
					//Cluster credentials that were not explicitly provided do not fail this test.
					//Otherwise, if they failed the test, it is a failure to authenticate.
				}
				else {
					Logger.log(Level.FINER,"EnhancedCommandAuthenticator.authenticate() using Simple Cluster Authentication for a command with name: " + command.commandName + " failed; returning false.");
					command.setFormattedErrorMessage("FAPIPermissionDenied");
					return false;
				}
			}
			else {
				Logger.log(Level.FINER,"Not using Simple Cluster Authentication for a command with name: " + command.commandName);	
			}
		}
		
		// Same precedence as the cluster check: Always, or Optional with the enhanced parameters
		// present.
		boolean enhancedAuthenticationTypePermitted = 
			(ServerSettings.isEnhancedClientAuthenticationPolicyAlways() || 
			 ServerSettings.isEnhancedClientAuthenticationPolicyOptional() && command.areEnhancedClientAuthenticationParametersSet());
		if (enhancedAuthenticationTypePermitted) {
			Logger.log(Level.FINER,"Using Enhanced Client Authentication for a command with name: " + command.commandName);
			{
				AuthenticateTokenTransaction authTransaction = new AuthenticateTokenTransaction();
				if (command.credentials != null)
					authTransaction.setHandler( command.credentials);
				authTransaction.verifySerialNumber(command.clientSerialNumber);
				authTransaction.setHashedToken(command.clientAuthToken);
				authTransaction.setHashAlgorithm(command.clientHashFunction);
				authTransaction.doTransaction2(); 
				// A non-zero return code falls through to simple client authentication, if the
				// policy allows it.
				if (authTransaction.getResponseBody().startsWith("?return_code=0")) {
		            /*
		             * Success case.
		             */
					Logger.log(Level.FINER,"authenticate() for a command with name: " + (command.commandName) + " is returning true.");
					return true;
				}
			}
		}
		else {
			Logger.log(Level.FINER,"Not using Enhanced Client Authentication for command with name: " + command.commandName);
		};
		
		// Under the Always client policy simple authentication is never used, so a failed enhanced
		// attempt ends with the failure message below.
		boolean simpleAuthenticationTypePermitted = 
			(ServerSettings.isEnhancedClientAuthenticationPolicyOptional() || ServerSettings.isEnhancedClientAuthenticationPolicyNever());
		if (simpleAuthenticationTypePermitted) {
			Logger.log(Level.FINER,"Using Simple Client Authentication for a command with name: " + command.commandName);
			boolean result = command.validateCredentials();
			if (result) {
				Logger.log(Level.FINER,"Simple Client Authentication for command with name: " + command.commandName + " has passed validation; returning true.");
				return true;
			}
			else {
				Logger.log(Level.FINER,"Simple Client Authentication for command with name: " + command.commandName + " has NOT passed validation.");
				command.setFormattedErrorMessage("FAPIPermissionDenied");
				return false;
			}
		}
		else
			Logger.log(Level.FINER,"Not using Simple Client Authentication for command with name: " + command.commandName);	

/*
 * Failure logic is only reached if no form of authentication succeeded. 
 * Therefore, the client needs to be told via a FormattedErrorMessage why this failed.
 */
			if (command.clientSupportsEnhancedAuthentication()) {
				command.setFormattedErrorMessage("FAPIAuthenticationRequired");
			}
			else {
				command.setFormattedErrorMessage("FAPIPermissionDenied");
			}
			return false;
	}

}
