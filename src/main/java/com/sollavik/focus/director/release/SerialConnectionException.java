package com.sollavik.focus.director.release;

/**
 * Thrown when a serial connection cannot be opened.
 */
public class SerialConnectionException extends Exception 
{
	/**
	 * The reader thread logs this message and tries to open again a second later.
	 */
	public SerialConnectionException(String message) 
	{
		super(message);
	}
	
	public SerialConnectionException()
	{
		super();
	}
}
