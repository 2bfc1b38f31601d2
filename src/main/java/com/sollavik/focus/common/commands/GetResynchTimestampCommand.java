/*
 * Reports the repository's resynch timestamp: plain text gives only a status, while XML gives a
 * timestamp element. The plain form checks credentials with validateCredentials and answers either
 * return code 0 or the localized permission-denied text. The XML form always answers returnCode 0.
 * It reads the timestamp from PJAFileWriterLocator only in the listener core role and reports 0 in
 * every other role. Requests carry nothing beyond the base request string.
 */
package com.sollavik.focus.common.commands;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.PJAFileWriterLocator;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * A command for getting the current resynch timestamp.
 */

public class GetResynchTimestampCommand extends FocusCommand {
    
    /** Constructs an instance of GetResynchTimestampCommand. */
    
    public GetResynchTimestampCommand() {
        super();
    }
    
    /**
     * Constructs an instance of GetResynchTimestampCommand.
     * 
     * @param credentials object containing authentication
     *             credentials for the session user
     */
    
    public GetResynchTimestampCommand(AdminCredentials credentials) {
        super(credentials);
    }
    
    /**
     * Returns an EnhancedCommandAuthenticator in all implementations.
     * 
     * @return GetResynchTimestampCommand.EnhancedCommandAuthenticator()
     */

    @Override
    protected CommandAuthenticator getCommandAuthenticator() {
        return new EnhancedCommandAuthenticator(this);
    }

    /**
     * Generates the plain-text response body: a zero return code when the
     * credentials validate, a permission-denied message otherwise.
     */

    @Override
    protected void processPlain() {

        Logger.log(Level.FINER, "This is GetResynchTimestampCommand.process()");

        StringBuilder responseBuilder;
        responseBuilder = new StringBuilder();
        
        // First, test the credentials
        if (validateCredentials()) {
            responseBuilder.append("return_code").append("=0");
        } else {
            // The denied text replaces the builder entirely rather than being appended, so no
            // return_code=0 comes before it.
            responseBuilder = new StringBuilder(AppContext.getLocalizedObject("FAPIPermissionDenied").getPlainResponse());
        }

        this.responseString = responseBuilder.toString();
        Logger.log(Level.FINER, "process() returning: " + this.responseString);
    }

    /**
     * Generates the message body containing a fragment of XML with the
     * current resynch timestamp. This message is used to build the response.
     */

    @Override
    protected void processXML() {

        Logger.log(Level.FINER, "This is GetResynchTimestampCommand.processXML()");

        StringBuilder responseBuilder = new StringBuilder(256);
        
        responseBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");

        responseBuilder.append("<").append(commandName).append(" ").append(getServerVersionAttribute());

        responseBuilder.append(" ").append("returnCode").append("=").append("\"").append("0")
                .append("\"").append(">").append("\r\n");
        // Only the listener core role reads the repository timestamp; other roles answer with 0,
        // so the timestamp element is always present.
        if (AppContext.isListenerCore()) {
            responseBuilder.append("  ").append("<").append("timestamp").append(">")
            .append(PJAFileWriterLocator.getInstance().getResynchTimestamp())
            .append("</").append("timestamp").append(">").append("\r\n");
        } else {
            responseBuilder.append("  ").append("<").append("timestamp").append(">")
            .append("0")
            .append("</").append("timestamp").append(">").append("\r\n");
        }

        responseBuilder.append("</").append(commandName).append(">");
        
        this.responseString = responseBuilder.toString();
        Logger.log(Level.FINER, "processXML() returning: " + this.responseString);
    }

    /**
     * Returns the request string for this command
     */

    @Override
    public String getRequestString() {
        setCommandID();
        // No parameters specific to this command are appended to the base request.
        StringBuilder requestStringBuilder = initializeRequestStringBuilder();
        logRequestString(requestStringBuilder.toString());
        return requestStringBuilder.toString();
    }

}
