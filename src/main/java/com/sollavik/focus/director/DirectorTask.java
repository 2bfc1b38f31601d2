package com.sollavik.focus.director;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.RemoteListenerSettings;
import com.sollavik.focus.common.webserver.HttpRequest2;

import java.util.concurrent.Callable;

/**
 * Base for director tasks run as Callables; holds the listener settings, document, HTTP client and
 * state shared by subclasses.
 */
public abstract class DirectorTask extends TaskBase implements Callable<Object> {

    /**
     * The document this Task works on.
     */
    protected DocumentInfo documentInfo = null;

    /**
     * The listener configuration on which this Task runs.
     */
    protected RemoteListenerSettings config = null;
    
    /**
     * A <code>CallableListener</code> handed into this <code>Callable</code>
     * to serve as a call-back hook.
     */
    protected CallableListener listener = null;

    /**
     * The State of the Task.
     */
    protected Integer state = TaskState.INVALID;

    /**
     * The HTTP request used by this Task.
     */
    protected HttpRequest2 client = null;
    
    /**
     * The authentication mode.
     */
    protected int authMode = 0;

    /**
     * Constructs a DirectorTask.
     */
    public DirectorTask() {
        // Every constructor ends here, so state starts as PENDING rather than the field's INVALID
        // default.
        resetState();
    }

    /**
     * Constructs a DirectorTask with the given listener configuration.
     * 
     * @param config - the configuration settings for this task
     */
    public DirectorTask(RemoteListenerSettings config) {
        this.config = config;
        resetState();
    }
    
    /**
     * Constructs this task.
     * 
     * @param docInfo
     */
    public DirectorTask(DocumentInfo docInfo, RemoteListenerSettings config) {
    	documentInfo = docInfo;
    	this.config = config;
        resetState();
    }

    /**
     * This method sets all State and Status information back to default.
     */
    private void resetState() {
        state = TaskState.PENDING;
        // Matches the TaskBase default, so -1 means no status has been set yet.
        status = -1;
    }

    /**
     * Sets the DocumentInformation for this Task.
     * 
     * @param documentInfo
     *                The DocumentInformation for this task.
     */
    public void setDocumentInfo(DocumentInfo documentInfo) {
        this.documentInfo = documentInfo;
    }

    /**
     * Gets the DocumentInformation for this Task.
     * 
     * @return The DocumentInformation.
     */
    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }
    
    /**
     * Set the authentication mode.
     *  
     * @param mode
     */
    public void setAuthMode(int mode) {
    	authMode = mode;
    }
    
    /**
     * Sets the listener for this Task.
     * 
     * @param listener
     */
    public void setListener(CallableListener listener) {
    	this.listener = listener;
    }
}
