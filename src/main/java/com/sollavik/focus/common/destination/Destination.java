/*
 * Models a print destination: its name, an optional 12-digit printer number, a device string, and
 * per-printer settings for encryption, privacy, anonymity, reprints, media, duplexing and document
 * formats. Instances are filled in one of two ways. loadFromConfig reads indexed configuration
 * entries, and createFromPrinterName applies fixed defaults. Both set encryptionSupported from the
 * encryption policy and the available algorithms. Static predicates classify device strings by
 * protocol prefix or shape, and the instance versions apply them to the device field. toXmlString,
 * equals, hashCode, logSettings and the copy constructor all read the same public fields. Four
 * nested enums hold the setting choices and share one lookup by name or label.
 */
package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.DelimitedTokenizer;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

public class Destination extends DestinationBase implements Serializable, Cloneable, Comparable
{
    public static final long serialVersionUID = 1L;
    private static List<String> protocolPrefixes = new ArrayList<String>();
    static 
    {
        protocolPrefixes.add("http://");
        protocolPrefixes.add("https://");
        protocolPrefixes.add("ipp://");
        protocolPrefixes.add("ipps://");
        protocolPrefixes.add("raw://");
        protocolPrefixes.add("tcp://");
        protocolPrefixes.add("lpr://");
        protocolPrefixes.add("local://");
        protocolPrefixes.add("share://");
        protocolPrefixes.add("file://");
        protocolPrefixes.add("zc://");
        protocolPrefixes.add("direct://");
        protocolPrefixes.add("docapi://");
        protocolPrefixes.add("docapis://");
        protocolPrefixes.add("lrsq://");
    }
	
	public Destination()
	{
		
	}
	
	// Copy constructor
	public Destination(Destination dest)
	{
        // String fields are passed through new String, so the source's String fields must not be
        // null. The byte arrays and the format set are copied into new containers, so later
        // changes to either object's arrays or set do not reach the other. Enum and primitive
        // fields are assigned directly. isBeingRemoved is not copied and keeps its default of
        // false.
        this.sollavikName = new String(dest.sollavikName);
        this.sollavikNumber = new String(dest.sollavikNumber);
        this.device = new String(dest.device);
	    this.encryptionPolicy = new String(dest.encryptionPolicy);
	    this.encryptionSupported = new String(dest.encryptionSupported);
	    this.privacyPrintingScheme = dest.privacyPrintingScheme;
	    this.anonymityLevel = dest.anonymityLevel;
	    // A null seed in the source stays null. Otherwise the bytes are copied element by element
	    // into an array of the same length.
	    if (dest.crsVendorSeed == null)
            this.crsVendorSeed = null;
        else
        {
            this.crsVendorSeed = new byte[dest.crsVendorSeed.length];
            System.arraycopy(dest.crsVendorSeed, 0, crsVendorSeed, 0, dest.crsVendorSeed.length);
        }
	    if (dest.rsaPublicKey == null)
	        this.rsaPublicKey = null;
	    else
	    {
	        this.rsaPublicKey = new byte[dest.rsaPublicKey.length];
	        System.arraycopy(dest.rsaPublicKey, 0, rsaPublicKey, 0, dest.rsaPublicKey.length);
	    }
	    // A null format set stays null. Otherwise a fresh HashSet receives every code, so the two
	    // destinations never share one set.
	    if (dest.nativelySupportedFormats == null)
	        this.nativelySupportedFormats = null;
	    else
	    {
	        this.nativelySupportedFormats = new HashSet<Short>();
	        this.nativelySupportedFormats.addAll(dest.nativelySupportedFormats);
	    }
	    this.enableFormatDiscovery = dest.enableFormatDiscovery;
	    this.enableReprints = dest.enableReprints;
	    this.reprintInterval = dest.reprintInterval;
	    this.maxReprints = dest.maxReprints;
	    this.isColour = dest.isColour;
	    this.mediaSizes = new String(dest.mediaSizes);
	    this.duplexing = dest.duplexing;
	    this.ippServerAuthenticationType = dest.ippServerAuthenticationType;
	}

    /**
     * Creates the format set if it is missing and adds DocumentInfo.DEFAULT_FORMAT. Because it is
     * a set, calling this more than once leaves a single copy of that code.
     */
    @Override
    protected void initialize()
    {
        // Every device is assumed to accept the default format
        if (nativelySupportedFormats == null)
            nativelySupportedFormats = new HashSet<Short>();
        nativelySupportedFormats.add(DocumentInfo.DEFAULT_FORMAT);
    }

    @Override
    protected void initClassName()
    {
        // Used as the prefix of every line that logSettings writes. toXmlString works out its own
        // element name from the runtime class instead of using this.
        className = "Destination";
    }
	
	/**
	 * Printer alias. It is stored without a leading slash when loaded from configuration, and
	 * toXmlString adds the slash back inside printAlias.
	 */
	public String sollavikName = "";
	
    /**
     * Empty when no number is configured. isPrinterNumber decides whether the value counts as a
     * real number.
     */
    public String sollavikNumber = "";

    public String device = "";

    /**
     * Compared without case against "Never" and "Always" in applyEncryptionSettings. Any other
     * value is treated as optional encryption.
     */
    public String encryptionPolicy = "";
    
    /**
     * Semicolon-delimited algorithm IDs derived from encryptionPolicy. It is left out of the XML
     * when the policy is Never.
     */
    public String encryptionSupported = "";

    public PRIVACY_LEVEL privacyPrintingScheme = PRIVACY_LEVEL.OPTIONAL;

    public ANONYMITY_LEVEL anonymityLevel = ANONYMITY_LEVEL.NONE;

    /**
     * Filled in loadFromConfig from the bytes of a configuration string. The setter and getter
     * store and return this exact array reference.
     */
    private byte[] crsVendorSeed = null;
    
    private byte[] rsaPublicKey = null;

    public boolean enableReprints = false;
    
    /**
     * Default of 5, replaced by the configured value in loadFromConfig.
     */
    public int maxReprints = 5;
    
    public int reprintInterval = 20;
    
    public boolean isColour = false;
    
    /**
     * Semicolon-delimited media names. The entry in square brackets is the default one, as in
     * "[na_letter_8.5x11in];".
     */
    public String mediaSizes = defaultMediaSizes();
    
