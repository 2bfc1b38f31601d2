package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.Base64Codec;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.SSLHandshakeException;

/**
 * HttpHelper class
 *<p>
 * Static helper methods and lookup tables for reading, decoding and copying
 * HTTP data and for releasing connections
 */
public class HttpHelper {
	/**
	 * HTTP Content-Encoding header - member data
	 */
	public static final String[] contentEncodings;
	static {
		// Create array of supported Content-Encoding values, and set data at the same time
		contentEncodings = new String[6];
		// The positions are the indexes decompress() switches on (2 is gzip). Slots 4 and 5 stay
		// null.
		contentEncodings[0] = "identity";
		contentEncodings[1] = "deflate";
		contentEncodings[2] = "gzip";
		contentEncodings[3] = "zlib";
	}

	/**
	 * HTTP Content-Type header - member data
	 */
	public static final String mimeTypes[];
	static {
		mimeTypes = new String[7];
		mimeTypes[0] = "text/html";
		mimeTypes[1] = "text/plain";
		mimeTypes[2] = "application/ipp";
		mimeTypes[3] = "application/json";
		mimeTypes[4] = "application/xml";
		mimeTypes[5] = "application/x-www-form-urlencoded";
		// The wildcard is kept in the last slot.
		mimeTypes[6] = "*";
	}
	
	/**
	 * HTTP Request Methods - member data
	 */
	public static final Set<String> httpMethods;
	static {
		httpMethods = new HashSet<String>();
		httpMethods.add("HEAD");
		httpMethods.add("GET");
		httpMethods.add("POST");
		httpMethods.add("TRACE");
		httpMethods.add("PUT");
		httpMethods.add("DELETE");
	}
	
	/**
	 * HTTP Status Codes - member data
	 */
	public static final Map<String, String> statusMessages;
	
	static {
		// Create hash table of HTTP status code values, and put data into it at the same time
		statusMessages = new HashMap<String, String>(64);
		
		statusMessages.put("100", "CONTINUE");
		statusMessages.put("101", "SWITCHING PROTOCOLS");
		
		// 2xx codes
		statusMessages.put("200", "OK");
		statusMessages.put("201", "CREATED");
		statusMessages.put("202", "ACCEPTED");
		statusMessages.put("203", "NON-AUTHORATATIVE INFORMATION");
		statusMessages.put("204", "NO CONTENT");
		statusMessages.put("205", "RESET CONTENT");
		statusMessages.put("206", "PARTIAL CONTENT");
		
		// 3xx codes
		statusMessages.put("300", "MULTIPLE CHOICES");
		statusMessages.put("301", "MOVED PERMANENTLY");
		statusMessages.put("302", "FOUND");
		statusMessages.put("303", "SEE OTHER");
		statusMessages.put("304", "NOT MODIFIED");
		statusMessages.put("305", "USE PROXY");
		statusMessages.put("307", "TEMPORARY REDIRECT");
		
		// 4xx codes
		statusMessages.put("400", "BAD REQUEST");
		statusMessages.put("401", "UNAUTHORIZED");
		statusMessages.put("402", "PAYMENT REQUIRED");
		statusMessages.put("403", "FORBIDDEN");
		statusMessages.put("404", "NOT FOUND");
		statusMessages.put("405", "METHOD NOT ALLOWED");
		statusMessages.put("406", "NOT ACCEPTABLE");
		statusMessages.put("407", "PROXY AUTHENTICATION REQUIRED");
		statusMessages.put("408", "REQUEST TIME-OUT");
		statusMessages.put("409", "CONFLICT");
		statusMessages.put("410", "GONE");
		statusMessages.put("411", "LENGTH REQUIRED");
		statusMessages.put("412", "PRECONDITION FAILED");
		statusMessages.put("413", "REQUEST ENTITY TOO LARGE");
		statusMessages.put("414", "REQUEST-URI TOO LARGE");
		statusMessages.put("415", "UNSUPPORTED MEDIA TYPE");
		statusMessages.put("416", "REQUESTED RANGE NOT SATISFIABLE");
		statusMessages.put("417", "EXPECTATION FAILED");
		statusMessages.put("426", "UPGRADE REQUIRED");
		
		// 5xx codes
		statusMessages.put("500", "INTERNAL SERVER ERROR");
		statusMessages.put("501", "NOT IMPLEMENTED");
		statusMessages.put("502", "BAD GATEWAY");
		statusMessages.put("503", "SERVICE UNAVAILABLE");
		statusMessages.put("504", "GATEWAY TIME-OUT");
		statusMessages.put("505", "HTTP VERSION NOT SUPPORTED");
	}

