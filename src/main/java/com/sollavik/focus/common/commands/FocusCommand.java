package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.pts.PtsAuthTokenSeed;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Base for all commands: subclasses supply the request string, the authenticator and the plain/XML
 * processing; process() runs authentication before either path.
 */
public abstract  class FocusCommand {

	public static final String DELIMITER="&";
	// Cap the interval wait as 1 minute.
    private static final int MAX_WAIT_INTERVAL = 60000;
    public static final int DEFAULT_WAIT_INTERVAL = -1;

	public static final String FAPI_SUCCESS_MESSAGE = "return_code=0";
	private static final String PEER_PREFIX = "peer";

	private static final boolean ENFORCE_USERNAME_CHECK = false;

	protected static Integer commandID = 0;

	protected final String commandName;
	private final CommandAuthenticator commandAuthenticator;
	protected AdminCredentials credentials;
	protected AdminCredentials endUserCredentials = null;
	protected boolean responseUsesPlainFormatting = false;
	protected int timeout = 0;
	protected String clientSWVer = null;
	protected String clientSWName = null;
	protected static String serverVersion = AppContext.getInstance().getFullVersion();
	private static String serverVersionAttribute = getServerVersionAttribute();

	protected int jobScanWait = DEFAULT_WAIT_INTERVAL;	// delay passed to the collector rescan; -1 means no rescan

	protected String responseString;
	protected String responseEncoding;
	protected String releaseCode = "";
	
	protected String clientSerialNumber = null; // Enhanced Authentication: client serial number
	protected String clientAuthToken = null; // Enhanced Authentication: client auth token
	protected String clientHashFunction = null; // Enhanced Authentication: client hash function
	
