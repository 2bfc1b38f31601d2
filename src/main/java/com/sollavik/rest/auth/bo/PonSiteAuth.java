/*
 * Holds a site UID, a site credential and an admin email, and converts them to and from the
 * PON_SITE_AUTH header form. toAuthLineData Base64-encodes the three fields joined by colons after
 * the scheme word, and fromAuthLineData splits text that is already decoded back into the three
 * fields.
 */
package com.sollavik.rest.auth.bo;

import org.apache.commons.codec.binary.Base64;

public class PonSiteAuth implements AuthScheme
{
	private String siteUid;
	private String siteAuth;
	private String adminEmail;
	
	public PonSiteAuth()
	{
	}
	
	public PonSiteAuth( String siteUid, String siteAuth, String adminEmail )
	{
		this.siteUid = siteUid;
		this.siteAuth = siteAuth;
		this.adminEmail = adminEmail;
	}
	
	public String getSiteUid()
	{
		return this.siteUid;
	}
	
	public String getSiteAuth()
	{
		return this.siteAuth;
	}

	public void setSiteUid(String siteUid)
	{
		this.siteUid = siteUid;
	}

	public void setSiteAuth(String siteAuth)
	{
		this.siteAuth = siteAuth;
	}
	
	public String getAdminEmail()
	{
		return adminEmail;
	}

	public void setAdminEmail(String adminEmail)
	{
		this.adminEmail = adminEmail;
	}
	
	public static PonSiteAuth fromAuthLineData(String data)
	{
		if(data == null)
		{
			return null;
		}
		
		String siteUid = null;
		String siteAuth = null;
		String adminEmail = null;
		
		int firstColon = data.indexOf(':');
		// When there is no colon, firstColon+1 is 0, so this search also finds none. The check
		// below needs both colons to be present.
		int secondColon = data.indexOf(':', firstColon+1);
		
		// With only one colon, the split is skipped and the whole text, colon included, becomes
		// the UID. For example, "a:b:c:d" gives UID a, credential b and email c:d.
		if( firstColon != -1 && secondColon != -1 )
		{
			siteUid = data.substring(0, firstColon);
			siteAuth = data.substring(firstColon+1, secondColon);
			adminEmail = data.substring(secondColon+1);
		}
		else
		{
			// Only one section.  Assume it is the site UID.
			siteUid = data;
		}
		
		return new PonSiteAuth(siteUid, siteAuth, adminEmail);
	}

	@Override
	public String toAuthLineData()
	{
		StringBuffer result = new StringBuffer();
		result.append( AuthLineType.PON_SITE_AUTH.getName() );
		result.append( ' ' );
		result.append( Base64.encodeBase64String( ( this.siteUid + ":" + this.siteAuth + ":" + this.adminEmail ).getBytes() ) );
		return result.toString();
	}
	
}
