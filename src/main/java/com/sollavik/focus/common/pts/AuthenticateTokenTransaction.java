package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;

/**
 * AuthenticateTokenTransaction represents the call to the PTS to determine if
 * the authentication token (serial number and hash of token) sent from the
 * client is valid.
 */
public class AuthenticateTokenTransaction extends PTSTransaction
{
    /**
     * Holds the serial number set through verifySerialNumber. It is also part of the cache key,
     * together with the hashed token and the algorithm.
     */
    private String serialNumber2 = "";

    private String hashedToken = "";

    private String hashAlgorithm = "SHA-256";

    private String tokenType = "PDS_Auth";

    /**
     * This lock is static, so every instance shares it. Every AuthInfoCache lookup, insert and
     * removal happens under it, which lets only one thread per key insert the pending entry and
     * call the PTS.
     */
    private static Object cacheLock = new Object();

    /**
     * Marks a PTS error response stored in a cache entry's status. It is stripped again on read,
     * so a cached error reaches the caller the same way a fresh one does.
     */
    private static final String PTS_ERROR_PREFIX = "PTS ERROR: ";

    /**
     * Set whenever the result is an error, whether fresh or cached; authenticate() turns it into a
     * false return.
     */
    private boolean failed = false;

    public AuthenticateTokenTransaction()
    {
    }

    public void verifySerialNumber(String SerialNumber)
    {
        this.serialNumber2 = SerialNumber;
    }

    public void setHashedToken(String hashedTokenString)
    {
        this.hashedToken = hashedTokenString;
    }

    public void setHashAlgorithm(String anAlgorithm)
    {
        this.hashAlgorithm = anAlgorithm;
    }

    @Override
    protected String buildRequestBody()
    {
        StringBuilder paramBuf = new StringBuilder(512);
        paramBuf.append("ptsAPIfunc=PTSAuthenticateToken");
        paramBuf.append(buildClientParams());
        paramBuf.append("&");
        paramBuf.append("auth_material=");
        // The XML holds quotes, angle brackets and CRLF line ends, so it must be URL-encoded
        // before it goes into the form body.
        paramBuf.append(urlEncode(this.getCallerMethodName()));
        return paramBuf.toString();
    }

    /**
     * Builds the AuthenticateToken XML that is sent as the auth_material
     * parameter.
     */
    protected String getCallerMethodName()
    {
        StringBuilder buf = new StringBuilder(512);
        buf.append("<AuthenticateToken type=\"" + this.tokenType + "\">"
                + "\r\n");
        // tokenType is never reassigned in this class, so this branch is always taken here.
        if ("PDS_Auth".equals(tokenType))
        {
            buf.append("  <serialNumber>" + this.serialNumber2
                    + "</serialNumber>" + "\r\n");
            buf.append("  <hashedToken type=\"" + this.hashAlgorithm + "\">"
                    + this.hashedToken + "</hashedToken>" + "\r\n");
        }

        buf.append("</AuthenticateToken>");

        return buf.toString();
    }

    @Override
    public String buildRequestUrl() throws PTSException
    {

        try
        {
            return withHostSuffix(Config.getService().getString(
                    ConfigSettings.authenticateTokenUrl));
        }
        catch (ConfigKeyException e)
        {
            throw new PTSException("Unable to obtain required URL for transaction: " + this.getClass().getName());
        }
    }

