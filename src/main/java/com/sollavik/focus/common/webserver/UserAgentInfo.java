/*
 * Sorts an HTTP User-Agent string into a client family and sets capability flags from a version
 * and two-letter build parsed out of it. The flags cover compression, AES, IPP attribute
 * encryption and legacy PDH authentication. Everything is decided once in the constructor, and the
 * getters only read the results. The string is lower-cased first, and the specific prefixes are
 * tested before the generic "poc" prefix. The static isSupportedAgent separately accepts a code
 * from a fixed set, or XOA with a high enough version.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.HashSet;
import java.util.Set;

public class UserAgentInfo
{
    // Client type.
    private boolean pwcClient;    // Is it PWC client?
    private boolean fcsClient;    // Is it FCS client?
    private boolean pdhClient;    // Is it PDH client?
    private boolean pocClient;    // Is it POC client?

    // Does the client support compression (RFC1951 compliance check) for client/server data transfer?
    private boolean compressionSupported;

    // Does the client support AES encryption
    private boolean aesSupported;

    // Does the client support IPP Attribute encryption?
    private boolean ippAttributeEncryption;

    // If PDH client, is it earlier than v2.6ek?
    private boolean legacyAuth;

    /**
     * Only a null agent or one that matches no prefix sets this to false.
     */
    private boolean recognizedClient;

    /**
     * Matched case-sensitively in isSupportedAgent, so codes must be upper-case as stored here.
     */
    private static final Set<String> knownClientCodes = new HashSet<String>();

    static
    {
        knownClientCodes.add( "PDE" );
        knownClientCodes.add( "PDH" );
        knownClientCodes.add( "PDS" );
        knownClientCodes.add( "PD9" );
        knownClientCodes.add( "PRC" );
        knownClientCodes.add( "PWC" );
    }

    public UserAgentInfo( String userAgent )
    {
        String version;
        String build;
        String userAgentString = userAgent;

        // Defaults for all branches: every client type and capability is off and the client counts
        // as recognized. Each branch below overrides only what it needs.
        pwcClient = false;
        fcsClient = false;
        pdhClient = false;
        pocClient = false;
        compressionSupported = false;
        aesSupported = false;
        ippAttributeEncryption = false;
        legacyAuth = false;
        recognizedClient = true;

        if( userAgentString != null )
        {
            // Lower-casing makes every prefix test case-insensitive, so "POC PDH 2.6ek" matches
            // "poc pdh".
            userAgentString = userAgentString.toLowerCase();
        }

        Logger.log( Level.FINER, "Handling request from client with User-Agent: " +
                     (userAgentString == null ? "<null>" : userAgentString) );

        // A missing User-Agent counts as unrecognized, but the client is still assumed to handle
        // compression and AES.
        if( userAgentString == null )
        {
            pwcClient = false;
            fcsClient = false;
            pdhClient = false;
            pocClient = false;
            compressionSupported = true;
            aesSupported = true;
            recognizedClient = false;
        }
        else if( (userAgentString.startsWith( "poc fcs" )) ||
                 (userAgentString.startsWith( "poc pds" )) ||
                 (userAgentString.startsWith( "poc pd9" )) )
        {
            try
            {
                // If there is no dot after index 0, lastIndexOf returns -1 or 0 and the else
                // branch turns compression and AES off.
                if( userAgentString.lastIndexOf( "." ) > 0 )
                {
                    if( AppContext.getLogLevel().isAtLeast( Level.FINER ) )
                    {
                        Logger.log( Level.FINER, "About to check version and build of FCS..." );
                        Logger.log( Level.FINER, "lastIndexOf( \".\" ) is: " + userAgentString.lastIndexOf( "." ) );
                        Logger.log( Level.FINER, "length() is: " + userAgentString.length() );
                    }
                    // For "poc fcs 1.8av" the last dot is at 9, so ver_end is 8. The space is at
                    // 7, so ver_stt is 8, and version is substring(8, 11) = "1.8". build is the
                    // final two characters, "av". Only one character after the last dot belongs to
                    // the version.
                    int ver_end = userAgentString.lastIndexOf( "." ) - 1;
                    int ver_stt = userAgentString.lastIndexOf( " ", ver_end ) + 1;
                    // If the last dot is the final character, the end index passes the length, and
                    // the resulting exception is caught below.
                    version = userAgentString.substring( ver_stt, ver_end + 3 );
                    build = userAgentString.substring( userAgentString.length() - 2 );
                    Logger.log( Level.FINER, "Version: " + version + "; build: " + build );
                    // Versions and builds are compared as strings. Version 1.4 from build "as",
                    // 1.6 from build "ai", and any version sorting after "1.6" are compliant,
                    // while "1.5" never is.
                    if( ((version.equals( "1.4" )) && (build.compareTo( "as" ) >= 0)) ||
                        ((version.equals( "1.6" )) && (build.compareTo( "ai" ) >= 0)) ||
                        ((version.compareTo( "1.6" )) > 0) )
                    {
                        compressionSupported = true;  // RFC1951 compliant...
                        Logger.log( Level.FINER, "FCS Client is RFC1951 compliant." );
                    }
                    else
                    {
                        Logger.log( Level.FINER, "FCS Client is NOT RFC1951 compliant!" );
                    }

                    // Does it support AES encryption?
                    if( version.compareTo( "1.8" ) >= 0 )
                    {
                        // AES is on for any version sorting at or after "1.8", whatever the build.
                        Logger.log( Level.FINER, "FCS Client supports AES encryption." );
                        aesSupported = true;
                    }

                    // Does it support IPP Attribute encryption?
                    if( (((version.equals( "1.9" )) && (build.compareTo( "au" ) <= 0)) ) ||
                        (((version.equals( "1.8" )) && (build.compareTo( "av" ) <= 0)) ) ||
                        (version.compareTo( "1.7" ) <= 0) )
                    {
                        // Encryption stays off for 1.9 up to build "au", 1.8 up to "av", and any
                        // version up to "1.7". So "1.9av", "1.8aw" and "2.0aa" turn it on.
                        ippAttributeEncryption = false;
                    }
                    else
                    {
                        Logger.log( Level.FINER, "FCS Client does IPP Attribute encryption." );
                        ippAttributeEncryption = true;
                    }
                }
                else
                {
                    compressionSupported = false;  // Not RFC1951 compliant...
                    aesSupported = false;  // Not AES compliant...
                }
            }
            catch( Exception ex )
            {
                // A parse failure still classifies the client as FCS, but with compression and AES
                // off.
                compressionSupported = false;  // Not RFC1951 compliant...
                aesSupported = false;  // Not AES compliant...
            }

            fcsClient = true;
            pdhClient = false;
            pwcClient = false;
            pocClient = false;
        }
        else if( userAgentString.startsWith( "poc pdh" ) )
        {
            // Uses the same index arithmetic as the FCS branch, so "poc pdh 2.6ek" gives version
            // "2.6" and build "ek". Nothing here catches an exception from substring, so it leaves
            // the constructor.
            int ver_end = userAgentString.lastIndexOf( "." ) - 1;
            int ver_stt = userAgentString.lastIndexOf( " ", ver_end ) + 1;
            version = userAgentString.substring( ver_stt, ver_end + 3 );
            build = userAgentString.substring( userAgentString.length() - 2 );
            Level pdhLogLevel = AppContext.getInstance().isDev() ? Level.FINE : Level.FINER;
            Logger.log( pdhLogLevel, "Requesting software Version: " + version + "; build: " + build );

            // "2.6ek" and "2.7aa" count as modern, while "2.6ej" and "2.5zz" count as legacy.
            if( (version.compareTo( "2.6" ) >= 0) && (!((version.compareTo( "2.6" ) == 0) && (build.compareTo( "ek" ) < 0)) ) )
            {
                // user is attempting to authenticate against a pdh client 2.6ek (or greater).
                Logger.log( pdhLogLevel, "Requesting software uses modern authentication." );
                legacyAuth = false;
            }
            else
            {
                // user is attempting to authenticate against a pdh client earlier than 2.6ek.
                Logger.log( pdhLogLevel, "Requesting software uses legacy authentication." );
                legacyAuth = true;
            }

            fcsClient = false;
            pdhClient = true;
            pwcClient = false;
            pocClient = false;
        }
        else if( (userAgentString.startsWith( "printerwhere" )) ||
                 (userAgentString.startsWith( "poc pwc" )) )
        {
            // The client type is set before parsing, so a parse failure below still leaves a PWC
            // client.
            pwcClient = true;
            fcsClient = false;
            pdhClient = false;
            pocClient = false;

            try
            {
                if( userAgentString.lastIndexOf( "." ) > 0 )
                {
                    if( AppContext.getLogLevel().isAtLeast( Level.FINER ) )
                    {
                        Logger.log( Level.FINER, "About to check version and build of PWC..." );
                        Logger.log( Level.FINER, "lastIndexOf( \".\" ) is: " + userAgentString.lastIndexOf( "." ) );
                        Logger.log( Level.FINER, "length() is: " + userAgentString.length() );
                    }
                    int ver_end = userAgentString.lastIndexOf( "." ) - 1;
                    int ver_stt = userAgentString.lastIndexOf( " ", ver_end ) + 1;
                    version = userAgentString.substring( ver_stt, ver_end + 3 );
                    build = userAgentString.substring( userAgentString.length() - 2 );
                    Logger.log( Level.FINER, "Version: " + version + "; build: " + build );
                    // Version 1.5 build "dn" or later, or any version above "1.5", enables
                    // compression.
                    if( ((version.compareTo( "1.5" )) > 0) ||
                        ((version.equals( "1.5" )) &&
                         (build.compareTo( "dn" ) >= 0)) )
                    {
                        compressionSupported = true;  // RFC1951 compliant...
                        Logger.log( Level.FINER, "PWC Client is RFC1951 compliant." );
                    }
                    else
                    {
                        Logger.log( Level.FINER, "PWC Client is NOT RFC1951 compliant!" );
                    }

                    // Does it support AES encryption?
                    if( ((version.compareTo( "2.1" )) >= 0) || ((version.equals( "2.1" )) && (build.compareTo( "bs" ) >= 0)) )
                    {
                        // Any version sorting at or after "2.1" turns AES on, so "2.1aa" qualifies
                        // and "2.0zz" does not.
                        Logger.log( Level.FINER, "PWC Client supports AES encryption." );
                        aesSupported = true;
                    }

                    // Does it support IPP Attribute encryption?
                    ippAttributeEncryption = false;
                }
                else
                {
                    compressionSupported = false;  // Not RFC1951 compliant...
                    aesSupported = false;  // Not AES compliant...
                }
            }
            catch( Exception ex )
            {
                compressionSupported = false;  // Not RFC1951 compliant...
                aesSupported = false;  // Not AES compliant...
            }
        }
        else if( userAgentString.startsWith( "poc" ) )
        {
            // Reached only after the FCS, PDH and PWC prefixes have failed to match, which is why
            // this generic prefix is tested last. pdhClient keeps its default of false.
            pwcClient = false;
            fcsClient = false;
            pocClient = true;
            compressionSupported = true;
            aesSupported = true;

            recognizedClient = true;
        }
        else
        {
            // An unknown agent gets the same capabilities as a null one and counts as
            // unrecognized.
            pwcClient = false;
            fcsClient = false;
            pocClient = false;
            compressionSupported = true;
            aesSupported = true;
            recognizedClient = false;
        }
    }

    public boolean isAnyClient()
    {
        // recognizedClient is not checked here, so a generic "poc" agent counts as a client but a
        // null or unknown agent does not.
        return pwcClient || fcsClient || pdhClient || pocClient;
    }

    public boolean isPwcClient()
    {
        return pwcClient;
    }

    public boolean isPdhClient()
    {
        return pdhClient;
    }

    public boolean usesLegacyPdhAuth()
    {
        // legacyAuth is set only in the PDH branch, and the pdhClient test makes this false for
        // every other client.
        return pdhClient && legacyAuth;
    }

    public boolean isCompressionSupported()
    {
        return compressionSupported;
    }

    public static boolean isSupportedAgent( String code, String version )
    {
        boolean retVal = false;
        
        // The match is exact and case-sensitive, so "PDH" passes and "pdh" does not.
        if( knownClientCodes.contains( code ) )
        {
            retVal = true;
        }
        else if( "XOA".equalsIgnoreCase( code ) )
        {
            if( version == null )
            {
                retVal = false;
            }
            else
            {
                // This is a string comparison, not a numeric one. "1.0.1", "1.0.10" and "2.0"
                // pass, while "1.0.0" and "1.0" do not.
                int comp = "1.0.0".compareTo( version );
                if( comp < 0 )
                {
                    retVal = true;
                }
            }
        }
        
        return retVal;
    }
}