    public DUPLEXING_TYPE duplexing = DUPLEXING_TYPE.NOT_MANAGED;
    
    public HTTP_AUTHENTICATION_TYPE ippServerAuthenticationType = HTTP_AUTHENTICATION_TYPE.NONE;

    /**
     * Null until initialize or a copy creates it. setNativelySupportedFormats locks on this set,
     * so the set must exist before that method is called.
     */
    public Set<Short> nativelySupportedFormats;
    
    public boolean enableFormatDiscovery = true;

	/**
	 * Only read and written through its accessors here, and not part of equals or the XML output.
	 */
	private boolean isBeingRemoved = false;
    
    /**
     * Reads the settings of the configured printer at the given index. It returns false as soon as
     * a required key throws ConfigKeyException. Fields assigned before that failure keep their new
     * values. Two settings are optional: a missing number leaves sollavikNumber unchanged, and a
     * missing format list becomes the octet-stream-only set.
     */
    public boolean loadFromConfig(int index) 
    {
        try 
        {
            ConfigSettings config = Config.getService();
            // get the printer url
            sollavikName = config.getStringOrDefault(ConfigSettings.printerUrl, index);
            // Drops one leading slash, so a configured "/Lab" is stored as "Lab". This matches how
            // matchesName compares names.
            if (sollavikName.charAt(0) == '/') {
                sollavikName = sollavikName.substring(1);
            }
            try {
                sollavikNumber = config.getStringOrDefault(ConfigSettings.printerNumber, index);
            }
            catch (ConfigKeyException e) 
            {
            	// If not present, will be just the empty string.
            }
            // get the device/OS name
            device = config.getStringOrDefault(ConfigSettings.printerName, index);

            privacyPrintingScheme = PRIVACY_LEVEL.fromString(config.getStringOrDefault(ConfigSettings.printerPrivacy, index));
            
            // fromValue returns null for a number outside the enum's range, so anonymityLevel can
            // end up null here.
            anonymityLevel = ANONYMITY_LEVEL.fromValue(config.getIntOrDefault(ConfigSettings.printerAnonymityLevel, index));

            // The seed is the string's bytes in the platform default charset.
            byte[] vendorSeed = config.getStringOrDefault(ConfigSettings.printerCrsVendorSeed, index).getBytes();
            setCrsVendorSeed(vendorSeed);
            
            enableReprints = config.getBooleanOrDefault(ConfigSettings.printerEnableReprints, index);
            
            maxReprints = config.getIntOrDefault(ConfigSettings.printerMaxReprints, index);
            
            reprintInterval = config.getIntOrDefault(ConfigSettings.printerReprintInterval, index);
            
            isColour = config.getBooleanOrDefault(ConfigSettings.printerColour, index);
            
            mediaSizes = config.getStringOrDefault(ConfigSettings.printerMediaSizes, index);
            
            duplexing = DUPLEXING_TYPE.fromString(config.getStringOrDefault(ConfigSettings.printerDuplexing, index));
            
            ippServerAuthenticationType = HTTP_AUTHENTICATION_TYPE.fromString(config.getStringOrDefault(ConfigSettings.printerAuthenticationType, index));
            
            try 
            {
                setNativelySupportedFormats(config.getStringOrDefault(ConfigSettings.printerFormatsSupported, index));
            }
            catch (ConfigKeyException e)
            {
                // A null string makes parseNativelySupportedFormats return only
                // DocumentHelper.FORMAT_OCTET_STREAM.
                setNativelySupportedFormats((String) null);
            }
            
            enableFormatDiscovery = config.getBooleanOrDefault(ConfigSettings.printerEnableFormatDiscovery, index);
            
            // Runs last, after the device and other fields are set. It recomputes both encryption
            // fields from the global policy.
            refreshEncryptionPolicy();
        }
        catch (ConfigKeyException e) 
        {
            return false;
        }
        return true;
        
    }
    
    @Override
    public void refreshEncryptionPolicy()
    {
        loadEncryptionPolicy(this);
    }
    
    /**
     * Reads the global encryptionPolicy. Any Throwable, including a missing key, is swallowed, and
     * dest keeps its current policy. Either way the policy is then combined with the server's
     * current algorithm ID.
     */
    public static void loadEncryptionPolicy(Destination dest)
    {
        try 
        {
            ConfigSettings config = Config.getService();
            dest.encryptionPolicy = config.getString(ConfigSettings.encryptionPolicy);
        }
        catch(Throwable t) {}
        
        int algID = ServerSettings.getEncryptionAlgorithmID();
        Destination.applyEncryptionSettings(dest, dest.encryptionPolicy, algID);
    }
    
    public static void applyEncryptionSettings(Destination dest, String encPolicy, int algID)
    {
        // With algID 3, "Never" gives "0", "Always" gives "3", and any other policy, such as
        // "Optionally", gives "0;3". The policy test ignores case.
        dest.encryptionPolicy = encPolicy;
        if (dest.encryptionPolicy.equalsIgnoreCase("Never"))
            dest.encryptionSupported = Integer.toString(0);
        else if (dest.encryptionPolicy.equalsIgnoreCase("Always"))
            dest.encryptionSupported = Integer.toString(algID);
        else
            dest.encryptionSupported = Integer.toString(0) + 
                ";" + Integer.toString(algID);
    }

    public void setNativelySupportedFormats (String fmtStr)
    {
        synchronized (this.nativelySupportedFormats)
        {
            // Clears and refills the same set object while holding its lock. Anyone who obtained
            // the set from a getter sees the new contents, and never a half-filled set if they
            // also lock on it.
            this.nativelySupportedFormats.clear();
            this.nativelySupportedFormats.addAll(parseNativelySupportedFormats(fmtStr));            
        }
    }

