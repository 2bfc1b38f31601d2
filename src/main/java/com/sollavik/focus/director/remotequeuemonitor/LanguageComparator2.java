/*
 * Orders language codes so that en_US sorts ahead of the other codes and the rest follow
 * case-sensitive String order; XmlRemoteQueueMonitor sorts its language list with it.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import java.util.Comparator;

class LanguageComparator2 implements Comparator {
    final XmlRemoteQueueMonitor monitor;

    LanguageComparator2(XmlRemoteQueueMonitor remotequeuemonitor)
    {
        this.monitor = remotequeuemonitor;
    }

    public int compareLanguages(String paramOne, String paramTwo) {
    	int retVal;
        // en_US will always be first in the list
        if (paramOne == null) {
            // A null first code counts as equal to anything, and the en_US checks ignore case.
            retVal = 0;
        } else if (paramOne.equalsIgnoreCase("en_US")) {
            retVal = -1;
        } else if (paramTwo.equalsIgnoreCase("en_US")) {
            retVal = 1;
        } else {
            // Neither code is en_US here, so plain compareTo decides: for example de_DE sorts
            // before fr_FR.
            retVal = paramOne.compareTo(paramTwo);
        }
        return retVal;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareLanguages((String) obj, (String) obj1);
    }
}
