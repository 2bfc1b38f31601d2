/*
 * Runs one request and response exchange with the PTS server and applies the reply to the local
 * configuration. A subclass supplies the URL and body, usually starting the body with
 * buildClientParams, whose pieces all come from appendParam. doTransaction2 posts the request and
 * parses the '?'-separated key=value reply into responseParams. On return code "0" it runs
 * handlePTSResponse, then printer and user processing for a Director, then saves the Config. These
 * steps share responseParams, the fields they fill and the printerListChanged and reloadRequired
 * flags, and the getters only mean something after doTransaction2 has run.
 */
package com.sollavik.focus.common.pts;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.RemoteListenerSettingsList;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.ServerSettingsFactory;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.destination.BoundDestination;
import com.sollavik.focus.common.destination.Destination;
import com.sollavik.focus.common.destination.DestinationList;
import com.sollavik.focus.common.destination.Printer;
import com.sollavik.focus.common.destination.PrinterMap;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.user.UserAccount;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.NamedItem;
import com.sollavik.focus.common.util.XmlUtil;
import com.sollavik.focus.common.webserver.HttpClientUtil;
import com.sollavik.focus.common.webserver.HttpRequest2;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;
import com.sollavik.focus.exceptions.ConfigKeyException;
import com.sollavik.focus.exceptions.PTSException;
import com.sollavik.serialnumber.SerialNumber;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Base class representing a PTS transaction.
 */
public abstract class PTSTransaction {

	/**
	 * replaceReservedChars turns each of these characters into a space before a value is
	 * URL-encoded. Order does not matter, because the first match ends the inner scan.
	 */
	private static final char[] ESCAPE_CHARS = { '?', '&', '=', '|', '!', '%', '$', '[', ']', '(', ')', '<', '>', '{', '}' };

	/**
	 * HTTP timeout in milliseconds, given to every HttpRequest2 that doTransaction2 builds; it
	 * stays 15000 unless setTimeout is called first.
	 */
	protected int timeout = 1000 * 15; // default timeout of 15 seconds
	/**
	 * serialNumber stays null when the process is neither Director nor Listener and
	 * setSerialNumber is not called. In that case appendParam leaves client_sn_key out of the
	 * request.
	 */
	protected String clientSwUid, clientSwVersion, transVersion, serialNumber, ptsServerUrl;
	protected AdminCredentials handler = null;
	/**
	 * Raw text of the last response. It is set to the empty string for any non-200 HTTP status,
	 * which makes parseResponse throw.
	 */
	protected String responseBody = null;
	/**
	 * returnCode is read from either 'returnCode' or 'return_code'. uiMode is only read here, by
	 * getUiMode and getUiModeCode.
	 */
	protected String returnCode, uiMode;
	/**
	 * handlePTSResponse fills these from the response. When a key is absent it falls back to the
	 * Config only while the field is still null, so values set through the setters win over stored
	 * ones.
	 */
	protected String publicKey, privateKey, privateKeyFormat, keypairTimestamp, forceCrypto;
	/**
	 * handlePTSResponse reads the Config value only while this is still -1, so an ID obtained
	 * earlier by the same object is kept.
	 */
	protected int encryptionAlgorithmId = -1; // set to -1 as a sort-of flag to avoid calling Integer.parseInt()
	/**
	 * Filled by processPrinterData2 only when a ServerConfigTransaction response lists exactly one
	 * printer.
	 */
	protected String printerName, printerNumber, printerData;
	/**
	 * The auth token values are filled by handlePTSResponse when the response carries a token.
	 * ptid is refreshed from 'PTID' on both the success path and the error path.
	 */
	protected String ptid, authTokenSeed, authTokenTimestamp;
	/**
	 * Token lifetime from the response, 24 when the key is absent. A non-numeric value leaves
	 * whatever the field already held, initially 0.
	 */
	protected int authTokenTtl;
	protected String personality;
	/**
	 * Null until the first response is parsed. getServerEnable, getResponseSerialNo and all the
	 * processing methods assume it has been set.
	 */
	protected Map<String, String> responseParams = null;
	/**
	 * Set by processPrinterData2, and by handlePTSResponse when the serial check fails. Together
	 * with reloadRequired it decides whether doTransaction2 calls applyConfigurationChanges2.
	 */
	private boolean printerListChanged = false;
	private boolean reloadRequired = false;
	/**
	 * When true, doTransaction2 reloads the Config right after saving it, and handlePTSResponse
	 * saves as soon as it stores new auth-token values.
	 */
	private boolean flushOnUpdate = false;
	/**
	 * Request of the current attempt. It is kept after doTransaction2 returns so that
	 * releaseHttpRequest can still reach it.
	 */
	private HttpRequest2 httpRequest = null;
	/**
	 * Seeded from ServerSettings in the constructor. setTrustAllSSLCerts overrides it for later
	 * doTransaction2 calls.
	 */
	private boolean trustAllSSLCerts = false;

	/**
	 * Default constructor
	 */
	protected PTSTransaction() {

		// Client identity values are captured once, at construction, so later changes in
		// ServerSettings or AppContext do not reach an existing transaction object.
		clientSwUid = ServerSettings.getClientSWUID();
		clientSwVersion = AppContext.getInstance().getFullVersion();
		transVersion = "2.4";

		// Both roles read the same software serial number. In any other role serialNumber stays
		// null until setSerialNumber is called.
		if (AppContext.isDirector()) {
			serialNumber = ServerSettings.getSoftwareSerialNumber();
		} else if (AppContext.isListener()) {
			serialNumber = ServerSettings.getSoftwareSerialNumber();
		}
		trustAllSSLCerts = ServerSettings.getTrustAllPTSSSLCertificates();
	}

	/**
	 * Remember the admin credentials
	 * 
	 * @param handler
	 *            the credentials handler
	 */
	public void setHandler(AdminCredentials handler) {
		this.handler = handler;
	}

	/**
	 * Returns the stored admin credentials
	 * 
	 * @return the credentials handler
	 */
	public AdminCredentials getHandler() {
		return handler;
	}

	/**
	 * Set a serial number to use for this transaction.
	 * 
	 * @param num
	 *            the serial number
	 */
	public void setSerialNumber(String num) {
		// Replaces the value read in the constructor; it takes effect when buildClientParams next
		// builds a body.
		serialNumber = num;
	}

	/**
	 * Set the public key to use for this transaction.
	 * 
	 * @param key
	 *            public key
	 */
	public void setPublicKey(String key) {
		publicKey = key;
	}

	/**
	 * @return the public key for this transaction
	 */
	public String getPublicKey() {
		return publicKey;
	}

	/**
	 * Set the private key to use for this transaction.
	 * 
	 * @param key
	 *            private key value
	 */
	public void setPrivateKey(String key) {
		privateKey = key;
	}

	/**
	 * Set the private key format to use for the transaction
	 * 
	 * @param key
	 *            private key format
	 */
	public void setPrivateKeyFormat(String key) {
		privateKeyFormat = key;
	}

	/**
	 * Set the keypair timestamp to use for the transaction
	 * 
	 * @param timestamp
	 *            the keypair timestamp
	 */
	public void setKeypairTimestamp(String timestamp) {
		keypairTimestamp = timestamp;
	}

	/**
	 * Sets the http request timeout in milliseconds
	 */
	public void setTimeout(int timeoutMillis) {
		// Read each time an HttpRequest2 is built, so a change applies from the next attempt on.
		timeout = timeoutMillis;
	}

	/**
	 * Set whether the Config has to be flushed after every update.
	 * 
	 * @param newValue
	 */
	public void setFlushOnUpdate(boolean newValue) {
		flushOnUpdate = newValue;
	}

	/**
	 * The flag is passed to every HttpRequest2 built by the next doTransaction2 call.
	 */
	public void setTrustAllSSLCerts(boolean newValue) {
		trustAllSSLCerts = newValue;
	}

	/**
	 * The body of the PTS request; override this method with the specific transaction's data.
	 * 
	 * @return the String contents of the body of the soon-to-be HTTP request
	 */
	protected abstract String buildRequestBody();

	/**
	 * The GET params of the PTS request. These may or may not be build on the request URL.
	 * 
	 * @return the complete URL for the PTS request, including any required GET params
	 */
	public abstract String buildRequestUrl() throws PTSException;

	/**
	 * Method that adds common params to a PTS request, saving subclasses from specifying what they have in common with
	 * other PTS transaction types. Typically called by buildRequestBody() of subclasses.
	 * 
	 * @return the client params portion of the PTS request body, as a String
	 */
	protected String buildClientParams() {

		// Every piece comes from appendParam, so each begins with '&' and a null or empty value is
		// left out; a null serialNumber gives no client_sn_key at all. The result therefore starts
		// with '&', and subclasses can concatenate more appendParam output directly.
		StringBuilder params = new StringBuilder(128);

		params.append(appendParam("client_sw_uid", clientSwUid));
		params.append(appendParam("client_sw_name", AppContext.getInstance().getProductCode()));
		params.append(appendParam("client_sw_ver", clientSwVersion));
		params.append(appendParam("client_trans_ver", transVersion));
		params.append(appendParam("client_os_name", getClientOsCode()));
		params.append(appendParam("client_sn_key", serialNumber));

		return params.toString();
	}

