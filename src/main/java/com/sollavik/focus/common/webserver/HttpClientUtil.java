/*
 * Static helpers used around HttpRequest2 and hand-written HTTP replies. Replies written here are
 * built as raw ISO-8859-1 text with CRLF line ends. The status line takes its reason phrase from
 * responseMessages, which is filled once from HttpClient's English phrase catalog.
 */
package com.sollavik.focus.common.webserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

/**
 * Helpers around HttpRequest2 and plain HTTP replies: releasing requests, reading streams,
 * parsing "?key=value" replies and writing reply headers.
 */
public class HttpClientUtil
{
	/** The standard reason phrase of each HTTP status code, keyed by the code's decimal text. */
	public static final Map<String, String> responseMessages = new HashMap<String, String>();
	static {
		// Codes 100 to 599 are tried, and those the catalog has no phrase for are left out.
		for (int code = 100; code < 600; code++) {
			String reason = EnglishReasonPhraseCatalog.INSTANCE.getReason(code, Locale.ENGLISH);
			if (reason != null)
				responseMessages.put(Integer.toString(code), reason);
		}
	}

	/**
	 * Closes the request and frees its connection; null is ignored.
	 */
	public static void release(HttpRequest2 request)
	{
		if (request != null)
			request.close();
	}

	/**
	 * Splits a reply such as "?return_code=0?num_jobs=3" at the separator into its key=value pairs;
	 * tokens without "=" are skipped.
	 */
	public static Map<String, String> parseResponse(String response, String separator)
	{
		Map<String, String> result = new HashMap<String, String>();
		if (response == null)
			return result;
		// Every character of separator is a delimiter and empty tokens are skipped:
		// "?return_code=0?num_jobs=3" with "?" gives return_code→0 and num_jobs→3.
		StringTokenizer tokens = new StringTokenizer(response, separator);
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			int index = token.indexOf('=');
			// A token starting with "=" has no key and is dropped. The value keeps any later "=",
			// and a repeated key keeps its last value.
			if (index > 0)
				result.put(token.substring(0, index).trim(), token.substring(index + 1).trim());
		}
		return result;
	}

	/**
	 * Reads the stream to its end.
	 */
	public static byte[] readFully(InputStream in) throws IOException
	{
		// The stream is left open for the caller to close.
		return in.readAllBytes();
	}

	/**
	 * Reads the start of a text up to the first '>' or line end (so an XML declaration), leaving
	 * the rest in the stream.
	 */
	public static String readString(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream(128);
		// Reading byte by byte takes nothing past the stop. "\r" is dropped, "\n" ends the read
		// without being kept, and ">" is kept before stopping.
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r')
				line.write(b);
			if (b == '>')
				break;
		}
		// ISO-8859-1 maps each byte to exactly one character.
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * The body of a raw HTTP reply (what follows the first blank line), or the data itself when it
	 * has no header.
	 */
	public static byte[] unwrapResponse(byte[] response)
	{
		// The header ends at the first CRLFCRLF: "HTTP/1.1 200 OK\r\n\r\nabc" gives "abc". A reply
		// with LF-only line ends is returned whole.
		for (int i = 0; i + 3 < response.length; i++) {
			if (response[i] == '\r' && response[i + 1] == '\n' && response[i + 2] == '\r' && response[i + 3] == '\n')
				return Arrays.copyOfRange(response, i + 4, response.length);
		}
		// The given array itself is returned, not a copy.
		return response;
	}

	/**
	 * Writes the status line and headers of a streamed XML reply (2 = gzip compressed); the caller
	 * ends the header and writes the body.
	 */
	public static void streamResponse(String hostAndPort, String commandType, boolean useSSL, OutputStream out,
			int compressionMethod, String httpMethod) throws IOException
	{
		StringBuilder header = new StringBuilder("HTTP/1.1 200 OK\r\n");
		header.append("Content-Type: text/xml; charset=utf-8\r\n");
		if (compressionMethod == 2)
			header.append("Content-Encoding: gzip\r\n");
		// With no Content-Length, closing the connection marks the end of the body.
		header.append("Connection: close\r\n");
		out.write(header.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Writes a whole HTTP reply: status line, Content-Type, Content-Length and Connection headers,
	 * then the body when there is one.
	 */
	public static void writeHttpResponse(boolean responseHasBody, String httpVersion, String returnCode,
			boolean errorCode, boolean keepAliveNeeded, byte[] resp, OutputStream os, int numJobs,
			String contentType) throws IOException
	{
		String reason = responseMessages.get(returnCode);
		StringBuilder header = new StringBuilder();
		// Example: "HTTP/1.1" and "404" give "HTTP/1.1 404 Not Found". A code missing from
		// responseMessages leaves the reason empty.
		header.append(httpVersion).append(' ').append(returnCode).append(' ').append(reason == null ? "" : reason).append("\r\n");
		header.append("Content-Type: ").append(contentType).append("\r\n");
		// resp must be non-null when responseHasBody is set; otherwise a length of 0 is sent.
		header.append("Content-Length: ").append(responseHasBody ? resp.length : 0).append("\r\n");
		header.append("Connection: ").append(keepAliveNeeded ? "keep-alive" : "close").append("\r\n\r\n");
		os.write(header.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (responseHasBody)
			os.write(resp);
		os.flush();
	}
}
