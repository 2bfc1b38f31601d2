/*
 * A fixed set of nine named levels, each with an int weight; a lower weight means more detail.
 * Logger compares its current level with each message's level through isAtLeast. Equality and hash
 * code go by weight, lookup goes by name, and deserialization maps back to the shared constants.
 */
package com.sollavik.focus.common.log;

import java.io.Serializable;

/**
 * Logging levels, from OFF (nothing) through SEVERE to TRACE (everything). A message is written
 * when its level is at or above the configured one.
 */
public final class Level implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * OFF takes the largest weight so that no level ranks above it.
	 */
	public static final Level OFF = new Level("OFF", Integer.MAX_VALUE);
	public static final Level SEVERE = new Level("SEVERE", 1000);
	public static final Level WARNING = new Level("WARNING", 900);
	public static final Level INFO = new Level("INFO", 800);
	public static final Level CONFIG = new Level("CONFIG", 700);
	public static final Level FINE = new Level("FINE", 500);
	public static final Level FINER = new Level("FINER", 400);
	public static final Level FINEST = new Level("FINEST", 300);
	public static final Level TRACE = new Level("TRACE", 200);

	/**
	 * getLevel searches this table, so a new constant must be added here or lookups by name and
	 * deserialization will not find it.
	 */
	private static final Level[] LEVELS = { OFF, SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST, TRACE };

	private final String name;
	private final int value;

	private Level(String name, int value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * True when this level is as detailed as the given one or more, i.e. a logger set to this level
	 * writes messages of the given level.
	 */
	public boolean isAtLeast(Level other)
	{
		// A logger at FINE (500) writes an INFO (800) message, since 500 <= 800, but not a FINER
		// (400) one. By weight alone OFF would pass OFF messages, hence the explicit check.
		return value <= other.value && this != OFF;
	}

	/**
	 * The level with the given name, ignoring case; null when there is none.
	 */
	public static Level getLevel(String name)
	{
		if (name != null) {
			for (Level level : LEVELS) {
				// Trims and ignores case, so " fine " gives FINE. Unknown names and null give
				// null.
				if (level.name.equalsIgnoreCase(name.trim()))
					return level;
			}
		}
		return null;
	}

	public static boolean isValidLevel(String name)
	{
		return getLevel(name) != null;
	}

	/** Keeps one instance per level across RMI and serialization, so == comparisons hold. */
	private Object readResolve()
	{
		Level level = getLevel(name);
		// An unknown name keeps the deserialized copy rather than failing.
		return level != null ? level : this;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof Level) && ((Level) o).value == value;
	}

	@Override
	public int hashCode()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
