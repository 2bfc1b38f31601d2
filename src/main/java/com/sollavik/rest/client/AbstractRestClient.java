/*
 * Sends one RestfulRequest over Apache HttpClient and turns the reply into a typed object or a
 * RestClientException. sendRequest wraps sendRequestDirect in a retry loop that asks the
 * authentication provider to recover after each 401. sendRequestDirect builds the URL and body,
 * dispatches the request, then deserializes a 2xx body or converts an error body into the
 * configured rest status type. Subclasses supply the base URL, proxy and SSL mode, and every
 * request shares one lazily built pooled connection manager until shutdown clears it. The client
 * media type drives payload serialization, reply parsing and the Accept and Content-Type headers.
 */
package com.sollavik.rest.client;

import com.sollavik.rest.common.CommonStatusCodes;
import com.sollavik.rest.common.SupportedClientMediaType;
import com.sollavik.rest.common.pojo.AbstractRestStatus;
import com.sollavik.rest.common.util.JacksonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.ws.rs.core.Response.Status;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRestClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRestClient.class);
	/**
	 * Built on the first dispatch and shared by all later requests, so the SSL choice made then
	 * sticks until shutdown.
	 */
	private PoolingHttpClientConnectionManager connectionManager = null;
	/**
	 * Type used to parse error bodies; when it is null, errors carry only the HTTP status.
	 */
	private Class<? extends AbstractRestStatus> restStatusClass = null;
	private IAuthenticationProvider authenticationProvider = null;
	private SupportedClientMediaType clientMediaType = SupportedClientMediaType.JSON;
	private boolean debugFlag = false;
	/**
	 * Caps the total number of sends per sendRequest call, the first one included.
	 */
	private int maxAuthAttempts = 5;

	/**
	 * SneakyThrows lets the checked RestClientException escape although the signature does not
	 * declare it. Example with the cap of 5: four 401 replies, each followed by a successful
	 * recover401, give four retries; a fifth 401 is rethrown because 4 + 1 is not below 5, so at
	 * most five sends occur.
	 */
	@SneakyThrows
	protected <T extends Object> T sendRequest(RestfulRequest rr, Class<T> expectCls) {
		// allowS for us to recover from a 401 error by reauthing
		if (authenticationProvider == null) {
			return (this.sendRequestDirect(rr, expectCls));
		}
		// init runs once per call, before the first send, not again before retries.
		authenticationProvider.init(rr);
		int authAttempts = 0;
		RestClientException lastException = null;
		while (authAttempts < maxAuthAttempts) {
			try {
				return (this.sendRequestDirect(rr, expectCls));
			} catch (RestClientException rce) {
				lastException = rce;
				// re-authenticate. If we cannot reauthenticate, stop trying...
				if (rce.getStatus() == Status.UNAUTHORIZED && (authAttempts + 1) < maxAuthAttempts && authenticationProvider.recover401(rr)) {
					LOGGER.debug("RESTCLIENT: Attempting auth recovery");
					authAttempts++;
				} else {
					LOGGER.trace("RESTCLIENT: Exception received, no recovery");
					throw (rce);
				}
			}
		}
		// retries exhausted
		throw (lastException);
	}

	private void attachRestClientError(RestClientException rce) {
		if (restStatusClass == null) {
			return;
		}

		AbstractRestStatus restStatus = null;
		try {
			restStatus = restStatusClass.newInstance();
			restStatus.setStatusCode(CommonStatusCodes.CLIENT_ERROR.getStatusCode());
			restStatus.setStatusMessage(CommonStatusCodes.CLIENT_ERROR.getStatusMessage());
			restStatus.setInternalMessage(rce.getMessage());
			rce.setRestStatus(restStatus);
		} catch (Exception e) {
			// not sure what to do about this, just leave
		}
	}

	/**
	 * Each call gets a fresh response, and the finally block drains its entity so the pooled
	 * connection is released whether the method returns or throws.
	 */
	private <T extends Object> T sendRequestDirect(RestfulRequest rr, Class<T> expectCls) throws RestClientException {
		if (debugFlag) {
			// Logged at warn level and includes the full payload through RestfulRequest.toString.
			LOGGER.warn("RESTCLIENT: Object we are sending: " + rr.toString());
		}

		HttpResponse response = dispatchRequest(rr, getServiceUrl(rr), getHttpEntity(rr), rr.getMethod());
		try {
		// fromStatusCode returns null for a code with no Status constant, so errors with such
		// codes carry a null status.
		Status status = Status.fromStatusCode(response.getStatusLine().getStatusCode());
		InputStream contentIs = null;
		try {
			// A response without an entity makes getEntity return null; the resulting exception is
			// caught here and contentIs stays null.
			contentIs = response.getEntity().getContent();
		} catch (Exception e) {
			LOGGER.error("RESTCLIENT: No content");
		}

		if (Status.Family.familyOf(response.getStatusLine().getStatusCode()) == Status.Family.SUCCESSFUL) {
			// got a reply...
			T obj = null;
			// A String target takes the raw body text, read with the platform default charset.
			if (expectCls == String.class) {
				try {
					obj = expectCls.cast(IOUtils.toString(contentIs));
				} catch (IOException ioe) {
					LOGGER.warn("RESTCLIENT: IOExceptio converting to string:" + expectCls.getSimpleName());
					throw (new RestClientException("Error reading reply"));
				}
			}
			// expecting something, make it so
			else if (expectCls != void.class) {
				if (contentIs == null) {
					throw (new RestClientException("No content to fullfil requested format"));
				}
				try {
					obj = JacksonUtil.readJAXB(clientMediaType, contentIs, expectCls);
				} catch (IOException e) {
					LOGGER.warn("RESTCLIENT: Cannot read it as expected type:" + expectCls.getSimpleName());
					throw (new RestClientException("Error reading reply"));
				}
			}
			return (obj);
		}

		// got error, see if it is a RestStatus
		if (contentIs != null && restStatusClass != null) {
			try {
				AbstractRestStatus restStatus = JacksonUtil.readJAXB(clientMediaType, contentIs, restStatusClass);

				// got a restStatus
				throw (new RestClientException(status, restStatus));
			} catch (IOException io2) {
				LOGGER.warn("RESTCLIENT: Cannot read it as RestStatus either!", io2);
			}
		}
		// anything else, just throw client exception
		throw (new RestClientException(status));
		} finally {
			EntityUtils.consumeQuietly(response.getEntity());
		}
	}

	private String getServiceUrl(RestfulRequest rr) throws RestClientException {
		URIBuilder builder = null;
		String urlString = null;

		if (getBaseUrl() == null && rr.getPathUrl() != null) {
			urlString = rr.getPathUrl();
		} else if (getBaseUrl() != null && rr.getPathUrl() != null) {
			urlString = getBaseUrl() + "/" + rr.getPathUrl();
		} else if (getBaseUrl() != null) {
			urlString = getBaseUrl();
		} else {
			throw (new RestClientException("Bad url"));
		}

		try {
			builder = new URIBuilder(urlString);
		} catch (URISyntaxException e) {
			throw (new RestClientException("Bad url"));
		}

		if (rr.getValuePairs() != null) {
			// URIBuilder appends the query pairs and encodes them.
			builder.addParameters(rr.getValuePairs());
		}

		return (builder.toString());
	}

	/**
	 * Returns null when there is no payload. A String payload is sent verbatim as UTF-8; any other
	 * object is serialized with the client media type, as text or, for stream-based media types,
	 * as a stream entity.
	 */
	private HttpEntity getHttpEntity(RestfulRequest rr) throws RestClientException {
		AbstractHttpEntity entity = null;
		if (rr.getPayload() != null) {

			try {
				if (rr.getPayload() instanceof String) {
					entity = new StringEntity((String) rr.getPayload(), StandardCharsets.UTF_8);
				}

				// serialize the payload with the client media type
				else {
					InputStream is = JacksonUtil.writeJAXB(clientMediaType, rr.getPayload());
					if (!clientMediaType.isInputStream()) {
						String text = IOUtils.toString(is, StandardCharsets.UTF_8);
						entity = new StringEntity(text, StandardCharsets.UTF_8);
					} else {
						InputStream is2 = JacksonUtil.writeJAXB(clientMediaType, rr.getPayload());
						entity = new InputStreamEntity(is2);
					}
				}
			} catch (IOException e) {
				LOGGER.debug("RESTCLIENT: JAXBException", e);
				throw (new RestClientException("JAXBException", e));
			}
			// set the content type in case it is different + charset
			if (rr.getOverrideContentType() != null) {
				// The override is used verbatim, with no charset appended.
				entity.setContentType(rr.getOverrideContentType());
			} else if (clientMediaType != null) {
				entity.setContentType(clientMediaType.getMediaType() + ";charset=utf-8");
			}
		}

		return (entity);
	}

	private HttpResponse dispatchRequest(RestfulRequest rr, String url, HttpEntity entity, HttpMethod method) throws RestClientException {
		HttpClientBuilder builder = getHttpClientBuilder(isSslPermissive());
		RequestConfig.Builder reqBuilder = RequestConfig.custom();
		setupProxy(builder, reqBuilder);
		RequestConfig req = reqBuilder.build();
		// A new HttpClient is built for every request, but all of them draw connections from the
		// one shared manager.
		CloseableHttpClient httpclient = builder.build();

		HttpRequestBase httpRequest = null;
		if (method == HttpMethod.GET) {
			httpRequest = new HttpGet(url);
		} else if (method == HttpMethod.POST) {
			httpRequest = new HttpPost(url);
		} else if (method == HttpMethod.PUT) {
			httpRequest = new HttpPut(url);
		} else if (method == HttpMethod.DELETE) {
			httpRequest = new HttpDelete(url);
		}
		// HttpGet and HttpDelete do not enclose entities, so any payload is dropped silently for
		// those methods.
		if (entity != null && (httpRequest instanceof HttpEntityEnclosingRequest)) {
			((HttpEntityEnclosingRequest) httpRequest).setEntity(entity);
		}

		if (authenticationProvider != null) {
			// Asked again on every send, so after recover401 the retry can carry a different line.
			String authLine = authenticationProvider.getAuthLine(rr);
			if (authLine != null) {
				LOGGER.trace("RESTCLIENT: authLine attached to request");
				httpRequest.setHeader("Authorization", authLine);
			}
		}
		if (rr.getOverrideAccept() != null) {
			httpRequest.setHeader("Accept", rr.getOverrideAccept());
		} else if (clientMediaType != null) {
			httpRequest.setHeader("Accept", clientMediaType.getMediaType());
		}
		// Applies the proxy settings that setupProxy collected into reqBuilder.
		httpRequest.setConfig(req);

		HttpResponse response = null;
		try {
			response = httpclient.execute(httpRequest);
		}
		// if an exception occurs we need to wrap with RestClientException
		catch (Exception e) {
			LOGGER.debug("RESTCLIENT: Error executing http request", e);
			// Any execution failure becomes a RestClientException with no HTTP status, which
			// sendRequest never retries.
			throw (new RestClientException("http connection error", e));
		}
		return (response);
	}

	private HttpClientBuilder getHttpClientBuilder(boolean sslPermissive) throws RestClientException {

		// The manager is created once, and sslPermissive is read only at that moment, so a later
		// change has no effect until shutdown.
		if (connectionManager == null) {
			if (sslPermissive) {
				Registry<ConnectionSocketFactory> socketFactoryRegistry = BaseClientUtil.getSslPermissiveSocketFactoryRegistry();
				connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
			} else {
				connectionManager = new PoolingHttpClientConnectionManager();
			}

			// Allows at most 10 concurrent connections to one route.
			connectionManager.setDefaultMaxPerRoute(10);
		}

		HttpClientBuilder builder = HttpClientBuilder.create();
		builder.setConnectionManager(connectionManager);
		return (builder);
	}

	private void setupProxy(HttpClientBuilder builder, RequestConfig.Builder reqBuilder) {
		ProxyServer proxyServer = getProxyServer();
		if (proxyServer == null) {
			return;
		}

		BaseClientUtil.attachProxy(proxyServer, builder, reqBuilder);
	}

	public void shutdown() {
		if (this.connectionManager != null) {
			// Clearing the field lets the next request build a fresh manager, which also picks up
			// the current SSL setting.
			this.connectionManager.shutdown();
		}
		this.connectionManager = null;
	}

	/**
	 * methods for subclasses to implement. subclass determines population method
	 */
	public abstract ProxyServer getProxyServer();

	public abstract boolean isSslPermissive();

	public abstract String getBaseUrl();

	/**
	 * convenience methods below
	 */
	/**
	 * add pair to name value list, if value not null
	 * 
	 * @param baseList
	 * @param name
	 * @param value
	 */
	public static void appendToNameValuePairListIfNotNull(List<NameValuePair> baseList, String name, String value) {
		// just leave if you give me a null pair
		if (value == null) {
			return;
		}

		// otherwise add it
		appendToNameValuePairList(baseList, name, value);
	}

	/**
	 * add pair to name value list
	 * 
	 * @param baseList
	 * @param name
	 * @param value
	 */
	public static void appendToNameValuePairList(List<NameValuePair> baseList, String name, String value) {
		if (name == null) {
			throw (new IllegalArgumentException("name cannot be null"));
		}
		// name must be non-null, but value may be null here and is added as it is.
		baseList.add(new BasicNameValuePair(name, value));
	}

	public Class<? extends AbstractRestStatus> getRestStatusClass() {
		return restStatusClass;
	}

	public void setRestStatusClass(Class<? extends AbstractRestStatus> restStatusClass) {
		this.restStatusClass = restStatusClass;
	}

	public void setClientMediaType(SupportedClientMediaType clientMediaType) {
		if (clientMediaType == null) {
			// Rejected because the media type drives serialization and parsing for every request.
			throw (new IllegalArgumentException("Bad client type!"));
		}
		this.clientMediaType = clientMediaType;
	}

	public SupportedClientMediaType getClientMediaType() {
		return clientMediaType;
	}

	public boolean isDebugFlag() {
		return debugFlag;
	}

	public void setDebugFlag(boolean debugFlag) {
		this.debugFlag = debugFlag;
	}

	public IAuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	public void setAuthenticationProvider(IAuthenticationProvider authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}

}