	protected Object signalObject = new Object();


public FocusCommand(){
	this.credentials = null;
	this.endUserCredentials = null;
	this.responseUsesPlainFormatting = false;
	this.responseString = "";
	
	// Both calls run before any subclass field initializer or constructor body.
	// getCommandAuthenticator() overrides must not rely on subclass state, and the authenticator
	// receives a partly built command.
	this.commandName = this.getCommandName();
	this.commandAuthenticator = this.getCommandAuthenticator();
}

public FocusCommand(AdminCredentials credentials){
	this.credentials = credentials;
	this.endUserCredentials = null;
	this.responseUsesPlainFormatting = false;
	this.responseString = "";
	
	this.commandName = this.getCommandName();
	this.commandAuthenticator = this.getCommandAuthenticator();
}

/**
 * A null listener is ignored and the current signal object is kept. Waiters must synchronize on
 * this same object to be woken by postProcess().
 */
public void setCompletionListener(Object len){
    if (len != null){
	signalObject = len;
    }
}

/**
 * One counter is shared by every command instance. It wraps to 1 instead of reaching
 * Integer.MAX_VALUE: from MAX_VALUE-1 the next ID is 1.
 */
protected void setCommandID(){
	synchronized (FocusCommand.class){
		if (commandID.intValue() >= Integer.MAX_VALUE-1){
			commandID = 1;
		}else{
			commandID = commandID.intValue()+1;
		}
	}
}

/**
 * Return String with class name (minus the package name)
 *
 * @return String
 */
final protected String getCommandName() {
	// For "a.b.GetJobCommand" this yields "GetJob"; 7 is the length of "Command". A class named
	// just "Command" yields "".
	String className = getClass().getName();
	int ind = className.lastIndexOf(".");
	if (ind > -1)
		className = className.substring(ind + 1);
	if (className.endsWith("Command")) {
		className = className.substring(0, className.length() - 7);
	}
	return className;
}

public abstract String getRequestString();

/**
 * Return the authenticator to use for authenticating the command process(es)
 * 
 * @return a {@link CommandAuthenticator} to be used
 */
protected abstract CommandAuthenticator getCommandAuthenticator();


/**
 * Returns the shared counter, so it is the last ID handed out by any command, not necessarily one
 * set by this instance.
 */
public synchronized Integer getCommandID(){
	return commandID;
}

public AdminCredentials getCredentials() {
	return this.credentials;
}

public void setCredentials(AdminCredentials credentials) {
	this.credentials = credentials;
}

public AdminCredentials getEndUserCredentials() {
	return this.endUserCredentials;
}

public void setEndUserCredentials(AdminCredentials endUserCredentials) {
	this.endUserCredentials = endUserCredentials;
}

public boolean getResponseUsesPlainFormatting(){return responseUsesPlainFormatting;}
public void setResponseUsesPlainFormatting(boolean responseUsesPlainFormatting){this.responseUsesPlainFormatting = responseUsesPlainFormatting;}

public void setTimeout(int to){this.timeout = to;}

public int getTimeout(){
	
	return this.timeout;
}

public void setClientSWVer(String ver){this.clientSWVer = ver;}

public void setClientSWName(String name){this.clientSWName = name;}

/**
 * Tries up to 3 times to update an invalid or expired PTS auth token seed,
 * then sets the clientSerialNumber, clientAuthToken, and clientHashFunction.
 */
public void populateEnhancedAuthenticationParameters(){
	
	// Each pass reads a fresh seed and, if it is expired or empty, asks for an update. From the
	// second pass on it waits 500 ms. The loop ends after 3 passes whether or not a valid seed was
	// seen.
	int numberOfTries = 3;
	
	PtsAuthTokenSeed aToken = null;
	for (int i = 0; i < numberOfTries; i++){
		
		aToken = new PtsAuthTokenSeed();

		if (aToken.isExpired2() || aToken.isEmpty()) {
			Logger.log(Level.FINE, "During " + this.commandName + ".populateEnhancedAuthenticationParameters(), encountered invalid or expired PTSAuthTokenSeed; we will attempt to update it.");
			aToken.updateTokenSeed();
			aToken = null;
			if (i>0){
				try{Thread.sleep(500);}catch(Throwable t){}
			}
		} else {
			break;
		}
	}
	// The parameters are set after the loop in every case; the loop's seed is not used here.
	this.setClientSerialNumber(
			AppContext.isDirector()
			? ServerSettings.getSoftwareSerialNumber()
			: ServerSettings.getSoftwareSerialNumber()
	);
	this.setClientAuthToken(new FAPIAuthToken().getHash());
	this.setClientHashFunction("SHA-256");
}

public void setClientSerialNumber(String snum){
	this.clientSerialNumber = snum;
}

public void setClientAuthToken(String authToken){
	this.clientAuthToken = authToken;
}

public void setClientHashFunction(String authAlgorithm){
	this.clientHashFunction = authAlgorithm;
}

	/**
	 * @return true iff at least one of the 3 Enhanced Auth Parameters is set
	 */
	public boolean areEnhancedClientAuthenticationParametersSet() {
		// A single non-null value is enough; an empty string also counts as set.
		return areEnhancedClientAuthenticationParametersSet(this.clientSerialNumber, this.clientAuthToken, this.clientHashFunction);
	}
	
	/**
	 * @param clientSerialNumber the client's serial number
	 * @param clientAuthToken the client's auth token
	 * @param clientHashFunction the client's hash function
	 * @return true iff at least one of the 3 Enhanced Auth Parameters is set
	 */
	public static boolean areEnhancedClientAuthenticationParametersSet(String clientSerialNumber, String clientAuthToken, String clientHashFunction) {
		return (null != clientSerialNumber || null != clientAuthToken || null != clientHashFunction);
	}
	
	/**
	 * @return true if the selection is 'Standard' or 'Hybrid'
	 */
	public static boolean usesStandardAuthentication(String authentication_selection) {
		// "Hybrid" counts as both standard and enhanced. The match is case-sensitive, and null
		// gives false.
		return ("Standard".equals(authentication_selection) || "Hybrid".equals(authentication_selection));
	}
	
	/**
	 * @return true if the selection is 'Enhanced' or 'Hybrid'
	 */
	public static boolean usesEnhancedAuthentication(String authentication_selection) {
		return ("Enhanced".equals(authentication_selection) || "Hybrid".equals(authentication_selection));
	}
	
    public int getJobScanWait() {
	return jobScanWait;
    }

