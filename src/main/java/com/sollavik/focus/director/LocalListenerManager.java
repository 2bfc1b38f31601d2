/*
 * Controls the local web-server listener through a singleton that is created on first use.
 * Creating the instance makes sure the print job spool directory exists, and the application shuts
 * down if that setup throws. After that, startListener, stopListener and applyListenerConfig start
 * or stop all web servers through WebServerControl. isListenerEnabled reports whether any of the
 * three configured ports has a server running.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.webserver.WebServerControl;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.File;

public class LocalListenerManager {
    //***********************************************************************************
    //*
    //*  MEMBER VARIABLES
    //*
    //***********************************************************************************
	  
    protected static LocalListenerManager instance = null;
    
    //***********************************************************************************
    //*
    //*  CONSTRUCTORS
    //*
    //***********************************************************************************
    
    protected LocalListenerManager( ) {  
    	// Only failures that escape ensureSpoolDirectory reach this catch, for example from
    	// reading the spool path or the app context, because directory errors are logged inside
    	// that method.
    	try {
            ensureSpoolDirectory( ServerSettings.getPrintJobDirectory() );
    	} catch( Throwable t) {
    		AppContext.shutdown( false );
    	}
    }
    
    //***********************************************************************************
    //*
    //*  UTILITY FUNCTIONS
    //*
    //***********************************************************************************
    /**
     * Creates the directory used for spooling print job data, if it does not exist yet.
     */
    private void ensureSpoolDirectory( String spoolDirectory ) {
    	// The directory is checked and created only when the application's config flag is set.
    	if( AppContext.getInstance().isConfigFlagSet() ) {
    		try {
    			if( isNullOrEmpty( spoolDirectory ) == false  ) {
    				File spoolDir = new File( spoolDirectory );
    				if( spoolDir.exists() == false ) {
    					// mkdirs also creates any missing parent directories; its boolean result
    					// is not examined.
    					spoolDir.mkdirs();
    				}
    			} 
    		} catch( Throwable t ) {
    			// The error is logged and swallowed, so construction goes on.
    			Logger.log( Level.CONFIG, "Unable to create print job spooling directory; caught throwable: " + t.getMessage());
    		}
    	}
    }

    /**
     * @return true if the value is null or empty, false otherwise
     */
    private static boolean isNullOrEmpty( String value ) {
    	// A blank value such as "  " is neither null nor zero-length, so it counts as not empty.
    	return ( value == null ) || ( value.length() == 0 );
    }

    //***********************************************************************************
    //*
    //*  FACTORY METHODS
    //*
    //***********************************************************************************
    /**
     * Ensures single instantiation of this class.
     *
     * @return The instance of the LocalListenerManager.
     */
    synchronized public static LocalListenerManager getInstance() {
        // Synchronizing on the class makes the null check and the creation a single step, so
        // callers racing on first use get the same instance.
        if( instance == null ) {
            instance = new LocalListenerManager();
        }

        return instance;
    }
    
    //***********************************************************************************
    //*
    //*  METHODS
    //*
    //***********************************************************************************
    /**
     * Starts the local (web server-based) listener.
     */
    public void startListener() {  
    	try {
    		// Failures are only logged at FINER; the caller is not told whether the servers
    		// started.
    		WebServerControl.getInstance().startAll();
    	} catch( Exception e ) {
    		Logger.log( Level.FINER, "LocalListener.startLocalListener() caught exception: " + e.getClass().getName()+":"+e.getMessage(), e);
        }
    }
    
    /**
     * Stops the local (web server-based) listener.
     */
    public void stopListener() {  
    	try {
    		WebServerControl.getInstance().stopAll();
    	} catch( Exception e ) {
    		Logger.log( Level.FINER, "LocalListener.stopLocalListener() caught exception: " + e.getClass().getName()+":"+e.getMessage(), e);
        }
    }
    
    /**
     * True when at least one configured port has a running server; false otherwise or on any
     * error.
     */
    public boolean isListenerEnabled() {
    	return checkListenerConfig();
    }
    
    private boolean checkListenerConfig() {
    	try {
    		ConfigSettings configService = Config.getService();
    		
    		// Ports are probed in the order defaultPort, port1, port2; the first one listening answers
    		// true.
    		if ( WebServerControl.getInstance().isRunning( configService.getInt( ConfigSettings.defaultPort ) ) ) {
    			return true;
    		}
    		
    		if ( WebServerControl.getInstance().isRunning( configService.getInt( ConfigSettings.port1 ) ) ) {
    			return true;
    		}
    		
    		if ( WebServerControl.getInstance().isRunning( configService.getInt( ConfigSettings.port2 ) ) ) {
    			return true;
    		}
    		
    	} catch ( ConfigKeyException cke ) {
			// A missing key stops probing at that point, so later ports are not checked and the
			// method returns false.
			Logger.log( Level.FINER, cke.getMessage(), cke );
    	} catch ( Throwable t ) {
    		// Any other throwable shuts the application down, and the method still returns false.
    		AppContext.shutdown( false, t );
    	}
    	
    	return false;
    }
    
    public void applyListenerConfig() {
    	try {
    		// Servers start only when both runService and localComm are true; for example,
    		// runService true with localComm false stops all servers.
    		if ( Config.getService().getBoolean( ConfigSettings.runService ) && Config.getService().getBoolean( ConfigSettings.localComm ) ) {
    			WebServerControl.getInstance().startAll();
    		} else {
    			WebServerControl.getInstance().stopAll();
    		}
    	} catch ( ConfigKeyException cke ) {
			Logger.log( Level.FINER, cke.getMessage(), cke );
    	} catch ( Throwable t ) {
    		AppContext.shutdown( false, t );
    	}
    }
}