	/**
	 * protected constructor - constructs object
	 */
	protected HttpHelper() {
	} 
		
	/**
	 * static method encodingIndex(String) - looks up a content encoding name
	 * 
	 * @param target - The target value to be evaluated
	 * @return integer - The index of the matching item in the contentEncodings table,
	 * 										or 0 if there is no match
	 */
	public static int encodingIndex(String target) {

		// Initialize value
		int m = 0;

		// Validate parameter(s)
		if (target == null)
			return m;

		// Loop for elements in Accept-Encoding list
		for (int i = 0; i < contentEncodings.length - 1; i++) {

			// Compare current item from list with target value
			if (target.equalsIgnoreCase(contentEncodings[i])) {

				// Targeted value was located in the encoding list, update value
				m = i;
				// Returns 0 both for "identity" and for no match, so callers cannot tell them
				// apart. Null slots never match because equalsIgnoreCase(null) is false.
				break;
			}
		}
		return m;
	}

	/**
	 * static method readLine(InputStream) - reads next "line" from data
	 * 
	 * @param inputStream
	 *            - The InputStream to read from
	 * @return string - The character data read
	 * @throws SSLHandshakeException 
	 */
	public static String readLine(InputStream inputStream) throws SSLHandshakeException {
		// Each byte is cast to char, so only single-byte characters come through intact. The
		// returned line never includes the terminator.
		StringBuilder sb = new StringBuilder(64);
		byte data = 0;

		try {
			// Read some data
			while (true) {
				data = (byte) inputStream.read();
				// A CR ends the line. The next byte is consumed without being checked.
				if (data == '\r') {
					// we've read a carriage return, strip line feed char from
					// stream and break from loop
					inputStream.read();
					break;
				}
				if (data == (byte) -1)
					// we've reached the end of stream, break from loop
					break;

				// Save data into StringBuilder
				sb.append((char) data);
			}
		} catch (SSLHandshakeException e1) {
			// SSLHandshakeException must be caught before the generic Exception handler, so that a
			// handshake failure reaches the caller while timeouts and other errors return the
			// partial line.
			throw e1;
		} catch (SocketTimeoutException e) {
			// Timed out waiting for data
		} catch (Exception e) {
			System.out.println(e.getClass().getName() + " - " + e.getMessage());
		}
		return sb.toString();

	}


