package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.Destination.ANONYMITY_LEVEL;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PrintLogTransaction represents the call to the PTS to describe a print job
 * that has been sent or is about to be sent.
 */
public class PrintLogTransaction extends PTSTransaction
{
    private DocumentInfo documentInfo;
    /**
     * The constructor overwrites this; NONE applies only until then.
     */
    private int anonymityLevel = Destination.ANONYMITY_LEVEL.NONE.getValue();

    // Keys withheld from the print log for each anonymity level.
    private static List<String>                anonymousAllowedKeys;
    /**
     * These lists name the keys that appendParam drops, despite the "Allowed" in their names. A
     * listed key is omitted from the request body.
     */
    private static List<String>                minimalAllowedKeys;
    private static List<String>                anonymousMinimalAllowedKeys;
    private static Map<String, List<String>>   allowedKeysByLevel;
    
    /**
     * The map is keyed by the level's integer value as a decimal string. A level with no entry,
     * NONE included, withholds nothing.
     */
    static 
    {
        anonymousAllowedKeys = new ArrayList<String>();
        anonymousAllowedKeys.add("clientUID");
        anonymousAllowedKeys.add("end_user_email");
        anonymousAllowedKeys.add("job_name");
        anonymousAllowedKeys.add("job_release_id");
        
        minimalAllowedKeys = new ArrayList<String>();
        minimalAllowedKeys.add("job_crypto");
        minimalAllowedKeys.add("job_pg_count");
        minimalAllowedKeys.add("job_pg_size");
        minimalAllowedKeys.add("job_phys_count");
        minimalAllowedKeys.add("job_size");
        minimalAllowedKeys.add("sessionMetaData");
        minimalAllowedKeys.add("integrator_data");
        minimalAllowedKeys.add("integratorData");
        
        anonymousMinimalAllowedKeys = new ArrayList<String>();
        // Anonymous-minimal withholds the union of the anonymous and minimal keys.
        anonymousMinimalAllowedKeys.addAll(anonymousAllowedKeys);
        anonymousMinimalAllowedKeys.addAll(minimalAllowedKeys);
        
        allowedKeysByLevel = new HashMap<String, List<String>>();
        allowedKeysByLevel.put(Integer.toString(Destination.ANONYMITY_LEVEL.ANONYMOUS.getValue()), anonymousAllowedKeys);
        allowedKeysByLevel.put(Integer.toString(Destination.ANONYMITY_LEVEL.MINIMAL.getValue()), minimalAllowedKeys);
        allowedKeysByLevel.put(Integer.toString(Destination.ANONYMITY_LEVEL.ANONYMOUS_MINIMAL.getValue()), anonymousMinimalAllowedKeys);
    }

    public PrintLogTransaction(DocumentInfo aDocument, String serverUrl)
    {
        this.documentInfo = aDocument;
        // aDocument and its anonymityLevel must be non-null, or the constructor throws.
        this.anonymityLevel = aDocument.anonymityLevel.getValue();
        ptsServerUrl = serverUrl;
    }

    @Override
    public String buildRequestUrl() throws PTSException
    {

        try
        {
            return withHostSuffix(Config.getService().getString(ConfigSettings.printLogUrl));
        }
        catch (ConfigKeyException e)
        {
            throw new PTSException("Unable to obtain required URL for transaction: " + this.getClass().getName());
        }
    }

    /**
     * Builds the PTSPrintLog parameters; "anonRequest" is included when
     * printer anonymity control is enabled and the job has an anonymity level.
     */
    @Override
    protected String buildRequestBody()
    {
        StringBuilder paramBuf = new StringBuilder(1024);
        paramBuf.append("ptsAPIfunc=PTSPrintLog");
        paramBuf.append(buildClientParams());
        if (ServerSettings.getEnablePrinterAnonymityControl())
        {
            // Re-read from the document because appendParam filters on this field.
            anonymityLevel = documentInfo.anonymityLevel.getValue();
            // Only positive levels are sent. anonRequest is in no withheld list, so appendParam
            // never drops it.
            if (anonymityLevel > 0)
            {
                paramBuf.append(appendParam("anonRequest", Integer.toString(anonymityLevel)));
            }
        }
        paramBuf.append(appendParam("end_user_email", this.documentInfo.userEmail));
        paramBuf.append(appendParam("ipp_url", this.getCallerMethodName()));
        paramBuf.append(appendParam("print_alias", this.documentInfo.sollavikID));
        // documentName is trimmed, so it must be non-null here.
        paramBuf.append(appendParam("job_name", this.documentInfo.documentName.trim()));
        paramBuf.append(appendParam("PTID", this.documentInfo.PTID));
        paramBuf.append(appendParam("job_id", Integer.toString(this.documentInfo.jobId)));
        // The size is rounded to a whole number, e.g. 1234.6 becomes "1235".
        paramBuf.append(appendParam("job_size", Long.toString(Math.round(this.documentInfo.fileSize))));

        if (!AppContext.isDirectorCore() && !AppContext.isDirectorGui())
        {
            String js = this.documentInfo.getJobState();

            // Report the job as queued in the device when it is not for a known destination
            if ((this.documentInfo.status == DocumentInfo.DEVICE_QUEUED_STATUS.shortValue())
                    || (this.documentInfo.status == DocumentInfo.DEVICE_SPOOLED_STATUS.shortValue()))
            {
                // job_state_res is added only for device-queued or device-spooled jobs whose alias
                // is not a known destination.
                if (storeEncryptionParams())
                {
                    paramBuf.append(appendParam("job_state_res", "queued-in-device"));
                }
            }

            paramBuf.append(appendParam("job_state", js));
        }
        else
        {
            // DirectorCore and Director GUI
            paramBuf.append(appendParam("job_state", this.documentInfo.getJobState()));
            // In Director mode the reason is sent when the job state is "9" and the alias is
            // unknown. getJobState must be non-null.
            if (storeEncryptionParams() && this.documentInfo.getJobState().equals("9"))
                    paramBuf.append(appendParam("job_state_res", "queued-in-device"));
        }

        paramBuf.append(appendParam("job_pg_count", Integer.toString(this.documentInfo.pages)));
        paramBuf.append(appendParam("job_copies", Integer.toString(this.documentInfo.copiesCompleted)));
        // "1" when any byte of the job's encryption key is non-zero.
        paramBuf.append(appendParam("job_crypto", isServerEnabled() ? "1" : "0"));
        paramBuf.append(appendParam("job_release_mode", this.documentInfo.privacyPrintingMode.toString()));
        paramBuf.append(appendParam("job_release_id", this.documentInfo.privacyPrintingReference));
        paramBuf.append(appendParam("print_count", Integer.toString(this.documentInfo.printCount)));

        paramBuf.append(appendParam("job_pg_size", "1"));
        paramBuf.append(appendParam("job_phys_count", "0")); // We're not
                                                             // sending this
                                                             // one

        /*********
         *  Color estimation logic.  If the job BW or gray-scale send a 0.  In all other cases
         *  default to color.
         */
        paramBuf.append(appendParam("job_colour", isColourJob() ? "1" : "0"));

        paramBuf.append(appendParam("clientUID", this.documentInfo.pmsClientUID));
        paramBuf.append(appendParam("sessionMetaData", this.documentInfo.pmsData));
        paramBuf.append(appendParam("integrator_data", 
                this.documentInfo.getExtension("pon-ext-integratorData")));
        

        return paramBuf.toString();
    }

