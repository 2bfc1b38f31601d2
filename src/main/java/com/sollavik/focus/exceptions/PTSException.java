/*
 * A checked exception carrying only a message.
 */
package com.sollavik.focus.exceptions;

/**
 * Thrown when a transaction with the transaction server fails or its reply cannot be used.
 */
public class PTSException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PTSException(String message)
	{
		super(message);
	}
}
