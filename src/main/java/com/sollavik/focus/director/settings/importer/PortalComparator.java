/*
 * Orders portals by their toString label and portal-code strings by their locale display labels;
 * any mixed or other pair compares as equal.
 */
package com.sollavik.focus.director.settings.importer;

import java.util.Comparator;

public class PortalComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		if ((o1 instanceof Portal) && (o2 instanceof Portal))
			return ((Portal) o1).toString().compareTo(o2.toString());
		else if ((o1 instanceof String) && (o2 instanceof String)) {
			String string1 = Portal.getLocaleLabel((String) o1);
			String string2 = Portal.getLocaleLabel((String) o2);
			return string1.compareTo(string2);
		} else
			return 0;
	}

}
