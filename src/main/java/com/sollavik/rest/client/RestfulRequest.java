/*
 * Mutable holder for one outgoing call; the client reads each field when it builds the URL, body
 * and headers.
 */
package com.sollavik.rest.client;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * representation of all of the data we might need in order to send or respond to a request
 *
 */
public class RestfulRequest {

	/**
	 * Appended to the client's base URL after a slash, or used alone when there is no base URL.
	 */
	protected String pathUrl = null;

	protected List<NameValuePair> valuePairs = null;

	/**
	 * Chooses the HttpClient request type; a payload is attached only for POST and PUT.
	 */
	protected HttpMethod method = null;

	/**
	 * A String is sent verbatim; any other object is serialized with the client media type.
	 */
	protected Object payload = null;

	// can be used to override contentTYpe
	protected String overrideContentType = null;

	// can be used to override accept
	protected String overrideAccept = null;


	public String getPathUrl() {
		return pathUrl;
	}

	public List<NameValuePair> getValuePairs() {
		return valuePairs;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public void setValuePairs(List<NameValuePair> valuePairs) {
		this.valuePairs = valuePairs;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public String getOverrideContentType() {
		return overrideContentType;
	}

	public String getOverrideAccept() {
		return overrideAccept;
	}

	public void setOverrideContentType(String overrideContentType) {
		this.overrideContentType = overrideContentType;
	}

	public void setOverrideAccept(String overrideAccept) {
		this.overrideAccept = overrideAccept;
	}

	@Override
	public String toString() {
		// Includes the payload; the client logs this at warn level when its debug flag is set.
		return "RestfulRequest [pathUrl=" + pathUrl + ", valuePairs=" + valuePairs + ", method=" + method + ", payload=" + payload + ", overrideContentType=" + overrideContentType + ", overrideAccept=" + overrideAccept + "]";
	}

	
}
