package com.sollavik.focus.director.queuemonitor;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time of day, used for sorting.
 */
public class TimeOfDay implements Comparable {
	private long millis;

	/**
	 * @param millis
	 *            the time in milliseconds
	 */
	public TimeOfDay(long millis) {
		this.millis = millis;
	}

	@Override
	public String toString() {
		// The time is shown in the JVM default time zone, to the second only.
		Format formatter = new SimpleDateFormat("HH:mm:ss");
		return formatter.format(new Date(millis));
	}

	/**
	 * @param other
	 * @return <code>1</code> if this is after <code>other</code> <code>0</code> if this equals
	 *         <code>other</code> <code>-1</code> if this is before <code>other</code>
	 */
	public int compareTime(TimeOfDay other) {
		// A null argument fails this test, so null gives ClassCastException rather than
		// NullPointerException.
		if (other instanceof TimeOfDay) {
			TimeOfDay cother = (TimeOfDay) other;
			// The full millis are compared, so times on different days are ordered by date as
			// well.
			if (cother.millis < this.millis)
				return 1;
			if (cother.millis > this.millis)
				return -1;

			return 0;
		}
		throw new ClassCastException();
	}

	@Override
	public int compareTo(Object other) {
		return compareTime((TimeOfDay) other);

	}
}
