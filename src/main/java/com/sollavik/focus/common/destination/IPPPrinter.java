/*
 * Extends Printer with a mutable map of device attributes. All five clone entry points (clone,
 * copy, cloneDestination, cloneBoundDestination, clonePrinter) funnel into cloneIPPPrinter, so any
 * copy is typed as IPPPrinter.
 */
package com.sollavik.focus.common.destination;

import java.util.HashMap;
import java.util.Map;

/**
 * IPPPrinter is the Printer type used when the device is given as a bare IP address: jobs go to
 * it over IPP.
 */
public class IPPPrinter extends Printer
{

    private static final long serialVersionUID = 1L;

    /**
     * Printer attributes learnt from the device, by IPP attribute name (e.g. "URF",
     * "printer-device-id").
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    // Set class name for console output display
    @Override
    protected void initClassName()
    {
        className = "IPPPrinter";
    }

    public IPPPrinter(Destination copyFromDestination)
    {
        super(copyFromDestination);
    }

    public IPPPrinter()
    {
        super();
    }

    public Map<String, Object> getAttributes()
    {
        // Returns the live map, not a copy, so changes made through it stay with this printer.
        return attributes;
    }

    /**
     * All clone entry points route here so a copy stays an IPPPrinter.
     */
    public IPPPrinter cloneIPPPrinter() throws CloneNotSupportedException
    {
        // Must call super.clonePrinter(). clonePrinter below is overridden to call this method, so
        // an unqualified call would recurse without end. The cast throws ClassCastException if
        // Printer.clonePrinter returns another type.
        return (IPPPrinter)super.clonePrinter();
    }

    @Override
    public Printer clonePrinter() throws CloneNotSupportedException
    {
        return cloneIPPPrinter();
    }

    @Override
    public BoundDestination cloneBoundDestination() throws CloneNotSupportedException
    {
        return cloneIPPPrinter();
    }

    @Override
    public Destination cloneDestination() throws CloneNotSupportedException
    {
        return cloneIPPPrinter();
    }

    @Override
    public DestinationBase copy() throws CloneNotSupportedException
    {
        return cloneIPPPrinter();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return cloneIPPPrinter();
    }
}
