/*
 * Hooks that sendRequest calls: init once per call, getAuthLine on every send, recover401 after
 * each 401.
 */
package com.sollavik.rest.client;

/**
 * pluggable authentication for the rest client
 *
 */
public interface IAuthenticationProvider {

	void init(RestfulRequest restfulResource) throws RestClientException;
	
	String getAuthLine(RestfulRequest restfulResource);

	boolean recover401(RestfulRequest restfulResource);
}
