/*
 * Builds the PTSImprint request, which sends the client software version, transaction version,
 * product code, OS code and serial-number key. Its URL comes from configuration with the host
 * suffix added. Unlike the other transactions here, it lists each client field itself rather than
 * calling buildClientParams, and it overrides checkForImprint with an empty body. The static
 * getCallerMethodName reports whether the stored software UID is unset or belongs to another site.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

/**
 * ImprintTransaction represents the PTSImprint call to the PTS, which sends
 * the client software version, name, OS and serial number key.
 */
public class ImprintTransaction extends PTSTransaction
{

    public ImprintTransaction()
    {

        Logger.log(Level.FINER, "Software UID is " + clientSwUid);

    }

    public static boolean getCallerMethodName()
    {

        String uid = ServerSettings.getClientSWUID();
        String site = ServerSettings.getClientSWUIDSite();
        String thisSite = AppContext.getInstance().getEnvironmentOrDefault();

        // True when the UID is the literal text NULL in any case, or when its recorded site
        // differs from the current environment. Both tests ignore case, so site "Test" against
        // environment "test" counts as a match, and the result then depends only on the UID.
        if (uid.equalsIgnoreCase("NULL") || !site.equalsIgnoreCase(thisSite))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public String buildRequestUrl() throws PTSException
    {
        try
        {
            return withHostSuffix(Config.getService().getString(ConfigSettings.imprintUrl));
        }
        catch (ConfigKeyException e)
        {
            throw new PTSException("Unable to obtain required URL for transaction: " + this.getClass().getName());
        }
    }

    @Override
    protected void checkForImprint()
    {
        // The imprint call itself does no imprint check.
    }

    @Override
    protected String buildRequestBody()
    {
        StringBuilder paramBuf = new StringBuilder(128);
        paramBuf.append("ptsAPIfunc=PTSImprint");
        paramBuf.append(this.appendParam("client_sw_ver", clientSwVersion));
        paramBuf.append(this.appendParam("client_trans_ver", transVersion));
        paramBuf.append(this.appendParam("client_sw_name", AppContext.getInstance().getProductCode()));
        paramBuf.append(this.appendParam("client_os_name", this.getClientOsCode()));
        paramBuf.append(this.appendParam("client_sn_key", serialNumber));

        return paramBuf.toString();
    }
}
