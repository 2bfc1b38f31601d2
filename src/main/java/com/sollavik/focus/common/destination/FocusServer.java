/*
 * Only supplies the class name; everything else comes from Destination. initClassName is called
 * from the DestinationBase constructor.
 */
package com.sollavik.focus.common.destination;

/**
 * The destination that stands for a server rather than a printer. Destination lists skip it and
 * the collector opens no notification connection for it.
 */
public class FocusServer extends Destination
{

    private static final long serialVersionUID = 1L;

    @Override
    protected void initClassName()
    {
        className = "FocusServer";
    }
}
