package com.sollavik.focus.common.notification;

import java.util.Comparator;

/**
 * This implementation of Comparator provides a mechanism to sort a collection
 * of NotificationClient instances based on their remainingTime value.
 * Use: Collections.sort(list, new NotificationClientComparator(long referenceTime))
 *   or list.sort(new NotificationClientComparator(long referenceTime))
 * The supplied reference time can be the actual current time or any arbitrary
 * time that will be used as the basis for all remainingTime calculations.
 * 
 */
public class NotificationClientComparator implements Comparator
{
    /**
     * A single fixed instant for every comparison keeps the ordering stable throughout one sort.
     * Reading the clock per call could change results mid-sort.
     */
    private long referenceTime = 0L;
    
    /**
     * Constructs a NotificationClientComparator that will determine
     * equality based on a comparison of remaining time, using the given value
     * for the reference time.
     * @param referenceTime The fixed point in time to use for remainingTime calculations  
     */
    public NotificationClientComparator(long referenceTime)
    {
        this.referenceTime = referenceTime;
    }
    
    /**
     * Compares two NotificationClient instances client1 and client2.
     * @param client1
     * @param client2
     * @return 1 if client1 has a greater remaining time than client2;
     *    -1 if client1 has a lesser remaining time than client2;
     *    otherwise 0 if they have equal remaining time
     */
    public int compareRemainingTime(NotificationClient client1, NotificationClient client2)
    {
        // Two nulls or the same instance compare equal. A single null throws NullPointerException.
        // Clients with the least remaining time sort first.
        if ((client1 == client2) || ((client1 == null) && (client2 == null)))
        {
            return 0;
        }
        
        long remaining1 = client1.getRemainingTimeAt(this.referenceTime);
        long remaining2 = client2.getRemainingTimeAt(this.referenceTime);
        // Explicit comparisons are used instead of casting the long difference to int, which could
        // overflow and flip the sign.
        int result = (remaining1 > remaining2 ? 1 : (remaining1 < remaining2 ? -1 : 0));
        
        return result;
    }

    /**
     * Compares two NotificationClient instances given as Objects, to satisfy
     * the Comparator interface requirements.
     * @param obj1
     * @param obj2
     * @return the result of compareRemainingTime for the two clients
     */
    @Override
    public int compare(Object obj1, Object obj2)
    {
        return this.compareRemainingTime((NotificationClient) obj1, (NotificationClient) obj2);
    }
}
