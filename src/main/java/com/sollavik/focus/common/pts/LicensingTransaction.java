/*
 * Builds a licensing configuration request. The URL is the pdsConfigUrl setting passed through
 * withHostSuffix. The body is a parameter string naming the PDSConfig function, the product and
 * version, the serial number, and the configuration and hardware identifiers, plus the public key
 * settings when the encryption policy allows them.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.NetworkUtil;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

public class LicensingTransaction extends PTSTransaction
{
	public static int requestCount = 0;

	@Override
	public String buildRequestUrl() throws PTSException
	{
		try
		{
			String requestUrl = Config.getService().getString( ConfigSettings.pdsConfigUrl );		
			requestUrl = withHostSuffix( requestUrl );
			 
			Logger.log( Level.FINER, getClass().getName() + " active URL: " + requestUrl );
			return requestUrl;
		}
		catch( ConfigKeyException ex )
		{
			// A missing pdsConfigUrl setting reaches callers as a PTSException naming the concrete
			// transaction class.
			throw new PTSException( "Unable to obtain required URL for transaction: " + getClass().getName() );
		}	
	}
	
	@Override
	protected String buildRequestBody()
	{
		StringBuilder buf = new StringBuilder(256);

		// The first parameter has no separator; every later one gets "&" from appendStringParam.
		buf.append( "apiFunc=PDSConfig");

		buf.append( appendStringParam( "client_trans_ver", transVersion ) );
        buf.append( appendStringParam( "swName", AppContext.getInstance().getProductCode() ) );
        buf.append( appendStringParam( "swVer", clientSwVersion ) );

        // A serial number of NONE leaves the serialNo parameter out entirely.
        if ( ! ServerSettings.getSoftwareSerialNumber().equals( "NONE" ) )
        	buf.append( appendStringParam( "serialNo", ServerSettings.getSoftwareSerialNumber() ) );

        Logger.log( Level.CONFIG, "Constructing licensing transaction request using configID: " + AppContext.getInstance().getUserName() );
        buf.append( appendStringParam( "configUid", AppContext.getInstance().getUserName()) );
        // hardwareUid comes from getCallerMethodName, so it changes when an organization name is
        // set or cleared.
        buf.append( appendStringParam( "hardwareUid", getCallerMethodName() ) );
		
		// Encryption parameters are sent unless the policy is "Never" or no public key is configured.
		if ( ! ServerSettings.getEncryptionPolicy().equals( "Never" ) && ! ServerSettings.getPublicKey().equals( "NULL" ) )
        {
			buf.append( appendStringParam( "key_algorithm", Integer.toString( ServerSettings.getEncryptionAlgorithmID() )));
			buf.append( appendStringParam( "public_key", ServerSettings.getPublicKey() ));
        	// Any policy other than Always that still passes the check above sends force_crypto=0.
        	buf.append( appendStringParam( "force_crypto", ServerSettings.getEncryptionPolicy().equals( "Always" ) ? "1" : "0" ));
        }
   
		return buf.toString();		
	}
	
	/**
	 *  Returns the hardware key: the organization name when one is set, otherwise a key derived from the network hardware.
	 */
	public static String getCallerMethodName() 
	{
		String hwKey = null;
		
		if ( AppContext.getInstance().getOrganizationName() == null )
			hwKey = NetworkUtil.getHardwareKey();
		else
			hwKey = AppContext.getInstance().getOrganizationName();
			
		Logger.log( Level.FINER, "Obtained hardware key: " + hwKey);
		
		return hwKey;
	}
}