    /**
     * Null values produce no parameter at all. With anonymity control on, any key listed for the
     * current level is dropped. A trailing "=" is ignored for matching, so "job_name=" and
     * "job_name" are treated alike.
     */
    @Override
    protected String appendParam(String key, Object value)
    {
        if (value == null) // Can be null, just return empty string
        {
            return ("");
        }

        if (ServerSettings.getEnablePrinterAnonymityControl())
        {
            String aKey = key.endsWith("=") ? key.substring(0,
                    key.length() - 1) : key;
            // Uses the field value. When anonymity control is enabled, buildRequestBody refreshes
            // it before any filtered key is appended.
            List<String> allowedKeys = allowedKeysByLevel.get(Integer.toString(this.anonymityLevel));
            if ((allowedKeys != null) && allowedKeys.contains(aKey))
            {
                return ("");
            }
            else
            {
                return (super.appendParam(key, value));
            }
        }
        else
        {
            return (super.appendParam(key, value));
        }
    }

    /**
     * Returns the IPP address reported for the job followed by its print
     * alias.
     */
    private String getCallerMethodName()
    {
        // The loopback default, and "localhost", are replaced with the local host's address.
        String ip = "127.0.0.1";

        try
        {
            if (AppContext.isDirectorCore() || AppContext.isDirectorGui())
            {
                // Director builds report the configured proxy server IP instead.
                ip = Config.getService().getString(ConfigSettings.proxyServerIp);
            }
                     
            if (ip.equals("127.0.0.1") || ip.equalsIgnoreCase("localhost"))
            {
                // replace local host IP with actual machine IP
                ip = InetAddress.getLocalHost().getHostAddress();
            }
            
        }
        catch (Exception e)
        {
            Logger.log(Level.FINER, e.getMessage() );
            // On failure the address is empty, so ipp_url becomes "/" plus the alias.
            ip = "";
        }
        catch (Throwable _t) 
        {
            // Errors that are not Exceptions shut the application down. The method still returns,
            // using whatever ip held.
            AppContext.shutdown(false);
        }

        return ip + "/" + this.documentInfo.sollavikID.trim();
    }

    /**
     * Inspect the byte array for non-zero bytes. A non-zero byte indicates that
     * encryption is enabled.
     */
    private boolean isServerEnabled()
    {
        // The key must be non-null; an empty array returns false.
        byte[] hash = this.documentInfo.getEncryptionPassword();

        for (int i = 0; i < hash.length; i++)
        {
            if (hash[i] != 0x00)
            {
                return true;
            }
        }

        return false;
    }

    /**************
     * 
     * @return true unless the job's colour mode is bi-level or monochrome.
     */

    private boolean isColourJob()
    {
        // Matches are exact and case-sensitive; any other value counts as colour.
        String colorMode = this.documentInfo.colourMode;

        if (colorMode == null) // use "default" case if color mode is not set
                               // (i.e. don't act on an unknown color mode)
        {
            return true;
        }

        if (colorMode.equals("bi-level"))
        {
            return (false);
        }
        else if (colorMode.equals("monochrome"))
        {
            return (false);
        }
        else if (colorMode.equals("process-bi-level"))  //  both of these are gray-scale
        {
            return (false);
        }
        else if (colorMode.equals("process-monochrome"))
        {
            return (false);
        }

        // Default to color

        return (true);
    }

    /**
     * Check if we need to send the job state reason code to PTS. We do not
     * send it if the job's printer is a known destination.
     * 
     * @return true if the job's printer is not a known destination
     */

    private boolean storeEncryptionParams()
    {
        // The alias is looked up as stored, without normalizing.
        return DestinationList.getInstance().getDestination(
                this.documentInfo.sollavikID) == null;
    }
}
