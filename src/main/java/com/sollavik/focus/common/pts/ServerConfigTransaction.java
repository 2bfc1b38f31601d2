/*
 * Carries one server or printer configuration change to the PTS as a PTSServerConfig request.
 * Callers fill the fields through the setters, and the transaction then uses buildRequestUrl and
 * buildRequestBody. The body depends on these settings plus the inherited credentials, key
 * material and crypto policy. In Director mode, key parameters are added when a crypto provider is
 * installed and a public key is present. Unless the client mode is "SERVER", the printer alias,
 * function, release, anonymity, colour, binding and duplexing fields follow, and the logged copy
 * of the body omits the password.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.BoundDestination.BINDING_TYPE;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.Destination.ANONYMITY_LEVEL;
import com.sollavik.focus.common.destination.Destination.DUPLEXING_TYPE;
import com.sollavik.focus.common.destination.Destination.PRIVACY_LEVEL;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

/**
 * ServerConfigTransaction represents the call to the PTS to inform it that the
 * current server has reconfigured its print queue.
 */
public class ServerConfigTransaction extends PTSTransaction
{
    private String printerAlias = "";

    /**
     * Only changed through setPrinterFunction, which keeps it to one of the three listed values.
     */
    private String printerFunction = "ADD"; // Valid values are "ADD",
                                            // "MODIFY", "DELETE"

    private String clientMode = "LPR"; // may also be "SERVER"

    private String extraParam = "";

    private Destination.PRIVACY_LEVEL privacyLevel = Destination.PRIVACY_LEVEL.AUTO;

    private Destination.ANONYMITY_LEVEL anonymityLevel = Destination.ANONYMITY_LEVEL.NONE;

    private boolean colour = false;
    
    private BoundDestination.BINDING_TYPE bindingType = BoundDestination.BINDING_TYPE.EXCLUSIVE;

    private Destination.DUPLEXING_TYPE duplexingType = Destination.DUPLEXING_TYPE.NOT_MANAGED;

    /***
     * Sets the privacy (release) level sent to the PTS.
     * 
     * @param aPrivacyLevel
     *            - Privacy level of the server.
     */
    public void setPrivacyLevel(Destination.PRIVACY_LEVEL aPrivacyLevel)
    {
        this.privacyLevel = aPrivacyLevel;
    }

    /***
     * Sets the anonymity level sent to the PTS.
     * 
     * @param aAnonymityLevel
     *            - Anonymity request from the server.
     */

    public void setAnonymityLevel(Destination.ANONYMITY_LEVEL aAnonymityLevel)
    {
        this.anonymityLevel = aAnonymityLevel;
    }

    /**
     * Stores the client mode; buildRequestBody compares it with exactly "SERVER" to decide whether
     * the printer fields are sent.
     */
    public void verifySerialNumber(String mode)
    {
        this.clientMode = mode;
    }

    public void setPrinterAlias(String printerAlias)
    {
        this.printerAlias = printerAlias;
    }

    public String getPrinterAlias()
    {
        return this.printerAlias;
    }

    public void setCryptoPolicy(String newPolicy)
    {
        this.forceCrypto = newPolicy;
    }

    public String getCryptoPolicy()
    {
        return this.forceCrypto;
    }

    public int getKeyAlgorithm()
    {
        return this.encryptionAlgorithmId;
    }

    public void setKeyAlgorithm(int algorithm)
    {
        this.encryptionAlgorithmId = algorithm;
    }

    public Destination.PRIVACY_LEVEL getPrivacyLevel()
    {
        return this.privacyLevel;
    }

    public Destination.ANONYMITY_LEVEL getAnonymityLevel()
    {
        return (this.anonymityLevel);
    }

    public void setPrinterFunction(String newFunction)
    {
        // The check is case-sensitive, so "add" or any other value is ignored and the previous
        // function (initially ADD) is kept. A null argument throws NullPointerException from
        // equals.
        if (newFunction.equals("ADD") || newFunction.equals("DELETE")
                || newFunction.equals("MODIFY"))
        {
            this.printerFunction = newFunction;
        }
    }

    /**
     * Returns the printer function, which buildRequestBody sends as printer_function.
     */
    public String clearUserConfig()
    {

        return this.printerFunction;
    }

    /**
     * Stores the colour flag sent as printer_colour; for example, true is sent as the text "true".
     */
    public void processPrinterData2(boolean colorEnabled)
    {
        this.colour = colorEnabled;
    }
    
    public boolean isColourEnabled()
    {
        return (this.colour);
    }
    
    public void setBindingType(BoundDestination.BINDING_TYPE aBindingType)
    {
        this.bindingType = aBindingType;
    }

    public BoundDestination.BINDING_TYPE getBindingType()
    {
        return this.bindingType;
    }
    

    public void setDuplexingType(Destination.DUPLEXING_TYPE aDuplexingType)
    {
        this.duplexingType = aDuplexingType;
    }

    public Destination.DUPLEXING_TYPE getDuplexingType()
    {
        return this.duplexingType;
    }


    @Override
    public String buildRequestUrl() throws PTSException
    {
        try
        {
            return withHostSuffix(Config.getService().getString(ConfigSettings.bindPrinterUrl));
        }
        catch (ConfigKeyException e)
        {
            throw new PTSException("Unable to obtain required URL for transaction: " + this.getClass().getName());
        }
    }

