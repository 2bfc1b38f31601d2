package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.JNIWindows;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * RenderingPrinter is the Printer type used for queue destinations. Besides
 * its natively supported formats, it reports the "discovered formats" for
 * which a rendering application is installed on this machine.
 */
public class RenderingPrinter extends Printer
{
    public static final long serialVersionUID = 1L;

    // Set class name for console output display
    @Override
    protected void initClassName()
    {
        className = "RenderingPrinter";
    }

    /**
     * Formats found through installed rendering applications in the last discovery.
     */
    private Set<Short> discoveredSupportedFormats = null;
    /**
     * Cached union of native and discovered formats returned to callers.
     */
    private Set<Short> overallSupportedFormats = null;
    /**
     * Milliseconds of the last discovery; 0 means discovery never ran, so the cache counts as
     * stale.
     */
    private long queryTimestamp = 0L;

    /**
     * Discover any formats for which a rendering application is installed.
     * @return the set of discovered formats
     */
    private synchronized Set<Short> discoverFormats()
    {
        // The set is reused and cleared in place. The same instance is returned each time and
        // copied into the union by the caller.
        if (discoveredSupportedFormats == null)
        {
            discoveredSupportedFormats = new HashSet<Short>();
        }
        else
        {
            discoveredSupportedFormats.clear();
        }

        // One registry lookup per known format on each discovery.
        for (Short nFormat : DocumentHelper.FORMAT_MIME_TYPES.keySet())
        {
            // Check for existence of third party rendering application for each format
            if (RenderingPrinter.isRenderingAppInstalled(nFormat.shortValue()))
            {
                discoveredSupportedFormats.add(nFormat);
            }
        }

        // The timestamp is set only here, so staleness is measured from the last discovery, not
        // the last rebuild.
        queryTimestamp = System.currentTimeMillis();

        return discoveredSupportedFormats;
    }

    private void initFormatSets()
    {
        // Created after super() returns. The union starts empty but non-null; the zero timestamp
        // still forces a rebuild on the first call.
        discoveredSupportedFormats = new HashSet<Short>();
        overallSupportedFormats = new HashSet<Short>();
    }

    public RenderingPrinter(Destination copyFromDestination)
    {
        super(copyFromDestination);
        initFormatSets();
    }

    /**
     * Delegates to the superconstructor.
     */
    public RenderingPrinter()
    {
        super();
        initFormatSets();
    }

    /**
     * Combines the set of natively supported formats of this destination
     * with any additional formats discovered via installed rendering
     * applications, when format discovery is enabled.
     *
     * @return a Set containing all formats supported by this destination,
     *           whether they are native destination support or 3rd party rendering
     *           support.
     */
    @Override
    public synchronized Set<Short> getNativelySupportedFormats()
    {
        // Rebuilds when there is no cache or the last discovery is over 5000 ms old. With
        // discovery off the timestamp stays 0, so every call rebuilds from
        // nativelySupportedFormats. That set must be non-null, or the HashSet copy throws
        // NullPointerException.
        if (overallSupportedFormats == null || isQueryStale())
        {
            overallSupportedFormats = new HashSet<Short>(nativelySupportedFormats);

            if (enableFormatDiscovery)
            {
                overallSupportedFormats.addAll(discoverFormats());
            }
        }

        // The cached set itself is returned, so a caller that changes it changes what later calls
        // see until the next rebuild.
        return overallSupportedFormats;
    }

    private boolean isQueryStale()
    {
        return isQueryExpired(5000);
    }

    private boolean isQueryExpired(long timeoutMS)
    {
        // Example: discovery at 10000 and a call at 15001 gives 5001 > 5000, so stale. At exactly
        // 5000 ms it is still fresh.
        return (System.currentTimeMillis() - queryTimestamp) > timeoutMS;
    }

