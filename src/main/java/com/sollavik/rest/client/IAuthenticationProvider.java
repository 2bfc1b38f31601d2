package com.sollavik.rest.client;

/**
 * pluggable authentication for the rest client
 *
 */
public interface IAuthenticationProvider {

	void init(RestfulRequest restfulResource);
	
	String getAuthLine(RestfulRequest restfulResource);

	boolean recover401(RestfulRequest restfulResource);
}