    /**
     * Builds the PTSServerConfig parameters.
     */
    @Override
    protected String buildRequestBody()
    {
        StringBuilder paramBuf = new StringBuilder(1024);
        paramBuf.append("ptsAPIfunc=PTSServerConfig");
        paramBuf.append(buildClientParams());

        int pwdStart = -1;
        int pwdEnd = -1;

        if (handler != null)
        {
            paramBuf.append(this.appendParam("end_user_email", handler.userName));
            // Records where the password parameter begins and ends in the buffer so the logged
            // copy can cut it out. A value of -1 in both means no credentials were added.
            pwdStart = paramBuf.length();
            paramBuf.append(this.appendStringParam("end_user_pwd",
                    handler.password));
            pwdEnd = paramBuf.length();
        }

        String keyAlg = null;
        String pubKey = null;
        String priKey = null;

        boolean addKey = false;

        if (AppContext.isDirector())
        {

            // A "Never" policy, in any case, replaces both keys with the text NULL, which hasValue
            // rejects, so no key parameters are sent.
            if ("Never".equalsIgnoreCase(this.forceCrypto))
            {
                pubKey = "NULL";
                priKey = "NULL";
            }
            else
            {
                pubKey = publicKey;
                priKey = privateKey;
            }

            // Names the crypto provider in use, preferring Baltimore, then Bouncy, and otherwise
            // Unknown.
            keyAlg = CryptoSupport.getInstance().usesBaltimoreProvider() ? "Baltimore"
                    : (CryptoSupport.getInstance().isBouncyCastleAvailable() ? "Bouncy"
                            : "Unknown");

            // Key parameters are sent only when the provider is installed and the public key is
            // non-null, non-empty and not the text NULL.
            addKey = CryptoSupport.getInstance().providerInstalled // Do we have crypto code installed?
                    && hasValue(pubKey, priKey);

            // Always add the key algorithm and keys with -director-.
            if (addKey)
            {
                // key_algorithm is the numeric algorithm id. force_crypto is 1 only for an
                // "Always" policy, compared without case, and 0 otherwise.
                paramBuf.append(appendParam("key_algorithm",
                        Integer.toString(this.encryptionAlgorithmId)));
                paramBuf.append(appendParam("public_key", pubKey));
                paramBuf.append(appendParam("force_crypto",
                        forceCryptoValue()));
            }

        }

        // In "SERVER" mode, only the client, credential and key parameters are sent. Every other
        // mode, including the default LPR, also describes the printer.
        if (!clientMode.equals("SERVER"))
        {
            // The alias is normalized once and sent under both printer_alias and
            // printer_alias_tail.
            String pa = Destination.normalizePrinterNumber(printerAlias);

            paramBuf.append(this.appendParam("printer_alias", pa));
            paramBuf.append(this.appendParam("printer_alias_tail", pa));
            paramBuf.append(this.appendParam("printer_function",
                    this.printerFunction));
            paramBuf.append(this.appendParam("printer_state", "IPPERR_OK"));

            // force_crypto may already have been added above; otherwise add it here
            if (addKey && paramBuf.toString().indexOf("force_crypto") == -1)
                            paramBuf.append(appendParam("force_crypto",
                                    forceCryptoValue()));

            // Pass the anonymity and privacy level to PTS.
            paramBuf.append(this.appendParam("printer_release_mode",
                    getPrivacyLevel().toString()));
            // The anonymity level is sent as its numeric value and only when printer anonymity
            // control is enabled, whereas the release level above is always sent.
            if (ServerSettings.getEnablePrinterAnonymityControl())
            {
                paramBuf.append(this.appendParam("printer_anonymity_level",
                        Integer.toString(getAnonymityLevel().getValue())));
            }
            paramBuf.append(this.appendParam("printer_colour", Boolean.toString(isColourEnabled())));
            // The binding type is sent as the lower-cased enum name, so EXCLUSIVE becomes
            // exclusive; duplexing keeps the enum's toString form.
            paramBuf.append(this.appendParam("printer_binding_type", getBindingType().toString().toLowerCase()));
            paramBuf.append(this.appendParam("printer_duplexing", getDuplexingType().toString()));
        }
        // Otherwise no other info is passed

        String body = paramBuf.toString();

        // The password is left out of the logged request
        String loggedBody = pwdStart < 0 ? body : body.substring(0, pwdStart) + body.substring(pwdEnd);
        // The logged text is the body with the characters between pwdStart and pwdEnd removed.
        // Everything appendStringParam produced for end_user_pwd is therefore absent from the log,
        // while the returned body keeps it.
        Logger.log(Level.FINER, "PTSServerConfig request string is: " + loggedBody);

        return body;
    }

    private boolean hasValue(String val1, String val2)
    {
        // True when val1 is non-null, non-empty and not exactly NULL. The comparison is
        // case-sensitive, so "null" counts as a value.
        return val1 != null && val1.length() != 0 && (!val1.equals("NULL"));
    }

    private String forceCryptoValue()
    {
        return this.forceCrypto.equalsIgnoreCase("Always") ? "1" : "0";

    }
}
