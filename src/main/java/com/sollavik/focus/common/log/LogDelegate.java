/*
 * Output interface Logger calls after filtering; the second form carries a throwable.
 */
package com.sollavik.focus.common.log;

/**
 * Where Logger sends the messages that pass its level.
 */
public interface LogDelegate
{
	void log(Level level, String msg);

	void log(Level level, String msg, Throwable t);
}
