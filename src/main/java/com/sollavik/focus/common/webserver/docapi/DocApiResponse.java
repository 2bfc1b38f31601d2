/*
 * Parses the whole XML stream once in the constructor and keeps only the root element. Every
 * getter then reads one attribute of that root. Parse errors propagate from the constructor, so
 * every instance has a root.
 */
package com.sollavik.focus.common.webserver.docapi;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * A Document API device's answer: the attributes of the XML response's root element
 * (returnCode, errorText, userMessageID, userMessage, jobReferenceID, statusCode).
 */
public class DocApiResponse {

	private final Element root;

	public DocApiResponse(InputStream xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Together with the lines below, this turns off external entities, external DTD loading
		// and XInclude, so the parser does not fetch anything the document refers to.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		root = factory.newDocumentBuilder().parse(xml).getDocumentElement();
	}

	public String getReturnCode() {
		// getAttribute returns the empty string, not null, for an absent attribute, and the same
		// holds for every string getter here.
		return root.getAttribute("returnCode");
	}

	public String getErrorText() {
		return root.getAttribute("errorText");
	}

	public String getUserMessageId() {
		return root.getAttribute("userMessageID");
	}

	public String getUserMessage() {
		return root.getAttribute("userMessage");
	}

	public String getJobReferenceId() {
		return root.getAttribute("jobReferenceID");
	}

	/**
	 * The job's completion status (see CompletionStatus), or -1 if the response has none.
	 */
	public int getStatusCode() {
		try {
			// An absent attribute gives the empty string, which parseInt rejects, so the result is
			// -1. For example, statusCode="3" gives 3.
			return Integer.parseInt(root.getAttribute("statusCode"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
