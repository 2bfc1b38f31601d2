/*
 * Handles Print-URI. It reuses the whole Print-Job flow and replaces only the source of the
 * document bytes, reading the document-uri through java.net.URL.
 */
package com.sollavik.focus.common.webserver.ipp;

import com.sollavik.focus.common.pii.IPPTransport;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.UserAgentInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;

/**
 * Print-URI: like Print-Job, but the document is fetched from the document-uri attribute
 * (file, http or https, the schemes the Director downloads URI jobs from).
 */
public class PrintUriRequest extends PrintJobRequest {

	public PrintUriRequest(Map<String, String> headers, IPPTransport request, HostResolver hostResolver,
			InetAddress remoteAddress, UserAgentInfo clientInfo) {
		// The request size is 0 because the body carries no document, and spool is true, so the
		// fetched document is always stored.
		super(headers, request, hostResolver, remoteAddress, 0, true, clientInfo);
	}

	@Override
	protected InputStream openDocument() throws IOException {
		String documentUri = getOperationString("document-uri");
		// The scheme check ignores case. A missing attribute or any other scheme throws
		// IOException, which PrintJobRequest.handle turns into internal-error after deleting the
		// data file.
		if (documentUri == null || !documentUri.matches("(?i)(file|http|https):.*")) {
			throw new IOException("Unsupported document-uri: " + documentUri);
		}
		return new URL(documentUri).openStream();
	}
}
