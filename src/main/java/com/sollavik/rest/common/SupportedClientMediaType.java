/*
 * Lists the media types the client supports, each with an id, a MIME string and a stream flag.
 */
package com.sollavik.rest.common;

public enum SupportedClientMediaType {
	XML(1, "application/xml"),
	JSON(2, "application/json"),
	CBOR(3, "application/cbor", true);

	private int id;
	private String mediaType;
	/**
	 * Only CBOR passes true through the three-argument constructor; the others default to false.
	 */
	private boolean inputStream = false;

	SupportedClientMediaType(int id, String mediaType) {
		this(id, mediaType, false);
	}

	SupportedClientMediaType(int id, String mediaType, boolean inputStream) {
		this.id = id;
		this.mediaType = mediaType;
		this.inputStream = inputStream;
	}

	public int getId() {
		return id;
	}

	public String getMediaType() {
		return mediaType;
	}

	public boolean isInputStream() {
		return inputStream;
	}
}
