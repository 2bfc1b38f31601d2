package com.sollavik.rest.common.pojo;

import com.sollavik.rest.common.ICommonStatusCode;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The status that gets returned to the REST client.
 *
 */
@XmlRootElement(name="restStatus")
public class RestStatus extends AbstractRestStatus {
	

  /**
   * Jackson and JAXB need this no-arg constructor to build the restStatus root when reading.
   */
  public RestStatus () {
  }

  
  /**
   * Constructor
   * 
   * @param statusCode
   * @param statusMessage
   * @param userMessage
   * @param internalMessage
   */
  public RestStatus(int statusCode, String statusMessage, String userMessage, String internalMessage) {
    super (statusCode, statusMessage, userMessage, internalMessage);
  }   
  
  
  /**
   * Constructor
   * 
   * @param statusCode
   * @param statusMessage
   * @param userMessage
   */
  public RestStatus(int statusCode, String statusMessage, String userMessage) {
    super (statusCode, statusMessage, userMessage);
  }
  
  
  /**
   * Constructor
   * 
   * @param statusCode
   * @param statusMessage
   */
  public RestStatus(int statusCode, String statusMessage) {
    super (statusCode, statusMessage);
  }
  
  
  /**
   * Make our status message from the given code
   * @param code
   */
  public RestStatus (ICommonStatusCode code) {
    // A null code throws NullPointerException. The user and internal messages stay null.
    super (code.getStatusCode(), code.getStatusMessage());
  }

  
}