    /**
     * Only 0..60000 ms is accepted. Any other value is ignored and the previous value is kept, so
     * -1 cannot be restored once a wait is set.
     */
    public void setJobScanWait(int wait) {
	// Cap the interval wait as 1 minute.
	if (wait > DEFAULT_WAIT_INTERVAL && wait <= MAX_WAIT_INTERVAL)
	    jobScanWait = wait;
    }

	public void setReleaseCode(String code){
		releaseCode = code;
	}
	public String getReleaseCode(){
		return this.releaseCode;
	}

	public boolean clientIsPDH(){
		return "PDH".equalsIgnoreCase(this.clientSWName);
	}
	
	public boolean clientIsPDS(){
		return "PDS".equalsIgnoreCase(this.clientSWName);
	}

	public boolean clientSupportsEnhancedAuthentication(){
		// This is a plain string comparison, not a numeric one: "3.0" passes but "2.10" fails
		// because '1' < '6'. clientSWVer must be non-null whenever the client name is PDH or PDS.
		return (clientIsPDH() || clientIsPDS()) && "2.6EL".compareTo(this.clientSWVer) <=0;
	}

	protected abstract void processPlain();
	protected abstract void processXML();
	
	/**
	 * postProcess() runs only on the success path, so the completion listener is notified only
	 * when authentication passes.
	 */
	public final void process(){
		// process only if we pass the pre-processing authentication policy step
		if (this.preProcess()) {
			this.processCommand();
			this.postProcess();
		} else {
			this.handlePreProcessFailure();
		}
	}
	
	/**
	 * Performs pre-processing tasks such as authentication
	 * 
	 * @return true if pre-processing was successful; false otherwise.
	 */
	public final boolean preProcess() {
		return this.commandAuthenticator.authenticate();
	}
	
	/**
	 * Hook method; performs the essential tasks of processing the user's command. The default implementation
	 * tests the response formatting and then drives command processing accordingly; override to perform other
	 * operations.
	 */
	public void processCommand(){
			if (this.responseUsesPlainFormatting){
				this.processPlain();
			}else{
				this.processXML();
			}
		
	}
	
	/**
	 * Performs any (required) post processing, such as notifying any listeners of the result of the operation.
	 */
	protected void postProcess() {
		// Notifies once, then drops the object, so later calls do nothing.
		if (this.signalObject != null){
			synchronized (signalObject) {
				this.signalObject.notifyAll();
			}// synchronized
			this.signalObject = null;
		}
	}
	
	/**
	 * Handle an invalid pre-processing step, given that the pre-processing authentication step failed.
	 */
	protected void handlePreProcessFailure(){
		//return standard message based on response format
		if (this.responseString == null || this.responseString.length() == 0){
			// A response already set during authentication is kept; this only fills an empty one.
			StringBuilder errMsgBuilder = new StringBuilder();
			if (this.responseUsesPlainFormatting){
				errMsgBuilder.append( AppContext.getLocalizedObject("FAPIPermissionDenied").getPlainResponse() );
			}else{
				FocusCommand.addErrorResponseXML(this.commandName,"FAPIPermissionDenied", errMsgBuilder);
			}

			this.responseString = errMsgBuilder.toString();
		}
	}

	public String getResponse(){
		return this.responseString;
	}
	
	public String getResponseEncoding(){
		// Used when no subclass set an encoding; the XML paths set "utf-8" to match their
		// declaration.
		if (this.responseEncoding == null){
			return "us-ascii";
		}else{
			return this.responseEncoding;
		}
	}
	
	public static boolean validateCredentials(AdminCredentials in_credentials){
		boolean validCreds = false;

		Logger.log(Level.FINER, "This is validateCredentials().");

		// A director checks the password against UserList. Other cores compare only the password
		// with the configured admin password; the user name is not compared there.
		if ( AppContext.isDirectorCore() ){
			//If director, authenticate using UserList
			validCreds = (new UserList()).checkPassword(in_credentials.userName, in_credentials.password);
			Logger.log(Level.FINER, "UserList says credentials are: " + validCreds);
		} else {
			//If Remote Listener, authenticate using credentials stored in Config
			if(	in_credentials == null ||
				in_credentials.userName == null ||
				in_credentials.password == null ){
				Logger.log(Level.FINER, "... credentials (or values) are null?!");
				return false;
			}
			String adminPassword = FocusCommand.getRemoteListenerPassword();

			validCreds = (in_credentials.password.equals(adminPassword));
		}

		return validCreds;
	}

