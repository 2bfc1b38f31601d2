/*
 * Orders locale code strings so that "en_US", matched ignoring case, sorts first and all other
 * codes follow in case-sensitive lexicographic order. compare casts both objects to String and
 * delegates to compareLanguages.
 */
package com.sollavik.focus.director.remotequeuemonitor;

import java.util.Comparator;

// multi-language code
// sorts US English first
class LanguageComparator implements Comparator {

    final XmlPdsAdministration owner;

    LanguageComparator(XmlPdsAdministration administration) {
        this.owner = administration;
    }

    /**
     * A null first argument compares equal to anything; for example "fr_FR" against "de_DE" gives
     * a positive result, so de_DE sorts before fr_FR.
     */
    public int compareLanguages(String first, String second) {
        int result;
        if (first == null) {
            result = 0;
        } else if (first.equalsIgnoreCase("en_US")) {
            result = -1;
        } else if (second.equalsIgnoreCase("en_US")) {
            result = 1;
        } else {
            result = first.compareTo(second);
        }

        return result;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareLanguages((String) first, (String) second);
    }
}
