package com.sollavik.focus.common;

import com.sollavik.focus.common.crypto.Md5Hasher;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pts.AuthorizeTransaction;
import com.sollavik.focus.exceptions.PTSException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ValidationCache {

	/**
	 * Runs during class initialization, while INSTANCE is still null. Loading the class therefore
	 * builds the cache and starts its cleaner thread.
	 */
	private static ValidationCache INSTANCE = ValidationCache.getInstance();

    /**
     * This is the map of validation records that we would like to have cached locally.  The key is built from
     * the AdminCredentials and tag by buildCacheKey.
     */
    Map<String, ValidationRecord>	validations	= null;

	private CacheCleaner cleanupThread = null;

    protected ValidationCache()
    {
		// Each get and put is synchronized on its own. The lookup and the store in isValid are
		// separate calls, so two callers can both validate the same key.
		validations = Collections.synchronizedMap(new HashMap<String, ValidationRecord>());
		// Start the cleanup thread since we now have something to be cleaned up.
		cleanupThread = new CacheCleaner(this);
		cleanupThread.start();
    }

    /**
     * Get an instance of the ValidationCache.
     *
     * @return - Instance of the ValidationCache.
     */
    public static ValidationCache getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new ValidationCache();
        }

        return INSTANCE;

    }

    /**
     * This checks for the presence of valid AdminCredentials in the cache of validations.  If the credentials are
     * not cached, then a new authenticate PTS request is issued.
     *
     * @param adminCredentials - Username, password pair.
     * @return - True if an admin
     */
	public boolean isValid(AdminCredentials adminCredentials)
	{
		return isValid( adminCredentials, null , true);
	}


    /**
     * This checks for the presence of valid AdminCredentials in the cache of validations.  If the credentials are
     * not cached, then a new authenticate PTS request is issued.
     *
     * @param adminCredentials - Username, password pair.
     * @param tag - Authorization token string passed in XML
     * @return - True if an admin
     */
	public boolean isValid(AdminCredentials adminCredentials, String tag)
	{
		return isValid( adminCredentials, tag, true);
	}

    /**
     * This checks for the presence of valid AdminCredentials in the cache of validations.  If the credentials are
     * not cached, then a new authenticate PTS request is issued.
     *
     * @param adminCredentials - Username, password pair.
     * @param tag - Authorization token string passed in XML
     * @param cache - Should we use the cached value
     * @return - True if an admin
     */
    public boolean isValid(AdminCredentials adminCredentials, String tag, boolean cache)
    {
        if(cache)
        {
		String key = buildCacheKey( adminCredentials, tag );
		ValidationRecord validationRecord = validations.get(key);
		// Both outcomes are cached. A rejected credential keeps being rejected, without a new
		// request, until its record expires.
		if ((validationRecord == null) || (validationRecord.isExpired()))
		{
		    boolean validated = performValidation( adminCredentials, tag );
		    long now = System.currentTimeMillis();
		    // Expiry is measured from this time by ValidationRecord.
		    validations.put(key, new ValidationRecord(this, key, now , validated));
		    return validated;
		}
		else
		{
		    Logger.log(Level.FINER, "Got cached validation record!  Age: " + validationRecord.getAge() + " - validated: " + validationRecord.isValidated());
		    return validationRecord.isValidated();
		}
        }
        else
        {
            // With cache false the request always goes out, and its result is neither read from
            // nor stored in the cache.
            return performValidation( adminCredentials, tag );
        }
    }


    /**
     * This method performs the actual authentication based upon the supplied AdminCredentials.  This method
     * operates by constructing an "authorize" PTS request and sending it.
     *
     * @param adminCredentials		Username password getting authenticated.
     * @param xmlTag				Authorization token info passed in the XML document.
     * @return						True if authenticated.
     */
	private boolean performValidation(AdminCredentials adminCredentials, String xmlTag)
	{
		boolean validated = false;
		AuthorizeTransaction trAuthorize = new AuthorizeTransaction( adminCredentials, xmlTag );

		try
		{
            // Success means execute returned without a PTSException. Any other exception
            // propagates to the caller.
            trAuthorize.doTransaction2();

            validated = true;
		}
		catch ( PTSException ex )
		{
            validated = false;
		}
		return validated;
	}

    /**
     * Given a pair of credentials, this creates the appropriate key for caching
     * @param creds
     * @param tag
     * @return
     */
	public static String buildCacheKey(AdminCredentials creds, String tag)
	{
		// The credentials, tag and client id are hashed into the key.
		StringBuilder sb = new StringBuilder();
		// Example: username "a", password "b", tag null gives "a:b:null@ExampleVendor:" plus the
		// client id. The key is the MD5 hex of that string, so the password is not kept as plain
		// text in the map.
		sb.append(creds.userName);
		sb.append(':');
		sb.append(creds.password);
		sb.append(':');
		// A null tag and the literal tag "null" produce the same key.
		if (tag == null)
		{
			sb.append("null");
		}
		else
		{
			sb.append(tag);
		}
		sb.append('@');
		sb.append("ExampleVendor");
		sb.append(':');
		sb.append(ServerSettings.getClientSWUID());
		return Md5Hasher.md5Hex(sb.toString());
	}

	/**
	 * One cached outcome of a validation, made at the given time.
	 */
	static class ValidationRecord
	{
		private final long time;
		private final boolean validated;

		ValidationRecord(ValidationCache cache, String key, long time, boolean validated)
		{
			this.time = time;
			this.validated = validated;
		}

		long getAge()
		{
			return System.currentTimeMillis() - time;
		}

		boolean isExpired()
		{
			return getAge() > ServerSettings.getPTSCacheTimeout();
		}

		boolean isValidated()
		{
			return validated;
		}
	}

	/**
	 * Daemon thread that drops expired records from the cache once per timeout period.
	 */
	static class CacheCleaner extends Thread
	{
		private final ValidationCache cache;

		CacheCleaner(ValidationCache cache)
		{
			super("ValidationCacheCleaner");
			this.cache = cache;
			setDaemon(true);
		}

		@Override
		public void run()
		{
			while (true) {
				try {
					Thread.sleep(Math.max(1000, ServerSettings.getPTSCacheTimeout()));
				} catch (InterruptedException e) {
					return;
				}
				synchronized (cache.validations) {
					cache.validations.values().removeIf(ValidationRecord::isExpired);
				}
			}
		}
	}
}
