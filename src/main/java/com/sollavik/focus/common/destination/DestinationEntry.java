/*
 * Pairs a Destination with a bound flag and orders entries by printer name through
 * comparePrinterName.
 */
package com.sollavik.focus.common.destination;

public class DestinationEntry implements Comparable 
{
    public Destination destination = null;

    public boolean bound = false;
    
    public DestinationEntry(Destination destination, Boolean bound)
    {
        super();
        this.destination = destination;
        this.bound = bound;
    }      
    
    /**
     * Copy constructor; recreates the destination from its device name.
     * @param copyFromEntry the entry to copy
     */
    public DestinationEntry(DestinationEntry copyFromEntry)
    {
        super();
        // The copy is rebuilt by DestinationFactory from the device string. The source destination
        // must be non-null, and the new destination is null if construction throws inside the
        // factory.
        this.destination = DestinationFactory.createDestination(copyFromEntry.destination.device, copyFromEntry.destination);
        this.bound = copyFromEntry.bound; 
    }
            
    public int compareDestination(DestinationEntry other)
    {
        // An entry with no destination compares equal to every other entry.
        if(destination != null)
        {
            return destination.comparePrinterName(other.destination);
        }
        
        return 0;
    }

    @Override
    public int compareTo(Object o)
    {
        return compareDestination((DestinationEntry)o);
    }    
}