	/**
	 * Main method that handles all of the GET and POST operations with the PTS server.
	 * 
	 * @throws PTSException
	 */
	public void doTransaction2() throws PTSException {

		// Only return code PTS70019 is retried: up to four tries with a 250 ms pause between them.
		// Every other outcome leaves the loop, either by break on success or by a thrown
		// PTSException.
		final int MAX_ATTEMPTS = 4;

		Logger.log(Level.FINER, "This is PTSTransaction.doTransaction()");

		// Cleared first, so that a failure before the first HttpRequest2 is built releases null in
		// the finally block rather than a request left from an earlier call.
		httpRequest = null;

		for (int attemptNumber = 0; attemptNumber < MAX_ATTEMPTS; attemptNumber++) {

			try {

				// Check for an Imprint data file and send an Imprint transaction, if required
				checkForImprint();

				// The Imprint check above runs on every attempt, and its failure propagates out of
				// the loop. Body and URL are rebuilt on each attempt, so subclasses see current
				// field values.
				String requestBody = buildRequestBody();
				String requestUrl = buildRequestUrl();

				String message = "PTS request is: " + requestUrl + "?" + requestBody;
				Logger.log(Level.FINER, message);

				httpRequest = new HttpRequest2();
				httpRequest.setMethod("POST");
				httpRequest.setUrl(requestUrl);
				httpRequest.setBody(requestBody);
				httpRequest.setTimeout(timeout);

				// Pass along any Proxy server credentials read from config off to the HTTP communications portion.
				httpRequest.setProxyUserId(getConfigValue(ConfigSettings.urlUserId));
				httpRequest.setProxyPassword(getConfigValue(ConfigSettings.urlPassword));

				httpRequest.setKeepAlive(false);

				// SSL certificate stuff
				httpRequest.setTrustAllCerts(trustAllSSLCerts);

				// Transport failures thrown here land in the generic catch below and become a
				// PTSException carrying the exception class name and message.
				httpRequest.execute();

				int responseCode = httpRequest.getResponseCode();
				Logger.log(Level.FINER, "PTSTransaction.doTransaction() has obtained HTTP response code: " + responseCode);

				// A non-200 status is not thrown directly. The body is set to empty, and
				// parseResponse then throws 'Zero-length response string.', so every non-200 reply
				// ends the transaction with a PTSException.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					responseBody = httpRequest.getResponseText();
					message = "PTSTransaction.doTransaction() has obtained PTS response: " + responseBody;
					Logger.log(Level.FINER, message);
				} else {
					responseBody = "";
					message = "PTSTransaction.doTransaction() received HTTP response code: " + responseCode + " " + HttpClientUtil.responseMessages.get(String.valueOf(responseCode));
					Logger.log(Level.WARNING, message);
				}

				// Both spellings of the return code are accepted; the camelCase key wins when both
				// are present.
				responseParams = parseResponse(responseBody);
				returnCode = (String) responseParams.get("returnCode");
				if (returnCode == null) {
					returnCode = (String) responseParams.get("return_code");
				}

				Logger.log(Level.FINER, "PTSTransaction.doTransaction() has obtained PTS returnCode: " + returnCode);

				// A parsable reply without any return code ends at once with an empty-message
				// PTSException. It skips the ptsTimestamp update and the error-text lookup.
				if (returnCode == null) {
					throw new PTSException("");
				}

				// On "0" the steps run in a fixed order: the serverEnable check,
				// handlePTSResponse, Director printer and user processing, a Config save, an
				// optional reload when flushOnUpdate is set, and finally applying settings when a
				// flag is set and this is a Director or Listener core process.
				if (returnCode.equals("0")) {

					Logger.log(Level.FINER, "PTSTransaction.doTransaction() request has completed successfully; about to parse and handle PTS response.");

					// Only an explicit serverEnable of "0" triggers the shutdown call here; a
					// missing value is treated as enabled.
					String enable = getServerEnable();
					if ((enable != null) && enable.equals("0")) {
						Logger.log(Level.SEVERE, "This software is not licensed to operate!");
						AppContext.shutdown(true);
					}

					// Handle the PTS response data.
					handlePTSResponse(false);

					// if acting as personality "Director"
					// do process of printer data
					if (AppContext.isDirector()) {
						processPrinterData2(false);
					}

					// process user data only if acting as personality "Director"
					if (AppContext.isDirector()) {
						processUserData(false);
					}

					// write config to file, decide if core object need to be reload based on data received
					Config.getService().save();

					// Is flush required?
					if (flushOnUpdate) {
						message = getClass().getSimpleName() + ".doTransaction() is about to flush the configuration settings...";
						Logger.log(Level.FINER, message);
						// Reloading right after the save makes the in-memory Config match exactly
						// what was just written.
						Config.getService().load();
						Logger.log(Level.FINER, "... flushed.");
					}

					// The flags hold whatever the processing steps above left in them. A GUI
					// process never applies changes here; only the core processes do.
					if ((printerListChanged || reloadRequired) && (AppContext.isDirectorCore() || AppContext.isListenerCore())) {
						applyConfigurationChanges2();
					}

					break; // leave the retry loop

				} else if (returnCode.equals("PTS70019")) {
					// On attempts 0 to 2, PTS70019 sleeps 250 ms and retries. On the fourth
					// attempt it falls through to the error handling below and throws. An
					// interrupt during the sleep is swallowed.
					if (attemptNumber < (MAX_ATTEMPTS - 1)) {
						Logger.log(Level.FINE, "PTS replied with returnCode: " + returnCode + "; this transaction will be retried.");
						try {
							Thread.sleep(250);
						} catch (Throwable tossed) {
						}
						continue;
					}
					Logger.log(Level.FINE, "PTS replied with returnCode: " + returnCode + "; this transaction has failed after all retries.");
				} else {
					// Update the ptsTimestamp value.
					Config.getService().storeString(ConfigSettings.ptsTimestamp, Long.toString(System.currentTimeMillis()));
				}

				/**
				 * code branch used to get the PTID, if returned, and the error text, if any
				 */
				String text = responseParams.get("PTID");
				// Error replies can still carry a PTID, and it is kept so getPtid works after the
				// exception is thrown. Return codes other than "0" and PTS70019 have already
				// refreshed ptsTimestamp by this point.
				if (text != null) {
					Logger.log(Level.FINER, "... got a PTID value: " + text);
					ptid = text;
				}

				// Error text is taken from error_txt, then errText, then user_msg. If none is
				// present, the return code itself becomes the text, so the exception reads, for
				// example, 'PTS ERROR: PTS70019'.
				text = (String) responseParams.get("error_txt");
				if (text == null) {
					text = (String) responseParams.get("errText");
				}
				if (text == null) {
					text = (String) responseParams.get("user_msg");
				}

				// Log the message and throw the exception in the case of an error response.
				if (text == null) {
					Logger.log(Level.FINER, "PTSTransaction failed; returnCode: " + returnCode);
					if (returnCode != null) {
						text = returnCode;
					} else {
						text = "Did not obtain valid PTS response; please check your data and try again.";
					}
				} else {
					message = "PTSTransaction failed; returnCode: " + returnCode + "; " + text;
					Logger.log(Level.FINER, message);
				}

				// A failed licensing transaction clears the stored serial number and personality
				// through resetConfiguration. It applies that reset immediately, whatever kind of
				// process this is.
				if (this instanceof LicensingTransaction) {
					resetConfiguration();
					applyConfigurationChanges2();
				} else if (AppContext.isListener() && (this instanceof ServerConfigTransaction)) {
					// No action required.
				}

				// Thrown inside the try block, this is rethrown unchanged by the first catch and
				// so ends the loop without a retry.
				throw new PTSException("PTS ERROR: " + text);

			} catch (PTSException ptsx) {
				throw ptsx;
			} catch (Exception ex) {
				// Any other exception becomes a PTSException holding the exception class name and
				// message. This includes a NumberFormatException from number parsing in the
				// processing steps.
				String message = ex.getClass().getName() + " " + ex.getMessage();
				throw new PTSException(message);
			} finally {
				// Runs on every attempt, including retries taken through continue, so each
				// HttpRequest2 is released before the next one is created.
				HttpClientUtil.release(httpRequest);
			}
		}

	}

	/**
	 * Check for an Imprint data file and send an Imprint transaction, if required
	 * 
	 * @throws PTSException
	 */
	protected void checkForImprint() throws PTSException {

		Logger.log(Level.FINER, "This is PTSTransaction.checkForImprint()");

		// An Imprint transaction is sent only when ImprintTransaction.getCallerMethodName()
		// returns true. If it fails, the failure is logged at SEVERE and rethrown, which aborts
		// the calling transaction before its own request is sent.
		if (ImprintTransaction.getCallerMethodName()) {

			ImprintTransaction imprint = new ImprintTransaction();

			try {
				Logger.log(Level.FINE, "Starting Imprint transaction...");
				imprint.doTransaction2();
				Logger.log(Level.FINE, "... Imprint transaction completed successfully.");
			} catch (PTSException ptsx) {
				Logger.log(Level.SEVERE, AppContext.getFormattedString("EventLogImprintErr").toString());
				throw ptsx;
			}
		}

		Logger.log(Level.FINER, "PTSTransaction.checkForImprint() is exiting.");
	}

	/**
	 * Parse out response parameters and turn them into a Hashtable of values.
	 * 
	 * @param data
	 *            The raw body data from the PTS response.
	 * @return a Hashtable of key-value pairs, representing the parsed-out parameters
	 * @throws PTSException
	 */
	protected Map<String, String> parseResponse(String data) throws PTSException {

		// Hashtable rejects null keys and values, but the substrings put below are never null.
		Map<String, String> params = new Hashtable<String, String>();

		if (data == null) {
			throw new PTSException("Null response string.");
		}

		if (data.length() == 0) {
			throw new PTSException("Zero-length response string.");
		}

		try {

			// The body is a '?'-separated list of key=value pairs, and a leading '?' is dropped
			// first. For example, '?returnCode=0?PTID=77?junk' gives returnCode=0 and PTID=77,
			// while 'junk' has no '=' and is skipped. Only the first '=' splits a token, so
			// 'a=b=c' gives key a with value 'b=c'. When a key repeats, its last value is kept.
			final String delimiters = "?";
			boolean returnTokens = false;
			StringTokenizer t = new StringTokenizer(data.substring((data.charAt(0) == '?') ? 1 : 0), delimiters, returnTokens);

			while (t.hasMoreTokens()) {
				String token = t.nextToken();
				int index = token.indexOf('=');

				if (index == -1)
					continue;

				try {
					String key = token.substring(0, index);
					String value = token.substring(index + 1);
					params.put(key, value);
				} catch (NullPointerException ex) {
					// don't abort on exception, ignore and continue
					continue;
				}
			}

		} catch (IllegalArgumentException iax) {
			// don't abort on exception, ignore and continue
		}

		// A body without any key=value pair counts as a bad response, so callers never receive an
		// empty map.
		if (params.isEmpty()) {
			throw new PTSException("Bad data in response string.");
		}

		return params;
	}

	/**
	 * @return the two-character code identifying the client operating system
	 */
	protected String getClientOsCode() {

		// Windows names are checked in order: containing '95', containing '98', starting with
		// 'Windows M', exactly 'Windows NT', exactly 'Windows XP'. Every other Windows name, such
		// as 'Windows 10', gives '2K'. A name containing 'Linux' gives 'LX', one containing the
		// exact text 'OSX' gives 'AX', and anything else, including a missing property, gives
		// '2K'.
		String osname = System.getProperty("os.name");

		if (osname != null) {
			if (osname.startsWith("Windows")) {
				if (osname.indexOf("95") > -1) {
					return "95";
				}
				if (osname.indexOf("98") > -1) {
					return "98";
				}
				if (osname.startsWith("Windows M")) {
					return "ME";
				}
				if (osname.equals("Windows NT")) {
					return "N4";
				}
				if (osname.equals("Windows XP")) {
					return "XP";
				}
				if (osname.indexOf("Windows 2003") > -1) {
					return "2K";
				}
				if (osname.equals("Windows Vista")) {
					return "2K";
				}
				if (osname.equals("Windows 7")) {
					return "2K";
				}
				if (osname.indexOf("Windows Server 2008") > -1) {
					return "2K";
				}
				return "2K";
			} else if (osname.indexOf("Linux") > -1) {
				return "LX";
			} else if (osname.indexOf("OSX") > -1) {
				return "AX";
			}
			return "2K";
		} else {
			return "2K";
		}
	}

	/**
	 * Converts a value to a valid request parameter value. This includes replacing certain reserved characters with
	 * whitespace.
	 * 
	 * @param value
	 *            the value to convert
	 * @return the converted value
	 */
	protected String toParamValue(Object value) {
		// toString is called on the argument, so null cannot be passed here; appendParam filters
		// out null before calling.
		return replaceReservedChars(value.toString());
	}

	/**
	 * Replaces known reserved characters with whitespace. These character have special meaning in POST and GET request
	 * parameters, and so could cause problems if not replaced. Examples of these characters: <code>
	 * '?', '&', '=', '|', '!'
	 * 
	 * @param value
	 *            the string value in which to replace the reserved chars
	 * @return a new String with the reserved chars replaced with whitespace
	 */
	protected String replaceReservedChars(String value) {

		// The length never changes, because each reserved character is swapped one-for-one with a
		// space. For example, 'a&b=c' becomes 'a b c', which urlEncode then renders as 'a+b+c'.
		final StringBuilder buf = new StringBuilder(value);
		final int len = buf.length();

		for (int i = 0; i < len; i++) {
			for (int j = 0; j < ESCAPE_CHARS.length; j++) {
				if (buf.charAt(i) == ESCAPE_CHARS[j]) {
					buf.setCharAt(i, ' ');
					break;
				}
			}
		}

		return buf.toString();
	}

	/**
	 * Builds and returns a String representing a Request parameter. Intended to be used to aid forming the URL that make
	 * up the GET params.
	 * 
	 * @param name
	 *            the name of the param
	 * @param value
	 *            the value of the param
	 * @return the complete param representation, suitable for appending to the request URL
	 */
	protected String appendParam(String name, Object value) {

		// Null values, and values that encode to nothing, give an empty string, so the parameter
		// is omitted rather than sent as 'name='. For example, client_sw_ver with value '1.2?beta'
		// becomes '&client_sw_ver=1.2+beta', because '?' is first replaced by a space.
		if (value == null) {
			return "";
		}

		String encodedValue = urlEncode(toParamValue(value));

		if (encodedValue.length() == 0) {
			return "";
		}

		return "&" + name + "=" + encodedValue;
	}

	/**
	 * Builds and returns a String representing a Request parameter. Intended to be used to aid forming the URL that make
	 * up the GET params. This version is specifically for String values, and does NOT need to perform string-object
	 * replacements.
	 * 
	 * @param name
	 *            the name of the param
	 * @param value
	 *            the value of the param
	 * @return the complete param representation, suitable for appending to the request URL
	 */
	protected String appendStringParam(String name, String value) {

		if (value == null) {
			return "";
		}

		// Unlike appendParam, reserved characters are kept and percent-encoded here, so 'a&b' is
		// sent as 'a%26b' rather than 'a+b'.
		String encodedValue = urlEncode(value);

		if (encodedValue.length() == 0) {
			return "";
		}

		return "&" + name + "=" + encodedValue;
	}

	/**
	 * Performs a URL Encoding of the given String argument.
	 * 
	 * @param s
	 *            the String to encode
	 * @return the URL-encoded String, or the original if that call fails (not likely)
	 */
	protected String urlEncode(String s) {
		try {
			// Every Java runtime must support the UTF-8 charset. On the exception branch the input
			// string is returned unencoded.
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException ignore) {
			String message = getClass().getSimpleName() + "." + getCallerMethodName() + "() caught UnsupportedEncodingException - " + ignore.getMessage();
			Logger.log(Level.FINER, message);
			return s;
		}
	}

	/**
	 * @return the method name of the caller of the method that calls this method.
	 */
	private String getCallerMethodName() {

		// In the usual stack layout the frames are getStackTrace, this method, urlEncode, and then
		// urlEncode's caller, so index 3 names the method that asked for the encoding. A shorter
		// stack gives 'unknownMethod'.
		String name = "unknownMethod";
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();

		if (ste.length >= 4) {
			name = ste[3].getMethodName();
		}

		return name;
	}

	/**
	 * Get the serial number from the response parameters, checking for both possible keys.
	 * 
	 * @return the serial number value that was saved from the last SUCCESSFUL response
	 */
	protected String getResponseSerialNo() {

		// The camelCase key is preferred over client_sn_key. responseParams must already have been
		// set by doTransaction2.
		String serialno = (String) responseParams.get("serialNo");
		if (serialno == null) {
			serialno = (String) responseParams.get("client_sn_key");
		}
		return serialno;
	}

	/**
	 * @return the server enabled/disabled value from the PTS response, or null if none was given by the server
	 */
	protected String getServerEnable() {
		return responseParams.get("serverEnable");
	}

	/**
	 * @return true if the Server is enabled/licensed
	 */
	private boolean isServerEnabled() {
		// A missing serverEnable counts as enabled. Otherwise only the exact string "1" does, so
		// '0' or 'true' both count as disabled.
		return ((getServerEnable() == null) ? true : getServerEnable().equals("1"));
	}

	/**
	 * Step through the printer list in the PTS response.
	 * 
	 */
	private boolean processPrinterData2(boolean debugMode) {

		String message = "This is processPrinterData()";
		Logger.log(Level.FINER, message);

		if (debugMode) {
			System.out.println(message);
		}

		long start = System.currentTimeMillis();
		int numberOfPrinters = 0;
		// Reset at the start so that the flag reflects only this response's printer list.
		printerListChanged = false;
		List<Printer> printers = null;

		if (debugMode) {
			System.out.println("processPrinterData() location 1 elapsed time: " + (System.currentTimeMillis() - start));

		}
		PrinterMap storedPrinterMap = null;
		// In the Director GUI the stored map is copied from the pending-edits snapshot, so unsaved
		// edits do not enter the comparison. Other processes build the map with PrinterMap(true).
		if (AppContext.isDirectorGui()) {
			// Get a pre-edit copy so that edits in process do not mess up our data...
			storedPrinterMap = new PrinterMap(DirectorServiceControl.getInstance().getPendingEditsChecker().current.printerMap);
		} else {
			storedPrinterMap = new PrinterMap(true);
		}

		if (debugMode) {
			System.out.println("processPrinterData() location 2 elapsed time: " + (System.currentTimeMillis() - start));
		}

		/**
		 * for server config. That is, we are resetting defaults for a single printer.
		 */
		Printer adminOverridePrinter = null;
		// For a ServerConfigTransaction, the aliased printer gets the five admin-chosen settings;
		// it is either the stored one or a new one named by the alias. It then serves as the
		// fallback for every printer whose response lacks the matching per-printer key.
		if (this instanceof ServerConfigTransaction) {
			ServerConfigTransaction t = (ServerConfigTransaction) this;
			adminOverridePrinter = storedPrinterMap.getPrinter(t.getPrinterAlias());
			if (adminOverridePrinter == null) {
				adminOverridePrinter = new Printer();
				adminOverridePrinter.sollavikNumber = t.getPrinterAlias();
				adminOverridePrinter.sollavikName = t.getPrinterAlias();
			}

			// Only set *specific* properties...
			adminOverridePrinter.privacyPrintingScheme = t.getPrivacyLevel();
			adminOverridePrinter.anonymityLevel = t.getAnonymityLevel();
			adminOverridePrinter.isColour = t.isColourEnabled();
			adminOverridePrinter.bindingType = t.getBindingType();
			adminOverridePrinter.duplexing = t.getDuplexingType();

			adminOverridePrinter.logSettings(Level.FINER);
		}

		// Step through the printer list in the PTS response.
		for (int x = -1; x < Integer.MAX_VALUE; x++) {

			// Index -1 reads the unsuffixed keys such as printerNumber; then 0, 1, 2 read
			// printerNumber0, printerNumber1 and so on. A missing entry at -1 or 0 is skipped, but
			// the first missing entry above 0 ends the loop. For example, with only printerNumber1
			// and printerNumber2: -1 is skipped, 0 is skipped, 1 and 2 are parsed, and 3 stops.
			String identifier = "";
			if (x > -1) {
				identifier = Integer.toString(x);
			}

			// Each field accepts a camelCase key or an underscore key. A missing number becomes
			// the text 'NULL', and a missing name falls back to the number.
			String number = responseParams.get("printerNumber" + identifier);
			if (number == null) {
				number = (String) responseParams.get("printer_numeric_alias" + identifier);
			}
			if (number == null) {
				number = "NULL";
			}

			String name = (String) responseParams.get("printerName" + identifier);
			if (name == null) {
				name = (String) responseParams.get("printer_alias" + identifier);
			}
			if (name == null) {
				name = number;
			}

			if (number.equalsIgnoreCase("NULL") && (x > 0)) {
				break;
			}

			if (number.equalsIgnoreCase("NULL") && (x <= 0)) {
				continue;
			}

			/**
			 * try to get already existing printer information
			 */
			Printer oldPrinter = storedPrinterMap.getPrinter(number);

			// hack, see if the connect key already exists in the response params.
			String connect = (String) responseParams.get("printerConnect" + identifier);

			// If not, generate one somehow. XXX MAY BE AN ISSUE HERE
			if (connect == null) {
				if (this instanceof LicensingTransaction) {
					// Fabricate an IP address for a remote listener that doesn't provide one
					int n = x / 65536;
					int i = (x - (n * 65536)) / 256;
					int j = x - (n * 65536) - (i * 256);
					connect = "tcp://10." + n + "." + i + "." + j;
				} else {
					// Let's be a little more accommodating if possible!
					if (oldPrinter == null) {
						// XXX - note that we cannot check NETWORK destinations here!
						List<String> deviceNames = getKnownDeviceNames(printers);
						// A new printer gets the first free LPT name, counting up from 'LPT' plus
						// (x+2). Names are checked against all known destinations and the printers
						// already parsed in this pass. For example, x=0 tries LPT2, then LPT3 if
						// LPT2 is taken.
						for (int i = 0; i < Integer.MAX_VALUE; i++) {
							connect = "LPT" + (x + 2 + i);
							if (!deviceNames.contains(connect)) {
								break;
							}
							continue;
						}
					} else {
						// Try to re-use a previously-set device name in case of printer-number-only case...
						String message2 = "Handling printer with SollaVik ID: " + number + ", using previously stored local name: " + oldPrinter.device;
						Logger.log(Level.FINER, message2);
						// An already-stored printer keeps its stored device name.
						connect = oldPrinter.device;
					}
				}
			}

			// Get the network auth data for the printer.
			String authType = (String) responseParams.get("printerNetworkAuth" + identifier);
			// Network auth comes from the response value, else from the admin override printer,
			// else 'NONE'. The stored printer's value is not consulted.
			if (authType == null) {
				if (adminOverridePrinter == null) {
					// There were no server config values to use to determine the network authorization value...
					authType = "NONE";
				} else {
					authType = adminOverridePrinter.networkAuth;
				}
			}

			// Evaluate the printer privacy setting.
			Destination.PRIVACY_LEVEL 
					privacy = (oldPrinter == null) ? Destination.PRIVACY_LEVEL.AUTO : oldPrinter.privacyPrintingScheme;
			// When privacy control is enabled, the response value wins, then the admin override,
			// then the stored printer's value, then AUTO. When control is disabled, every printer
			// gets AUTO.
			if (ServerSettings.getEnablePrinterPrivacyControl()) {
				String newPrivacy = (String) responseParams.get("printerPrivacy" + identifier);
				if (newPrivacy == null) {
					if (adminOverridePrinter != null) {
						privacy = adminOverridePrinter.privacyPrintingScheme;
					}
				} else {
					privacy = Destination.PRIVACY_LEVEL.fromString(newPrivacy);
				}
			} else {
				privacy = Destination.PRIVACY_LEVEL.AUTO;
			}

			// Evaluate the printer anonymity level setting.
			Destination.ANONYMITY_LEVEL anon = (oldPrinter == null) ? Destination.ANONYMITY_LEVEL.NONE : oldPrinter.anonymityLevel;
			// Anonymity follows the same precedence. An unparsable number keeps the stored or NONE
			// value, a number that fromValue maps to null becomes NONE, and disabled control
			// forces NONE.
			if (ServerSettings.getEnablePrinterAnonymityControl()) {
				String newAnonyminty = (String) responseParams.get("printerAnonymityLevel" + identifier);
				if (newAnonyminty == null) {
					if (adminOverridePrinter != null) {
						anon = adminOverridePrinter.anonymityLevel;
					}
				} else {
					try {
						anon = Destination.ANONYMITY_LEVEL.fromValue(Integer.parseInt(newAnonyminty));
					} catch (NumberFormatException nfx) {
					}
					if (anon == null) {
						anon = ServerSettings.getEnablePrinterAnonymityControl() ? Destination.ANONYMITY_LEVEL.NONE :
								Destination.ANONYMITY_LEVEL.NONE;
					}
				}
			} else {
				anon = Destination.ANONYMITY_LEVEL.NONE;
			}

			// Get the CRS Vendor Supplied Static Data for the printer.
			String crsVendorSeed = (String) responseParams.get("printerCRSVendorSeed" + identifier);
			// When the response omits the seed, the literal text 'NULL' is stored as the seed
			// bytes.
			if (crsVendorSeed == null) {
				crsVendorSeed = "NULL";
			}

			// Determine whether reprints are enabled.
			boolean defaultEnableReprints = ServerSettings.getEnableReprintsControls();
			boolean enableReprints = (oldPrinter == null) ? defaultEnableReprints : oldPrinter.enableReprints;
			String tmp = (String) responseParams.get("printerEnableReprints" + identifier);
			if (tmp == null) {
				if (adminOverridePrinter == null) {
					String enableReprintsText = defaultEnableReprints ? "true" : "false";
				} else {
					enableReprints = defaultEnableReprints ? adminOverridePrinter.enableReprints : false;
				}
			} else {
				enableReprints = tmp.equalsIgnoreCase("1") || tmp.equalsIgnoreCase("true");
			}

			// Determine the maximum number of reprints allowable for the printer.
			int maxReprintsDefault = (oldPrinter == null) ? 5 : oldPrinter.maxReprints;
			tmp = (String) responseParams.get("printerMaxReprints" + identifier);
			int maxReprints;
			if (tmp == null) {
				if (adminOverridePrinter == null) {
					maxReprints = maxReprintsDefault;
				} else {
					maxReprints = adminOverridePrinter.maxReprints;
				}
			} else {
				maxReprints = Integer.parseInt(tmp);
			}

			// Determine the reprint interval allowable for the printer.
			int reprintIntervalDefault = (oldPrinter == null) ? 20 : oldPrinter.reprintInterval;
			tmp = (String) responseParams.get("printerReprintInterval" + identifier);
			int reprintInterval;
			if (tmp == null) {
				if (adminOverridePrinter == null) {
					reprintInterval = reprintIntervalDefault;
				} else {
					reprintInterval = adminOverridePrinter.reprintInterval;
				}
			} else {
				reprintInterval = Integer.parseInt(tmp);
			}

			// Determine whether printer supports colour
			boolean isColourDefault = (oldPrinter == null) ? false : oldPrinter.isColour;
			tmp = (String) responseParams.get("colour" + identifier);
			if (tmp == null) {
				tmp = (String) responseParams.get("printerColour" + identifier);
			}
			if (tmp == null) {
				tmp = (String) responseParams.get("printer_colour" + identifier);
			}
			boolean isColour = (tmp == null) ? (adminOverridePrinter == null) ? isColourDefault : adminOverridePrinter.isColour
					: tmp.equals("1");

			// Get the Printer Binding Type from the PTS response.
			BoundDestination.BINDING_TYPE bindingTypeDefault = (oldPrinter == null) ? BoundDestination.BINDING_TYPE.EXCLUSIVE : oldPrinter.bindingType;
			tmp = (String) responseParams.get("printerBindingType" + identifier); 
			if (tmp == null) {
				tmp = (String) responseParams.get("printer_binding_type" + identifier);
			}
			BoundDestination.BINDING_TYPE bindingType = (tmp == null) ? (adminOverridePrinter == null) ? bindingTypeDefault
					: adminOverridePrinter.bindingType
					: BoundDestination.BINDING_TYPE.fromValue(tmp);

			// Get the list of Default Media Sizes...
			String mediaSizesDefault = (oldPrinter == null) ? Destination.defaultMediaSizes() : oldPrinter.mediaSizes;
			tmp = (String) responseParams.get("printerMediaSizes" + identifier);
			if (tmp == null) {
				tmp = (String) responseParams.get("printer_media_sizes" + identifier);
			}
			String mediaSizes = (tmp == null) ? (adminOverridePrinter == null) ? mediaSizesDefault : adminOverridePrinter.mediaSizes : tmp;

			// Get the Printer Duplexing Type from the PTS response.
			Destination.DUPLEXING_TYPE duplexingDefault = (oldPrinter == null) ? Destination.DUPLEXING_TYPE.NOT_MANAGED : oldPrinter.duplexing;
			tmp = (String) responseParams.get("printerDuplexing" + identifier);
			if (tmp == null) {
				tmp = (String) responseParams.get("printer_duplexing" + identifier);
			}
			Destination.DUPLEXING_TYPE duplexing = (tmp == null) ? (adminOverridePrinter == null) ? duplexingDefault
					: adminOverridePrinter.duplexing
					: Destination.DUPLEXING_TYPE.fromString(tmp);

			/**
			 * main logic for creating printer objects
			 */
			if (!Destination.isPrinterNumber(number)) {
				// Entries whose number fails isPrinterNumber are dropped only here, after all
				// their values were computed. They are never added, so later entries do not see
				// their device names.
				continue;
			}

			// printers stays null until a valid printer is found, and the code after the loop
			// treats null as having no printers.
			if (printers == null) {
				printers = new ArrayList<Printer>();
			}
			Printer printer = new Printer();
			printer.sollavikNumber = number;
			printer.sollavikName = name;
			printer.device = connect;
			printer.networkAuth = authType;

			// Save the privacy printing scheme.
			printer.privacyPrintingScheme = privacy;

			// Save the anonymity level.
			printer.anonymityLevel = anon;

			// Save the CRS Vendor Supplied Static Data, if provided in the response.
			printer.setCrsVendorSeed(crsVendorSeed.getBytes());

			// Set the Reprint Policy values.
			printer.enableReprints = enableReprints;
			printer.maxReprints = maxReprints;
			printer.reprintInterval = reprintInterval;

			printer.isColour = isColour;
			printer.bindingType = bindingType;
			printer.mediaSizes = mediaSizes;
			printer.duplexing = duplexing;

			// Save the printer-specific custom properties...
			printer.refreshEncryptionPolicy();

			// refreshEncryptionPolicy runs after all the settings above are assigned. Every
			// printer built from a response is marked bound.
			printer.bound = true;

			// add printer object to printer list
			printers.add(printer);

		}
		// out of printer parsing loop

		if (debugMode) {
			System.out.println("after handling printer data");
		}

		// A second copy is taken the same way. In the licensing branch it is only logged; in the
		// server-config branch its size is passed to savePrinterMap2.
		PrinterMap updatedMap = null;
		if (AppContext.isDirectorGui()) {
			updatedMap = new PrinterMap(DirectorServiceControl.getInstance().getPendingEditsChecker().current.printerMap);
		} else {
			updatedMap = new PrinterMap(true);
		}
		if (debugMode) {
			System.out.println("processPrinterData() location 3 elapsed time: " + (System.currentTimeMillis() - start));
		}

		boolean updateOurInformation = false;
		boolean printersObtained;

		// For licensing, the list is stored whenever the system is licensed, or when it is
		// unlicensed and printerListChanged2 reports a difference. Storing resets the loaded
		// PrinterMap and saves a new map keyed by getPrinterIdentifier, so a response without
		// printers saves an empty map.
		if (this instanceof LicensingTransaction) {
			Logger.log(Level.FINER, "processPrinterData() has determined that this is a PDSConfig transaction.");
			/*
			 * Was the printer list returned different? If so, need to handle the difference...
			 */
			if ((!AppContext.getInstance().getLicensed()) && (!printerListChanged2(storedPrinterMap.getPrinters(), printers))) {

				Logger.log(Level.FINER, "It appears that the printer list has NOT changed.");
				if (debugMode) {
					System.out.println("it appears that the printer list has NOT changed.");
				}
				if (AppContext.getLogLevel().isAtLeast(Level.FINEST)) {
					Logger.log(Level.FINEST, "storedPrinterMap data to follow:");
					for (Printer tmp : updatedMap.getPrinterList()) {
						Logger.log(Level.FINEST, "printerName: " + tmp.sollavikName + " number: " + tmp.sollavikNumber + " local name: " + tmp.device);
					}
					Logger.log(Level.FINEST, "printerList data to follow:");
					for (Printer tmp : (printers == null) ? new ArrayList<Printer>() : printers) {
						Logger.log(Level.FINEST, "printerName: " + tmp.sollavikName + " number: " + tmp.sollavikNumber + " local name: " + tmp.device);
					}
				}
			} else {
				if (debugMode) {
					System.out.println("it appears that the printer list has changed.");
				}
				// Save it...
				if (AppContext.getInstance().getLicensed()) {
					Logger.log(Level.FINER, "The system is running embedded, so we will store the obtained printer list data.");
				} else {
					Logger.log(Level.FINER, "The printer list has changed, so we will store the obtained printer list data.");
				}
				printerListChanged = true;

				// Need to re-create the map...make sure it does not get saved if it was loaded...
				// It will also force it to be cleared from memory, if it is already loaded...
				PrinterMap.resetPrinterMap();

				// Create a new printer map with the same key value pairs as the map just received via PTS.
				Map<String, Printer> underlyingMap = new HashMap<String, Printer>();
				for (Printer printer : (printers == null) ? new ArrayList<Printer>() : printers) {
					String key = printer.getPrinterIdentifier();
					underlyingMap.put(key, printer);
				}
				PrinterMap tempmap = new PrinterMap(underlyingMap);
				// updateOurInformation is always false here, as it is in the server-config branch.
				tempmap.savePrinterMap2(0, updateOurInformation);
			}

			// True only when at least one valid printer was parsed.
			printersObtained = (printers == null) ? false : true;
		} else if (this instanceof ServerConfigTransaction) {

			// A missing or empty list changes nothing. Otherwise "DELETE" from the transaction
			// removes the listed printers from a copy of the stored map, and any other value adds
			// or updates them. The result is saved only when it differs from the stored map.
			if ((printers != null) && (printers.size() > 0)) {

				message = "PTSServerConfig has obtained updated or new printer information, size: " + printers.size();
				Logger.log(Level.FINER, message);
				if (debugMode) {
					System.out.println(message);
				}

				String function = null;
				List<Printer> updatedList = null;
				PrinterMap changedMap;
				if (((ServerConfigTransaction) this).clearUserConfig().equals("DELETE")) {
					if (debugMode) {
						System.out.println("Function is PTSServerConfig.DELETE");
					}
					changedMap = deletePrinters(storedPrinterMap, printers);
				} else {
					if (debugMode) {
						System.out.println("Function is PTSServerConfig.ADD or PTSServerConfig.MODIFY");
					}
					changedMap = updateOrAddPrinters(storedPrinterMap, printers);
				}
				updatedList = new ArrayList<Printer>(changedMap.getPrinterList());

				if (debugMode) {
					System.out.println("PTSTransaction.processPrinterData() has updated printer map size: " + changedMap.size());
				}
				if (printerListChanged2(storedPrinterMap.getPrinters(), updatedList)) {
					Logger.log(Level.FINER, "Printer list has changed; about to update stored data.");
					printerListChanged = true;
					changedMap.savePrinterMap2(updatedMap.size(), updateOurInformation);

				} else {
					Logger.log(Level.FINER, "Printer list has not changed, so no need to save the data.");
				}

				// With exactly one printer, its name, number and seed are kept for getPrinterName,
				// getPrinterNumber and getPrinterData. With two or more, those fields keep their
				// earlier values.
				if (printers.size() == 1) {
					Printer printer = (Printer) printers.get(0);
					printerName = printer.sollavikName;
					printerNumber = printer.sollavikNumber;
					// The seed bytes become a String using the platform default charset, and
					// getPrinterData turns them back the same way.
					printerData = new String(printer.getCrsVendorSeed());
				}

				printersObtained = true;
			} else {

				// Note that the printer list may be empty if this is not the
				// first DCM transaction done by a user.
				printersObtained = false;
			}
		}

		else if ((printers != null) && (printers.size() > 0)) {

			// More than one printer may have been returned in the PTS response.
			Logger.log(Level.INFO, "Unexpected printer list data in PTS response; ignoring.");

			// Other transaction types do not store printers; the return value only reports whether
			// any were parsed.
			printersObtained = true;
		} else {
			printersObtained = false;
		}
		Logger.log(Level.FINER, "... processPrinterData() is completed; printerListChanged is: " + printerListChanged);
		return printersObtained;
	}

	/**
	 * Gathers the device names of every destination in DestinationList plus the printers parsed so
	 * far. Names may repeat, which does not matter for the contains checks that use this list.
	 */
	private List<String> getKnownDeviceNames(List<Printer> printerList) {

		// Initialize the return value.
		List<String> names = new ArrayList<String>();

		// Add the names of known destinations.
		for (Destination destination : DestinationList.getInstance().getDestinations()) {
			names.add(destination.device);
		}

		// Add the names of the provided printers.
		if (printerList != null) {
			for (Printer printer : printerList) {
				names.add(printer.device);
			}
		}

		return names;
	}

	/**
	 * @param storedPrinterMap
	 * @param printerList
	 * 
	 */
	private PrinterMap updateOrAddPrinters(PrinterMap storedPrinterMap, List<Printer> printerList) {
		String methodName = "updateOrAddPrinters()";
		Logger.log(Level.FINER, "This is PTSTransaction." + methodName + ".");
		Logger.log(Level.FINER, "storedPrinterMap.size() is: " + storedPrinterMap.size());
		if ((printerList != null) && (printerList.size() != 0)) {
			Logger.log(Level.FINER, "new printerList.size() is: " + printerList.size());
			// Works on a copy, so storedPrinterMap stays as the before-state for
			// printerListChanged2. A null or empty list returns the stored map object itself.
			PrinterMap newPrinterMap = new PrinterMap(storedPrinterMap.getPrinters());
			for (Printer printer : printerList) {
				newPrinterMap.addPrinter(printer);
			}

			Logger.log(Level.FINER, "... PTSTransaction." + methodName + " is returning the updated map; size() is: " + newPrinterMap.size());
			return newPrinterMap;
		} else {
			Logger.log(Level.FINER, "... PTSTransaction." + methodName + " is returning early since the 'changed' printer list is null or empty.");
			return storedPrinterMap;
		}
	}

	/**
	 * @param storedPrinterMap
	 * @param printerList
	 */
	private PrinterMap deletePrinters(PrinterMap storedPrinterMap, List<Printer> printerList) {
		if ((printerList != null) && (printerList.size() != 0)) {
			// Follows the same copy rule as updateOrAddPrinters, calling removePrinter for each
			// listed printer.
			PrinterMap newPrinterMap = new PrinterMap(storedPrinterMap.getPrinters());
			for (Printer printer : printerList) {
				newPrinterMap.removePrinter(printer);
			}
			return newPrinterMap;
		} else {
			return storedPrinterMap;
		}

	}

	/**
	 * After an update to our configuration settings, call this method to apply them to the entire Server!
	 */
	private void applyConfigurationChanges2() {

		Logger.log(Level.FINER, "This is applyConfigurationChanges()...");

		// Applies the whole ServerSettings object, not just the parts that changed.
		ServerSettingsFactory.getServerSettings().applySettings();

		Logger.log(Level.FINER, "... applyConfigurationChanges() is exiting.");
	}

	/**
	 * Utility that will potentially modify an incoming URI/URL String by inserting a 'helpPrefix' value.
	 * 
	 * @param string
	 *            a URI or URL
	 * @return the URI or URL, with a prefix on the hostname or not, as appropriate
	 */
	protected String withHostSuffix(String string) {

		// The URL is rebuilt as scheme, '://', the help prefix, '-', the host, ':port' when a port
		// is given, and then the path. For example, prefix 'qa' and host 'h' give the host part
		// 'qa-h'. An empty prefix, or any parsing exception, returns the input unchanged.
		if (AppContext.getInstance().getHelpPrefix().length() > 0) {
			try {
				HostResolver hr = new HostResolver(string);
				String result = hr.getScheme() + "://" + AppContext.getInstance().getHelpPrefix() + ((AppContext.getInstance().getHelpPrefix().length() > 0) ? "-" : "") + hr.getHost();
				if (hr.getPort() != -1) {
					result += ":" + hr.getPort();
				}
				return result + hr.getPath();
			} catch (Exception ignore) {
				return string;
			}
		}

		return string;
	}

	/**
	 * A getter method that should be used to obtain the saved PTS Response return code after a transaction has been
	 * done.
	 * 
	 * @return the last-received PTS Response return code value, as a String, or the empty string if the return code is
	 *         a null
	 */
	public String getReturnCode() {
		return (returnCode == null) ? "" : returnCode;
	}

	/**
	 * If the licensing response contains configuration information (listener url, polling interval), add it to the
	 * listener's configuration.
	 * 
	 */
	private void handlePTSResponse(boolean debugMode) {

		String message;

		Logger.log(Level.FINER, "This is handlePTSResponse().");

		// We will look for and parse and handle the 'personality' value, if this data is returned.
		String ptsPersonalityValue = responseParams.get("personality");
		// The personality field is set whenever the response carries one. The stored setting
		// changes only when the value differs ignoring case, is recognized, and the system is
		// licensed; every other case is only logged.
		if (ptsPersonalityValue == null) {
			if (debugMode) {
				System.out.println("PTSTransaction.handlePTSResponse() did not get a personality value.");
			};
		} else {
			if (debugMode) {
				System.out.println("ptsResponse got personality value: " + ptsPersonalityValue);
			}
			Logger.log(Level.FINER, "handlePTSResponse() obtained a personality value...");
			personality = ptsPersonalityValue;

			// Compare the obtained value to the existing value
			String existingPersonality = ServerSettings.getProductPersonality();
			if (ptsPersonalityValue.equalsIgnoreCase(existingPersonality)) {
				message = "handlePTSResponse() obtained personality value (" + ptsPersonalityValue + ") is the same as the existing personality; no change required.";
				Logger.log(Level.FINER, message);
				if (debugMode) {
					System.out.println(message);
				}
			} else if (ServerSettings.isPersonalityRecognized(ptsPersonalityValue)) {

				if (AppContext.getInstance().getLicensed()) {
					message = "... handling personality change from: " + existingPersonality + " to " + ptsPersonalityValue;
					Logger.log(Level.FINER, message);
					if (debugMode) {
						System.out.println(message);
					}

					// Perform an actual change to the personality property of the server settings object.
					ServerSettings settings = ServerSettingsFactory.getServerSettings();
					// Settings are reloaded before the new personality and its defaults are
					// applied, and then the value is written to the Config. Any Throwable is
					// logged at FINE, and the rest of the response is still handled.
					try {
						settings.load(); // XXX is this bad because we may load settings which aren't completely set yet?
						settings.personality = ptsPersonalityValue;
						settings.setDefaultsForPersonality(ptsPersonalityValue, true);

						// Now store the personality value to the configuration...
						if (debugMode) {
							System.out.println("Writing personality value to .properties file: " + ptsPersonalityValue);
						}
						Config.getService().setString(ConfigSettings.productPersonality, ptsPersonalityValue);

					} catch (Throwable tossed) {
						message = "While handling software personality change, caught Throwable: " + tossed.getClass().getName() + " - " +
								tossed.getMessage();
						Logger.log(Level.FINE, message);
						if (debugMode) {
							tossed.printStackTrace();
						}
					}

				} else {
					Logger.log(Level.FINER, "... personality change ignored; this software obtains that setting via other means.");
				}
			} else {
				Logger.log(Level.CONFIG, "... obtained personality value (" + ptsPersonalityValue + ") is not recognized; ignoring.");
			}
		}

		// Store the UID for the software that we should have obtained from PTS, if we
		// haven't already.
		String tmp = (String) responseParams.get("swUID");
		// The software UID may arrive under three key spellings, and the literal text 'null' is
		// ignored. A new value is stored with the current environment site, but only when it
		// differs, ignoring case, from the configured one.
		if (tmp == null) {
			tmp = (String) responseParams.get("swUid");
		}
		if (tmp == null) {
			tmp = (String) responseParams.get("client_sw_uid");
		}

		// Obtained a UID value from PTS... is it new?
		if ((tmp != null) && (!(tmp.equalsIgnoreCase("null")))) {
			if (!tmp.equalsIgnoreCase(getConfigValue(ConfigSettings.clientSwUid))) {
				// Obtained a VALID UID value from PTS, which is not the same as our most-recently-saved UID value.
				String site = AppContext.getInstance().getEnvironmentOrDefault();
				Logger.log(Level.FINER, "... got a sw_uid value... storing... ");
				Config.getService().storeString(ConfigSettings.clientSwUid, tmp);
				Config.getService().storeString(ConfigSettings.clientSwUidSite, site);
				Logger.log(Level.FINER, "... sw_uid value stored.");
			}
		}

		// Obtain the credentials PUSH auth token parameters
		tmp = (String) responseParams.get("authToken");
		if (tmp == null) {
			tmp = (String) responseParams.get("auth_token");
		}
		// The token timestamp defaults to now and the TTL to 24 when absent. A non-numeric TTL
		// leaves authTokenTtl at its previous value.
		if (tmp != null) {
			authTokenSeed = tmp;
			Logger.log(Level.FINER, "PTS returned an authTokenSeed value: " + authTokenSeed);
			String authTokenTimestamp2 = (String) responseParams.get("authTokenTimestamp");
			if (authTokenTimestamp2 == null) {
				authTokenTimestamp2 = (String) responseParams.get("auth_token_timestamp");
			}
			String authTokenTtl2 = (String) responseParams.get("authTokenTTL");
			if (authTokenTtl2 == null) {
				authTokenTtl2 = (String) responseParams.get("auth_token_ttl");
			}
			if (authTokenTimestamp2 == null) {
				authTokenTimestamp = (new Timestamp()).toString();
				Logger.log(Level.FINER, "PTS did not return an authTokenTimestamp value; assuming NOW: " + authTokenTimestamp);
			} else {
				authTokenTimestamp = authTokenTimestamp2;
				Logger.log(Level.FINER, "PTS returned an authTokenTimestamp value: " + authTokenTimestamp);
				if (debugMode) {
					System.out.println("PTS returned an authTokenTimestamp value: " + authTokenTimestamp);
				};
			}
			if (authTokenTtl2 == null) {
				authTokenTtl = 24;
				Logger.log(Level.FINER, "PTS did not return an authTokenSeedTTL value; assuming: " + authTokenTtl);
			} else {
				try {
					authTokenTtl = Integer.parseInt(authTokenTtl2);
				} catch (NumberFormatException tossed) {
				};
				Logger.log(Level.FINER, "PTS returned an authTokenSeedTTL value: " + authTokenTtl);
			}

			// Read in whatever authToken data was already stored.
			String oldAuthTokenValue = getConfigValue(ConfigSettings.ptsAuthTokenSeed);
			String oldAuthTimestampValue = getConfigValue(ConfigSettings.ptsAuthTokenSeedTimestamp);
			String oldAuthTokenTtlValue = getConfigValue(ConfigSettings.ptsAuthTokenSeedTtl);

			// If any of the values returned by PTS are different from the parameters we already have on disk, then
			// update our values.
			String newAuthTokenTtlValue = (authTokenTtl2 == null) ? Integer.toString(authTokenTtl) : authTokenTtl2;
			// All three values are rewritten if any one of them differs from the Config. The TTL
			// check compares the raw response text, so '024' against a stored '24' counts as a
			// change; a missing TTL compares as '24'.
			if (!(tmp.equals(oldAuthTokenValue) && authTokenTimestamp.equals(oldAuthTimestampValue) && newAuthTokenTtlValue.equals(oldAuthTokenTtlValue))) {
				Logger.log(Level.FINER, "The authToken data obtained from PTS is different from our old value(s); we will store updated values for all the related parameters.");
				Config.getService().storeString(ConfigSettings.ptsAuthTokenSeed, authTokenSeed);
				Config.getService().storeString(ConfigSettings.ptsAuthTokenSeedTimestamp, authTokenTimestamp);
				Config.getService().setInt(ConfigSettings.ptsAuthTokenSeedTtl, authTokenTtl);

				if (flushOnUpdate) {
					Config.getService().save();
				}
			}
		}

		/**
		 * code branch used to get the PTID, if returned
		 */
		String ptid2 = responseParams.get("PTID");
		if (ptid2 != null) {
			Logger.log(Level.FINER, "... got a PTID value: " + ptid2);
			ptid = ptid2;
		}

		// If the required client version value is not null or invalid, then use that value.
		String tmp2 = responseParams.get("client_req_ver");
		// The placeholder texts 'null' and 'version_undefined' are ignored. The required version
		// is stored only when the system is not licensed, and the current version always; both
		// pass through AppContext.formatVersion first.
		if ((tmp2 != null) && (!(tmp2.equalsIgnoreCase("null"))) && (!(tmp2.equalsIgnoreCase("version_undefined")))) {
			Logger.log(Level.FINER, "PTS specifies requiredVersion: " + tmp2);
			// We only store the required version if we are not running in embedded mode
			if (!AppContext.getInstance().getLicensed()) {
				tmp2 = AppContext.formatVersion(tmp2);
				Config.getService().storeString(ConfigSettings.requiredVersion, tmp2);
			}
		}

		// If the current version value is not null or invalid, then use that value.
		tmp2 = responseParams.get("client_cur_ver");
		if ((tmp2 != null) && (!(tmp2.equalsIgnoreCase("null"))) && (!(tmp2.equalsIgnoreCase("version_undefined")))) {
			tmp2 = AppContext.formatVersion(tmp2);
			Logger.log(Level.FINER, "PTS specifies currentVersion: " + tmp2);
			Config.getService().storeString(ConfigSettings.currentVersion, tmp2);
		}

		/**
		 * code branch used to parse and store the GUI job size limit which is returned
		 */
		Logger.log(Level.FINER, "... about to parse out jobSizeLimit");
		// A jobSizeLimit above zero enables the limit and stores the size. Zero or below, such as
		// '0', disables it without touching the stored size, and a non-numeric value is ignored.
		tmp = responseParams.get("jobSizeLimit");
		if (tmp != null) {
			try {
				int jobSizeLimitValue = Integer.parseInt(tmp);
				if (jobSizeLimitValue > 0) {
					Config.getService().storeBoolean(ConfigSettings.enableMaximumJobSizeLimit, true);
					Config.getService().storeInt(ConfigSettings.maximumJobSize, jobSizeLimitValue);
				} else {
					Config.getService().storeBoolean(ConfigSettings.enableMaximumJobSizeLimit, false);
				}
			} catch (NumberFormatException nfx) {
				// Ignore...
			}
		}

		/*
		 * This block stores the encryption/public/private keys returned by the PTS call for later use.
		 */
		if (AppContext.isDirector()) {
			// Encryption data is read only in a Director. Without an algorithm key, an
			// AuthorizeTransaction gets forceCrypto 'Never' and nothing else changes. An
			// unparsable algorithm becomes 0 and is then judged by
			// CryptoSupport.isKnownEncryption.
			tmp = responseParams.get("keyAlgorithm");
			if (tmp == null) {
				tmp = (String) responseParams.get("key_algorithm");
			}

			if (tmp == null) {
				if (this instanceof AuthorizeTransaction) {
					forceCrypto = "Never";
				}

			} else {
				short alg = 0;
				try {
					alg = Short.parseShort(tmp);
				} catch (NumberFormatException ignore) {
				}

				if (CryptoSupport.isKnownEncryption(alg)) {

					// Retrieve the new values if provided.
					String pubkey = (String) responseParams.get("publicKey");
					// For each value the response wins. When the key is absent, the field keeps
					// any value already set and falls back to the Config only while it is still
					// null.
					if (pubkey == null) {
						pubkey = (String) responseParams.get("public_key");
					}

					if (pubkey == null) {
						if (publicKey == null) {
							publicKey = getConfigValue(ConfigSettings.rsaPublicKey);
						}
					} else {
						publicKey = pubkey;
					}

					String privkey = (String) responseParams.get("privateKey");
					if (privkey == null) {
						privkey = (String) responseParams.get("private_key");
					}
					if (privkey == null) {
						if (privateKey == null) {
							privateKey = getConfigValue(ConfigSettings.rsaPrivateKey);
						}
					} else {
						privateKey = privkey;
					}

					String privatekeyformat = (String) responseParams.get("privateKeyFormat");
					if (privatekeyformat == null) {
						privatekeyformat = (String) responseParams.get("private_key_format");
					}
					if (privatekeyformat == null) {
						if (privateKeyFormat == null) {
							privateKeyFormat = getConfigValue(ConfigSettings.rsaPrivateKeyFormat);
						}
					} else {
						privateKeyFormat = privatekeyformat;
					}

					String keypairtimestamp = (String) responseParams.get("rsaKeypairTimestamp");
					if (keypairtimestamp == null) {
						keypairtimestamp = (String) responseParams.get("keypair_timestamp");
					}
					if (keypairtimestamp == null) {
						if (keypairTimestamp == null) {
							keypairTimestamp = getConfigValue(ConfigSettings.rsaKeyPairTimestamp);
						}
					} else {
						keypairTimestamp = keypairtimestamp;
					}

					String encryptionalgid = (String) responseParams.get("encryptionAlgorithmID");
					if (encryptionalgid == null) {
						encryptionalgid = (String) responseParams.get("encryption_algorithm_id");
					}
					if (encryptionalgid == null) {
						if (encryptionAlgorithmId == -1) {
							// Get the value currently stored in the configuration...
							String tmpS = getConfigValue(ConfigSettings.encryptionAlgorithmId);
							// A non-numeric stored algorithm ID throws NumberFormatException here,
							// which doTransaction2 reports as a PTSException.
							encryptionAlgorithmId = Integer.parseInt(tmpS);
						}
						// If we haven't set it on earlier passes through this method for this transaction, then the
						// value stored in the config file is correct and we'll leave it as it is.
					} else {
						encryptionAlgorithmId = Integer.parseInt(encryptionalgid);
					}

					String forcecrypto = (String) responseParams.get("forceCrypto");

					if (forcecrypto == null) {
						forcecrypto = (String) responseParams.get("force_crypto");
					}
					if (forcecrypto == null) {
						if (forceCrypto == null) {
							forceCrypto = getConfigValue(ConfigSettings.encryptionPolicy);
						}
					} else {
						try {
							// "1" maps to 'Always' and any other number to 'Optionally';
							// non-numeric text leaves forceCrypto as it was.
							short s = Short.parseShort(forcecrypto);
							forceCrypto = (s == 1) ? "Always" : "Optionally";
						} catch (NumberFormatException ignore) {
						}
					}

					// Only store the encryption values for licensing and server config transactions.
					if ((this instanceof LicensingTransaction) || (this instanceof ServerConfigTransaction)) {
						// Other transaction types keep these values only in their fields.
						storeEncryptionParams();
					}
				} else {
					Logger.log(Level.CONFIG, "PTS Response contains unrecognized encryption algorithm ID: " + tmp + "; ignoring.");
				}
			}
		}

		// When embedded, use the new-style Remote Listener processing; otherwise the original implementation.
		if (AppContext.getInstance().getLicensed()) {
			// New-style processing for Remote Listeners...
			Logger.log(Level.FINER, "... new Remote Listener parsing implementation...");

			/*
			 * code branch used to parse and store the remoteIppPoll server configuration setting
			 */
			String remoteIppPoll = responseParams.get("remoteIppPoll");
			// On the licensed path a polling rate is stored only when it is positive.
			if ((remoteIppPoll != null) && (remoteIppPoll.length() > 0)) {
				try {
					int pollingRateValue = Integer.parseInt(remoteIppPoll);
					if (pollingRateValue > 0) {
						Config.getService().storeInt(ConfigSettings.pollingRate, Integer.parseInt(remoteIppPoll));
					}
				} catch (NumberFormatException nfx) {
				}
			}
			Logger.log(Level.FINER, "... got the remoteIppPoll rate: " + remoteIppPoll);

			int settingsIndex = 0;
			RemoteListenerSettingsList remoteListenerSettingsList = new RemoteListenerSettingsList(false);

			// Note that we always allow the plain index -1, as a default value!
			for (int ii = -1; ii < 10; ii++) {
				// The unsuffixed keys are tried first. If a listener is built from them, the loop
				// stops after it, so the numbered keys 0 to 9 are read only when the unsuffixed
				// URI is absent. Gaps are allowed, because a missing numbered URI is skipped
				// rather than ending the loop.
				Logger.log(Level.FINER, "... parsing out Remote Listener data index: " + ii);
				String remoteIppUriStr = indexedKey("remoteIppUri", ii);
				String remoteIppPwdStr = indexedKey("remoteIppPwd", ii);
				String remoteIppAuthStr = indexedKey("remoteIppAuth", ii);
				String checkJobsUriStr = indexedKey("checkJobsUri", ii);

				String tmpString = (String) responseParams.get(remoteIppUriStr);
				String remoteIppPwd = (String) responseParams.get(remoteIppPwdStr);
				String remoteIppAuth = (String) responseParams.get(remoteIppAuthStr);
				String checkJobsUri = (String) responseParams.get(checkJobsUriStr);

				// If there is no 'base' Remote URL, then skip any other parsing!
				if ((tmpString == null) || (tmpString.length() == 0)) {
					continue;
				}

				RemoteListenerSettings remoteListenerSettings = new RemoteListenerSettings();

				Object showObj = null;
				try {
					HostResolver hr = new HostResolver(tmpString);
					// HTTPS turns SSL on, and a missing port becomes 443 or 80 by scheme. A path
					// longer than '/' is appended to the host, so host h with path /app is stored
					// as 'h/app'. An unparsable URL skips only that listener.
					remoteListenerSettings.useSSL = hr.getScheme().equalsIgnoreCase("https");
					int portToUse = hr.getPort();
					if (portToUse < 0) {
						portToUse = hr.getScheme().equalsIgnoreCase("https") ? 443 : 80;
					}
					remoteListenerSettings.hostPort = portToUse;
					remoteListenerSettings.hostAddress = hr.getHost();
					if (hr.getPath() != null) {
						// In case there is a non-root webapp folder specified...
						if (hr.getPath().length() > 1) {
							remoteListenerSettings.hostAddress += hr.getPath();
						}
					}

				} catch (Exception ex) {
					String message2 = "While parsing Remote Listener URL " + tmpString + ", caught Exception: " + ex.getClass().getName() + " - " + ex.getMessage();
					Logger.log(Level.WARNING, message2);
					continue;
				}

				// The IPP password is an OPTIONAL parameter!
				if ((remoteIppPwd != null) && (remoteIppPwd.length() > 0)) {
					remoteListenerSettings.password = remoteIppPwd;
				}
				if ((remoteIppAuth != null) && (remoteIppAuth.length() > 0)) {
					remoteListenerSettings.authenticationPolicy = remoteIppAuth;
				}

				/**
				 * Enable the listener by default
				 */
				remoteListenerSettings.enabled = true;

				/**
				 * Parse out the check jobs service data, if any, and if it looks valid, then go for it!
				 */
				if ((checkJobsUri != null) && (checkJobsUri.length() > 0)) {
					// A check-jobs URI supplies only its port, defaulting to 443 or 80 by scheme;
					// its host is not stored. A parse failure disables check-jobs for this
					// listener without dropping the listener.
					try {
						HostResolver hr = new HostResolver(checkJobsUri);
						int portToUse = hr.getPort();
						if (portToUse == -1) {
							portToUse = hr.getScheme().equalsIgnoreCase("https") ? 443
									: 80;
						}
						remoteListenerSettings.checkJobsPort = portToUse;
						remoteListenerSettings.checkJobsEnabled = true;

					} catch (Exception ex) {
						String message3 = "While parsing CheckJobs URL " + checkJobsUri + ", caught Exception: " + ex.getClass().getName() + " - " +
								ex.getMessage() + "; ignoring!";
						Logger.log(Level.WARNING, message3);
						remoteListenerSettings.checkJobsEnabled = false;
					}
				} else {
					remoteListenerSettings.checkJobsEnabled = false;
				}

				Logger.log(Level.FINER, "Adding a remoteListener; index number: " + settingsIndex);
				// Listeners take consecutive positions from 0, whatever key index they came from.
				if ((settingsIndex + 1) > remoteListenerSettingsList.size()) {
					(remoteListenerSettingsList).add(remoteListenerSettings);
				} else {
					(remoteListenerSettingsList).set(settingsIndex, remoteListenerSettings);
				}
				Logger.log(Level.FINER, "... added the remoteListener");
				settingsIndex++;

				if (ii == -1) {
					break;
				}
			}

			// Don't do anything that modifies the remote listener data unless we obtained some new information...
			if (settingsIndex > 0) {
				// The list is saved only when at least one listener was parsed, so a response
				// without listener keys leaves stored listeners untouched. Save failures are
				// logged at FINE.
				Logger.log(Level.FINER, "... obtained at least one Remote Listener... saving...");
				try {
					remoteListenerSettingsList.save(false);
					Logger.log(Level.FINER, "... Remote Listener data saved.");
				} catch (Throwable tossed) {
					String message2 = "While processing Remote Listener configuration data, caught Throwable: " + tossed.getClass().getName() +
							" - " + tossed.getMessage();
					Logger.log(Level.FINE, message2);
				}
			}
		}

		else {
			// Old-style processing for Remote Listeners...
			Logger.log(Level.FINER, "... using original implementation for Remote Listener...");
			// IPP service config data.
			String tmpString = (String) responseParams.get("remoteIppUri");
			// The unlicensed path writes straight into the Config: the SSL flag from the scheme,
			// directPort from the URI or 443/80, and the host as proxyServerIp. A parsing
			// exception leaves the remaining values unwritten.
			if (tmpString != null) {
				Logger.log(Level.FINER, "handlePTSResponse() obtained remoteIppUri value: " + tmpString);
				try {
					HostResolver hr = new HostResolver(tmpString);
					boolean proxyUsesSsl = hr.getScheme().equals("https");
					Config.getService().storeBoolean(ConfigSettings.proxyUsesSsl, proxyUsesSsl);

					if (hr.getPort() > 0) {
						Config.getService().storeInt(ConfigSettings.directPort, hr.getPort());
					} else {
						Config.getService().storeInt(ConfigSettings.directPort, hr.getScheme().equals("https") ? 443 : 80);
					}

					if (hr.getHost() != null) {
						Config.getService().storeString(ConfigSettings.proxyServerIp, hr.getHost());
					}
				} catch (Exception ignore) {
					// no op
				}
			}

			tmpString = (String) responseParams.get("remoteIppPwd");
			if (tmpString != null) {
				// The password is stored even when it is empty.
				Config.getService().storeString(ConfigSettings.password, tmpString);
			}

			/**
			 * code branch used to parse and store the remoteIppPoll server configuration setting
			 */
			tmpString = (String) responseParams.get("remoteIppPoll");
			try {
				if (tmpString != null) {
					// Any integer polling rate is stored here, including 0 or a negative one; a
					// non-numeric value is ignored.
					Config.getService().storeInt(ConfigSettings.pollingRate, Integer.parseInt(tmpString));
				}
			} catch (NumberFormatException ignore) {
			}

			/**
			 * code branch used to parse and store the checkJobsUri server configuration setting
			 */
			tmpString = (String) responseParams.get("checkJobsUri");
			if (tmpString != null) {
				Logger.log(Level.FINER, "handlePTSResponse() obtained checkJobsUri value: " + tmpString);
				try {
					HostResolver hr = new HostResolver(tmpString);

					int port = hr.getPort();
					// Without a port, the check-jobs port is stored as the text '631', unlike the
					// 443/80 default used on the licensed path.
					if (port > 0) {
						Config.getService().storeString(ConfigSettings.checkJobsServicePort, Integer.toString(port));
					} else {
						Config.getService().storeString(ConfigSettings.checkJobsServicePort, "631");
					}

					String host = hr.getHost();
					if (host != null) {
						Config.getService().storeString(ConfigSettings.checkJobsServiceIp, host);
					}
				} catch (Exception ignore) {
					// no op
				}
			}
		}

		/**
		 * code branch used to obtain the PMSentry URL and Trust All SSL Certs value, if returned.
		 * 
		 */
		if (AppContext.isDirector()) {
			// Make sure we initialize it to null
			String pmsUrlStr = null;

			// A licensing response without a PMS URL clears it by passing null. Other transactions
			// change the URL only when a value is present.
			tmp = (String) responseParams.get("pmsURL");
			if (tmp == null) {
				tmp = (String) responseParams.get("pms_url");
			}
			if (tmp == null) {
				if (this instanceof LicensingTransaction) {
					Logger.log(Level.FINE, "PTS Response did not contain a PMS URL value; resetting and disabling PMS notification feature.");
					AppContext.getInstance().setPmsUrl(pmsUrlStr);
				}
			} else {
				Logger.log(Level.FINE, "PTS Reponse contained PMS URL value: " + tmp);
				pmsUrlStr = tmp;
				AppContext.getInstance().setPmsUrl(pmsUrlStr);
			}

			String pmsTrustAllSslCertsValue = (String) responseParams.get("pmsTrustAllSSLCerts");
			if (pmsTrustAllSslCertsValue == null) {
				pmsTrustAllSslCertsValue = (String) responseParams.get("pms_trust_all_ssl_certs");
			}
			// The trust-all value is read with Boolean.parseBoolean, so only 'true' in any case
			// counts, and a licensing response lacking it gives false. The result is passed to
			// AppContext.setDebugMode.
			if (pmsTrustAllSslCertsValue == null) {
				if (this instanceof LicensingTransaction) {
					Logger.log(Level.FINE, "PTS Response did not contain a PMS Trust All SSL Certs value; assuming FALSE.");
					AppContext.getInstance().setDebugMode(false);
				}
			} else {
				Logger.log(Level.FINE, "PTS Reponse contained PMS Trust All SSL Certs value: " + pmsTrustAllSslCertsValue);
				AppContext.getInstance().setDebugMode(Boolean.parseBoolean(pmsTrustAllSslCertsValue));
			}
		}

		// A returned serial number is stored for the current role only if SerialNumber.verify
		// accepts it and serverEnable allows it. Otherwise the configuration is reset, and for a
		// Director both reload flags are set.
		String serialno = getResponseSerialNo();
		if (serialno != null) {
			// Only store it if it is valid and the software is enabled.
			if ((verifySerialNumber(serialno)) && isServerEnabled()) {
				if (AppContext.isDirector()) {
					Config.getService().storeString(ConfigSettings.directorSerialNumber, serialno);
				} else if (AppContext.isListener()) {
					Config.getService().storeString(ConfigSettings.listenerSerialNumber, serialno);
				}

			} else {
				// The serial number is invalid or the server is disabled, so we must reset our configuration!
				this.resetConfiguration();

				if (AppContext.isDirector()) {
					printerListChanged = true; // mean to trash the PrinterMap
					reloadRequired = true; // to trash the PDScontroller
				}
			}
		}

		String tmpString = responseParams.get("printValetLocale");
		if (tmpString == null) {
			tmpString = responseParams.get("print_valet_locale");
		}
		if (tmpString != null) {
			// The value is lowercased before the lookup, so 'EN' and 'en' store the same thing.
			// Unknown locales are only logged.
			tmpString = tmpString.toLowerCase();

			// Make sure that the handed-back locale value is recognized!
			if (LocaleUtil.getLocale(tmpString) == null) {
				Logger.log(Level.CONFIG, "Encountered unexpected default Print Valet Locale value: " + tmpString + "; ignoring.");
			} else {
				Logger.log(Level.FINER, "Setting Default Print Valet Locale using value: " + tmpString);
				Config.getService().storeString(ConfigSettings.printValetDefaultLocale, tmpString);
			}
		}

		/**
		 * code branch parsed and stored the encoded configuration parameters string
		 */
		if (ServerSettings.getEnableHandleConfigurationParametersFromPTS()) {
			// Handled only when ServerSettings enables it. A missing XML declaration is prepended
			// so that the text parses as a document.
			tmpString = (String) responseParams.get("configurationParameters");
			if (tmpString != null) {

				// Make it legitimate if we can!
				if (!tmpString.startsWith("<?xml")) {
					String xmlPreamble = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" + "\r\n";
					tmpString = xmlPreamble + tmpString;
				}

				// Let's take it apart...
				ActionXmlHandler localHandler = new ActionXmlHandler(this);
				try {
					XmlUtil.parse(tmpString, localHandler);

					// Make sure to avoid spending too much effort if we didn't find anything interesting...
					boolean foundSomething = false;

					// Let's handle the ADD values!
					Map<String, String> tmpMap = localHandler.getAddedValues();
					Set<String> tmpSet = tmpMap.keySet();
					// ADD entries are written only for names that Config.findItem recognizes, and
					// the root element name is skipped. REMOVE entries go to removeKey by name
					// with no such lookup.
					for (String keyname : tmpSet) {
						if (keyname.equalsIgnoreCase("ConfigurationParameters")) {
							continue;
						}
						NamedItem configkey = Config.findItem(keyname);
						if (configkey == null) {
							message = "While processing PTSTransaction, encountered request to ADD unrecognized ConfigKey name: " + keyname +
									" - ignoring.";
							Logger.log(Level.CONFIG, message);
						} else {
							String value = tmpMap.get(keyname);
							message = "While processing PTSTransaction, encountered request to ADD ConfigKey with name: " + keyname +
									" - value: " + value;
							Logger.log(Level.CONFIG, message);
							Config.getService().storeString(configkey, value);
							foundSomething = true;
						}
					}

					// Now do any required element removals!
					tmpMap = localHandler.getRemovedValues();
					tmpSet = tmpMap.keySet();
					for (String keyname : tmpSet) {
						if (keyname.equalsIgnoreCase("ConfigurationParameters")) {
							continue;
						}
						message = "While processing PTSTransaction, encountered request to REMOVE ConfigKey with name: " + keyname;
						Logger.log(Level.CONFIG, message);
						Config.getService().removeKey(keyname);
						foundSomething = true;
					}

					// If we obtained and/or removed any data, then we must save now!
					if (foundSomething) {
						// The Config is saved at once when anything changed, regardless of
						// flushOnUpdate. Parse or store failures are logged at CONFIG, and the
						// rest of the method continues.
						Config.getService().save();
					}

				} catch (Exception ex) {
					message = "While handling PTSTransaction response, caught Exception: " + ex.getClass().getName() +
							" - " + ex.getMessage();
					Logger.log(Level.CONFIG, message);
				}
			}
		}

		// ----------------------------------------------------------------------
		// record time from PTS
		try {
			// Records the time of this successful exchange; if storing it fails, the application
			// is shut down.
			Config.getService().storeString(ConfigSettings.ptsTimestamp, Long.toString(System.currentTimeMillis()));
		} catch (Throwable tossed) {
			AppContext.shutdown(false);
		}

		Logger.log(Level.FINER, "... handlePTSResponse() is completed.");
	}

	/**
	 * Method that simply handles exceptions and returns null in those cases...
	 * 
	 * @param configKey
	 *            the configuration key to read
	 * @return the configuration value, or null on failure
	 */
	private String getConfigValue(NamedItem configKey) {
		// Every Throwable becomes null, so callers treat a failed read the same as an absent
		// value.
		try {
			return Config.getService().getString(configKey);
		} catch (Throwable ignore) {
			return null;
		}
	}

	/**
	 * Method that simply handles exceptions and returns null in those cases...
	 * 
	 * @param configKey
	 *            the configuration key to read
	 * @param index
	 *            the index of the value
	 * @return the configuration value, or null on failure
	 */
	private String getIndexedConfigValue(NamedItem configKey, int index) {
		try {
			// clearUserConfig relies on a null return to find where the indexed users end.
			return Config.getService().getStringOrDefault(configKey, index);
		} catch (Throwable ignore) {
			return null;
		}
	}

	/**
	 * This method handles storing the encryption parameters to the Config
	 */
	private void storeEncryptionParams() {
		try {
			// Don't do anything at all if the private and public keys are not not set.
			if ((privateKey != null) && (privateKey.length() != 0) && (publicKey != null) && (publicKey.length() != 0)) {
				// Nothing is stored unless both keys are non-empty. The format, timestamp and
				// policy are then written alongside, with whatever values those fields hold.
				ConfigSettings cs = Config.getService();

				cs.storeString(ConfigSettings.rsaPrivateKey, privateKey);
				cs.storeString(ConfigSettings.rsaPrivateKeyFormat, privateKeyFormat);
				cs.storeString(ConfigSettings.rsaPublicKey, publicKey);
				cs.storeString(ConfigSettings.rsaKeyPairTimestamp, keypairTimestamp);
				cs.storeString(ConfigSettings.encryptionPolicy, forceCrypto);
			}
		} catch (Throwable tossed) {
			String message = "While attempting to store encryption parameters, caught Throwable: " + tossed.getClass().getName() + " - " +
					tossed.getMessage();
			Logger.log(Level.CONFIG, message);
		}
	}

	/**
	 * Build a key String in a standard way
	 * 
	 * @param key
	 *            the base key
	 * @param keyIndex
	 *            the index to append, or -1 for none
	 * @return the indexed key
	 */
	private static String indexedKey(String key, int keyIndex) {
		// ('remoteIppUri', -1) gives 'remoteIppUri', and ('remoteIppUri', 3) gives
		// 'remoteIppUri3'.
		StringBuilder sb = new StringBuilder(key);
		if (keyIndex != -1) {
			sb.append(Integer.toString(keyIndex));
		}
		return sb.toString();
	}

	/**
	 * @return whether the given serial number is valid
	 * @param number
	 *            the String serial number to be checked
	 */
	private boolean verifySerialNumber(String number) {
		return SerialNumber.verify(number);
	}

	/**
	 * Resets the Licensing-related configuration settings.
	 */
	private void resetConfiguration() {
		// Clear out the stored serial number
		if (AppContext.isDirector()) {
			// The serial number is replaced with 'NONE' for the current role. A Director also
			// drops its PrinterMap. A licensed Director reloads its settings under the 'Default'
			// personality, and a Listener core under 'None'. A failure in that step shuts down
			// with the Throwable.
			Config.getService().storeString(ConfigSettings.directorSerialNumber, "NONE");
		} else if (AppContext.isListener()) {
			Config.getService().storeString(ConfigSettings.listenerSerialNumber, "NONE");
		}
		if (AppContext.isDirector()) {
			// Need to trash the PrinterMap - destroy it if it was loaded, and what it was saved...
			PrinterMap.resetPrinterMap();
		}

		if (AppContext.isDirector() && AppContext.getInstance().getLicensed()) {
			// Only do this for embedded...
			try {
				ServerSettings settings = ServerSettingsFactory.getServerSettings();
				settings.load();
				settings.personality = "Default";
				settings.setDefaultsForPersonality(true);
			} catch (Throwable tossed) {
				String message = "While attempting to reset configuration data, caught Throwable: " + tossed.getClass().getName() + " - " +
						tossed.getMessage();
				Logger.log(Level.FINE, message);
				AppContext.shutdown(false, tossed);
			}
		} else if (AppContext.isListenerCore()) {
			try {
				ServerSettings settings = ServerSettingsFactory.getServerSettings();
				settings.load();
				settings.personality = "None";
				settings.setDefaultsForPersonality(true);
			} catch (Throwable tossed) {
				String message = "While attempting to reset configuration data, caught Throwable: " + tossed.getClass().getName() + " - " +
						tossed.getMessage();
				Logger.log(Level.FINE, message);
				AppContext.shutdown(false, tossed);
			}
		}
	}

	/**
	 * Method that detects whether the printer list has changed.
	 * 
	 * @param originalPrinterMap
	 *            the stored printers, keyed by identifier
	 * @param compareList
	 *            the printers to compare against
	 * @return true if the printers differ
	 */
	private boolean printerListChanged2(Map<String, Printer> originalPrinterMap, List<Printer> compareList) {
		boolean changed = false;

		// A null map or list counts as size 0. Different sizes mean changed and two empty inputs
		// mean unchanged. Otherwise every compared printer must exist under its identifier and be
		// equal; for example, stored {A, B} against [A, C] is changed because C is missing.
		int originalPrinterMapSize = (originalPrinterMap == null) ? 0 : originalPrinterMap.size();
		int compareListSize = (compareList == null) ? 0 : compareList.size();

		Logger.log(Level.FINEST, "In printerListChanged(), originalPrinterMapSize is:  " + originalPrinterMapSize + "; compareListSize is: " + compareListSize);

		if (originalPrinterMapSize != compareListSize) {
			changed = true;
			Logger.log(Level.FINEST, "printerListChanged() is returning true because the lists are not the same size.");
			return changed;
		}

		/**
		 * if the number of destinations in each list is 0 just return no change
		 */
		if (originalPrinterMapSize == 0) {
			Logger.log(Level.FINEST, "printerListChanged() is returning false because the lists are both of size zero.");
			return changed;
		}

		for (Printer tmpPrinter : compareList) {
			Printer compare = originalPrinterMap.get(tmpPrinter.getPrinterIdentifier());
			// Is it in the original?
			if (compare == null) {
				changed = true;
				break;
			}

			// If yes, then is it the same?
			if (!compare.equals(tmpPrinter)) {
				// NOT the same!
				changed = true;
				break;
			}
		}

		return changed;
	}

	/**
	 * Step through the user list in the PTS response.
	 * 
	 */
	private boolean processUserData(boolean debugMode) {
		List<UserAccount> userAccounts = null;

		Logger.log(Level.FINER, "This is processUserData()");

		int num = 0;
		// Cleared here, so only a changed user list from this response can set it.
		reloadRequired = false;
		for (int x = 0; x < Integer.MAX_VALUE; x++) {

			// Keys here always carry a numeric suffix: userName0, userName1 and so on. A missing
			// name at 0 is skipped, and the first missing name after that ends the loop.
			String identifier = "";
			if (x > -1) {
				identifier = Integer.toString(x);
			}

			String userName = (String) responseParams.get("userName" + identifier);
			if (userName == null) {
				userName = responseParams.get("user_name" + identifier);
			}

			String userPassword = responseParams.get("userPassword" + identifier);
			if (userPassword == null) {
				userPassword = responseParams.get("user_password" + identifier);
			}

			String userClass = responseParams.get("userClass" + identifier);
			if (userClass == null) {
				userClass = (String) responseParams.get("user_class" + identifier);
			}

			if ((userName == null) && (x > 0)) {
				break;
			}

			if (userName == null) {
				continue;
			}

			/**
			 * main logic for creating user account objects
			 */
			if (userAccounts == null) {
				userAccounts = new ArrayList<UserAccount>();
			}
			UserAccount userAccount = new UserAccount();
			userAccount.userId = userName;
			userAccount.password = userPassword;
			userAccount.className = userClass;

			// Only add standard user classes
			if (userAccount.isStandardClass()) {
				// Accounts of other classes are parsed but dropped, so both the comparison and the
				// store see only standard classes.
				userAccounts.add(userAccount);
			}
		}
		// out of user account parsing loop

		boolean userAdded = (userAccounts == null || userAccounts.size() <= 0) ? false : true;

		// Stored users are replaced as a whole, and reloadRequired set, only when at least one
		// standard user came back and the list differs from UserList. An empty result never clears
		// stored users.
		if (userAdded) {
			// did we retrieve additional users from pts?
			if (userListChanged(userAccounts)) {
				reloadRequired = true;
				clearUserConfig();
				storeUsers(userAccounts);
			}
		}

		Logger.log(Level.FINER, "... processUserData() is completed.");

		return userAdded;
	}

	/**
	 * Remove all user information from config.
	 */
	private void clearUserConfig() {
		// Walks indexes 0, 1, 2 and on, removing the three per-user keys until no user ID is
		// found, then sets numOfUsers to 0. It runs before storeUsers, so storeUsers starts
		// appending at index 0.
		int i = 0;

		while (i < Integer.MAX_VALUE) {

			String userName = getIndexedConfigValue(ConfigSettings.userId, i);
			if (userName == null) {
				break;
			}

			Config.getService().removeKey(ConfigSettings.userId.name + i);
			Config.getService().removeKey(ConfigSettings.userPassword.name + i);
			Config.getService().removeKey(ConfigSettings.userClassName.name + i);
			i++;
		}
		Config.getService().storeInt(ConfigSettings.numOfUsers, 0);

	}

	/**
	 * Handles storing of multiple users at one time
	 * 
	 * @param userAccounts
	 *            the users to store
	 */
	private void storeUsers(List<UserAccount> userAccounts) {

		if (userAccounts == null || userAccounts.isEmpty()) {
			return;
		}

		// bulk store the users for efficiency
		try {

			// get the list of users currently in the config
			int currentNumOfUsers = Config.getService().getInt(ConfigSettings.numOfUsers);
			// New users are appended after the current count, which is 0 after clearUserConfig.
			// For example, three accounts fill indexes 0 to 2 and numOfUsers becomes 3.
			int newNumOfUsers = currentNumOfUsers + userAccounts.size();

			String[] names = new String[newNumOfUsers];
			String[] passwords = new String[newNumOfUsers];
			String[] classes = new String[newNumOfUsers];

			// get all the existing user values from the config, we need to write
			// out all the users
			for (int i = 0; i < currentNumOfUsers; i++) {
				names[i] = getIndexedConfigValue(ConfigSettings.userId, i);
				passwords[i] = getIndexedConfigValue(ConfigSettings.userPassword, i);
				classes[i] = getIndexedConfigValue(ConfigSettings.userClassName, i);
			}

			for (int x = 0; x < userAccounts.size(); x++) {

				UserAccount ua = userAccounts.get(x);

				int index = currentNumOfUsers + x;
				names[index] = ua.userId;
				passwords[index] = ua.password;
				classes[index] = ua.className;
			}
			// The three arrays are written as whole sets, followed by the count. A
			// ConfigKeyException is only logged, at FINEST.
			Config.getService().setStringArray(ConfigSettings.userId, names);
			Config.getService().setStringArray(ConfigSettings.userPassword, passwords);
			Config.getService().setStringArray(ConfigSettings.userClassName, classes);

			Config.getService().storeInt(ConfigSettings.numOfUsers, newNumOfUsers);
		} catch (ConfigKeyException e) {
			Logger.log(Level.FINEST, "ConfigKeyException: " + e.getMessage());
		}
	}

	/**
	 * Detects whether the user list has changed.
	 * 
	 * @return true if the user lists differ
	 */
	private boolean userListChanged(List<UserAccount> compareList) {
		UserList configUserList = new UserList();
		List<UserAccount> configUsers = configUserList.getUsers();

		// The lists are unchanged only when sizes match and every configured user equals some
		// returned user. For example, configured [u1, u2] against returned [u2, u1] is unchanged,
		// while against [u1, u3] it is changed.
		int configUsersSize = ((configUsers == null) ? 0 : configUsers.size());
		int compareListSize = ((compareList == null) ? 0 : (compareList.size()));

		if (configUsersSize != compareListSize) {
			return true;
		}

		// user lists were the same size, are they the same?
		if (configUsersSize == 0) {
			// both list are of the size 0
			return false;
		}

		// we know the list are the same size
		// now we need to check if they are the same users
		for (UserAccount configUser : configUsers) {
			boolean sawUserName = false;
			for (UserAccount systemUser : compareList) {
				if (systemUser.equals(configUser)) {
					sawUserName = true;
					break;
				}
			}
			if (!sawUserName) {
				// this configUser is not contained in the list from PTS
				return true;
			}
		}

		return false;
	}

	public String getPrinterName() {
		return printerName;
	}

	public String getPrinterNumber() {
		return printerNumber;
	}

	public byte[] getPrinterData() {
		// Null until a ServerConfig response with exactly one printer has been processed.
		return (printerData == null) ? null : printerData.getBytes();
	}

	/**
	 * If obtained in the response, then it can be used to uniquely identify a Destination...
	 * 
	 * @return the PTID or null
	 */
	public String getPtid() {
		return ptid;
	}

	/**
	 * If obtained in the response, then this value should be considered as the new personality value.
	 * 
	 * @return the personality or null
	 */
	public String getPersonality() {
		return personality;
	}

	/**
	 * Maps between UI Mode values (Strings) and UI Mode codes (numeric Strings).
	 * 
	 * @return the String, numeric PTS UI Mode Code value related to the given UI Mode
	 */
	public String getUiModeCode() {
		// Only 'UI_EMAIL_PWD' maps to "1"; every other value, including null, maps to "3".
		return "UI_EMAIL_PWD".equals(uiMode) ? "1" : "3";
	}

	public String getUiMode() {
		return uiMode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public Map<String, String> getResponseParams() {
		// Returns the map from the last parsed response itself, not a copy; it is null before any
		// response.
		return responseParams;
	}

	public void releaseHttpRequest() {
		// Releases the request from the last attempt; doTransaction2 already releases each request
		// in its finally block.
		HttpClientUtil.release(httpRequest);
	}
}