	/**
	 * Method static decodeChunked(byte[]) - decodes data transferred using chunked transfer encoding
	 * 
	 * @param data
	 *            - the data read
	 * @return byte[] - the decoded result, with chunk headers/trailers removed
	 */
	public static byte[] decodeChunked(final byte[] data) {
		int chunkPos = 0;
		int bytesRead = 0;
		// Decoded data is never longer than the encoded input, so the input length bounds the
		// buffer. Example: "5\r\nhello\r\n0\r\n\r\n" gives size 5, data at index 3, next header at
		// 3+5+2=10, size 0, result "hello".
		byte[] result = new byte[data.length];

		do {
			int lineLength = 0;
			boolean inExtension = false;
			int extLength = 0;
			byte c1;
			byte c2;

			// Find the CRLF that ends the chunk header
			do {
				// These checks stop the scan at the end of the array. A header with no CRLF is
				// then parsed from whatever was scanned.
				if (chunkPos + lineLength >= data.length)
					break;
				c1 = data[chunkPos + lineLength];

				if (chunkPos + lineLength + 1 >= data.length)
					break;
				c2 = data[chunkPos + lineLength + 1];

				if (c1 == ';') {
					// Keep track of any chunk extension
					inExtension = true;
				}

				if (c1 != '\r' || c2 != '\n') {
					lineLength++;
					if (inExtension)
						extLength++;
				}
			} while (c1 != '\r' || c2 != '\n');

			// Parse chunk size, leaving out any extension
			StringBuilder sizeText = new StringBuilder();
			// Only the characters before ';' are parsed as the hex size.
			for (int z = 0; z < lineLength - extLength; z++) {
				sizeText.append(new String(new byte[] { data[chunkPos + z] }));
			}

			int chunkSize;
			try {
				chunkSize = Integer.parseInt(sizeText.toString(), 16);
			} catch (Exception e) {
				// A size that cannot be parsed discards everything decoded so far and returns an
				// empty array.
				return new byte[0];
			}

			int dataPos = chunkPos + lineLength;
			if (chunkSize == 0) {
				// End of data reached
				break;
			}
			dataPos += 2;

			// Copy actual data
			System.arraycopy(data, dataPos, result, bytesRead, chunkSize);

			// Update indexes
			chunkPos = dataPos + chunkSize;
			bytesRead += chunkSize;

			// Skip trailing CRLF
			chunkPos += 2;
		} while (chunkPos < data.length);

		// Trims the result to the bytes actually decoded.
		byte[] tmp = new byte[bytesRead];
		System.arraycopy(result, 0, tmp, 0, bytesRead);

		return tmp;
	}

	/**
	 * static method readAll(InputStream) - reads all data from a given InputStream object
	 * 
	 * @param inputStream
	 *            - The InputStream to read from
	 * @return byte[] - The data read
	 * @throws java.io.IOException
	 *             - any data errors are encountered
	 */
	public static byte[] readAll(InputStream inputStream) throws IOException {
		if (inputStream == null)
			throw new IOException("Not connected!");

		// Define temporary input buffer
		byte[] inBuffer = new byte[256];

		// Initialize value
		int bytesRead = 0;

		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(inBuffer.length * 4);

		// Read some data
		while ((bytesRead = inputStream.read(inBuffer)) > 0) {
			byteBuffer.write(inBuffer, 0, bytesRead);
		}

		byte[] data = byteBuffer.toByteArray();
		return data;
	}
	
	/**
	 * static method readBytes(InputStream, int) - reads specified number of bytes from a given InputStream object
	 * 
	 * @param inputStream
	 *            - The InputStream to read from
	 * @param n
	 *            - The number of bytes to read
	 * @return byte[] - The data read
	 * @throws java.io.IOException
	 *             - any data errors are encountered
	 */
	public static byte[] readBytes(final InputStream inputStream, final int n) throws IOException {
		InputStream is = setRequestStream(inputStream);

		// Initialize value
		int bytesRead = 0, totalBytes = 0;
		// If n <= 0, reads to end of stream in 1024-byte chunks. Otherwise the buffer is exactly n
		// bytes, and each read asks only for the remainder. Example: n=100, a first read of 60
		// makes the next read ask for 40.
		int bufSize = (n > 0 ? n : 1024);

		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(bufSize);

		// Read some data
		byte[] bytes = new byte[bufSize];
		while (-1 != (bytesRead = is.read(bytes, 0, (n > 0 ? (bytes.length - totalBytes) : bytes.length)))) {
			// Ensure we don't read more than the requested number of bytes
			totalBytes += bytesRead;
			byteBuffer.write(bytes, 0, bytesRead);
			if (n > 0 && totalBytes >= n)
				break;
		}

		return byteBuffer.toByteArray();
	}
	
