package com.sollavik.rest.common.pojo;

/**
 * The base class for error details that have a message, user message, and message template.
 *
 */
public abstract class AbstractMessageDetailPojo extends RestErrorDetailPojo {
	
	/**
	 * The error message.
	 */
	protected String message;
	
	
	/**
	 * The error message that is designed to be displayed to the user.
	 */
	protected String userMessage;
	
	
	/**
	 * The template that the message was generated from.
	 */
	protected String messageTemplate;
	
	
	/**
	 * Jackson and JAXB need this no-arg constructor to build subclasses when reading; the fields
	 * are then filled through the setters.
	 */
	public AbstractMessageDetailPojo() {
		// Empty constructor required for compilation
	}
	
	
	/**
	 * @param message Pass-through value for {@link AbstractMessageDetailPojo#message message}.
	 * @param userMessage Pass-through value for {@link AbstractMessageDetailPojo#userMessage userMessage}.
	 * @param messageTemplate Pass-through value for {@link AbstractMessageDetailPojo#messageTemplate messageTemplate}.
	 */
	public AbstractMessageDetailPojo(final String message, final String userMessage, final String messageTemplate) {
		// Values are stored as given, with no null or empty check; all three may stay null.
		this.message = message;
		this.userMessage = userMessage;
		this.messageTemplate = messageTemplate;
	}


	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}


	/**
	 * @return the userMessage
	 */
	public String getUserMessage() {
		return this.userMessage;
	}


	/**
	 * @return the messageTemplate
	 */
	public String getMessageTemplate() {
		return this.messageTemplate;
	}


	/**
	 * @param message the message to set
	 */
	public void setMessage(final String message) {
		this.message = message;
	}


	/**
	 * @param userMessage the userMessage to set
	 */
	public void setUserMessage(final String userMessage) {
		this.userMessage = userMessage;
	}


	/**
	 * @param messageTemplate the messageTemplate to set
	 */
	public void setMessageTemplate(final String messageTemplate) {
		this.messageTemplate = messageTemplate;
	}
	
	
	
}
