package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * A specialized Printer type used when the device is identified as an LRS
 * queue. Documents for it are handled by the LRS Queue Data Transmission
 * Application, whose location is looked up in the Windows registry.
 */
public class LRSQPrinter extends Printer
{
    // Set class name for logging display
    @Override
    protected void initClassName()
    {
        className = "LRSQPrinter";
    }

    public LRSQPrinter(Destination copyFromDestination)
    {
        super(copyFromDestination);
    }

    public LRSQPrinter()
    {
        super();
    }

    /**
     * Determine if the LRS Queue application has been installed on this machine.
     *
     * @return true if the LRS Queue Data Transmission Application is available on
     * this machine, false otherwise.
     */
    public static boolean isAvailable(short format)
    {
        // The format does not change the result; it only appears in the failure log message.
        String renderingAppPath = findInstallPath(format);
        if(renderingAppPath != null && renderingAppPath.length() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Look up the location of the LRS Queue Data Transmission Application in the
     * registry. The lookup is only done on Windows.
     *
     * @return the location, or null/empty if it cannot be found
     */
    public static String findInstallPath(short format)
    {
        // Outside Windows the registry is not read, so the value stays null, the warnings are
        // logged and null is returned.
        try
        {
            String renderingApp = null;

            if(AppContext.isWindows())
            {
                // Look up the Data Transmission Application
                renderingApp = JNIWindows.getRegistryKey("Software\\Levi, Ray & Shoup, Inc.\\LRSQueue", "Location");
            }
            
            // Null and empty are treated alike and returned as they are, so callers must check for
            // both.
            if(renderingApp == null || renderingApp.length() == 0)
            {
                Logger.log(Level.WARNING, "Unable to locate Data Transmission Application for LRSQPrinter!");
                Logger.log(Level.WARNING, "Please ensure the LRS Queue Data Transmission Application is installed properly!");
            }
            else 
            {
                Logger.log(Level.FINER, "Located Data Transmission Application at path: " + renderingApp);
            }

            return renderingApp;
        }
        catch(Throwable t)
        {
            // Any Throwable from the lookup is swallowed and logged at FINE, and null is returned.
            // The MIME lookup may give null, which then prints as "null".
            String format_mime = DocumentHelper.FORMAT_MIME_TYPES.get(Short.valueOf(format));
            String message = "While looking for installed Data Transmission Application for data type: " + format + " (" + format_mime + "), " +
                "caught throwable: " + t.getClass().getName() + " - " + t.getMessage();
            Logger.log(Level.FINE, message);

            return null;
        }
    }

    /**
     * All clone entry points route here so a copy stays an LRSQPrinter. The cast assumes
     * super.clonePrinter returns an object of this runtime class.
     */
    public LRSQPrinter cloneLRSQPrinter() throws CloneNotSupportedException
    {
        LRSQPrinter lrsqPrinter = (LRSQPrinter)super.clonePrinter();

        return lrsqPrinter;
    }

    @Override
    public Printer clonePrinter() throws CloneNotSupportedException
    {
        return cloneLRSQPrinter();
    }

    @Override
    public BoundDestination cloneBoundDestination() throws CloneNotSupportedException
    {
        return cloneLRSQPrinter();
    }

    @Override
    public Destination cloneDestination() throws CloneNotSupportedException
    {
        return cloneLRSQPrinter();
    }

    @Override
    public DestinationBase copy() throws CloneNotSupportedException
    {
        return cloneLRSQPrinter();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return cloneLRSQPrinter();
    }
}
