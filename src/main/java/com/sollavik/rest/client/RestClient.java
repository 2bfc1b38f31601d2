/*
 * Concrete client whose base URL, SSL mode and proxy are plain fields that the abstract class
 * reads on each request. Both constructors set RestStatus as the type for parsing error bodies.
 */
package com.sollavik.rest.client;

import com.sollavik.rest.auth.bo.AuthScheme;
import com.sollavik.rest.common.pojo.RestStatus;

public class RestClient extends AbstractRestClient {
	protected String baseUrl = null;
	protected boolean sslPermissive = false;
	protected ProxyServer proxyServer = null;
	
	public RestClient() {
		setGenericRest();
	}
	
	public RestClient(String baseUrl, AuthScheme authScheme, boolean sslPermissive, ProxyServer proxyServer) {
		this.baseUrl = baseUrl;
		this.sslPermissive = sslPermissive;
		this.proxyServer = proxyServer;
		if (authScheme != null) {
			// A non-null scheme is wrapped in SimpleAuthenticationProvider; a null scheme leaves
			// requests without an authentication provider.
			this.setAuthenticationProvider(new SimpleAuthenticationProvider(authScheme));
		}
		setGenericRest();
	}

	private void setGenericRest() {
		this.setRestStatusClass(RestStatus.class);
	}
	
	
	
	@Override
	public ProxyServer getProxyServer() {
		return proxyServer;
	}

	@Override
	public boolean isSslPermissive() {
		return sslPermissive;
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public void setProxyServer(ProxyServer proxyServer) {
		this.proxyServer = proxyServer;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public void setSslPermissive(boolean sslPermissive) {
		this.sslPermissive = sslPermissive;
	}
	
	
	

}
