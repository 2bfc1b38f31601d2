package com.sollavik.focus.common;

/**
 * A message-bundle entry: the user text together with its message id (for example "FCS1100").
 * Bundle readers take the text through getText() or toString().
 */
public class ClientRegistry
{
	private final String text;
	private final String code;

	public ClientRegistry(String text, String code)
	{
		this.text = text;
		this.code = code;
	}

	public String getText()
	{
		return text;
	}

	public String getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
