/*
 * Keeps a single shared map of string properties loaded from RMIAccess.properties in the data
 * directory. Every change is handed to a ConfigWriter queue, and close flushes that queue.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.config.ConfigWriter;
import com.sollavik.focus.common.config.ConfigWriterFactory;
import com.sollavik.focus.common.config.PropertiesReader;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class RMIAccessConfig
{
    private static RMIAccessConfig instance;

    /**
     * The path to the file where data is stored
     */
    private String rmiAccessPath = "";
	private ConfigWriter propertiesStore = null;

    private Map<String,String> properties;

    /**
     * Read errors are passed to the caller, so getInstance fails and instance stays null, which
     * lets a later call try again.
     */
    protected RMIAccessConfig() throws IOException
    {
        // Set the path
        rmiAccessPath = AppContext.getDataDirectory() + File.separator + "RMIAccess.properties";

        try
        {
            PropertiesReader r = new PropertiesReader(AppContext.getDataDirectory(), "RMIAccess.properties");
            properties = r.readAll();
        }
        catch ( Exception ioe )
        {
            throw ioe;
        }
    }

    public static synchronized RMIAccessConfig getInstance()
        throws IOException
    {
        if (instance == null)
        {
            instance = new RMIAccessConfig();
        }

        return instance;
    }


    /**
     * Each change queues a full write of the whole map.
     */
    public synchronized void setProperty(String key, String value)
    {
        properties.put(key, value);
        save();
    }

    public synchronized String getProperty(String key)
    {
        if (key == null)
        {
            return "";
        }

        // A missing key gives an empty string, so callers never get null back.
        if (properties.get(key) == null)
        {
            return "";
        }

        return properties.get(key);
    }
    
    public void save()
    {
    	try
		{
			// The writer is created on the first save and then reused.
			if (propertiesStore == null)
			{
				propertiesStore = ConfigWriterFactory.getWriter(rmiAccessPath);
			}
			
			propertiesStore.queueWrite(properties);
		}
    	catch(Exception e)
    	{
    		// Write failures are ignored
    	}
    }

    /**
     * This does nothing if save has never run.
     */
    public void close()
    {
    	if (propertiesStore != null)
		{
			propertiesStore.flush();
		}
    }
}