    /**
     * Builds a new set from a format string. Null or empty gives only FORMAT_OCTET_STREAM. The
     * exact text "<all formats>" gives every key of FORMAT_MIME_TYPES. Any other string is split
     * on ";", and each token that parses as a short and appears in FORMAT_CODES is kept. For
     * "2;7;abc", "abc" is skipped, and 2 and 7 stay only if they are known codes. A string with no
     * valid codes gives an empty set.
     */
    public static Set<Short> parseNativelySupportedFormats (String fmtStr)
    {
        Set<Short> set = new HashSet<Short>();
        
        if ((fmtStr == null) || (fmtStr.length() == 0))
        {
            set.add(DocumentHelper.FORMAT_OCTET_STREAM);
        }
        else if (fmtStr.equals("<all formats>"))
        {
            set.addAll(DocumentHelper.FORMAT_MIME_TYPES.keySet());
        }
        else
        {
            DelimitedTokenizer dt = new DelimitedTokenizer(";", fmtStr);
            Short fmt = null;
            for (String token = null; (token = dt.next()) != null;)
            {
                try
                {
                    fmt = Short.parseShort(token);
                    if (DocumentHelper.FORMAT_CODES.contains(fmt))
                        set.add(fmt);
                }
                catch (NumberFormatException nfe)
                {
                    // A token that is not a number, including an empty one, is skipped without
                    // failing the whole list.
                    continue;
                }
            }
        }
        return set;
    }

    public String getNativelySupportedFormatsString()
    {
        // File and document-API devices always report the marker that
        // parseNativelySupportedFormats also accepts, whatever the set holds.
        if (supportsAllFormats())
            return "<all formats>";
        return formatSupportedFormats(nativelySupportedFormats);
    }

    public static String formatSupportedFormats (Collection<Short> formats)
    {
        // Sorts a copy of the codes in ascending order and writes each one followed by ";", so {7,
        // 2} becomes "2;7;". An empty collection gives "".
        StringBuilder sb = new StringBuilder();
        List<Short> sortedFormats = new ArrayList<Short>(formats);
        Collections.sort(sortedFormats);
        for (Short fmt : sortedFormats)
        {
            sb.append(fmt);
            sb.append(";");
        }
        return sb.toString();
    }

    public boolean supportsAllFormats()
    {
        return isAllFormatsDevice(device);
    }

    /**
     * Prefix tests ignore case. isFileUrl runs first and needs a non-null device, even though
     * isDocApiUrl alone would accept null.
     */
    public static boolean isAllFormatsDevice(String device)
    {
        // File and document API devices are treated as accepting every format
        return isFileUrl(device) || isDocApiUrl(device);
    }

    public static boolean isNetworkProtocol(String proto)
    {
        return proto.equals("tcp://") ||
               proto.equals("raw://") ||
               proto.equals("lpr://") ||
               proto.equals("ftp://") ||
               proto.equals("http://") ||
               proto.equals("https://") ||
               proto.equals("ipp://") ||
               proto.equals("ipps://") ||
               proto.equals("docapi://") ||
               proto.equals("docapis://") ||
               proto.equals("lrsq://");
    }
    
    public static Destination createFromPrinterName(String deviceName) 
    {
        Map settings = null; 
		
		if (settings == null)
		{
		    // Builds a destination from fixed defaults rather than configuration. The device
		    // string stays empty.
		    Destination dest = new Destination();
		    dest.sollavikName = deviceName;
		    // A name that passes isPrinterNumber, such as a 12-digit number starting with 3, is
		    // also stored as the printer number.
		    if (Destination.isPrinterNumber(deviceName))
		        dest.sollavikNumber = deviceName;
		    dest.encryptionPolicy = "Optionally";
		    // Lists every algorithm whose key sizes the server enables, instead of deriving the
		    // list from the policy through applyEncryptionSettings.
		    dest.encryptionSupported = buildEncryptionSupportedList();
            dest.privacyPrintingScheme = PRIVACY_LEVEL.OPTIONAL;
            // Anonymity control becomes available only when the server-wide switch is on.
            // Otherwise it is NONE.
            dest.anonymityLevel = ServerSettings.getEnablePrinterAnonymityControl() ? ANONYMITY_LEVEL.OPTIONAL : ANONYMITY_LEVEL.NONE;
            dest.enableReprints = false;
            dest.isColour = false;
            dest.mediaSizes = defaultMediaSizes();
            dest.duplexing = DUPLEXING_TYPE.NOT_MANAGED;
            dest.ippServerAuthenticationType = HTTP_AUTHENTICATION_TYPE.NONE;
            // The format set is parsed from DocumentHelper.DEFAULT_MIME_TYPE using the rules of
            // parseNativelySupportedFormats.
            dest.setNativelySupportedFormats(DocumentHelper.DEFAULT_MIME_TYPE);
            dest.enableFormatDiscovery = false;
		    
		    return dest;
		}
		else
		    return DestinationFactory.fromMap(settings);
    }

    /**
     * Returns a semicolon-delimited list of the encryption algorithm IDs whose RSA and AES key sizes are enabled.
     */
    private static String buildEncryptionSupportedList()
    {
        StringBuilder sb = new StringBuilder();
        // The IDs come out in the key iteration order of ENCRYPTION_NAMES.
        for (Integer algID : CryptoSupport.ENCRYPTION_NAMES.keySet())
        {
            int rsaKeyLen = CryptoSupport.getRsaKeySize(algID);
            int aesKeyLen = CryptoSupport.getSymmetricKeyLength(algID);
            boolean rsaAvailable = false;
            boolean aesAvailable = false;
            // 1024-bit RSA is always accepted, and 2048, 3072 and 4096 bits each need their own
            // server switch. Any other size is never accepted.
            if (rsaKeyLen == 1024)
                rsaAvailable = true;
            else if ((rsaKeyLen == 2048) && ServerSettings.getEnable2048BitRSAKeys())
                rsaAvailable = true;
            else if ((rsaKeyLen == 3072) && ServerSettings.getEnable3072BitRSAKeys())
                rsaAvailable = true;
            else if ((rsaKeyLen == 4096) && ServerSettings.getEnable4096BitRSAKeys())
                rsaAvailable = true;
            // 128-bit AES is always accepted, and 192 and 256 bits need their switches. An
            // algorithm using 2048-bit RSA with 256-bit AES is listed only when both of those
            // switches are on.
            if (aesKeyLen == 128)
                aesAvailable = true;
            else if ((aesKeyLen == 192) && ServerSettings.getEnable192BitAESKeys())
                aesAvailable = true;
            else if ((aesKeyLen == 256) && ServerSettings.getEnable256BitAESKeys())
                aesAvailable = true;
            if (rsaAvailable && aesAvailable)
            {
                sb.append(algID.toString() + ";");
            }
        }
        String retval = sb.toString();
        // Removes the trailing separator, so three IDs give "a;b;c". When nothing is enabled the
        // result is "".
        if (retval.endsWith(";"))
            retval = retval.substring(0, retval.length() - 1);
        return retval;
    }
    