    /**
     * Look for the AuthenticateToken request in the cache. If found and not
     * expired then return the same result as last time (i.e. the cache
     * contains the response from the PTS server). If the cache does not have a
     * valid record, then perform the transaction with the PTS server and store
     * the result in the cache.
     * 
     */
    @Override
    public void doTransaction2()
    {
        // Dev builds trace at FINE so the cache steps show without lowering the log level.
        Level trace_level = AppContext.getInstance().isDev() ? Level.FINE : Level.FINER;

        Logger.log(trace_level, "PTSAuthenticateToken.doTransaction() got request for client with parameters: "
                + this.serialNumber2 + ":" + "****" + ":"
                + this.hashAlgorithm);

        // A waiter gets at most 5 passes of up to 2500 ms each, about 12.5 s in all. If every pass
        // finds the entry still pending, the loop ends with pendingResult pointing at the other
        // thread's entry. This thread then calls the PTS itself, and its finally block removes and
        // notifies that entry.
        final int MAX_TRYS = 5;
        final long SLEEP_INTERVAL = 2500;

        int trys = 0 ;

        CacheEntry pendingResult = null;

        while (trys++ < MAX_TRYS)
        {
            // Cleared on each pass, so a pass that only discarded an expired entry does not leave
            // a wait target behind.
            pendingResult = null;

            synchronized (cacheLock)
            {
                AuthInfoCache ae = AuthInfoCache.getInstance();

                CacheEntry e = ae.find(this.serialNumber2, this.hashedToken, this.hashAlgorithm);
                
                if (e == null)
                {
                    //  Not found; add a 'pending' entry to the cache.
                    Logger.log(trace_level, "PTSAuthenticateToken did not find a cached result.");
                    pendingResult = new CacheEntry(this.serialNumber2,
                            this.hashedToken, this.hashAlgorithm, "Transaction Pending");
                    ae.put(pendingResult);
                    // This thread now owns the pending entry and must make the call; breaking out
                    // releases cacheLock.
                    break;
                }
                else if (e.isPending())
                {
                    //  Found cached entry which is flagged as pending => for now we wait till this has completed.
                    Logger.log(trace_level, "PTSAuthenticateToken will wait for a pending transaction to complete.");
                    pendingResult = e;
                }
                else if (!e.isExpired())
                {
                    //  We have a non-expired result -> no work to do.
                    Logger.log(trace_level, "PTSAuthenticateToken is returning a cached result (recordID: " + e.key + "); its remaining TTL is: " + e.getRemainingTime());
                    // The status field is null-checked here; the prefix is stripped and the result
                    // marked failed, matching what a fresh PTS error produces.
                    if (e.status != null && e.status.startsWith(PTS_ERROR_PREFIX))
                    {
                        this.responseBody = e.status.substring(PTS_ERROR_PREFIX.length());
                        this.failed = true;
                    }
                    else
                    {
                        this.responseBody = e.status;
                    }
                    return ;
                }
                else
                {
                    //  Found expired result; discard it and look again.
                    Logger.log(trace_level, "PTSAuthenticateToken found a cached result but it has expired; discarding.");
                    // Removing it uses up one of the MAX_TRYS passes; the next pass finds nothing
                    // and inserts a pending entry.
                    ae.remove(e);
                }                
            }
        	
        	// The wait happens outside cacheLock, so the owning thread can still take cacheLock in
        	// its finally block.
        	if (pendingResult != null)
        	{
        		//  Pending transaction -> wait to get notified and try again (up to a total of MAX_TRYS iterations).
                Logger.log(trace_level, "PTSAuthenticateToken is waiting for a pending transaction to complete.");
                long before = System.currentTimeMillis();
            	// wait() needs the entry's own monitor, and the owner calls notifyAll on that same
            	// object. Interrupts and other throwables are swallowed, so they just end the wait
            	// early.
            	synchronized(pendingResult)
            	{
            		try
            		{
            			//  TODO:  What if the PTS call is really slow?!?
            			pendingResult.wait(SLEEP_INTERVAL);
            		}
            		catch (Throwable _t) { }
            	}
                long after = System.currentTimeMillis(); // for debugging only
                Logger.log(trace_level, "PTSAuthenticateToken has waited ("
                        + (after - before) + " ms) for a pending transaction to complete; about to check for response.");
        	}
        }

        // If we get this far then we were unable to find a matching cached result and
        // 'pendingResult' contains the cache entry to be used
        // to notify all waiting threads that the transaction completed.

        boolean errorOccurred = false;

        try
        {
            // The network call runs without holding cacheLock; other threads keep using the cache
            // and wait on the pending entry.
            super.doTransaction2(); // get the latest info from the PTS
        }
        catch (PTSException e)
        {
            //  TODO:
            //  It's possible for exceptions to occur at other points
            //  in the process of calling the PTS, but currently we can't
            //  distinguish between these cases and those where the server
            //  returned an error.
            String errorMsg = e.getMessage();
            // A PTSException with no message counts as a communication error, so its result is not
            // cached.
            if (errorMsg == null)
            {
                Logger.log(Level.FINE,
                        "PTSAuthenticateToken caught PTSException but there's no PTS Error message?!");
                this.responseBody = AppContext.getFormattedString(
                        "PTSCommunicationErr").toString();
                errorOccurred = true;
            }
            else if (errorMsg.startsWith(PTS_ERROR_PREFIX))
            {
                // This is a server-side error. errorOccurred stays false, so the stripped message
                // is cached with the prefix added back.
                this.responseBody = errorMsg.substring(PTS_ERROR_PREFIX.length());
                Logger.log(Level.FINE,
                        "PTSAuthenticateToken got PTS Error message: "
                                + responseBody);
            }
            else
            {
                Logger.log(Level.FINE,
                        "PTSAuthenticateToken got Communication Error message: "
                                + errorMsg);
                this.responseBody = AppContext.getFormattedString(
                        "PTSCommunicationErr").toString();
                errorOccurred = true;
            }

            // Set for every PTSException, including communication errors.
            this.failed = true;

            Logger.log(Level.CONFIG,
                    "Unable to authenticate token; obtained error message: "
                            + this.responseBody);
        }
        finally
        {
            //  Remove the pending entry from the cache and wake any threads waiting on it:
            if (pendingResult != null)
            {
                // This runs on success and on any exception, so waiters are never left waiting for
                // the full SLEEP_INTERVAL on an abandoned entry.
                synchronized(cacheLock)
                {
                    AuthInfoCache ae = AuthInfoCache.getInstance();
                    ae.remove(pendingResult);
                }

                synchronized(pendingResult)
                {
                    //  Allow all waiters on this cache entry to wakeup,
                    //  check the contents of the result field, etc.
                    pendingResult.notifyAll();
                }

            }
        }

        Logger.log(trace_level, "PTSAuthenticateToken obtained responseString: "
                + this.responseBody);

        //  Communication errors are not cached; PTS error responses are.
        if (errorOccurred)
        {
            return ;
        }

        synchronized (cacheLock)
        {
            AuthInfoCache ae = AuthInfoCache.getInstance();

            // Failed results are stored with the prefix, which is the form the cache-hit branch
            // expects to strip.
            CacheEntry e2 = new CacheEntry(this.serialNumber2, this.hashedToken,
                    this.hashAlgorithm, this.failed ? PTS_ERROR_PREFIX + this.responseBody : this.responseBody);
            ae.put(e2);
        }
    }

    /**
     * Returns true only when the fresh or cached result is not an error. Errors are logged at FINE
     * and never rethrown.
     */
    public static boolean authenticate(String serialNumber, String hashedToken, String hashAlgorithm)
    {
        try
        {
            AuthenticateTokenTransaction pts = new AuthenticateTokenTransaction();
            pts.verifySerialNumber(serialNumber);
            pts.setHashedToken(hashedToken);
            pts.setHashAlgorithm(hashAlgorithm);
            pts.doTransaction2();
            if (pts.failed)
            {
                throw new PTSException(PTS_ERROR_PREFIX + pts.responseBody);
            }
            return true;
        }
        catch (PTSException e)
        {
            String msg = e.getMessage();
            if (msg.startsWith("PTS ERROR: "))
            {
                Logger.log(Level.FINE, "While attempting to authenticate a FocusCommand, obtained PTS error message; " + msg);
            }
            else
            {
                Logger.log(Level.FINE, "While attempting to authenticate a FocusCommand, obtained error message; " + msg);
            }
        }
        return false;
    }
}
