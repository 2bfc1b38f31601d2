/*
 * Renders queue-monitor pages. A model's XML is transformed with a stylesheet found on the
 * classpath, and the HTML is kept under the session id until getXHTML takes it. Compiled
 * stylesheets are cached by name, and both caches are concurrent maps shared by all sessions. The
 * expected order is generate (or setXHTML) and then a single getXHTML; a second getXHTML returns
 * null until a new page is made.
 */
package com.sollavik.focus.common.webserver.webroot;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.director.remotequeuemonitor.XmlPdsAdministration;
import com.sollavik.focus.director.remotequeuemonitor.XmlRemoteQueueMonitor;

import java.net.URL;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Turns a page model's XML into the HTML page of its session with the named stylesheet, a
 * resource of this package. The last page made for each session is kept until the server sends it.
 */
public class HTMLDynamicGenerate {

	/**
	 * Created lazily. exists() lets callers check for the instance without creating it.
	 */
	private static HTMLDynamicGenerate instance = null;

	/**
	 * Compiled stylesheets, keyed by resource name.
	 */
	private final Map<String, Templates> templates = new ConcurrentHashMap<String, Templates>();
	/**
	 * At most one page per session id.
	 */
	private final Map<String, String> pages = new ConcurrentHashMap<String, String>();

	private HTMLDynamicGenerate() {
	}

	public static synchronized HTMLDynamicGenerate getInstance() {
		if (instance == null) {
			instance = new HTMLDynamicGenerate();
		}
		return instance;
	}

	public static synchronized boolean exists() {
		return instance != null;
	}

	/**
	 * Drops the compiled stylesheets and the made pages, so the next pages use the current
	 * settings and texts.
	 */
	public void reset() {
		templates.clear();
		pages.clear();
	}

	public void setXHTML(String xsl, XmlRemoteQueueMonitor model) {
		generate(xsl, model.getSessionId(), model.getXml());
	}

	public void setXHTML(String xsl, XmlPdsAdministration model) {
		generate(xsl, model.getSessionId(), model.getXml());
	}

	/**
	 * Makes the session's page from the model XML; a failing stylesheet leaves no page.
	 */
	public void generate(String xsl, String sessionId, String xml) {
		if (sessionId == null) {
			return;
		}
		// The old page is removed first, so a failed transform does not leave an earlier page to
		// be sent.
		pages.remove(sessionId);
		try {
			StringWriter html = new StringWriter();
			// A new Transformer is made for each call, because a JAXP Transformer is not meant to
			// be shared between threads while the compiled Templates is.
			getTemplates(xsl).newTransformer().transform(new StreamSource(new StringReader(xml)), new StreamResult(html));
			pages.put(sessionId, html.toString());
		} catch (Exception e) {
			Logger.log(Level.WARNING, "Could not make the page " + xsl + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Returns and forgets the last page made for the session, or null.
	 */
	public String getXHTML(String sessionId) {
		// remove makes the page one-shot.
		return sessionId == null ? null : pages.remove(sessionId);
	}

	private Templates getTemplates(String xsl) throws Exception {
		Templates t = templates.get(xsl);
		if (t == null) {
			// A name without a leading "/" is looked up relative to this class's package.
			URL url = (xsl == null) ? null : HTMLDynamicGenerate.class.getResource(xsl);
			if (url == null) {
				throw new IllegalArgumentException("no stylesheet " + xsl);
			}
			// The URL as system id lets a stylesheet include its neighbours.
			t = TransformerFactory.newInstance().newTemplates(new StreamSource(url.toExternalForm()));
			// Two threads may compile the same stylesheet at once. The later put replaces the
			// earlier one, and either result serves.
			templates.put(xsl, t);
		}
		return t;
	}
}
