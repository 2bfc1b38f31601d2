package com.sollavik.rest.common.pojo;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This is the base class for different types of REST response error details.
 * 
 */
@XmlRootElement(name="errorDetail")
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="type")
@JsonSubTypes({
	// In JSON each detail carries a "type" property, "validation" or "entity", which picks the
	// subclass on reading.
	@JsonSubTypes.Type(value=ValidationErrorPojo.class, name="validation"),
	@JsonSubTypes.Type(value=EntityErrorPojo.class, name="entity")
	})
public class RestErrorDetailPojo {
}