	/**
	 * Helper method to determine type of inputstream
	 * 
	 * @param is - The input stream in question
	 * @return input stream - current InputStream object
	 */
	private static InputStream setRequestStream(InputStream is) {
		InputStream isTmp = null;

		// Any FilterInputStream, including BufferedInputStream, is used as it is. Other streams
		// are wrapped with a 32 KB buffer.
		if (is instanceof FilterInputStream) {
			// Use provided InputStream
			isTmp = is;
		} else {
			// Create new BufferedInputStream
			isTmp = new BufferedInputStream(is, 32 * 1024);
		}

		return isTmp;
	}
	
	/**
	 * static method decompress(byte[], int) - uncompresses data based on the content encoding type
	 * 
	 * @param data - the data to be decompressed
	 * @param i - the index of the compression type
	 * @return byte[] - the data uncompressed
	 * 
	 * @see HttpHelper.contentEncodings
	 */
	public static byte[] decompress(byte[] data, int i) {
		
		// Only deflate (index 1) and gzip (index 2) are decoded. Zlib, identity and any other
		// index return the input unchanged.
		switch (i) {
		
		case 2:
			// gzip
			try
			{
				GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(data), 32 * 1024);
				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(data.length);
				byte[] buffer = new byte[1024]; 
	
				int bytesRead = 0;
				while (-1 != (bytesRead = gzipStream.read(buffer, 0, buffer.length))) {
				  byteBuffer.write(buffer, 0, bytesRead);
				}
				gzipStream.close();
				byteBuffer.close();
				return byteBuffer.toByteArray();
			}
			catch (IOException e)
			{
				System.out.println("While decoding data, caught IOException: " + e.getClass().getName() + " - " + e.getMessage());
				// A decoding failure returns the original bytes, so the caller cannot tell it from
				// uncompressed data.
				return data;
			}
			catch (Throwable t)
			{
				System.out.println("While decoding data, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
				return data;
			}
		case 1:
			// deflate
			try
			{
				return readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
			}
			catch (IOException e)
			{
				System.out.println("While decoding data, caught IOException: " + e.getClass().getName() + " - " + e.getMessage());
				return data;
			}
		case 0:		// pass-through
		case 3:		// zlib
		default:
			break;
		}
		return data;
	}

	
	/**
	 * static method getUserAgent() - gets current value used for 'User-Agent' value
	 * when transmitting HTTP Request headers
	 * 
	 * @return java.lang.String - the value for "User-Agent"
	 */
	public static String getUserAgent() {
		return "POC PDS Test";
	}
	
	/**
	 * static method cleanup(Object) - cleans up a transport, connection or socket
	 * 
	 * @param obj
	 *            - the object to close
	 */
	public static void cleanup(Object obj) {
		// Dispatches on the runtime type. Null and unrecognised types are ignored.
		if (obj instanceof HttpTransport) {
			release((HttpTransport)obj);
		} else if (obj instanceof URLConnection) {
			cleanupConnection((URLConnection)obj);
		} else if (obj instanceof Socket) {
			closeSocket((Socket)obj);
		}else if (obj instanceof HttpTransport) {
			((HttpTransport)obj).disconnect();
		}
	}
	
	/**
	 * Closes the transport connection
	 */
	private static void release(HttpTransport httpTransport) {
		if (httpTransport == null)
			return;

		httpTransport.disconnect();
	}
		
	/**
	 * cleanupConnection(URLConnection) - closes the input stream in use and disconnects
	 * 
	 * @param connection - URLConnection object to be cleaned up
	 */
	private static void cleanupConnection(URLConnection connection) {

		// Close InputStream
		try {
			// A failure to close the input stream is logged, and disconnect is still attempted.
			if (connection.getDoInput()) {
				InputStream inputStream = connection.getInputStream();
				inputStream.close();
				inputStream = null;
			}
		} catch (IOException e) {
			System.out.println("During cleanupConnection(), caught IOException: " + e.getClass().getName() + " - " + e.getMessage());
		}
		
		// Disconnect the connection
		try {
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection conn = (HttpURLConnection) connection;
				conn.disconnect();
			}
		} catch (Throwable t) {
			System.out.println("During cleanupConnection(), caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
		}		
		
		connection = null;
	}
	
