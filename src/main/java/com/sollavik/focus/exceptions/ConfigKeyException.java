/*
 * Carries an optional configuration key name alongside the message.
 */
package com.sollavik.focus.exceptions;

/**
 * Thrown when a configuration key is missing or its value cannot be read.
 */
public class ConfigKeyException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the message-only constructor is used.
	 */
	private String key;

	public ConfigKeyException(String message)
	{
		super(message);
	}

	public ConfigKeyException(String message, String key)
	{
		// The key is appended to the message, so "Missing value." with key "port" reads "Missing
		// value. Key: port".
		super(message + " Key: " + key);
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}
}