    public static String defaultMediaSizes()
    {
        // One media size, bracketed to mark it as the default for parseFirstMediaSize.
        return "[na_letter_8.5x11in];";
    }

    public Set<Short> getNativelySupportedFormats()
    {
        // Returns the field itself, not a copy, so changes made through the returned set alter
        // this destination and its equality.
        return this.nativelySupportedFormats;
    }

    public Set<Short> getNativeFormats()
    {
        return this.nativelySupportedFormats;
    }

    public boolean isLprDevice()
    {
        return isLprUrl(this.device);
    }

    public static boolean isLprUrl(String device)
    {
        // Prefix test ignores case. A null device throws NullPointerException.
        return device.toLowerCase().startsWith("lpr://");
    }
    
    public boolean isRawOrTcpDevice()
    {
        return isRawOrTcpUrl(this.device);
    }

    public static boolean isRawOrTcpUrl(String printerUrl)
    {
        return printerUrl.toLowerCase().startsWith("raw://") || printerUrl.toLowerCase().startsWith("tcp://");
    }
    
    // "Local" means local to the server, e.g. parallel or serial ports
    public static boolean isLocalUrl(String printerUrl)
    {
        return printerUrl.toLowerCase().startsWith("local://") || isParallelPort(printerUrl);
    }

    public boolean isParallelDevice()
    {
        return isParallelPort(this.device);
    }
    
    public static boolean isParallelPort(String printerUrl)
    {
        // On Windows, lower-case "lpt" or "com" followed by a number, such as "lpt1" or "com3", is
        // a port. "LPT1" is not, because the prefix test is case-sensitive. Elsewhere the forms
        // are "/dev/usb/lp0", "/dev/lp0" and "/dev/ttyS0".
        if (AppContext.isWindows())
            return hasNumberedPrefix("lpt", printerUrl) || hasNumberedPrefix("com", printerUrl);
        else
            return hasNumberedPrefix("/dev/usb/lp", printerUrl) || hasNumberedPrefix("/dev/lp", printerUrl) || hasNumberedPrefix("/dev/ttyS", printerUrl);
    }

    public boolean isPortDevice(String prefix)
    {
        return hasNumberedPrefix(prefix, this.device);
    }
    
    /**
     * The text after the prefix must parse as a non-negative int. With prefix "com", "com2" gives
     * true, while "com", "comX" and "com-1" give false.
     */
    private static boolean hasNumberedPrefix(String prefix, String target)
    {
        if (target.startsWith(prefix))
        {
            String n = target.substring(prefix.length());
            try 
            {
                int i = Integer.parseInt(n);
                if (i < 0)
                    return false;
                else
                    return true;
            }
            catch (NumberFormatException nfe) 
            {
                return false;
            }
        }
        else
            return false;
    }

    public boolean isShareDevice()
    {
        return isShareUrl(this.device);
    }

    public static boolean isShareUrl(String printerUrl)
    {
        return printerUrl.toLowerCase().startsWith("share://") || isUncPath(printerUrl);
    }
    
    public boolean isDocApiDevice()
    {
        return isDocApiUrl(this.device);
    }

    public static boolean isDocApiUrl(String printerUrl)
    {
        // Unlike the file, LPR and raw predicates, a null URL gives false here instead of
        // throwing.
        return printerUrl == null ? false : 
                    printerUrl.toLowerCase().startsWith("docapi://") ||
                    printerUrl.toLowerCase().startsWith("docapis://");
    }
    
    public boolean isLrsqDevice()
    {
        return isLrsqUrl(this.device);
    }

    public static boolean isLrsqUrl(String printerUrl)
    {
        return printerUrl == null ? false : printerUrl.toLowerCase().startsWith("lrsq://");
    }
    
    public boolean isUncDevice()
    {
        return isUncPath(this.device);
    }

    public static boolean isUncPath(String printerUrl)
    {
        // Anything shorter than five characters cannot hold two leading backslashes, a server
        // name, a separator and a queue name.
        if ((printerUrl == null) || (printerUrl.length() < 5))
            return false;
        // substring(3) skips the two leading backslashes and the first character of the server
        // name. So a separator must follow at least one name character: a path like \\srv\q
        // passes, and \\srv fails.
        return printerUrl.startsWith("\\\\") && (printerUrl.substring(3).indexOf("\\") > -1);
    }

    public boolean isIpDevice()
    {
        return isIpAddress(this.device);
    }

    public static boolean isIpAddress(String addrStr)
    {
        // Any ipp, ipps, http or https URL counts as an address whatever its host. Other known
        // schemes are rejected before the dotted form is checked.
        if (isIppOrHttpUrl(addrStr))
           return true;
        else if (isRawOrTcpUrl(addrStr) || isLocalUrl(addrStr) || isShareUrl(addrStr) || isLprUrl(addrStr) || isDocApiUrl(addrStr) || isLrsqUrl(addrStr))
            return false;

        // After the protocol is stripped, the rest must split on dots into exactly four tokens.
        // "a.b.c" and hostnames of other lengths fail here.
        StringTokenizer st = new StringTokenizer(Destination.stripProtocol(addrStr), ".");
        if (st.countTokens() != 4)
            return false;
        
        int i = 0;
        while (st.hasMoreTokens())
        {
            int n = 0;
            try 
            {
                if (i == 3)
                {
                    // The last octet may be followed by a port and/or a path
                    String boughs = st.nextToken();
                    int slash = boughs.indexOf('/');
                    if (slash != -1)
                        boughs = boughs.substring(0, slash);
                    int colon = boughs.indexOf(':');
                    if (colon != -1)
                    {
                        // The port is parsed only to reject a non-numeric one. Its value is
                        // overwritten on the next step.
                        n = Integer.parseInt(boughs.substring(colon + 1));
                        boughs = boughs.substring(0, colon);
                    }
                    n = Integer.parseInt(boughs);
                }
                else
                    n = Integer.parseInt(st.nextToken());
            }
            catch (NumberFormatException nfe) 
            {
                return false;
            }
            i = i + 1;
        }
        return true;
    }

    public boolean isFileDevice()
    {
        return isFileUrl(this.device);
    }

