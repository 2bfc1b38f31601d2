package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

/**
 * AuthorizeTransaction represents the call to the PTS to determine if the
 * specific User is allowed to use the given printer alias.
 */
public class AuthorizeTransaction extends PTSTransaction
{

    private String printerAlias;

    /**
     * Constructor for <code>AuthorizeTransaction</code> without a printer alias.
     * 
     * @param ac
     *            user credentials
     */
    public AuthorizeTransaction(AdminCredentials ac) {
        // handler is the inherited credentials field. buildRequestBody sends its email and
        // password only when it is non-null. printerAlias stays null with this constructor.
        handler = ac;
    }
    
    /**
     * Constructor for <code>AuthorizeTransaction</code>
     * 
     * @param ac
     *            user credentials
     * @param alias
     *            print alias for authorization
     */
    public AuthorizeTransaction(AdminCredentials ac, String alias) {
        handler = ac;
        printerAlias = alias;
    }

    @Override
    public String buildRequestUrl() throws PTSException
    {
        try
        {
            return withHostSuffix(Config.getService().getString(ConfigSettings.authorizeUrl));
        }
        catch (ConfigKeyException e)
        {
            throw new PTSException("Unable to obtain required URL for transaction: " + this.getClass().getName());
        }
    }

    @Override
    protected String buildRequestBody()
    {
        StringBuilder paramBuf = new StringBuilder(256);
        // The client params come right after the function name; printer_alias follows them.
        paramBuf.append("ptsAPIfunc=PTSAuthorize");
        paramBuf.append(buildClientParams());
        paramBuf.append(this.appendParam("printer_alias", printerAlias));

        if (handler != null)
        {
            paramBuf.append(this.appendParam("end_user_email", handler.userName));
            // The password goes through appendStringParam, unlike the email, which uses
            // appendParam.
            paramBuf.append(this.appendStringParam("end_user_pwd",
                    handler.password));
        }
        

        return paramBuf.toString();
    }

}
