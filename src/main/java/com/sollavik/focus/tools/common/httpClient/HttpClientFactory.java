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
			ret = new ApacheHttpClient();
		}
		else if ("JDK".equals(classname)) {
			ret = new HttpClientJDK();
		}
		else if ("Socket".equals(classname)) {
			ret = new HttpClientSocket();
		}
		else if ("Netty".equals(classname)) {
			ret = new NettyHttpClient();
		}
		else if (classname == null) {
			ret = createWithCredentials("JDK", user, password);
		}

		// The transports' two-string constructors take a URL and a body, so the credentials are
		// set through the setters.
		if (ret != null && user != null) {
			ret.setUsername(user);
			ret.setPassword(password);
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
