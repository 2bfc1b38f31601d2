/*
 * Static helpers for Apache HttpClient set-up. One returns a socket-factory registry whose https
 * factory trusts any certificate chain and skips host name checks. The other sets a proxy on a
 * request-config builder and, when the proxy has a user name, gives the client builder credentials
 * scoped to that proxy.
 */
package com.sollavik.rest.client;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;

/**
 * Connection set-up shared by the REST clients: the permissive SSL socket factories and the proxy.
 */
public class BaseClientUtil {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private BaseClientUtil() {
	}

	/**
	 * Socket factories for http and for https that accept any certificate chain and host name.
	 */
	public static Registry<ConnectionSocketFactory> getSslPermissiveSocketFactoryRegistry() throws RestClientException {
		try {
			// TrustAllStrategy accepts every certificate chain, and NoopHostnameVerifier accepts
			// every host name.
			SSLConnectionSocketFactory sslFactory = new SSLConnectionSocketFactory(
					SSLContexts.custom().loadTrustMaterial(TrustAllStrategy.INSTANCE).build(), NoopHostnameVerifier.INSTANCE);
			// The keys must be the lowercase scheme names "http" and "https", because the
			// connection manager looks factories up by the request's scheme.
			return RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", sslFactory)
					.build();
		} catch (Exception e) {
			// Failures while building the SSL context, such as key-store or algorithm errors, all
			// arrive here wrapped in one RestClientException.
			throw (new RestClientException("Cannot set up permissive SSL", e));
		}
	}

	/**
	 * Routes requests through the proxy; a user name adds proxy credentials, NTLM ones when the
	 * proxy user carries a domain.
	 */
	public static void attachProxy(ProxyServer proxyServer, HttpClientBuilder builder, RequestConfig.Builder reqBuilder) {
		// Host and scheme come from the proxy URL, but the port comes from getPort, so a port
		// written in the URL is not used.
		HttpHost proxy = new HttpHost(proxyServer.getAddressUrl().getHost(), proxyServer.getPort(), proxyServer.getAddressUrl().getProtocol());
		reqBuilder.setProxy(proxy);

		String username = proxyServer.getUsername();
		// A null or empty user name adds no credentials, and the proxy is used without
		// authentication.
		if (username != null && !username.isEmpty()) {
			Credentials credentials;
			// Any non-null domain, even an empty one, selects NTLM credentials; the workstation is
			// left null.
			if (proxyServer.getDomain() != null) {
				credentials = new NTCredentials(username, proxyServer.getPassword(), null, proxyServer.getDomain());
			} else {
				credentials = new UsernamePasswordCredentials(username, proxyServer.getPassword());
			}
			BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			// AuthScope(proxy) limits the credentials to that proxy's host and port.
			credentialsProvider.setCredentials(new AuthScope(proxy), credentials);
			// This replaces any credentials provider already set on the builder.
			builder.setDefaultCredentialsProvider(credentialsProvider);
		}
	}
}