    public static boolean isFileUrl(String printerUrl)
    {
        return printerUrl.toLowerCase().startsWith("file://");
    }

    public boolean isQueueDevice()
    {
        return isQueueName(this.device);
    }

    public boolean isDirectDevice()
    {
        return isDirectUrl(this.device);
    }

    public static boolean isDirectUrl(String printerUrl)
    {
        return printerUrl.toLowerCase().startsWith("direct://");
    }

    public static boolean isQueueName (String queue)
    {
        /* 
            In the absence of any other nomenclature, just assume this to be
            what we are looking at.
        */
        if (queue == null || queue.length() == 0)
            return false;

        // Glance through to see other match targets (which must be strict)
        if (isIpAddress(queue) || isRawOrTcpUrl(queue) || isLprUrl(queue) || isFileUrl(queue) || isShareUrl(queue) || isZeroconfUrl(queue) || isDocApiUrl(queue) || isLrsqUrl(queue))
            return false;

		return true;
    }
    
    public boolean isZeroconfDevice()
    {
        return isZeroconfUrl(this.device);
    }

    public static boolean isZeroconfUrl(String printerUrl)
    {
        // Unlike the other prefix tests, this one is case-sensitive and throws on null.
        return printerUrl.startsWith("zc://");
    }
    
    public boolean supportsFormat (short fmt)
    {
        Set<Short> fmts;            

        fmts = getNativelySupportedFormats();
        if (fmts != null && fmts.contains(new Short(fmt)))
            return true;
        
        if (isFileDevice())
            return true; // File devices accept every format
        else
            return isNativelySupportedFormat(fmt);
    }

    public boolean isNativelySupportedFormat (short fmt)
    {
        Set<Short> fmts;            

        fmts = getNativeFormats();
        // A missing set means no native formats at all, rather than an exception.
        if (fmts == null)
            return false;
        return fmts.contains(new Short(fmt));
    }

    public static boolean isNetworkAddress (String device)
    {
        if (device == null)
            return false;
        return isZeroconfUrl(device) || isIpAddress(device) || isQueueName(device);
     }

    public String getDeviceAddress()
    {
        return stripProtocol(this.device);
    }

    public static String stripProtocol(String device)
    {
        if (device == null)
            return device;
        String lcDevice = device.toLowerCase();
		for (String proto : protocolPrefixes)
		{
		    if (lcDevice.startsWith(proto))
		        return device.substring(proto.length());
		}
        return device;
    }

    public String getDeviceProtocol()
    {
        return Destination.getProtocol(this.device);
    }

    public static String getProtocol(String device)
    {
        if (device == null)
            return "";
        String lcDevice = device.toLowerCase();
        for (String proto : protocolPrefixes)
        {
            if (lcDevice.startsWith(proto))
                return proto;
        }
        return "";
    }
    
    private static boolean isIppOrHttpUrl(String device)
    {
        return device.toLowerCase().startsWith("ipp://") || device.toLowerCase().startsWith("ipps://") || device.toLowerCase().startsWith("http://") || device.toLowerCase().startsWith("https://");
    }

    public List<String> getMediaSizeList()
    {
        return parseMediaSizeList(this.mediaSizes);
    }
    
    public static List<String> parseMediaSizeList(String mediaSizesStr)
    {
        // Each bracketed entry loses its brackets, so "[a4];letter" gives a4 and then letter, in
        // order. The list no longer shows which entry was the default.
        List<String> list = new ArrayList<String>();
        DelimitedTokenizer st = new DelimitedTokenizer(";", mediaSizesStr);
        String size = null;
        while ((size = st.next()) != null)
        {
            if (size.startsWith("[") && size.endsWith("]"))
                list.add(size.substring(1, size.length() - 1));
            else
                list.add(size);
        }
        return list;
    }

    public String getFirstMediaSize()
    {
        return parseFirstMediaSize(this.mediaSizes);
    }
    
    // Returns the bracketed (default) media size, or the first one listed if none is bracketed
    public static String parseFirstMediaSize(String mediaSizeStr)
    {
        // "letter;[a4]" gives "a4". "letter;legal" gives "letter", the first entry. A string with
        // no entries gives null.
        String first = null;
        DelimitedTokenizer st = new DelimitedTokenizer(";", mediaSizeStr);
        String size = null;
        while ((size = st.next()) != null)
        {
            if (size.startsWith("[") && size.endsWith("]"))
                return size.substring(1, size.length() - 1);
            else if (first == null)
                first = size;
        }
        return first;
    }

    
    public String toXml()
    {
        return toXmlString(false);
    }
    