	/**
	 * nested procedure to attempt closing of socket 
	 */
	private static void closeSocket(Socket socket) {
		
		if (socket == null)
			return;
		
		// Close socket
		try {
			try {
				socket.close();
			} catch (Throwable t2) { /* */ }
			
			socket = null;
		} catch (Throwable t1) { /* */ }
	}
	
	/**
	 * Returns Base64 of "username:password" without a "Basic " prefix. Returns null if anything
	 * throws, for example when credentials is null.
	 */
	public static String getHttpBasicAuthenticationString(AdminCredentials credentials) {
		String basicAuth = null;
		
		try
		{			
			basicAuth = Base64Codec.encode(credentials.userName + ":" + credentials.password);			
			
		} catch (Throwable t) {
			Logger.log(Level.FINE, "During getHttpBasicAuthenticationString(), caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
			basicAuth = null;
		}
		
		return basicAuth;
	}
	
	/**
	 * Method copyStreams causes the data from one stream to be output on the outputStream
	 * @param inputStream 
	 * @param outputStream
	 * @throws IOException
	 */
	public static void copyStreams(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		copyStreamsWithDelay(inputStream, outputStream, 0);
	}

	/**
	 * copyStreamsWithDelay - Identical to copyStreams, but places a specified millisecond delay between each read/write operation
	 * @param inputStream
	 * @param outputStream
	 * @param delayInMilliseconds
	 * @throws IOException
	 */
	public static void copyStreamsWithDelay(InputStream inputStream, OutputStream outputStream, long delayInMilliseconds) throws IOException
	{
		byte[] buffer = new byte[32768];
	    int bytesRead = 0;
	    long bytesProcessed = 0;
	    try
	    {
		    while( (bytesRead = inputStream.read(buffer)) != -1)
		    {
		    	outputStream.write(buffer, 0, bytesRead);
		    	bytesProcessed += bytesRead;
		    	
		    	// The delay follows each write. An interrupted sleep is swallowed, and the copy
		    	// continues.
		    	if (delayInMilliseconds > 0)
		    	{
			    	try
			    	{
			        	Thread.sleep(delayInMilliseconds);
			        	
			    	}
			    	catch (Throwable t) { /* */ }
		    	}
		    }		    
	    }
	    catch (IOException ioe)
	    {
	    	// The exception is logged and rethrown. Bytes already written stay written.
	    	Logger.log(Level.FINE, "During HttpHelper.copyStreams(,), caught IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());
		    Logger.log(Level.FINE, "Current bytesRead: " + bytesRead + " - Total bytes processed: " + bytesProcessed);
	    	
	    	Logger.log(Level.FINE, "Current buffer data dump follows:");
	    	// The whole 32 KB buffer is dumped, which can include bytes left over from earlier
	    	// reads. This happens only at FINE level.
	    	if (Logger.getLevel() == Level.FINE) {
		    	String bufferDump = HttpHelper.hexDump(buffer);
		    	System.out.println(bufferDump);
	    	}
	    	
	    	throw ioe;
	    }
	}
	
	public static String hexDump(byte[] data) {

		StringBuilder sb = new StringBuilder();

		int i = 0;
		for (i = 0; i < data.length; i++) {
			// Each byte is printed as two hex digits and a space. CRLF follows every 16th byte,
			// and an extra space follows every 8th. Example: 16 bytes give "00 ... 07  08 ... 0F
			// \r\n".
			sb.append(String.format("%1$02X ", data[i]));

			if ((i + 1) % 16 == 0) {
				sb.append("\r\n");
			} else if ((i + 1) % 8 == 0) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}
	
}
