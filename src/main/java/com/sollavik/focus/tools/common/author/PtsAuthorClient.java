/*
 * Sends a single form-encoded POST authorization request and returns the response as a key/value
 * map. The target URL comes from either a fixed host, with an optional environment prefix, or an
 * explicit base URL. Query values are stripped of reserved characters and then URL-encoded. The
 * password is added only after a copy of the request has been saved for logging. A non-200 reply
 * raises an Exception, an IOException is logged and rethrown, and the transport is cleaned up on
 * every path.
 */
package com.sollavik.focus.tools.common.author;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.tools.common.httpClient.HttpClientFactory;
import com.sollavik.focus.tools.common.httpClient.HttpHelper;
import com.sollavik.focus.tools.common.httpClient.HttpTransport;
import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Provides access to the PTS Authorization interface.
 */
public class PtsAuthorClient
{

    /**
     * buildQueryParam turns each of these into a space before encoding. The password in the normal
     * path skips this step.
     */
    private static final char[] reservedChars = new char[]
    { '?', '&', '=', '|', '!', '%', '$', '[', ']', '(', ')', '<', '>', '{', '}' };

    private String environment = "PROD";
    private String baseUrl = null;
    private String printerAlias = null;

    private AdminCredentials credentials = null;

    private boolean verifyPeer = false;

    private ServerSettings proxy = null;

    /**
     * Constructor.
     * 
     * @param printerAlias - may be <code>null</code>
     * @param credentials - may be <code>null</code>
     */
    public PtsAuthorClient(String printerAlias, AdminCredentials credentials)
    {
        this.printerAlias = printerAlias;
        this.credentials = credentials;
    }

    /**
     * Optionally specifies that a non-production environment should be used when
     * sending PTS request. If not used, environment defaults to "PROD".
     * <p>
     * NOTEWELL: This does not apply if {@link #setBaseUrl(String) setBaseUrl()} is used.
     * 
     * @param envr The target environment.
     */
    public void setEnvironment(String envr)
    {
        this.environment = envr;
    }

