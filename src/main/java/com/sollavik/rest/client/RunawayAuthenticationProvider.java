/*
 * Sends no Authorization header and approves every 401 recovery, so with the client's cap of five
 * a 401 reply is sent five times before sendRequest rethrows it.
 */
package com.sollavik.rest.client;

/**
 * provides no auth line and always asks for a retry on 401
 *
 */
public class RunawayAuthenticationProvider implements IAuthenticationProvider {

	@Override
	public void init(RestfulRequest restfulResource) {
		
	}

	
	@Override
	public String getAuthLine(RestfulRequest restfulResource) {
		return null;
	}

	/**
	 * always retries, so requests are repeated until the attempts run out
	 */
	@Override
	public boolean recover401(RestfulRequest restfulResource) {
		return true;
	}
}
