/*
 * Attaches no Authorization header and declines every 401 recovery, so sendRequest rethrows a 401
 * after a single send.
 */
package com.sollavik.rest.client;

/**
 * authentication provider that does nothing
 *
 */
public class NoopAuthenticationProvider implements IAuthenticationProvider {

	@Override
	public void init(RestfulRequest restfulResource) {
		
	}
	
	@Override
	public String getAuthLine(RestfulRequest restfulResource) {
		return null;
	}

	@Override
	public boolean recover401(RestfulRequest restfulResource) {
		return false;
	}

}