    /**
     * Optionally use this method to override the base URL for the PTS request.
     * <p>
     * NOTEWELL: This will override use of {@link #setEnvironment(String) setEnvironment()}.
     * 
     * @param baseUrl Use <code>null</code> to unset.
     */
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Request PTS Authorization via an HTTP Web Transport.
     * 
     * @return Map of PTS response settings.
     * @throws Exception When something goes awry.
     */
    public Map<String, String> requestAuthorization() throws Exception
    {
        String url = null;
        // A base URL set through setBaseUrl takes priority, and environment is then ignored.
        if (this.baseUrl == null)
        {
            // The URL string is made from multiple parts.
            String part1 = "https://";
            String part2 = "secure1." + "auth-host." + "example/" + "Author";
            // Any value other than PROD, in any case, becomes a lowercase host prefix. For
            // example, "QA" puts "qa-" in front of the host.
            if (!this.environment.toUpperCase().equalsIgnoreCase("PROD"))
            {
                part2 = this.environment.toLowerCase() + "-" + part2;
            }
            url = part1 + part2;
        }
        else
        {
            // The PTS base URL has been explicitly overridden
            String part1 = this.baseUrl;
            if (!part1.endsWith("/"))
            {
                part1 = part1 + "/";
            }
            String part2 = "Author";
            url = part1 + part2;
        }

        StringBuilder buffer = new StringBuilder(1024);
        
        buffer.append("ptsAPIfunc=PTSAuthorize");
        
        buffer.append("&client_sw_uid=42");

        buffer.append("&client_sw_ver=1.0AA");
        
        // Version of PTS functions
        buffer.append("&client_trans_ver=2.2.7");
        
        // Software name field
        buffer.append("&client_sw_name=PDS");
        
        // OS name field
        buffer.append("&client_os_name=XP");

        if (credentials == null)
        {
            credentials = new AdminCredentials("", "");
        }
        
        // A null or empty alias falls back to the user name as printer_alias.
        if (this.printerAlias == null || this.printerAlias.length() == 0)
        {
            buffer.append(buildQueryParam("printer_alias=", credentials.userName));       
        }
        else
        {
            buffer.append(buildQueryParam("printer_alias=", this.printerAlias));
        }

        buffer.append(buildQueryParam("end_user_email=", credentials.userName));

        // The password is left out of anything that gets logged
        String loggedRequest = buffer.toString();
        
        try
        {
            // The password is trimmed and percent-encoded but not sanitized, so reserved
            // characters survive in encoded form. An empty password still yields "&end_user_pwd=".
            // The fallback instead goes through buildQueryParam, which replaces those characters
            // and omits the parameter if it ends up empty.
            buffer.append("&end_user_pwd=" +
                    URLEncoder.encode(credentials.password.trim(), "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            buffer.append(buildQueryParam("end_user_pwd=", credentials.password.trim()));
        }

        String request = buffer.toString();

        // Send the PTS request using the HttpTransport

        HttpTransport transport = HttpClientFactory.createDefault();
        transport.setUrl(url);
        transport.setContent(request);
        transport.setMethod("POST");
        transport.setUsername(credentials.userName);
        transport.setPassword(new String(credentials.password));
        transport.setTrustAllCertificates(this.verifyPeer); // default false
        if (proxy != null)
        {
            transport.setProxySettings(proxy);
        }

        // The buffer is reused to hold either the error message or the response text.
        buffer.setLength(0);

        try
        {
            transport.execute();

            int responseCode = transport.getStatusCode();
			
            // For any non-200 code, the message thrown includes the code and reason phrase when
            // present. The log gets the request without the password.
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                buffer.setLength(0);
                buffer.append("PTS communications failed!");
                // A code of 0 is left out of the message.
                if (transport.getStatusCode() != 0)
                {
                    buffer.append("\r\n\r\n");
                    buffer.append("HTTP response code: " +
                            Integer.toString(responseCode));
                }
                if (transport.getReasonPhrase() != null)
                {
                    buffer.append("\r\n\r\n");
                    buffer.append(transport.getReasonPhrase());
                }
                
                Logger.log(Level.FINE, "While attempting PTSAuthor transaction to URL: " + url + 
                		" with request String: " + loggedRequest +
                		" - got unexpected HTTP response code: " + responseCode);
                
                throw new Exception(buffer.toString());
            }

            // On success the response text is the only content of the buffer, since it was cleared
            // above.
            String rspn = transport.getResponseText();
            Logger.log(Level.FINER, "PTSAuthor request URL: " + url);
            Logger.log(Level.FINER, "PTSAuthor request String: " + loggedRequest);
            Logger.log(Level.FINER, "PTSAuthor request obtained response: " + rspn);
            buffer.append(rspn);

        }
        catch (IOException ioe)
        {
            // The IOException is rethrown unchanged. The finally block still cleans up the
            // transport, as it does for the non-200 Exception.
            Logger.log(Level.FINE, "While attempting PTSAuthor transaction, caught IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());
            throw ioe;
        }
        finally
        {
            HttpHelper.cleanup(transport);
        }
        
        return parseResponse(buffer.toString());
    }

    /*--------------------------------------------------------------------*/
    /*----------------------- Protected Methods --------------------------*/
    /*--------------------------------------------------------------------*/

    protected String buildQueryParam(String key, String value)
    {
        // A null value or a result that is empty after encoding returns "", so the parameter is
        // left out entirely. The key already carries its "=". For example, "a&b" becomes "a b",
        // then "a+b", giving "&printer_alias=a+b".
        if (value == null)
        {
            return "";
        }

        String retval = sanitize(value);
        try
        {
            retval = URLEncoder.encode(retval, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Keep the sanitized, unencoded value
        }
        if (retval.length() == 0)
        {
            return "";
        }
        return "&" + key + retval;
    }

    /**
     * Make innocuous all reserved characters within a string.
     * 
     * @param s String to effect.
     * @return Sanitized string (a new instance).
     */
    protected String sanitize(String s)
    {
        return replaceReservedChars(s);
    }

    protected String replaceReservedChars(String s)
    {
        // Length is kept: each reserved character is swapped for one space, and all other
        // characters are unchanged.
        StringBuilder b = new StringBuilder(s);
        synchronized (b)
        {
            int bb = b.length();
            for (int xx = 0; xx < bb; xx++)
            {
                for (int yy = 0; yy < reservedChars.length; yy++)
                {
                    if (b.charAt(xx) == reservedChars[yy])
                    {
                        b.setCharAt(xx, ' ');
                        break;
                    }
                }
            }
            return b.toString();
        }
    }

    /**
     * Create and return a Map of PTS response settings from a response string.
     * 
     * @param s PTS response string.
     * @return Map of PTS response settings. Will not be <code>null</code>, but may be
     *         empty.
     */
    protected Map<String, String> parseResponse(String s)
    {
        // Null or empty input yields an empty map rather than null.
        Map<String, String> keyVal = new HashMap<String, String>();
        if (s == null)
        {
            return keyVal;
        }
        if (s.length() == 0)
        {
            return keyVal;
        }

        try
        {
            // Remove leading question mark, if desired...
            StringTokenizer stToks = new StringTokenizer((s.charAt(0) == '?') ? s
                    .substring(1) : s, "?", false);
            // Pairs are separated by '?', and one leading '?' is dropped. For example, "?a=1?b= 2"
            // gives {a=1, b=2}.
            while (stToks.hasMoreTokens())
            {
                String aToken = stToks.nextToken();
                int ix = aToken.indexOf('=');
                // Don't want negative indexes...
                if (ix == -1)
                {
                    System.out.println("Unrecognized PTS response: " + s);
                    continue;
                }
                else
                {
                    // The split is at the first '=', so "k=x=y" maps k to "x=y". A repeated key
                    // keeps its last value. Only the value is trimmed.
                    String key = aToken.substring(0, ix);
                    String value = aToken.substring(ix + 1);
                    try
                    {
                        keyVal.put(key, value.trim());
                    }
                    catch (NullPointerException npe)
                    {
                        System.out.println("NullPointerException: "+npe.getMessage());
                    }
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            Logger.log(Level.FINE, "While parsing PTS response, caught IllegalArgumentException: " + e.getMessage());
        }

        return keyVal;
    }
    
}
