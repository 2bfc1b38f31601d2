/*
 * Pairs a message text with its code and renders it two ways: as XML attributes and as a key=value
 * reply. toString gives the bare text.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.util.XmlUtil;

/**
 * A message text with its FCS code, as the error message bundle holds it.
 */
public class LocalizedMessage {

	private final String text;
	private final String code;

	public LocalizedMessage(String text, String code) {
		this.text = text;
		this.code = code;
	}

	public String getText() {
		return text;
	}

	/**
	 * The message as the attributes of an XML error element, led by a space:
	 * ' returnCode="FCS0001" errorText="..."'.
	 */
	public String getAttributes() {
		// Only the text is XML-escaped; the code goes in as given.
		return " returnCode=\"" + code + "\" errorText=\"" + XmlUtil.escapeXml(text) + "\"";
	}

	/**
	 * The message as a plain-format reply: "return_code=FCS0001&error_text=...".
	 */
	public String getPlainResponse() {
		// The text goes in unchanged here, unlike in getAttributes.
		return "return_code=" + code + "&error_text=" + text;
	}

	@Override
	public String toString() {
		return text;
	}
}
