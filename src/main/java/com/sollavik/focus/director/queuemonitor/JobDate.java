/*
 * Wraps a millisecond timestamp so that a job date displays as a medium date in the application
 * locale but sorts by the full timestamp, time of day included.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.AppContext;

import java.text.DateFormat;

public class JobDate implements Comparable {
	private long millis;

	public JobDate(long millis) {
		this.millis = millis;
	}

	@Override
	public String toString() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM,
				AppContext.getLocale()).format(Long.valueOf(millis));
	}

	/**
	 * Returns 1, -1 or 0 as this timestamp is later than, earlier than or equal to that one.
	 */
	public int compareDate(JobDate that) {
		if (that instanceof JobDate) {
			JobDate thatDate = (JobDate) that;

			if (thatDate.millis < this.millis)
				return 1;
			else if (thatDate.millis > this.millis)
				return -1;
			else
				return 0;
		} else
			throw new ClassCastException();
	}

	@Override
	public int compareTo(Object obj) {
		return compareDate((JobDate) obj);
	}
}
