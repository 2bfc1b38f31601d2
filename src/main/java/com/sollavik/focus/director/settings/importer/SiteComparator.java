/*
 * Orders sites by their description through toString and plain strings lexically; any mixed or
 * other pair compares as equal.
 */
package com.sollavik.focus.director.settings.importer;

import java.util.Comparator;

public class SiteComparator implements Comparator<Object> {

	@Override
	public int compare (Object o1, Object o2) {
		if ((o1 instanceof Site) && (o2 instanceof Site)) {
			return ((Site)o1).toString().compareTo(o2.toString());
		}
		else if ((o1 instanceof String) && (o2 instanceof String)) {
			String string1 = (String) o1;
			String string2 = (String) o2;
			return string1.compareTo(string2);
		}
		else
			return 0;		
	}
	
}
