package com.sollavik.rest.common.pojo;

/**
 * An error detail for an entity/POJO that was sent to the RESOURCE.
 * 
 */
public class EntityErrorPojo extends AbstractMessageDetailPojo {
	
	/**
	 * The name of the entity/POJO that was sent to the RESOURCE.
	 */
	private String entity;


	/**
	 * The "entity" type name in RestErrorDetailPojo maps to this class, and reading it needs this
	 * constructor.
	 */
	public EntityErrorPojo() {
	}
	
	
	/**
	 * @param message Pass-through value for {@link AbstractMessageDetailPojo#message message}.
	 * @param entity The entity that the error is relevant for.
	 * @param userMessage Pass-through value for {@link AbstractMessageDetailPojo#userMessage userMessage}.
	 * @param messageTemplate Pass-through value for {@link AbstractMessageDetailPojo#messageTemplate messageTemplate}.
	 */
	public EntityErrorPojo(final String message, final String entity, final String userMessage, final String messageTemplate) {
		// Parameter order differs from the superclass constructor: entity comes second, before
		// userMessage.
		this.message = message;
		this.entity = entity;
		this.userMessage = userMessage;
		this.messageTemplate = messageTemplate;
	}


	/**
	 * @return the entity
	 */
	public String getEntity() {
		return this.entity;
	}


	/**
	 * @param entity the entity to set
	 */
	public void setEntity(final String entity) {
		this.entity = entity;
	}

}