	public boolean validateCredentials(){
		boolean validCreds = false;

		if (this.credentials == null){
			Logger.log(Level.FINER, "credentials are null, so validateCredentials() is false");
			return false;
		}

		// On a director the end-user check must also pass. The base overload returns true, so
		// without an override only the admin credentials matter.
		if ( AppContext.isDirectorCore() ){

			validCreds = validateCredentials(this.credentials) &&
							validateEndUserCredentials( this.endUserCredentials );

		} else {

			validCreds = validateCredentials(this.credentials);

		}

		return validCreds;
	}


	/**
	 * An empty implementation, to be overridden if necessary in sub-classes
	 */
	public boolean validateEndUserCredentials(AdminCredentials in_credentials) {
		return true;
	}

	/**
	 * A default implementation of the 'validateEndUserCredentials' method
	 */
	protected boolean validateEndUserCredentials() {

		if ( this.endUserCredentials == null) {
			return false;
		}

		return validateEndUserCredentials(this.endUserCredentials);

	}

	public String getCommandResponse(){
		this.process();
		return this.responseString;
	}
    public byte[] getCommandResponseBytes() {
	// Runs the command only if no response exists yet. An empty response counts as none and
	// triggers a full process() again.
	if (responseString == null || responseString.length() == 0)
	    this.getCommandResponse();
	if (responseString == null)
	    return null;
	String encoding = this.getResponseEncoding();
	byte[] byteResponse = null;
	if (encoding == null)
	    byteResponse = responseString.getBytes();
	else {
	    try {
		byteResponse = responseString.getBytes(encoding);
	    } catch (UnsupportedEncodingException e) {
		// Falls back to the platform default charset if the named encoding is unsupported.
		byteResponse = responseString.getBytes();
	    }
	}
	return byteResponse;
    }


	/* ------  static methods ------- */

	public static String getServerVersionAttribute(){
		// Built once and cached. Static fields initialize in textual order, so serverVersion is
		// normally set already; the null check covers being called before that.
		if ( FocusCommand.serverVersionAttribute == null ){
			if (FocusCommand.serverVersion == null) {
				FocusCommand.serverVersion = AppContext.getInstance().getFullVersion();
			}
			FocusCommand.serverVersionAttribute = "SWVer=\"" + FocusCommand.serverVersion + "\"";
		}
		return FocusCommand.serverVersionAttribute;
	}

	public static String getDataVersionAttribute(DocumentInfo aDocInfo){
		StringBuilder attributeBuilder = new StringBuilder("dataVersion=\"");
		// A null document is reported as dataVersion="0".
		if (aDocInfo == null) {
			attributeBuilder.append("0\"");
		} else {
			attributeBuilder.append(aDocInfo.version);
			attributeBuilder.append("\"");
		}
		return attributeBuilder.toString();
	}

	public static String appendParameter(String name, Object value) {
        // Null values are omitted entirely, the same as empty strings in the String overload.
        if(value == null) {
            return "";
        }
        return appendParameter(name, value.toString());
    }
	/**
	 * Values are appended as given, not URL-encoded. ("PTID","abc") gives "&PTID=abc", and the
	 * capacity is exactly name + value + "&" + "=".
	 */
	public static String appendParameter(String name, String value) {
		if (value == null || value.length()==0){
			return "";
		}

		StringBuilder paramString = new StringBuilder(name.length()+value.length()+FocusCommand.DELIMITER.length()+1);
		paramString.append(FocusCommand.DELIMITER);
		paramString.append(name);
		paramString.append("=");
		paramString.append(value);
		return paramString.toString();
	}

	public static String appendEncryptedParameter(String name, String value){
		if (value == null || value.length()==0){
			return "";
		}
		// The emptiness check comes first, so empty values are omitted rather than encrypted.
		String encVal = CryptoUtil.encrypt(value);
		return FocusCommand.appendParameter(name, encVal);
	}