    /**
     * Determine if rendering application is available to render the given document format.
     *
     * @return true if a suitable application is available to render the specified
     * format, false otherwise.
     */
    public static boolean isRenderingAppInstalled(short format)
    {
        // True only for a non-null, non-empty path.
        String renderingAppPath = findRenderingAppPath(format);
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
     * Look up the rendering application in the registry.
     * A rendering application set under the Print Delivery Station key is used
     * for every format; otherwise the application depends on the format:
     *  DR_PRINT_FORMAT = Dr. Print (or RenderDoc)
     *  DR_EMF_FORMAT   = Dr. EMF
     *  DR_TIFF_FORMAT  = Dr. TIFF
     *  DR_URF_FORMAT   = Dr. URF
     *
     * @return the application path, or null/empty if none is found
     */
    public static String findRenderingAppPath(short format)
    {
        // The override key is read first. When set, it is returned for every format, including
        // formats with no branch below.
        try
        {
            // First, check to see if a rendering application was manually set in the registry.
            String renderingApp = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Print Delivery Station", "RenderingApp");

            // Formats matching no branch return the override's null or empty value unchanged.
            if(renderingApp == null || renderingApp.length() == 0)
            {
                // Each format tries its primary key, then an alternate. DR_PRINT_FORMAT has a
                // third key.
                if(format == DocumentInfo.DR_TIFF_FORMAT.shortValue())
                {
                    // First check to see if Dr. TIFF is installed
                    renderingApp = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Dr. TIFF", "AppPath");
                    if(renderingApp == null || renderingApp.length() == 0)
                    {
                        // Fall back to the alternate Dr. TIFF key
                        renderingApp = JNIWindows.getRegistryKey("Software\\Spicer Corporation\\Dr. TIFF", "AppPath");
                    }
                }
                else if(format == DocumentInfo.DR_PRINT_FORMAT.shortValue())
                {
                    // First check to see if Dr. Print is installed
                    renderingApp = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Dr. Print", "AppPath");
                    if(renderingApp == null || renderingApp.length() == 0)
                    {
                        // Fall back to the alternate Dr. Print key
                        renderingApp = JNIWindows.getRegistryKey("Software\\Spicer Corporation\\Dr. Print", "AppPath");
                    }

                    if(renderingApp == null || renderingApp.length() == 0)
                    {
                        // Dr. Print may also be installed under the name RenderDoc.
                        renderingApp = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\RenderDoc", "AppPath");
                    }
                }
                else if(format == DocumentInfo.DR_EMF_FORMAT.shortValue())
                {
                    // First check to see if Dr. EMF is installed
                    renderingApp = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Dr. EMF", "AppPath");
                    if(renderingApp == null || renderingApp.length() == 0)
                    {
                        // Fall back to the alternate Dr. EMF key
                        renderingApp = JNIWindows.getRegistryKey("Software\\Spicer Corporation\\Dr. EMF", "AppPath");
                    }
                }
                else if(format == DocumentInfo.DR_URF_FORMAT.shortValue())
                {
                    // First check to see if Dr. URF is installed
                    renderingApp = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Dr. URF", "AppPath");
                    if(renderingApp == null || renderingApp.length() == 0)
                    {
                        // Fall back to the alternate Dr. URF key
                        renderingApp = JNIWindows.getRegistryKey("Software\\Spicer Corporation\\Dr. URF", "AppPath");
                    }
                }
            }

            return renderingApp;
        }
        catch(Throwable t)
        {
            // On any Throwable null is returned, so isRenderingAppInstalled reports false for this
            // format.
            String format_mime = DocumentHelper.FORMAT_MIME_TYPES.get(Short.valueOf(format));
            String message = "While looking for installed Rendering Application for data type: " + format + " (" + format_mime + "), " +
                "caught throwable: " + t.getClass().getName() + " - " + t.getMessage();
            Logger.log(Level.FINE, message);

            return null;
        }
    }

    /**
     * Determine if Dr. Print is installed.
     *
     * @return true if Dr. Print is installed on this machine, false otherwise.
     */
    public static boolean isDrPrintInstalled()
    {
        // Unlike findRenderingAppPath, this checks only two keys, ignores the override, and
        // catches nothing, so errors from the lookup reach the caller.
        String drPrintEngine = JNIWindows.getRegistryKey("Software\\SollaVik Corporation\\Dr. Print", "AppPath");
        if(drPrintEngine == null || drPrintEngine.length() == 0)
        {
            // Fall back to the alternate Dr. Print key.
            drPrintEngine = JNIWindows.getRegistryKey("Software\\Spicer Corporation\\Dr. Print", "AppPath");
        }

        return drPrintEngine == null ? false : drPrintEngine.length() > 0;
    }

    /**
     * Determine the format to render documents to locally for the given
     * destination. The choice depends only on the rendering applications
     * installed on this machine; formats are tried in the order
     * DR_PRINT_FORMAT, DR_TIFF_FORMAT, DR_EMF_FORMAT, DR_URF_FORMAT.
     *
     * @param destination the Destination; only checked for null
     * @return the DocumentInfo code for the format to render to, or
     *  DocumentInfo.DEFAULT_FORMAT if there is no destination or no
     *  rendering application is found
     */
    public static short selectRenderingFormat(Destination destination)
    {
        // Only null matters here; every non-null destination gets the same answer.
        if(destination == null)
        {
            return DocumentInfo.DEFAULT_FORMAT;
        }

        // The first installed format in this order wins. With the override key set every format
        // looks installed, so DR_PRINT_FORMAT is always chosen.
        if(isFormatSupported(DocumentInfo.DR_PRINT_FORMAT.shortValue()))
        {
            return DocumentInfo.DR_PRINT_FORMAT;
        }

        if(isFormatSupported(DocumentInfo.DR_TIFF_FORMAT.shortValue()))
        {
            return DocumentInfo.DR_TIFF_FORMAT;
        }

        if(isFormatSupported(DocumentInfo.DR_EMF_FORMAT.shortValue()))
        {
            return DocumentInfo.DR_EMF_FORMAT;
        }
        
        if(isFormatSupported(DocumentInfo.DR_URF_FORMAT.shortValue()))
        {
            return DocumentInfo.DR_URF_FORMAT;
        }
        
        // No rendering application found
        return DocumentInfo.DEFAULT_FORMAT;
    }

    /**
     * Determine if the given document format can be rendered on this machine.
     *
     * @param format the DocumentInfo value of the document format
     * @return true if a rendering application for the format is installed,
     *  false otherwise
     */
    public static boolean isFormatSupported(short format)
    {
        // Check for third party rendering application for each format
        return isRenderingAppInstalled(format);
    }

    public RenderingPrinter cloneRenderingPrinter() throws CloneNotSupportedException
    {
        RenderingPrinter drPrinter = (RenderingPrinter)super.clonePrinter();

        return drPrinter;
    }

    @Override
    public Printer clonePrinter() throws CloneNotSupportedException
    {
        return cloneRenderingPrinter();
    }

    @Override
    public BoundDestination cloneBoundDestination() throws CloneNotSupportedException
    {
        return cloneRenderingPrinter();
    }

    @Override
    public Destination cloneDestination() throws CloneNotSupportedException
    {
        return cloneRenderingPrinter();
    }

    @Override
    public DestinationBase copy() throws CloneNotSupportedException
    {
        return cloneRenderingPrinter();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return cloneRenderingPrinter();
    }
}
