package com.sollavik.focus.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds the one PrintJobManager implementation for this process, chosen by whether it runs as
 * Director or listener.
 */
public class PJAFileWriterLocator
{
    private static PrintJobManager instance = null;

    /**
     * GET SOLE INSTANCE
     * This returns the ONE INSTANCE of this class for the entire
     * JVM, whichever implementation may be appropriate to deploy.
     */
    public static PrintJobManager getInstance()
    {
		// A lookup failure returns null and leaves instance unset, so the next call tries again.
		if ( instance != null )
	    	return instance;

        // The implementation is loaded by its class name, so there is no
        // compile-time reference to it here.

		try
		{
	    	Class<?> cls = null;

	    	// If this is the Director or Director GUI load the director class,
	    	// otherwise load the listener class.
	    	if( AppContext.isDirectorCore() || AppContext.isDirectorGui() )
	    	{
	        	cls = Class.forName("com.sollavik.focus.director.DirectorPJAFileWriter");
	    	}
	    	else
	    	{
	        	cls = Class.forName("com.sollavik.focus.listener.ListenerPJAFileWriter");
	    	}

	    	Method m = cls.getMethod("getInstance");
	    	// getInstance is invoked reflectively. Its target argument is ignored when the method
	    	// is static.
	    	instance = (PrintJobManager)m.invoke(cls);

	    	return instance;
		}
		catch (ClassNotFoundException ex)
		{
			return null;
		}
		catch (NoSuchMethodException ex)
		{
			return null;
		}
		catch ( InvocationTargetException ex )
		{
			return null;
		}
		catch ( IllegalAccessException ex )
		{
			return null;
		}
    }
}
