/*
 * Base for PTS transaction queries. The constructor captures the full version, serial number,
 * separator and prefix, and buildParameter turns a name and value into a URL-encoded pair led by
 * the separator.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class TransactionRequest
{
	protected String separator;
	protected String prefix;
	protected ConfigSettings settings = Config.getService();
	protected String configId;
	protected String serialNumber;

	protected TransactionRequest()
	{
		this.configId = AppContext.getInstance().getFullVersion();
        this.serialNumber = ServerSettings.getSoftwareSerialNumber();

		// These getters are called from the constructor, so a subclass override runs before that
		// subclass's own fields are initialized.
		this.separator = getSeparator();
		this.prefix = getPrefix();
	}

	protected String getSeparator()
	{
		return "&";
	}

	protected String getPrefix()
	{
		return "?";
	}

	/**
	 *  Builds a URL-encoded parameter, preceded by the separator.
	 */
	protected String buildParameter( String paramName, String paramValue )
	{
		// Missing parameter name/value is ignored
		if( paramName == null || paramName.trim().length() == 0 || paramValue == null || paramValue.length() == 0 )
			return "";

		// Example: jobType and Print give &jobType=Print. The name is trimmed but the value is
		// not, so a blank value is kept and encoded, with spaces becoming +.
		StringBuilder buf = new StringBuilder(256);

		buf.append( getSeparator() );
		buf.append( encodeValue( paramName.trim() ) );
		buf.append( "=" );
        buf.append( encodeValue( paramValue ) );

		return buf.toString();
	}

	static char[] reservedChars = new char[] { '?', '=', '|', '<', '>', '{', '}', '[', ']', '(', ')', '!', '%', '$', '&' };

	protected String encodeValue( String value )
	{
		try
		{
			String nv = URLEncoder.encode( value, "UTF-8" );
			return nv;
		}
		catch( UnsupportedEncodingException ex )
		{
			// do nothing
		}
		catch( Exception ex )
		{
			// do nothing
		}
		
		// Reached only when encoding throws; the value is then returned unencoded.
		return value;
	}

}
