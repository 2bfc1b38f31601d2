package com.sollavik.focus.tools.common.httpClient;

public class HttpClientFactory {

	public static HttpTransport createDefault() {
		return createWithCredentials("JDK", null, null);
	}

	public static HttpTransport createOfType(String classname) {
		return createWithCredentials(classname, null, null);
	}

	/**
	 * Names are matched case-sensitively. A null name falls back to "JDK", and any other unknown
	 * name returns null.
	 */
	public static HttpTransport createWithCredentials(String classname,
			String user, String password) {
		HttpTransport ret = null;
		if ("Apache".equals(classname)) {
			ret = new ApacheHttpClient(user, password);
		}
		else if ("JDK".equals(classname)) {
			ret = new HttpClientJDK(user, password);
		}
		else if ("Socket".equals(classname)) {
			ret = new HttpClientSocket(user, password);
		}
		else if ("Netty".equals(classname)) {
			ret = new NettyHttpClient(user, password);
		}
		else if (classname == null) {
			ret = createWithCredentials("JDK", user, password);
		}

		return ret;
	}

	/**
	 * Only the Apache transport releases shared resources here; every other name, including null,
	 * does nothing.
	 */
	public static void releaseResources(String classname) {
		if ("Apache".equals(classname)) {
			HttpClientApacheHandler.release();
		}
		else if ("JDK".equals(classname)) {
			// nothing to do
		}
		else if ("Socket".equals(classname)) {
			// nothing to do
		}
		else if ("Netty".equals(classname)) {
			// nothing to do
		}
	}
}
