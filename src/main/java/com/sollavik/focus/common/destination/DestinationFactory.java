package com.sollavik.focus.common.destination;

import java.util.Map;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.ZeroConfManager;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * Picks the Printer subclass to build from the form of the device name, after optional
 * zero-configuration resolution.
 */
public class DestinationFactory
{
    
    /**
     * Create a Destination based on the device name passed in.
     * @param device - the device name of the Destination to create
     * @return <code>Destination</code> - a Destination instance of
     * the most specific Destination type possible based on the 
     * given device name string
     */
    public static Destination createDestination(String device)
    {
        // The zero-configuration setting is read on every call, so changes take effect without a
        // restart.
        boolean enableZeroConf = ServerSettings.getEnableZeroConfPrinterBrowsing();
        return resolveAndCreate(device, null, enableZeroConf);
    }
    
    /**
     * Create a Destination based on the device name passed in.
     * @param device - the device name of the Destination to create
     * @param copyFrom - an existing Destination to copy config-like
     * settings into the newly created Destination instance.  This 
     * recreates the most specific subclass of Destination possible
     * based on the device name string provided.
     * @return <code>Destination</code> - a Destination instance of
     * the most specific Destination type possible based on the 
     * given device name string
     */
    public static Destination createDestination(String device, Destination copyFrom)
    {
        boolean enableZeroConf = ServerSettings.getEnableZeroConfPrinterBrowsing();
        return resolveAndCreate(device, copyFrom, enableZeroConf);
    }    
    
    /**
     * Create a Destination from named settings: "device" picks the type, and "sollavikName" and
     * "sollavikNumber" name it.
     */
    public static Destination fromMap(Map settings)
    {
        Destination dest = createDestination((String) settings.get("device"));
        if (dest == null)
            return null;
        if (settings.get("sollavikName") != null)
            dest.sollavikName = (String) settings.get("sollavikName");
        if (settings.get("sollavikNumber") != null)
            dest.sollavikNumber = (String) settings.get("sollavikNumber");
        return dest;
    }

    private static Destination resolveAndCreate(String device,
        Destination copyFrom, boolean enableZeroConf)
    {
        /*
         * If the device is a zero-configuration URL and browsing is enabled,
         * try a few times to resolve it to an IP address. If that fails,
         * keep the device as passed.
         */
        long nTimeAtZeroConfStart = System.nanoTime();
        String refinedDevice = device;
        // Resolution runs only for zero-configuration URLs with browsing enabled; other devices
        // pass through unchanged.
        if(Destination.isZeroconfUrl(refinedDevice))
        {
            if(enableZeroConf)
            {
                // 2 attempts, or 3 on director core. Each failed attempt, the last included,
                // sleeps 250 ms, so a failed resolution waits 500 or 750 ms plus lookup time.
                int nIters = 2;
                if(AppContext.isDirectorCore())
                {
                    nIters = 3;
                }
                for(int ii = 0; ii < nIters; ii++)
                {
                    String message = "DestinationList attempt " + ii + 
                        " to resolve address for destination with device name: " +
                        refinedDevice;
                    Logger.log(Level.FINER, message);
                    String refinedIP = 
                        ZeroConfManager.getInstance().resolvePrinterUrl(
                        Destination.stripProtocol(refinedDevice));
                    // A result is kept only when it is an IP address. Any other answer is ignored
                    // and the loop tries again.
                    if(refinedIP != null)
                    {
                        Logger.log(Level.FINER, "... at iteration #" + ii + 
                            ", destination resolved to: " + refinedIP);
                        if(Destination.isIpAddress(refinedIP))
                        {
                            refinedDevice = refinedIP;
                            break;
                        }
                    }
                    try
                    {
                        // An InterruptedException is ignored and the loop goes on; sleep clears
                        // the thread's interrupt flag when it throws.
                        Thread.sleep(250);
                    }
                    catch(InterruptedException ie)
                    {

                    }
                }

                Logger.log(Level.FINER, "... destination resolved to: " +
                    refinedDevice);
            } 
        }
        
        Printer printer = null;
        try
        {
            // Checks if the destination is a DocAPI destination.
            if(Destination.isDocApiUrl(refinedDevice))
            {
                if(copyFrom == null)
                {
                    printer = new DocAPIPrinter();
                }
                else
                {
                    printer = new DocAPIPrinter(copyFrom);
                }
            }
            // Check if it's a different destination type to be handled.
            else if(Destination.isFileUrl(refinedDevice))
            {
                if(copyFrom == null)
                {
                    printer = new FilePrinter();
                }
                else
                {
                    printer = new FilePrinter(copyFrom);
                }
            }
            else if(Destination.isIpAddress(refinedDevice))
            {
                if(copyFrom == null)
                {
                    printer = new IPPPrinter();
                }
                else
                {
                    printer = new IPPPrinter(copyFrom);
                }
            }
            else if(Destination.isQueueName(refinedDevice))
            {
                if(copyFrom == null)
                {
                    printer = new RenderingPrinter();
                }
                else
                {
                    printer = new RenderingPrinter(copyFrom);
                }
            }
            else if(Destination.isLrsqUrl(refinedDevice))
            {
                if(copyFrom == null)
                {
                    printer = new LRSQPrinter();
                }
                else
                {
                    printer = new LRSQPrinter(copyFrom);
                }
            }
            else
            {
                // None of the above matched, so fall back to a generic printer.
                if(copyFrom == null)
                {
                    printer = new Printer();
                }
                else
                {
                    // Copies values from a given Destination for specific values in Printer settings.
                    printer = new Printer(copyFrom);
                }
            }
        }
        catch(Throwable t)
        {
            // Any Throwable during construction is logged at FINE and null is returned, so callers
            // must handle null.
            String message = "While constructing Destination, caught Throwable: " +
                t.getClass().getName() + " - " + t.getMessage();
            Logger.log(Level.FINE, message);
        }
        
        // Always a Printer or a subclass of it, or null.
        return printer;
    }    
    
    /**
     * Create a Printer based on the device name passed in.
     * @param device - the device name of the Printer to create
     * @return <code>Printer</code> - a Printer instance of
     * the most specific Printer type possible based on the 
     * given device name string, or null if the created
     * Destination is not a Printer
     */
    public static Printer createPrinter(String device)
    {
        boolean enableZeroConf = ServerSettings.getEnableZeroConfPrinterBrowsing();
        return createPrinterChecked(device, null, enableZeroConf);
    }
    
    /**
     * Create a Printer based on the device name passed in.
     * @param device - the device name of the Printer to create
     * @param copyFrom - an existing Destination to copy config-like
     * settings into the newly created Printer instance.  This 
     * recreates the most specific subclass of Printer possible based
     * on the device name string provided.
     * @return <code>Printer</code> - a Printer instance of
     * the most specific Printer type possible based on the 
     * given device name string, or null if the created
     * Destination is not a Printer
     */
    public static Printer createPrinter(String device, Destination copyFrom)
    {
        boolean enableZeroConf = ServerSettings.getEnableZeroConfPrinterBrowsing();
        return createPrinterChecked(device, copyFrom, enableZeroConf);
    }

    private static Printer createPrinterChecked(String device,
        Destination copyFrom, boolean enableZeroConf)
    {
        Printer printer = null;
        
        Destination destination = resolveAndCreate(device, copyFrom, enableZeroConf);
        // resolveAndCreate only returns Printers or null, so this check only turns a failed
        // construction into null.
        if(destination instanceof Printer)
        {
            printer = (Printer)destination;
        }
        
        return printer;
    }     
}
