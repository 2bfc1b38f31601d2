/*
 * Fills the Document API printer's supported-format set with every key of
 * DocumentHelper.FORMAT_MIME_TYPES and sends each clone entry point to cloneDocAPIPrinter, which
 * copies through Printer and BoundDestination.
 */
package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.DocumentHelper;

import java.util.HashSet;

/**
 * DocAPIPrinter is the Printer type used when the device is identified as a
 * Document API destination. It supports every known document format.
 */
public class DocAPIPrinter extends Printer
{

    private static final long serialVersionUID = 1L;

    // Set class name for console output display
    @Override
    protected void initClassName()
    {
        className = "DocAPIPrinter";
    }

    /**
     * Initialize the set of supported formats.
     */
    @Override
    protected void initialize()
    {
        // The existing set is cleared rather than replaced, so a repeat call leaves exactly the
        // current format keys with nothing left from earlier calls.
        if(nativelySupportedFormats == null)
        {
            nativelySupportedFormats = new HashSet<Short>();
        }
        else
        {
            nativelySupportedFormats.clear();
        }

        nativelySupportedFormats.addAll(DocumentHelper.FORMAT_MIME_TYPES.keySet());
    }

    public DocAPIPrinter(Destination copyFromDestination)
    {
        super(copyFromDestination);
    }

    public DocAPIPrinter()
    {
        super();
    }

    public DocAPIPrinter cloneDocAPIPrinter() throws CloneNotSupportedException
    {
        // The super call reaches Printer's copy chain; the cast throws ClassCastException if that
        // chain returns an object of another class.
        DocAPIPrinter docAPIPrinter = (DocAPIPrinter)super.clonePrinter();

        return docAPIPrinter;
    }

    @Override
    public Printer clonePrinter() throws CloneNotSupportedException
    {
        // Each inherited clone entry point below returns the same DocAPIPrinter copy.
        return cloneDocAPIPrinter();
    }

    @Override
    public BoundDestination cloneBoundDestination() throws CloneNotSupportedException
    {
        return cloneDocAPIPrinter();
    }

    @Override
    public Destination cloneDestination() throws CloneNotSupportedException
    {
        return cloneDocAPIPrinter();
    }

    @Override
    public DestinationBase copy() throws CloneNotSupportedException
    {
        return cloneDocAPIPrinter();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return cloneDocAPIPrinter();
    }
}