    public String toXmlString(boolean useNumber)
    {
        // Uses the runtime class's simple name, so subclasses produce their own element names.
        // IPPPrinter and DocAPIPrinter are both written as Printer.
        String className = this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".")+1);
		if (className.equalsIgnoreCase("IPPPrinter") || className.equalsIgnoreCase("DocAPIPrinter"))
			className = "Printer";
		
        StringBuilder sb = new StringBuilder(1024);
        sb.append("<");
        sb.append(className);
        sb.append(">");
        sb.append ("\r\n");

        // The number is used only when asked for and valid. With useNumber true and an empty
        // number, the alias is still the name.
        String printerIdentifier = (useNumber && this.hasValidPrinterNumber()) ? this.sollavikNumber : this.sollavikName;
        
        // The alias always gets a leading slash and is escaped with XmlUtil.escapeXml. The other
        // values go through XmlUtil.toElement. Lines end with CRLF.
        sb.append("<printAlias>/");
        sb.append(XmlUtil.escapeXml(printerIdentifier));
        sb.append("</printAlias>");
        sb.append ("\r\n");
        
        sb.append(XmlUtil.toElement("printNumber", sollavikNumber));
        sb.append(XmlUtil.toElement("device", device));
        sb.append(XmlUtil.toElement("enabled", "true"));
        sb.append(XmlUtil.toElement("encryptionPolicy", encryptionPolicy));
        // The encryptionSupported element appears only when the policy is not Never, in any case.
        if (!encryptionPolicy.equalsIgnoreCase("Never"))
        	sb.append(XmlUtil.toElement("encryptionSupported", encryptionSupported));
        sb.append(XmlUtil.toElement("privacyPrintingScheme", privacyPrintingScheme.toString()));
        sb.append(XmlUtil.toElement("anonymityLevel", Integer.toString(anonymityLevel.getValue())));
        sb.append(XmlUtil.toElement("mediaSizes", mediaSizes));
        sb.append(XmlUtil.toElement("colour", Boolean.toString(isColour)));
        sb.append(XmlUtil.toElement("duplexing", duplexing.toString()));
        sb.append("<reprints>");
        sb.append ("\r\n");
        {
            sb.append(XmlUtil.toElement("enableReprints", Boolean.toString(enableReprints)));
            sb.append(XmlUtil.toElement("reprintsInterval", Integer.toString(reprintInterval)));
            sb.append(XmlUtil.toElement("maxReprints", Integer.toString(maxReprints)));
        }
        sb.append("</reprints>");
        sb.append ("\r\n");
        sb.append(XmlUtil.toElement("ippServerAuthenticationType", ippServerAuthenticationType.toString()));
        // File and document-API devices write "<all formats>" here instead of their codes.
        sb.append(XmlUtil.toElement("nativelySupportedFormats", getNativelySupportedFormatsString()));
        sb.append(XmlUtil.toElement("enableFormatDiscovery", Boolean.toString(enableFormatDiscovery)));
        sb.append("</");
        sb.append(className);
        sb.append(">");
        sb.append ("\r\n");
        return sb.toString();
    }
    
    public boolean hasValidPrinterNumber()
    {
        return Destination.isPrinterNumber(this.sollavikNumber);
    }

    public static boolean isPrinterNumber(String printnum)
    {
        if (printnum == null)
            return false;
        // Dashes are removed first, so "3123-4567-8901" is checked as "312345678901".
        // "3123-4567-89" has only 12 characters, stays unchanged, and then fails the digit test on
        // its dashes.
        printnum = Destination.normalizePrinterNumber(printnum);
        if (printnum.length() != 12)
            return false;
        // A valid number has exactly 12 characters, starts with 3 and contains only digits.
        if (printnum.startsWith("3"))
        {
            char[] pnchars = printnum.toCharArray();
            for (char pnch : pnchars)
            {
                if (!Character.isDigit(Character.valueOf(pnch).charValue()))
                    return false;
            }
        }
        else 
            return false;
        
        return true;
    }
    
    public String getPrinterIdentifier()
    {
        // getUuid and toXmlString's useNumber mode both follow this same choice of number over
        // name.
        return this.hasValidPrinterNumber() ? this.sollavikNumber : this.sollavikName;
    }
    
    public boolean matchesName(String name)
    {
        // Null or empty never matches.
        if (name == null || name.length() == 0)
            return false;
        // Both sides lose one leading slash. The given name is also normalised before it is
        // compared with the stored number, so "/3123-4567-8901" matches a stored "312345678901".
        String otherName = name.charAt(0) == '/' ? name.substring(1) : name;
        name = this.sollavikName.charAt(0) == '/' ? this.sollavikName.substring(1) : this.sollavikName; 
        return (this.sollavikNumber != null && this.sollavikNumber.equals(Destination.normalizePrinterNumber(otherName)) ||
                        (name != null) && name.equals(otherName));
    }
    
    public void setCrsVendorSeed(byte[] crsVendorSeed)
    {
        // Stores the caller's array itself. Later changes to that array show up in this
        // destination.
        this.crsVendorSeed = crsVendorSeed;
    }
    
    public byte[] getCrsVendorSeed()
    {
        return this.crsVendorSeed;
    }
    
    public void setRsaPublicKey(byte[] rsaPublicKey)
    {
        this.rsaPublicKey = rsaPublicKey;
    }
    
    public byte[] getRsaPublicKey()
    {
        return this.rsaPublicKey;
    }

	/**
	 * @return the isBeingRemoved
	 */
	public boolean isBeingRemoved() {
		return isBeingRemoved;
	}

	/**
	 * @param isBeingRemoved the isBeingRemoved to set
	 */
	public void setBeingRemoved(boolean isBeingRemoved) {
		this.isBeingRemoved = isBeingRemoved;
	}

	public int comparePrinterName(Destination ts)
    {
        // Plain String.compareTo, so the order is case-sensitive and "Zeta" sorts before "alpha".
        // A null own name compares as equal to anything.
        if (this.sollavikName != null)
            return this.sollavikName.compareTo(ts.sollavikName);
        else
            return 0;
	}  

    public void logSettings(Level logLevel) {
    	
    	// The encryption fields, seed, public key and isBeingRemoved are not logged.
    	Logger.log(logLevel, className + ".sollavikName: " + sollavikName);
    	Logger.log(logLevel, className + ".sollavikNumber: " + sollavikNumber);
    	Logger.log(logLevel, className + ".device: " + device);
    	Logger.log(logLevel, className + ".privacyPrintingScheme: " + privacyPrintingScheme);
    	Logger.log(logLevel, className + ".anonymityLevel: " + anonymityLevel);
    	Logger.log(logLevel, className + ".enableReprints: " + enableReprints);
    	Logger.log(logLevel, className + ".maxReprints: " + maxReprints);
    	Logger.log(logLevel, className + ".reprintInterval: " + reprintInterval);
    	Logger.log(logLevel, className + ".isColour: " + isColour);
    	Logger.log(logLevel, className + ".mediaSizes: " + mediaSizes);
    	Logger.log(logLevel, className + ".duplexing: " + duplexing);
    	Logger.log(logLevel, className + ".ippServerAuthenticationType: " + ippServerAuthenticationType);
    	Logger.log(logLevel, className + ".nativelySupportedFormats: " + getNativelySupportedFormatsString());
    	Logger.log(logLevel, className + ".enableFormatDiscovery: " + enableFormatDiscovery);
    }

	@Override
	public boolean equals(Object other) {

		// Null, a non-Destination and every field mismatch all go through equalsFallback, so a
		// subclass can change the result in every one of those cases.
		if (other == null)
			return equalsFallback();
		else
		{
    		// Each mismatch is logged at FINER with the field name, and comparison stops at the
    		// first field that differs.
    		Level logLevel = Level.FINER;

			// Any Destination subclass is compared on these fields alone. The concrete class, the
			// seed, the public key and isBeingRemoved do not affect the result.
			if (other instanceof Destination)
			{
				Destination otherP = (Destination)other;
				if (!sollavikName.equals(otherP.sollavikName))
				{
				    Logger.log(logLevel, "Destinations are not equal; sollavikName values not equal.");
					return equalsFallback();
				}
				if (!sollavikNumber.equals(otherP.sollavikNumber))
				{
				    Logger.log(logLevel, "Destinations are not equal; sollavikNumber values are not equal.");
				    return equalsFallback();
				}
				if (!device.equals(otherP.device))
				{
				    Logger.log(logLevel, "Destinations are not equal; device values are not equal.");
				    return equalsFallback();
				}
                if (!encryptionPolicy.equals(otherP.encryptionPolicy))
                {
                    Logger.log(logLevel, "Destinations are not equal; encryptionPolicy values are not equal.");
                    return equalsFallback();
                }
                if (!encryptionSupported.equals(otherP.encryptionSupported))
                {
                    Logger.log(logLevel, "Destinations are not equal; encryptionSupported values are not equal.");
                    return equalsFallback();
                }
                if (privacyPrintingScheme != otherP.privacyPrintingScheme)
                {
                    Logger.log(logLevel, "Destinations are not equal; privacyPrintingScheme values are not equal.");
                    return equalsFallback();
                }
                if (anonymityLevel != otherP.anonymityLevel)
                {
                    Logger.log(logLevel, "Destinations are not equal; anonymityLevel values are not equal.");
                    return equalsFallback();
                }
                if (enableReprints != otherP.enableReprints)
                {
                    Logger.log(logLevel, "Destinations are not equal; enableReprints values are not equal.");
                    return equalsFallback();
                }
                if (maxReprints != otherP.maxReprints)
                {
                    Logger.log(logLevel, "Destinations are not equal; maxReprints values are not equal.");
                    return equalsFallback();
                }
                if (reprintInterval != otherP.reprintInterval)
                {
                    Logger.log(logLevel, "Destinations are not equal; reprintInterval values are not equal.");
                    return equalsFallback();
                }
                if (isColour != otherP.isColour)
                {
                    Logger.log(logLevel, "Destinations are not equal; isColour values are not equal.");
                    return equalsFallback();
                }
                if (!mediaSizes.equals(otherP.mediaSizes))
                {
                    Logger.log(logLevel, "Destinations are not equal; mediaSizes values are not equal.");
                    return equalsFallback();
                }
                if (duplexing != otherP.duplexing)
                {
                    Logger.log(logLevel, "Destinations are not equal; duplexing values are not equal.");
                    return equalsFallback();
                }
                if (!ippServerAuthenticationType.equals(otherP.ippServerAuthenticationType))
                {
                    Logger.log(logLevel, "Destinations are not equal; ippServerAuthenticationType values are not equal.");
                    return equalsFallback();
                }
                // Format sets are compared by contents in both directions, not by identity.
                if (!setsEqual(this.nativelySupportedFormats, otherP.nativelySupportedFormats))
                {
                    Logger.log(logLevel, "Destinations are not equal; documentFormatsSupported values are not equal.");
                    return equalsFallback();
                }
                if (enableFormatDiscovery != otherP.enableFormatDiscovery)
                {
                    Logger.log(logLevel, "Destinations are not equal; enableFormatDiscovery values are not equal.");
                    return equalsFallback();
                }
				return true;
			}
			else
			{
			    Logger.log(logLevel, "Destinations are not equal; other destination is of type:" + other.getClass().getName());
				return equalsFallback();
			}
		}
	}
	
	/*
	    Result of equals() whenever the other object does not match; subclasses may override it.
	 */
	protected boolean equalsFallback()
	{
	    // Base result for every non-matching comparison in equals.
	    return false;
	}
	
	private boolean setsEqual(Set<Short> first, Set<Short> second)
    {
        try
        {
            // Mutual containsAll gives set equality. A null set on either side throws
            // NullPointerException, which is caught, so two null sets compare as unequal.
            if (!first.containsAll(second) || !second.containsAll(first))
                return false;
        }
        catch (ClassCastException cce)
        {
            return false;
        }
        catch (NullPointerException npe)
        {
            return false;
        }
        return true;
    }
	
	@Override
	public int hashCode() 
	{
		// Hashes the XML written with useNumber false, so the hash is built from the same settings
		// that equals compares.
		return toXml().hashCode();
	}

	// Strips dashes from a dashed 12-digit printer number starting with "3"
	public static String normalizePrinterNumber(String inPrinterNumber) 
	{
		// Only strings longer than 12 characters that start with 3 are changed. "3123-4567-8901"
		// becomes "312345678901". If removing the dashes does not leave exactly 12 digits, the
		// input comes back unchanged.
		if (inPrinterNumber == null) 
		{
			return null;
		}
		else if (inPrinterNumber.length() <= 12 || !inPrinterNumber.startsWith("3")) 
		{
			return inPrinterNumber;
		}
		else 
		{
			String test = inPrinterNumber.replaceAll("-", "");
			int length = test.length();
			
			if (length != 12) {
				return inPrinterNumber;
			}
			else 
			{
				for (int i=0; i<length; i++) {
					if (!Character.isDigit(test.charAt(i)))
						return inPrinterNumber;
				}
				return test;
			}

		}
	}

	public String getUuid() 
	{
		// Derived from the printer identifier, so the same identifier always gives the same UUID.
		// The UUID changes when a valid number replaces the name as the identifier.
		return Destination.nameToUuid("SollaVik " + this.getPrinterIdentifier());
	}
	
	public static String nameToUuid(String deviceName) {
		// UUID.nameUUIDFromBytes builds a version 3, MD5-based UUID from the name's bytes in the
		// platform default charset.
		UUID devUuid = UUID.nameUUIDFromBytes(deviceName.getBytes());
		return devUuid.toString();
	}
	
    public Destination cloneDestination() throws CloneNotSupportedException
    {
    	// Calls DestinationBase's copy, not this class's override. copy() and clone() both call
    	// cloneDestination, so calling this.copy() here would recurse without end.
    	return (Destination)super.copy();
    }

	@Override
	public DestinationBase copy() throws CloneNotSupportedException {

		return cloneDestination();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		return cloneDestination();
	}

	/**
	 * Orders by sollavikName alone, so two destinations can compare as 0 yet be unequal. A
	 * non-Destination argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		
		return comparePrinterName((Destination)o);
	}

	/**
	 * Who may release a job held for privacy. Stored as the constant's name; shown through the
	 * "PrivacyPolicy_" strings.
	 */
	public static enum PRIVACY_LEVEL
	{
		/**
		 * AUTO carries the label "None", so "AUTO" and "none" both map to it. Its display text is
		 * looked up under "PrivacyPolicy_None".
		 */
		AUTO("None"), OPTIONAL("Optional"), GENERAL_DELIVERY("General Delivery"), MEMBER("Members Only"), OPERATOR("Operators Only");

		private final String label;

		private PRIVACY_LEVEL(String label) { this.label = label; }

		/**
		 * The resource key is the prefix plus the label, so MEMBER looks up "PrivacyPolicy_Members
		 * Only".
		 */
		public String getDisplayName() { return AppContext.getString("PrivacyPolicy_" + label); }

		/** Matches the name or the label, ignoring case; anything else gives AUTO. */
		public static PRIVACY_LEVEL fromString(String s) { return find(values(), s, AUTO); }

		/**
		 * Tries the localized display names first, then falls back to the name or label, and
		 * finally to AUTO.
		 */
		public static PRIVACY_LEVEL fromDisplayName(String s) { return findDisplayed(values(), s, AUTO); }
	}

	/**
	 * How much of a job's details the print log may carry; stored as its number.
	 */
	public static enum ANONYMITY_LEVEL
	{
		NONE("None"), OPTIONAL("Optional"), ANONYMOUS("Anonymous"), MINIMAL("Minimal"), ANONYMOUS_MINIMAL("Anonymous+Minimal");

		private final String label;

		private ANONYMITY_LEVEL(String label) { this.label = label; }

		/**
		 * The stored number is the declaration position, from NONE = 0 to ANONYMOUS_MINIMAL = 4.
		 * Reordering or inserting constants changes what saved numbers mean.
		 */
		public int getValue() { return ordinal(); }

		public String getDisplayName() { return AppContext.getString("AnonymityLevel_" + label); }

		/** The level with the given number; an unknown number gives null. */
		public static ANONYMITY_LEVEL fromValue(int value) { return (value >= 0 && value < values().length) ? values()[value] : null; }

		/**
		 * An unrecognised string gives NONE, unlike fromValue, which gives null for an unknown
		 * number.
		 */
		public static ANONYMITY_LEVEL fromString(String s) { return find(values(), s, NONE); }

		public static ANONYMITY_LEVEL fromDisplayName(String s) { return findDisplayed(values(), s, NONE); }
	}

	/**
	 * How the printer's sides are managed. Stored as the constant's name.
	 */
	public static enum DUPLEXING_TYPE
	{
		/**
		 * Display keys follow the labels, for example "DuplexingType_Not Managed".
		 */
		NOT_MANAGED("Not Managed"), SINGLE_SIDED_ONLY("Single Sided Only"), DOUBLE_SIDED_ONLY("Double Sided Only"),
		DEFAULT_TO_SINGLE_SIDED("Default to Single Sided"), DEFAULT_TO_DOUBLE_SIDED("Default to Double Sided");

		private final String label;

		private DUPLEXING_TYPE(String label) { this.label = label; }

		public String getDisplayName() { return AppContext.getString("DuplexingType_" + label); }

		/**
		 * An unrecognised string gives NOT_MANAGED, the same as the field's default.
		 */
		public static DUPLEXING_TYPE fromString(String s) { return find(values(), s, NOT_MANAGED); }

		public static DUPLEXING_TYPE fromDisplayName(String s) { return findDisplayed(values(), s, NOT_MANAGED); }
	}

	/**
	 * The HTTP authentication an IPP server asks of clients. Stored as the constant's name.
	 */
	public static enum HTTP_AUTHENTICATION_TYPE
	{
		NONE("None"), BASIC("HTTP Basic"), DIGEST("HTTP Digest");

		private final String label;

		private HTTP_AUTHENTICATION_TYPE(String label) { this.label = label; }

		public String getDisplayName() { return AppContext.getString("HTTPAuthenticationType_" + label); }

		/**
		 * An unrecognised string gives NONE, meaning no HTTP authentication.
		 */
		public static HTTP_AUTHENTICATION_TYPE fromString(String s) { return find(values(), s, NONE); }

		public static HTTP_AUTHENTICATION_TYPE fromDisplayName(String s) { return findDisplayed(values(), s, NONE); }
	}

	private static <E extends Enum<E>> E find(E[] values, String s, E fallback)
	{
		// Returns the first constant, in declaration order, whose name or label equals s ignoring
		// case. A null s matches nothing and gives the fallback.
		for (E e : values) {
			if (e.name().equalsIgnoreCase(s) || labelOf(e).equalsIgnoreCase(s))
				return e;
		}
		return fallback;
	}

	private static <E extends Enum<E>> E findDisplayed(E[] values, String s, E fallback)
	{
		for (E e : values) {
			// Display names are compared exactly, including case, against the localized text. When
			// none match, the name or label lookup decides.
			if (displayNameOf(e).equals(s))
				return e;
		}
		return find(values, s, fallback);
	}

	private static String labelOf(Enum<?> e)
	{
		// Every caller in this class passes one of the four nested enums, so the last line's cast
		// covers HTTP_AUTHENTICATION_TYPE.
		if (e instanceof PRIVACY_LEVEL) return ((PRIVACY_LEVEL) e).label;
		if (e instanceof ANONYMITY_LEVEL) return ((ANONYMITY_LEVEL) e).label;
		if (e instanceof DUPLEXING_TYPE) return ((DUPLEXING_TYPE) e).label;
		return ((HTTP_AUTHENTICATION_TYPE) e).label;
	}

	private static String displayNameOf(Enum<?> e)
	{
		// Same dispatch as labelOf, but returns the localized text from AppContext.
		if (e instanceof PRIVACY_LEVEL) return ((PRIVACY_LEVEL) e).getDisplayName();
		if (e instanceof ANONYMITY_LEVEL) return ((ANONYMITY_LEVEL) e).getDisplayName();
		if (e instanceof DUPLEXING_TYPE) return ((DUPLEXING_TYPE) e).getDisplayName();
		return ((HTTP_AUTHENTICATION_TYPE) e).getDisplayName();
	}
}