	protected boolean clientSupportsEncryption(){
		return false;
	}

	public static void addErrorResponseXML(String commandName, String errorCode, StringBuilder xml) {
		// Any exception is swallowed, leaving whatever was already appended in the builder.
		try{
			xml.append("<");
			xml.append(commandName);
			xml.append(" ");
			xml.append(FocusCommand.getServerVersionAttribute());
			xml.append(" ");
			xml.append(AppContext.getLocalizedObject(errorCode).getAttributes());
			xml.append(" />");
		}catch(Exception e){  }



	}

	public static String formatErrorResponseXML(String commandName, String errorCode){
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
		FocusCommand.addErrorResponseXML(commandName, errorCode, xml);
		return xml.toString();
	}
	
	public void setFormattedErrorMessage(String errorCode){
		if (this.responseUsesPlainFormatting){
			this.responseString = AppContext.getLocalizedObject(errorCode).getPlainResponse();
		}else{
			this.responseString = FocusCommand.formatErrorResponseXML(this.commandName, errorCode).toString();
		}
	}

	public static String safeURLEncoder(String value){

		try {
			// On any failure, including a null value, the input is returned unchanged.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			return value;
		} catch (Exception e) {
			return value;
		}
	}

	public static String safeURLDecoder(String value){

		try {
			// On any failure, including malformed escapes or null, the input is returned
			// unchanged.
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			return value;
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Asks the collector to rescan.
	 * @param aDelay time to wait before scanning
	 */
	protected void triggerCollectorRescan(int aDelay){
		triggerCollectorRescan(aDelay, null);
	}

	protected void triggerCollectorRescan(int aDelay, String printerUri){
		// Only a director core triggers a rescan. Delays above 60000 ms are capped; negative
		// delays are passed through.
		if (AppContext.isDirectorCore()) {
			// Cap the interval wait as 1 minute.
			if (aDelay > MAX_WAIT_INTERVAL)
				aDelay = MAX_WAIT_INTERVAL;

			/**
			 *	Use the Java Reflection API to try to drive the collector to rescan
			 */
			try {
				// Reached by reflection so this common code has no compile-time reference to the
				// director class. A missing class or method silently skips the rescan.
				Class<?> collectorThreadClass = Class.forName("com.sollavik.focus.director.CollectorThread");
				Class<?> directorClass = Class.forName("com.sollavik.focus.director.StartDirector");
				Method methodGetInstance = directorClass.getMethod("getInstance", (Class[])null);
				Method methodGetCollector = directorClass.getMethod("getCollectorThread", (Class[])null);
				Method methodTriggerRescan = collectorThreadClass.getMethod("triggerRescan", int.class, String.class);
				Object collectorThread = methodGetCollector.invoke(methodGetInstance.invoke(null, (Object[])null), (Object[])null);
				if (collectorThread != null){
					methodTriggerRescan.invoke(collectorThread, new Integer(aDelay), printerUri);
				}
			} catch (ClassNotFoundException  cnf) {
			} catch (NoSuchMethodException  nsme) {
			} catch (InvocationTargetException  ite) {
			} catch (IllegalAccessException iae) {
			}

		}
	}
    
	/**
	 * Returns the error message code based on the following rules:
	 * 		1.	If the user supplied credentials and they do not match credentials stored on the server, returns FAPIPermissionDenied
	 * 		2.	If the user did not supply credentials, returns FAPIAuthenticationRequired
	 * 		3.	Returns null if the client credentials are ok
	 * 
	 * @return errorMessageCode based on the conditions as metioned above.
	 */
	protected String checkCredentials(){
		String errorMessageCode = null;
		
		// On a director, a release code alone passes this check; it is not validated here.
		// Credentials, when supplied, must still validate.
		if ( AppContext.isDirector() ){
			
			/**
			 * NOTE:  A Release Code CAN ALSO be used to authenticate the request.
			 */
			
			if ((this.credentials == null || this.credentials.isEmpty()) &&
					(this.releaseCode == null || this.releaseCode.length() == 0) ){
				Logger.log(Level.FINER, "No credentials or releaseCode were supplied!");
				errorMessageCode = "FAPIAuthenticationRequired";
			}else{
				
				if (this.credentials != null && !this.credentials.isEmpty()){
					
					if (this.credentials == null || this.credentials.isEmpty() || this.validateCredentials()){
						//Good credentials.
					}else{
						Logger.log(Level.FINER, "credentials were supplied, but they're wrong!");
						errorMessageCode = "FAPIPermissionDenied";
					}
				}
				
			}
		}else{
			
			// Other cores have no release-code path, so credentials are always required.
			if (this.credentials == null || this.credentials.isEmpty()){
				Logger.log(Level.FINER, "No credentials were supplied!");
				errorMessageCode = "FAPIAuthenticationRequired";
			}else{
				
				if (this.credentials == null || this.credentials.isEmpty() || this.validateCredentials()){
					//Good credentials.
				}else{
					Logger.log(Level.FINER, "credentials were supplied, but they're wrong!");
					errorMessageCode = "FAPIPermissionDenied";
				}
				
			}
		}
		
		return errorMessageCode;
	}

	public boolean validateClusterCredentials() {

		return validateClusterCredentials(this.credentials);
	}
	
	public static boolean validateClusterCredentials(AdminCredentials in_credentials){

		// Both the user name (the software serial number) and the cluster password must match
		// exactly.
		if (in_credentials == null || in_credentials.isEmpty()) {
			return false;
		}

		if (FocusCommand.getClusterUserName()
				.equals(in_credentials.userName)
				&& FocusCommand.getClusterPassword().equals(
						in_credentials.password)) {
			return true;
		}

		return false;
	}

	public static AdminCredentials getClusterCredentials() {
		return new AdminCredentials(FocusCommand.getClusterUserName(), FocusCommand.getClusterPassword());
	}
	

	public static String getPeerID() {
        // Gives "peer", or "peer-<listenerId>" on a listener core. A config read failure leaves
        // plain "peer".
        String peerID = PEER_PREFIX;
        if (AppContext.isListenerCore()) {
            try {
                peerID += "-" + Config.getService().getString(ConfigSettings.listenerId);
            }
            catch (Throwable ex){}
        }

        return peerID;

	}

	
	/**
	 * Returns the user name of the cluster credentials.
	 */
	public static String getClusterUserName(){
		return ServerSettings.getSoftwareSerialNumber();
	}

	/**
	 * Returns the password of the cluster credentials.
	 */
	public static String getClusterPassword(){
		String adminPass = "password";
		// Only a listener core reads the configured value; a read failure falls back to the
		// setting's default.
		if (AppContext.isListenerCore()) {
			try {
				adminPass = Config.getService().getString(ConfigSettings.clusterCommunicationPassword);
			} catch (Throwable t) {
				adminPass = (String) ConfigSettings.clusterCommunicationPassword.defaultValue;
			}
		}

		return adminPass;
	}

	private static String getRemoteListenerPassword(){
		String adminPass = null;
		try {
			// A config read failure falls back to the setting's default value.
			adminPass = Config.getService().getString(ConfigSettings.password);
		} catch (Throwable t) {
			adminPass = (String) ConfigSettings.password.defaultValue;
		}	
		return adminPass;
	}
	
    /**
     * Populates default values for the 3
     * Enhanced Authentication parameters.
     * 
     * @param requestBuilder a StringBuilder that will
     * 		contain the appended FAPI parameters
     * 
     * @return the original StringBuilder, with the appended
     * 		FAPI parameters (if any)
     */
	public static StringBuilder populateDefaultEnhancedAuthenticationRequestStringParameters(StringBuilder requestBuilder) {
		
		// Uses the same values as populateEnhancedAuthenticationParameters() but does not refresh
		// the token seed first.
		requestBuilder.append(FocusCommand.appendParameter("clientSerialNumber", ServerSettings.getSoftwareSerialNumber()));
		requestBuilder.append(FocusCommand.appendParameter("clientAuthToken", 
															new FAPIAuthToken().getHash()));
		requestBuilder.append(FocusCommand.appendParameter("clientHashFunction", "SHA-256"));
		
		
		return requestBuilder;
		
	}

    /**
     * Appends the 3
     * Enhanced Authentication parameters
     * set on this command.
     * 
     * @param requestBuilder a StringBuilder that will
     * 		contain the appended FAPI parameters
     * 
     * @return the original StringBuilder, with the appended
     * 		FAPI parameters (if any)
     */
	protected StringBuilder populateEnhancedAuthenticationRequestStringParameters(StringBuilder requestBuilder) {
		
		Logger.log(Level.FINER, this.commandName + " is populating Enhanced Authentication parameters " 
				+ "with values: " + this.clientSerialNumber + " - " + (this.clientAuthToken == null ? "null" : "***") + " - " + this.clientHashFunction);
		
		requestBuilder.append(FocusCommand.appendParameter("clientSerialNumber", this.clientSerialNumber));
		requestBuilder.append(FocusCommand.appendParameter("clientAuthToken", this.clientAuthToken));
		requestBuilder.append(FocusCommand.appendParameter("clientHashFunction", this.clientHashFunction));
		
		return requestBuilder;
		
	}
	
	/**
	 * Creates a new StringBuilder a writes some basic request string (command)
	 * parameters to it. It is intended for use by the various individual
	 * commands used as a base for the portions shared by these commands.
	 * 
	 * @return the new StringBuilder
	 */
	protected StringBuilder initializeRequestStringBuilder() {
		
		// fcsAPIfunc comes first with no leading "&"; every later parameter adds its own, e.g.
		// "fcsAPIfunc=GetJob&clientSWName=PDS&...".
		StringBuilder requestBuilder = new StringBuilder(512);
		
		requestBuilder.append("fcsAPIfunc=" + this.commandName);
		requestBuilder.append(FocusCommand.appendParameter("clientSWName", (AppContext.isDirector() ? "PDS" : "PDH")));
		requestBuilder.append(FocusCommand.appendParameter("clientSWVer", FocusCommand.serverVersion));
		// Callers must call setCommandID() first so this is the ID for this request.
		requestBuilder.append(FocusCommand.appendParameter("commandID", this.getCommandID().toString()));
		
		if (this.credentials != null) {
			 requestBuilder.append(FocusCommand.appendParameter("userName", this.credentials.userName));
			 requestBuilder.append(FocusCommand.appendParameter("password", this.credentials.password));
		 }	
		if (this.getEndUserCredentials() != null) {
			requestBuilder.append(FocusCommand.appendParameter("endUserName", this.getEndUserCredentials().userName));
			requestBuilder.append(FocusCommand.appendParameter("endUserPassword", this.getEndUserCredentials().password));
		} //else do nothing, its optional
		
		// in cases where the user is not using Enhanced Authentication, as defined by whether any
		// of the 3 enhanced authentication values have been set, we will instead use older, 
		// standard authentication
		if (this.areEnhancedClientAuthenticationParametersSet()) {
			this.populateEnhancedAuthenticationRequestStringParameters(requestBuilder);
		} //else do nothing, since we'll use standard auth
		
		// ippCommand=true asks for the plain response format; it is omitted for XML.
		if (this.getResponseUsesPlainFormatting() == true) {
			requestBuilder.append(FocusCommand.appendParameter("ippCommand","true"));
		} //else do nothing, it's optional
		
		return requestBuilder;
			
	}
	
	/**
	 * Logs the request string for debugging purposes, with secret values masked.
	 * 
	 * @param requestString 
	 */
	protected void logRequestString(String requestString) {
		
		// Masks only whole keys at the start of the string or after "&": "a=1&password=x&b=2"
		// becomes "a=1&password=***&b=2", while "xpassword=" is untouched.
		String safeRequestString = (requestString == null) ? null
				: requestString.replaceAll("(^|&)(password|endUserPassword|clientAuthToken)=[^&]*", "$1$2=***");
		String logString = this.commandName+"Command.getRequestString() generated value: "+safeRequestString;
		Logger.log(Level.FINER, logString);
		
	}
	
}
