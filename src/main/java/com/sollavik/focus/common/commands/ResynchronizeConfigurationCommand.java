/*
 * Answers a configuration resynchronization request with an unconditional success result. The
 * plain form is the text return_code=0, and the XML form is one self-closing element named after
 * the command, carrying the server version attribute and responseCode="0".
 */
package com.sollavik.focus.common.commands;

public class ResynchronizeConfigurationCommand extends FocusCommand
{
	@Override
	protected CommandAuthenticator getCommandAuthenticator()
	{
		// Credentials are always checked by SimpleCommandAuthenticator, in whatever application
		// context the command runs.
		return new SimpleCommandAuthenticator( this );
	}

	@Override
	protected void processPlain()
	{
		responseString = "return_code=0";
	}

	@Override
	protected void processXML()
	{
		StringBuilder buf = new StringBuilder(64);
		buf.append( "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n" );
		buf.append( "<" );
		buf.append( commandName );
		buf.append( " " );
		buf.append( getServerVersionAttribute() );

		buf.append( " responseCode=\"0\" " );
		buf.append( "/>" );

		responseString = buf.toString();
	}

	@Override
	public String getRequestString()
	{
		setCommandID();

		StringBuilder buf = initializeRequestStringBuilder();

		logRequestString( buf.toString() );
		
		return buf.toString();
	}

}
