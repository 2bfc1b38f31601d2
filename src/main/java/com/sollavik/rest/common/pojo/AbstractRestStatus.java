package com.sollavik.rest.common.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Base class for the status that gets returned to the REST client, with a status code,
 * status message, user and internal messages, and optional error details.
 * 
 */
public abstract class AbstractRestStatus {

  /**
   * The defaults describe success: code 0, message "OK", no messages, not an exception.
   */
  protected int statusCode = 0;
  protected String statusMessage = "OK";
  protected String userMessage = null;
  protected String internalMessage = null;
  protected boolean exception = false;

  /**
   * These may or may not be provided to the client but if they are, they'll be "instances" of this class
   */
  private List<? extends RestErrorDetailPojo> errorDetails = new LinkedList<>();

 
  /**
   * Keeps the field defaults so a deserializer can build an instance and fill it through the
   * setters.
   */
  public AbstractRestStatus () {
  }

  
  /**
   * Constructor
   * 
   * @param statusCode
   * @param statusMessage
   */
  public AbstractRestStatus(int statusCode, String statusMessage) {
    // userMessage and internalMessage stay null, and exception stays false.
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
  }

  
  /**
   * Constructor
   * 
   * @param statusCode
   * @param statusMessage
   * @param userMessage
   */
  public AbstractRestStatus(int statusCode, String statusMessage, String userMessage) {
    // Each constructor chains to the shorter one, so each field is assigned in one place.
    this(statusCode, statusMessage);
    this.userMessage = userMessage;
  }

  
  /**
   * Constructor
   * 
   * @param statusCode
   * @param statusMessage
   * @param userMessage
   * @param internalMessage
   */
  public AbstractRestStatus(int statusCode, String statusMessage, String userMessage, String internalMessage) {
    this(statusCode, statusMessage, userMessage);
    this.internalMessage = internalMessage;
  }   
  
  
  /**
   * @return the internalMessage
   */
  public String getInternalMessage() {
    return internalMessage;
  }

  
  /**
   * @return the statusCode
   */
  @XmlAttribute
  public int getStatusCode() {
    return statusCode;
  }

  
  /**
   * @return the statusMessage
   */
  @XmlAttribute
  public String getStatusMessage() {
    return statusMessage;
  }

  
  /**
   * @return the userMessage
   */
  public String getUserMessage() {
    return userMessage;
  }

   
  /**
   * @param internalMessage the internalMessage to set
   */
  public void setInternalMessage(String internalMessage) {
    this.internalMessage = internalMessage;
  }

 
  /**
   * @param statusCode the statusCode to set
   */
  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  
  /**
   * @param statusMessage the statusMessage to set
   */
  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }

  
  /**
   * @param userMessage the userMessage to set
   */
  public void setUserMessage(String userMessage) {
    this.userMessage = userMessage;
  }

  
  /**
   * @return the exception
   */
  @XmlAttribute
  public boolean isException() {
    return exception;
  }

  
  /**
   * @param exception the exception to set
   */
  public void setException(boolean exception) {
    this.exception = exception;
  }
  
  /**
   * Mark this as an exception of some type
   * @return this
   */
  public AbstractRestStatus asException() {
    // Returns this so it can follow a constructor, as in new RestStatus(code).asException().
    setException(true);
    return this;
  }
  
  
  /**
   * Use the given error details for this status.
   * @param errorDetails The list of error details
   * @return this
   */
  public AbstractRestStatus withErrorDetail (List<? extends RestErrorDetailPojo> errorDetails) {
    // The list is kept by reference, not copied, so later changes by the caller show here. Setting
    // details this way always marks the status as an exception.
    this.errorDetails = errorDetails;
    asException();
    return this;
  }
  
  /**
   * @return the error details
   */
  @JacksonXmlElementWrapper(localName = "errorDetailList", useWrapping = true)
  @JsonProperty("errorDetails")
  public List<? extends RestErrorDetailPojo> getErrorDetails() {
    // In JSON this is "errorDetails"; in XML the entries sit inside an errorDetailList wrapper
    // element. The stored list itself is returned.
    return errorDetails;
  }


  /**
   * @param errorDetails the errorDetails to set
   */
  public void setErrorDetails(List<? extends RestErrorDetailPojo> errorDetails) {
    // Unlike withErrorDetail, this leaves the exception flag unchanged.
    this.errorDetails = errorDetails;
  }
    
  
}
