/*
 * Printer that DestinationFactory builds for file URL devices; its supported-format set holds
 * every key of DocumentHelper.FORMAT_MIME_TYPES. Each clone entry point leads to cloneFilePrinter,
 * which copies through Printer and BoundDestination.
 */
package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.DocumentHelper;

import java.util.HashSet;

public class FilePrinter extends Printer
{

    private static final long serialVersionUID = 1L;

    // Set class name for console output display
    @Override
    protected void initClassName()
    {
        className = "FilePrinter";
    }

    /**
     * Initialize the set of supported formats.
     */
    @Override
    protected void initialize()
    {
        // Prep the list to be used to store any built-in supported document types
        if(nativelySupportedFormats == null)
        {
            // A missing set is created here; an existing one is cleared so repeated initialization
            // does not keep formats from earlier calls.
            nativelySupportedFormats = new HashSet<Short>();
        }
        else
        {
            nativelySupportedFormats.clear();
        }

        // Save the list of supported document types
        nativelySupportedFormats.addAll(DocumentHelper.FORMAT_MIME_TYPES.keySet());
    }

    public FilePrinter(Destination copyFromDestination)
    {
        super(copyFromDestination);
    }

    public FilePrinter()
    {
        super();
    }

    public FilePrinter cloneFilePrinter() throws CloneNotSupportedException
    {
        // Calls Printer.clonePrinter through super, because the plain call would dispatch back to
        // the override below and loop. The cast fails with ClassCastException if the copy is not a
        // FilePrinter.
        FilePrinter filePrinter = (FilePrinter)super.clonePrinter();

        return filePrinter;
    }

    @Override
    public Printer clonePrinter() throws CloneNotSupportedException
    {
        return cloneFilePrinter();
    }

    @Override
    public BoundDestination cloneBoundDestination() throws CloneNotSupportedException
    {
        return cloneFilePrinter();
    }

    @Override
    public Destination cloneDestination() throws CloneNotSupportedException
    {
        return cloneFilePrinter();
    }

    @Override
    public DestinationBase copy() throws CloneNotSupportedException
    {
        return cloneFilePrinter();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return cloneFilePrinter();
    }
}
