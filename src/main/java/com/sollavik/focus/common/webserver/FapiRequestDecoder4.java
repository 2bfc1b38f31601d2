package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.DelimitedTokenizer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpConstants;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.multipart.Attribute;
import org.jboss.netty.handler.codec.http.multipart.HttpDataFactory;
import org.jboss.netty.handler.codec.http.multipart.InterfaceHttpData;
import org.jboss.netty.util.internal.CaseIgnoringComparator;

/**
 * FapiRequestDecoder decodes a FAPI request from the query string and the
 * request body into {@link InterfaceHttpData} attributes.
 * 
 * A fixed size stream (not chunked) is fully loaded in memory when the
 * decoder is constructed; a chunked request is decoded as chunks are offered.
 */
public class FapiRequestDecoder4 {

	/**
	 * Factory used to create InterfaceHttpData
	 */
	private final HttpDataFactory factory;

	/**
	 * Request to decode
	 */
	private final HttpRequest request;

	/**
	 * Does request have a body to decode
	 */
	private boolean postBody;

	/**
	 * Does the last chunk already received
	 */
	private boolean complete;

	/**
	 * HttpDatas as array (new entry to add at the end of it)
	 */
	private final List<InterfaceHttpData> httpDatas = new ArrayList<InterfaceHttpData>();

	/**
	 * HttpDatas as Map (new list to add at the end of each list)
	 */
	private final Map<String, List<InterfaceHttpData>> datasByName = new TreeMap<String, List<InterfaceHttpData>>(
			CaseIgnoringComparator.INSTANCE);

	/**
	 * The current channelBuffer
	 */
	private ChannelBuffer undecodedBuffer;

	/**
	 * Current status
	 */
	private FapiRequestDecoder4.DecodeStatus status = FapiRequestDecoder4.DecodeStatus.NOTSTARTED;

	/**
	 * Charset passed by the user
	 */
	private final Charset charset;

	/**
	 * Method passed by the user
	 */
	private final HttpMethod method;

	/**
	 * Attribute currently being decoded from the body
	 */
	private Attribute currentAttribute;

	/**
	 * FAPI request string
	 */
	private String fapiString;

	/**
	 * FAPI function name - filled in processFieldValue() from the
	 * fcsAPIfunc field.
	 */
	private String fapiFunction = null;

	/**
	 * Standard constructor. Get the HttpRequest to be decoded and the default
	 * Charset UTF-8.
	 * 
	 * @param factory
	 *            the factory used to create InterfaceHttpData
	 * @param request
	 *            the request to decode
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 *             if the default charset was wrong when decoding or other
	 *             errors
	 */
	public FapiRequestDecoder4(HttpDataFactory factory, HttpRequest request)
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		this(factory, request, HttpConstants.DEFAULT_CHARSET);
	}

	/**
	 * Full constructor. Get the HttpRequest to be decoded and the Charset.
	 * 
	 * @param factory
	 *            the factory used to create InterfaceHttpData
	 * @param request
	 *            the request to decode
	 * @param charset
	 *            the charset to use as default
	 * @throws NullPointerException
	 *             for request or charset or factory
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 *             if the default charset was wrong when decoding or other
	 *             errors
	 */
	public FapiRequestDecoder4(HttpDataFactory factory, HttpRequest request, Charset charset)
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		if (factory == null) {
			throw new NullPointerException("factory"); //$NON-NLS-1$
		}
		if (request == null) {
			throw new NullPointerException("request"); //$NON-NLS-1$
		}
		if (charset == null) {
			throw new NullPointerException("charset"); //$NON-NLS-1$
		}
		this.request = request;
		this.charset = charset;
		this.factory = factory;
		// Fill default values

		method = request.getMethod();
		// For methods other than POST, PUT, PATCH and GET, postBody stays false, so only the query
		// string is decoded.
		if (method.equals(HttpMethod.POST) || method.equals(HttpMethod.PUT)
				|| method.equals(HttpMethod.PATCH)) {
			postBody = true;
		} else if (method.equals(HttpMethod.GET)) { // GET Method: use of query
													// string
			postBody = false;
		}
		// The query string is parsed first, so its attributes come before body attributes in
		// httpDatas. getHttpData returns the first entry for a name, so a query value takes
		// precedence over a body field with the same name.
		parseQueryString2();
		// A request that is not chunked is complete right away. A chunked one must be fed through
		// offer() until the last chunk before the getters work.
		if (!this.request.isChunked()) {
			complete = true;
			if (this.postBody) {
				// get the content and prepare buffer
				undecodedBuffer = this.request.getContent();
				decodeBuffered();
			}

		}
	}


	/**
	 * The query string matches this name case-sensitively, while body fields match it ignoring
	 * case.
	 */
	private final static String FCS_API_FUNCTION = "fcsAPIfunc"; //$NON-NLS-1$

	private void parseQueryString2()
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		String uri = request.getUri();
		// One leading "/" and then one leading "?" are stripped, so "/?a=1&b=2" becomes "a=1&b=2".
		if (uri.startsWith("/")) uri = uri.substring(1); //$NON-NLS-1$
		if (uri.startsWith("?")) uri = uri.substring(1); //$NON-NLS-1$
		String function = ""; //$NON-NLS-1$
		String rawRecipientPassword = ""; //$NON-NLS-1$
		String rawEncryptionPassword = ""; //$NON-NLS-1$
		String rawEncodedJobInfo = ""; //$NON-NLS-1$
		String rawPrinterURI = ""; //$NON-NLS-1$
		DelimitedTokenizer tokenizer = new DelimitedTokenizer("&", uri); //$NON-NLS-1$
		String nextParam = null;
		while ((nextParam = tokenizer.next()) != null) {
			// Tokens without '=' are skipped.
			if (nextParam.indexOf("=") > -1) { //$NON-NLS-1$
				// The split is at the first '=', so "a=b=c" gives name "a" and value "b=c".
				String name = nextParam.substring(0, nextParam.indexOf("=")); //$NON-NLS-1$
				String rawValue = nextParam.substring(nextParam.indexOf("=") + 1); //$NON-NLS-1$
				// A malformed escape such as "%zz" throws here and aborts the constructor.
				String decodedValue = decodeValue(rawValue, charset);
				if (name.equals(FCS_API_FUNCTION)) {
					function = decodedValue;
				} else if (name.equals("job_recipient_password")) { //$NON-NLS-1$
					rawRecipientPassword = rawValue;
				} else if (name.equals("job_encryption_password")) { //$NON-NLS-1$
					rawEncryptionPassword = rawValue;
				} else if (name.equals("encoded_job_info")) { //$NON-NLS-1$
					rawEncodedJobInfo = rawValue;
				} else if (name.equals("printerURI")) { //$NON-NLS-1$
					rawPrinterURI = rawValue;
				}
				log("FapiRequestDecoder parsed query parameter with name: " + name + " - rawValue: " + loggableValue(name, rawValue) + " - decodedValue: " + loggableValue(name, decodedValue == null ? "null" : decodedValue)); //$NON-NLS-1$
				// Tokens with an empty name, like "=x", are logged and not stored.
				if (name.length() > 0) {
					Attribute attr = factory.createAttribute(request, name, decodedValue);
					addData(attr);
					try {
						log("During parseQueryString(), decoded FAPI attribute with name: " + attr.getName() + " - value: " + loggableValue(attr.getName(), attr.getValue())); //$NON-NLS-1$
					} catch (IOException e) {
						log("During parseQueryString(), unable to access attribute value due to IOException: " + e.getClass().getName() + " - " + e.getMessage()); //$NON-NLS-1$
					}
				} else {
					log("During parseQueryString(), encountered FAPI attribute with no name??"); //$NON-NLS-1$
				}
			}
		}
		// These functions need the raw (not URL-decoded) values of their parameters.
		if ("NotifyPeer".equalsIgnoreCase(function) || "ReplicateJob".equalsIgnoreCase(function)) { //$NON-NLS-1$
			if (rawRecipientPassword != null && rawRecipientPassword.length() > 0) {
				// This drops the whole map list for the name, including any duplicates, so
				// getHttpData returns the raw value.
				removeData("job_recipient_password"); //$NON-NLS-1$
				Attribute attr = factory.createAttribute(request, "job_recipient_password", rawRecipientPassword); //$NON-NLS-1$
				addData(attr);
			}
			if (rawEncryptionPassword != null && rawEncryptionPassword.length() > 0) {
				removeData("job_encryption_password"); //$NON-NLS-1$
				Attribute attr = factory.createAttribute(request, "job_encryption_password", rawEncryptionPassword); //$NON-NLS-1$
				addData(attr);
			}
			if (rawEncodedJobInfo != null && rawEncodedJobInfo.length() > 0) {
				removeData("encoded_job_info"); //$NON-NLS-1$
				Attribute attr = factory.createAttribute(request, "encoded_job_info", rawEncodedJobInfo); //$NON-NLS-1$
				addData(attr);
			}
		}
		else if ("GetJobs".equalsIgnoreCase(function)) { //$NON-NLS-1$
			if (rawPrinterURI != null && rawPrinterURI.length() > 0) {
				removeData("printerURI"); //$NON-NLS-1$
				Attribute attr = factory.createAttribute(request, "printerURI", rawPrinterURI); //$NON-NLS-1$
				addData(attr);
			}
		}
	}

	/**
	 * Adds the given data to the list of decoded data and to the map by name.
	 * 
	 * @param data
	 *            the data to be added
	 */
	private void addData(InterfaceHttpData data) {
		if (data == null) {
			return;
		}
		// The map ignores case, so "Foo" and "foo" share one list, while httpDatas keeps every
		// entry in arrival order.
		List<InterfaceHttpData> datas = datasByName.get(data.getName());
		if (datas == null) {
			datas = new ArrayList<InterfaceHttpData>(1);
			datasByName.put(data.getName(), datas);
		}
		datas.add(data);
		httpDatas.add(data);
	}

	/**
	 * Removes the entries with the given name from the map by name.
	 * 
	 * @param name -
	 *            the name of the data to be removed
	 */
	private void removeData(String name) {
		if (name == null) {
			return;
		}
		List<InterfaceHttpData> datas = datasByName.get(name);
		if (datas == null) {
			return;
		}
		datasByName.remove(name);
	}

	/**
	 * @return the request method
	 */
	public HttpMethod getMethod() {
		return method;
	}

	/**
	 * This method returns a List of all HttpDatas from body.<br>
	 * 
	 * If chunked, all chunks must have been offered using offer() method. If
	 * not, NotEnoughDataDecoderException will be raised.
	 * 
	 * @return the list of HttpDatas from body
	 * @throws FapiRequestDecoder4.NotEnoughDataDecoderException
	 *             Need more chunks
	 */
	public List<InterfaceHttpData> getHttpDatas()
			throws FapiRequestDecoder4.NotEnoughDataDecoderException {
		// This throws until the last chunk has been offered.
		if (!complete) {
			throw new FapiRequestDecoder4.NotEnoughDataDecoderException();
		}
		return httpDatas;
	}

	/**
	 * This method returns the first InterfaceHttpData with the given name of
	 * body.<br>
	 * 
	 * If chunked, all chunks must have been offered using offer() method. If
	 * not, NotEnoughDataDecoderException will be raised.
	 * 
	 * @return The first InterfaceHttpData with the given name (ignore case),
	 *         else null
	 * @throws FapiRequestDecoder4.NotEnoughDataDecoderException
	 *             need more chunks
	 */
	public InterfaceHttpData getHttpData(String name)
			throws FapiRequestDecoder4.NotEnoughDataDecoderException {
		if (!complete) {
			throw new FapiRequestDecoder4.NotEnoughDataDecoderException();
		}
		List<InterfaceHttpData> list = datasByName.get(name);
		if (list != null) {
			// Lists are never empty, because each one is created together with its first entry.
			return list.get(0);
		}
		return null;
	}


	/**
	 * Initialized the internals from a new chunk
	 * 
	 * @param chunk
	 *            the new received chunk
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 *             if there is a problem with the charset decoding or other
	 *             errors
	 */
	public void offer(HttpChunk chunk)
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		// Unread bytes left by the previous decode stay in front of the new chunk, so a value
		// split across chunks is seen as one run of bytes.
		ChannelBuffer buffer = chunk.getContent();
		if (undecodedBuffer == null) {
			undecodedBuffer = buffer;
		} else {
			undecodedBuffer = ChannelBuffers.wrappedBuffer(undecodedBuffer, buffer);
		}
		// complete is set before decoding so this pass can also flush the final field.
		if (chunk.isLast()) {
			complete = true;
		}
		// For a request without a body, chunks are only accumulated.
		if (postBody) {
			decodeBuffered();
		}
	}


	/**
	 * Decode the buffered undecodedBuffer
	 * 
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 */
	private void decodeBuffered()
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		// Once a CRLF or LF has ended the field section, later bytes are never parsed. The only
		// thing that still changes is EPILOGUE once the last chunk is in.
		if (status == FapiRequestDecoder4.DecodeStatus.PREEPILOGUE || status == FapiRequestDecoder4.DecodeStatus.EPILOGUE) {
			if (complete) {
				status = FapiRequestDecoder4.DecodeStatus.EPILOGUE;
			}
			return;
		}
		decodeSeekAhead();
		return;
	}

	/**
	 * Adds the given data to the list of decoded data and to the map by name.
	 * 
	 * @param data
	 *            the data to be added
	 */
	private void appendData(InterfaceHttpData data) {
		if (data == null) {
			return;
		}
		List<InterfaceHttpData> datas = datasByName.get(data.getName());
		if (datas == null) {
			datas = new ArrayList<InterfaceHttpData>(1);
			datasByName.put(data.getName(), datas);
		}
		datas.add(data);
		httpDatas.add(data);
	}

	/**
	 * Decode the request undecodedBuffer from readerIndex to the writerIndex,
	 * reading it byte by byte.
	 * 
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 */
	private void decodeBytes()
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		int firstpos = undecodedBuffer.readerIndex();
		int currentpos = firstpos;
		int ampersandpos = firstpos;
		if (status == FapiRequestDecoder4.DecodeStatus.NOTSTARTED) {
			status = FapiRequestDecoder4.DecodeStatus.DISPOSITION;
		}
		boolean contRead = true;
		try {
			while (undecodedBuffer.readable() && contRead) {
				// Separators are matched one byte at a time. Multi-byte characters are only
				// decoded through toString or the charset when a key or value is built.
				char read = (char) undecodedBuffer.readUnsignedByte();
				currentpos++;
				switch (status) {
					case DISPOSITION:// search '='
						if (read == '=') {
							status = FapiRequestDecoder4.DecodeStatus.FIELD;
							// The key is the bytes before '='. For example, with "ab=1" and
							// firstpos 0, reading '=' makes currentpos 3, and the length is 3 - 1
							// - 0 = 2, giving "ab".
							String key = decodeValue(undecodedBuffer.toString(firstpos,
									currentpos - 1 - firstpos, charset), charset);
							if (key.startsWith("?")) { //$NON-NLS-1$
								key = key.substring(1);
							}
							currentAttribute = factory.createAttribute(request, key);
							firstpos = currentpos;
							continue;
						} else if (read == '&') {
							status = FapiRequestDecoder4.DecodeStatus.DISPOSITION;
							String key = decodeValue(undecodedBuffer.toString(firstpos,
									currentpos - 1 - firstpos, charset), charset);
							currentAttribute = factory.createAttribute(request, key);
							currentAttribute.setValue("");
							appendData(currentAttribute);
							currentAttribute = null;
							firstpos = currentpos;
							continue;
						}
						else if (read == '<') {
							// check for XML preamble - then slurp the remainder of the query string into
							// one attribute - fapiString.
							if (undecodedBuffer.readableBytes() >= 4) {
								char cmpwith = (char) undecodedBuffer.getUnsignedByte(currentpos);
								char cmpwith2 = (char) undecodedBuffer.getUnsignedByte(currentpos+1);
								char cmpwith3 = (char) undecodedBuffer.getUnsignedByte(currentpos+2);
								char cmpwith4 = (char) undecodedBuffer.getUnsignedByte(currentpos+3);
								if (('<' == read) && ('?' == cmpwith) && ('x' == cmpwith2) && ('m' == cmpwith3) && ('l' == cmpwith4)) {
									// Skip to the end of the channel buffer; the skipped bytes are
									// added to the new fapiString attribute after the loop.
									int endpos = (currentpos + undecodedBuffer.readableBytes());
									currentAttribute = factory.createAttribute(request, "fapiString"); //$NON-NLS-1$
									status = FapiRequestDecoder4.DecodeStatus.XML;
									undecodedBuffer.readerIndex(endpos);
									currentpos = endpos;
									// Continue to skip the remainder of the buffer in the next iteration of the decode loop.
									contRead = true;
								}
							}
						}
						break;
					// This state is reached on a later chunk. The loop has already consumed one
					// byte, so adding readableBytes to currentpos lands on the writer index and
					// the whole chunk is kept.
					case XML:
						// advance 'through' the remaining bytes in the current channel buffer
						int endpos = (currentpos + undecodedBuffer.readableBytes());
						undecodedBuffer.readerIndex(endpos);
						currentpos = endpos;
						contRead = true;
						break;
					case FIELD:// search '&' or end of line
						if (read == '&') {
							status = FapiRequestDecoder4.DecodeStatus.DISPOSITION;
							ampersandpos = firstpos;
							processFieldValue(undecodedBuffer.slice(firstpos,
									currentpos - 1 - firstpos));
							firstpos = currentpos;
							contRead = true;
						} else if (read == '\r') {
							if (undecodedBuffer.readable()) {
								read = (char) undecodedBuffer.readUnsignedByte();
								currentpos++;
								if (read == '\n') {
									// found the correct separator
									status = FapiRequestDecoder4.DecodeStatus.PREEPILOGUE;
									ampersandpos = currentpos - 2;
									processFieldValue(undecodedBuffer.slice(firstpos,
											ampersandpos - firstpos));
									firstpos = currentpos;
									contRead = false;
								} else {
									// Error
									ampersandpos = currentpos - 2;
									throw new FapiRequestDecoder4.ErrorDataDecoderException("Bad end of line"); //$NON-NLS-1$
								}
							} else {
								// A '\r' at the end of the buffer may be followed by '\n' in the
								// next chunk. Stepping back leaves the '\r' outside the saved
								// slice and unread, so it is looked at again once more bytes
								// arrive.
								currentpos--;
							}
						} else if (read == '\n') {
							// found the correct separator
							status = FapiRequestDecoder4.DecodeStatus.PREEPILOGUE;
							ampersandpos = currentpos - 1;
							processFieldValue(undecodedBuffer.slice(firstpos, ampersandpos - firstpos));
							firstpos = currentpos;
							contRead = false;
						}
						break;
					default:
						// just stop
						contRead = false;
				}
			}
			// When all data has arrived, the last field has no '&' after it and is flushed here.
			// For example, with "a=1", firstpos is 2 and currentpos is 3, giving the value "1".
			// With "a=" both are equal, so an empty value is stored unless the attribute is
			// already completed.
			if (complete && currentAttribute != null) {
				ampersandpos = currentpos;
				if (ampersandpos > firstpos) {
					processFieldValue(undecodedBuffer.slice(firstpos,
							ampersandpos - firstpos));
				} else if (!currentAttribute.isCompleted()) {
					processFieldValue(ChannelBuffers.EMPTY_BUFFER);
				}
				firstpos = currentpos;
				status = FapiRequestDecoder4.DecodeStatus.EPILOGUE;
				return;
			}
			// A partial value (FIELD) or XML text is carried over. Its bytes so far go into
			// the attribute as not-last content, and the reader index is set to just after them,
			// so the next chunk continues the same value. A partial key is left unread.
			if (contRead) {
				// reset index except if to continue in new buffer
				if (currentAttribute != null && (status == FapiRequestDecoder4.DecodeStatus.FIELD || status == FapiRequestDecoder4.DecodeStatus.XML)) {
					currentAttribute.addContent(undecodedBuffer.slice(firstpos, currentpos - firstpos), false);
					firstpos = currentpos;
				}
				undecodedBuffer.readerIndex(firstpos);
			}
		} catch (FapiRequestDecoder4.ErrorDataDecoderException e) {
			// error while decoding
			undecodedBuffer.readerIndex(firstpos);
			throw e;
		} catch (IOException e) {
			// error while decoding
			undecodedBuffer.readerIndex(firstpos);
			throw new FapiRequestDecoder4.ErrorDataDecoderException(e);
		}
	}

	/**
	 * Decode the request undecodedBuffer from readerIndex to the writerIndex
	 * using direct access to its backing array; falls back to decodeBytes()
	 * when the buffer has none.
	 * 
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 */
	private void decodeSeekAhead()
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		SeekableBuffer cursor = null;
		try {
			// Without a backing array, decoding falls back to reading byte by byte.
			cursor = new SeekableBuffer(undecodedBuffer);
		} catch (IppRequestDecoder4.SeekAheadNoBackArrayException rai) {
			decodeBytes();
			return;
		}

		int firstpos = undecodedBuffer.readerIndex();
		int currentpos = firstpos;
		int ampersandpos = firstpos;
		if (status == FapiRequestDecoder4.DecodeStatus.NOTSTARTED) {
			status = FapiRequestDecoder4.DecodeStatus.DISPOSITION;
		}
		boolean contRead = true;
		try {
			// The label lets an end of line or an unknown state leave the loop at once.
			loop: while (cursor.readerPosition < cursor.limit) {
				char read = (char) (cursor.bytes[cursor.readerPosition++] & 0xFF);
				currentpos++;
				switch (status) {
					case DISPOSITION:// search '='
						if (read == '=') {
							status = FapiRequestDecoder4.DecodeStatus.FIELD;
							String key = decodeValue(undecodedBuffer.toString(firstpos,
									currentpos - 1 - firstpos, charset), charset);
							if (key.startsWith("?")) { //$NON-NLS-1$
								key = key.substring(1);
							}
							currentAttribute = factory.createAttribute(request, key);
							firstpos = currentpos;
							continue;
						} else if (read == '&') {
							status = FapiRequestDecoder4.DecodeStatus.DISPOSITION;
							String key = decodeValue(undecodedBuffer.toString(firstpos,
									currentpos - 1 - firstpos, charset), charset);
							currentAttribute = factory.createAttribute(request, key);
							currentAttribute.setValue("");
							appendData(currentAttribute);
							currentAttribute = null;
							firstpos = currentpos;
							continue;
						}
						else if (read == '<') {
							// check for XML preamble - then slurp the remainder of the query string into
							// one attribute - fapiString.
							if ((cursor.limit - cursor.readerPosition) >= 4) {
								char cmpwith = (char) (cursor.bytes[cursor.readerPosition] & 0xFF) ;
								char cmpwith2 = (char) (cursor.bytes[cursor.readerPosition + 1] & 0xFF);
								char cmpwith3 = (char) (cursor.bytes[cursor.readerPosition + 2] & 0xFF);
								char cmpwith4 = (char) (cursor.bytes[cursor.readerPosition + 3] & 0xFF);
		
								if (('<' == read) && ('?' == cmpwith) && ('x' == cmpwith2) && ('m' == cmpwith3) && ('l' == cmpwith4)) {
									// Skip to the end of the channel buffer; the skipped bytes are
									// added to the new fapiString attribute after the loop.
									int endpos = currentpos + (cursor.limit - cursor.readerPosition);
									cursor.readerPosition = cursor.limit;
									currentAttribute = factory.createAttribute(request, "fapiString"); //$NON-NLS-1$
									status = FapiRequestDecoder4.DecodeStatus.XML;
									undecodedBuffer.readerIndex(endpos);
									currentpos = endpos;
									// Continue to skip the remainder of the buffer in the next iteration of the decode loop.
									contRead = true;
								}
							}
						}
						break;
					case XML:
						// advance 'through' the remaining bytes in the current channel buffer
						int endpos = currentpos + (cursor.limit - cursor.readerPosition);
						cursor.readerPosition = cursor.limit;
						undecodedBuffer.readerIndex(endpos);
						currentpos = endpos;
						contRead = true;
						break;
					case FIELD:// search '&' or end of line
						if (read == '&') {
							status = FapiRequestDecoder4.DecodeStatus.DISPOSITION;
							ampersandpos = firstpos;
							processFieldValue(undecodedBuffer.slice(firstpos,
									currentpos - 1 - firstpos));
							firstpos = currentpos;
							contRead = true;
						} else if (read == '\r') {
							if (cursor.readerPosition < cursor.limit) {
								read = (char) (cursor.bytes[cursor.readerPosition++] & 0xFF);
								currentpos++;
								if (read == '\n') {
									// found the correct separator
									status = FapiRequestDecoder4.DecodeStatus.PREEPILOGUE;
									ampersandpos = currentpos - 2;
									cursor.setReadPosition(0);
									processFieldValue(undecodedBuffer.slice(firstpos,
											ampersandpos - firstpos));
									firstpos = currentpos;
									contRead = false;
									break loop;
								} else {
									// Error
									ampersandpos = currentpos - 2;
									cursor.setReadPosition(0);
									throw new FapiRequestDecoder4.ErrorDataDecoderException("Bad end of line"); //$NON-NLS-1$
								}
							} else {
								if (cursor.limit > 0) {
									currentpos--;
								}
							}
						} else if (read == '\n') {
							// found the correct separator
							status = FapiRequestDecoder4.DecodeStatus.PREEPILOGUE;
							ampersandpos = currentpos - 1;
							cursor.setReadPosition(0);
							processFieldValue(undecodedBuffer.slice(firstpos,
									ampersandpos - firstpos));
							firstpos = currentpos;
							contRead = false;
							break loop;
						}
						break;
					default:
						// just stop
						cursor.setReadPosition(0);
						contRead = false;
						break loop;
				}
			}
			if (complete && currentAttribute != null) {
				ampersandpos = currentpos;
				if (ampersandpos > firstpos) {
					processFieldValue(undecodedBuffer.slice(firstpos, ampersandpos - firstpos));
				} else if (!currentAttribute.isCompleted()) {
					processFieldValue(ChannelBuffers.EMPTY_BUFFER);
				}
				firstpos = currentpos;
				status = FapiRequestDecoder4.DecodeStatus.EPILOGUE;
				return;
			}
			if (contRead) {
				// reset index except if to continue in new buffer
				if (currentAttribute != null && (status == FapiRequestDecoder4.DecodeStatus.FIELD || status == FapiRequestDecoder4.DecodeStatus.XML)) {
					currentAttribute.addContent(undecodedBuffer.slice(firstpos, currentpos - firstpos), false);
					firstpos = currentpos;
				}
				undecodedBuffer.readerIndex(firstpos);
			}
		} catch (FapiRequestDecoder4.ErrorDataDecoderException e) {
			// error while decoding
			undecodedBuffer.readerIndex(firstpos);
			throw e;
		} catch (IOException e) {
			// error while decoding
			undecodedBuffer.readerIndex(firstpos);
			throw new FapiRequestDecoder4.ErrorDataDecoderException(e);
		}
	}

	/**
	 * Set Values according to the current Attribute in process
	 * 
	 * @param buffer
	 *            the buffer containing all data in FIELD
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 * @throws IOException
	 */
	private void processFieldValue(ChannelBuffer buffer)
			throws FapiRequestDecoder4.ErrorDataDecoderException, IOException {

		// Without a current attribute, the bytes are kept as the fapiString text.
		if (currentAttribute == null) {
			int buflen = buffer.readableBytes();
			if (buflen > 0) {
				byte[] fbytes = new byte[buflen];
				buffer.readBytes(fbytes);
				fapiString = new String(fbytes, charset);
				factory.createAttribute(request, "fapiString", fapiString);
				log("Created fapiString attribute with value: " + fapiString);
			}
		} else {
			// The last piece is added as final content, then the value is read back from the
			// attribute's whole content, which includes pieces added from earlier chunks.
			currentAttribute.addContent(buffer, true);
			String attrName = currentAttribute.getName();
			String rawValue = currentAttribute.getChannelBuffer().toString(charset);
			String finalValue = null;
			// fapiFunction is only set when the body's fcsAPIfunc field is reached. Raw-value
			// handling below therefore applies only to fields that come after it in the body. The
			// query-string function name does not feed into this.
			if (attrName.equalsIgnoreCase(FCS_API_FUNCTION)) {
				String decodedValue = decodeValue(rawValue, charset);
				log("Processing FAPI attribute with name: " + attrName + " - rawValue: " + rawValue + " - decodedValue: " + decodedValue);
				fapiFunction = decodedValue;
				currentAttribute.setValue(decodedValue);
			}
			// these function-specific attributes keep their raw (not URL-decoded) values
			else if ((("NotifyPeer".equalsIgnoreCase(fapiFunction) || "ReplicateJob".equalsIgnoreCase(fapiFunction)) && DocumentInfo.isRawValueAttribute(attrName)) 
					|| "GetJobs".equalsIgnoreCase(fapiFunction) && "printerURI".equalsIgnoreCase(attrName)) {
				log("Processing FAPI attribute with name: " + attrName + " - rawValue: " + loggableValue(attrName, rawValue));
				currentAttribute.setValue(rawValue);
			} else {
				String decodedValue = decodeValue(rawValue, charset);
				log("Processing FAPI attribute with name: " + attrName + " - rawValue: " + loggableValue(attrName, rawValue) + " - decodedValue: " + loggableValue(attrName, decodedValue));
				currentAttribute.setValue(decodedValue);
			}
			log("Processed FAPI attribute with name: " + currentAttribute.getName() + " - value: " + loggableValue(currentAttribute.getName(), currentAttribute.getValue()));

			appendData(currentAttribute);
		}
		// This is cleared so the next key starts a new attribute.
		currentAttribute = null;
	}

	/**
	 * Decode component
	 * 
	 * @param s
	 *            must be already escaped according to rfc3986
	 * @param charset
	 *            charset encoding
	 * @return the decoded component, or an empty string for null
	 * @throws FapiRequestDecoder4.ErrorDataDecoderException
	 */
	private static String decodeValue(String s, Charset charset)
			throws FapiRequestDecoder4.ErrorDataDecoderException {
		if (s == null) {
			return "";
		}
		try {
			// '+' becomes a space and "%41" becomes "A". Incomplete escapes such as "%4" are
			// reported as a bad string.
			return URLDecoder.decode(s, charset.name());
		} catch (UnsupportedEncodingException e) {
			throw new FapiRequestDecoder4.ErrorDataDecoderException(charset.toString(), e);
		} 
		catch (IllegalArgumentException e) {
			throw new FapiRequestDecoder4.ErrorDataDecoderException("Bad string: '" + s + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Returns the value to be written to the log, hiding the values of
	 * password attributes.
	 */
	private static String loggableValue(String name, String value) {
		// Any name containing "password", in any case, has its value masked.
		if (name != null && name.toLowerCase().contains("password")) { //$NON-NLS-1$
			return "****"; //$NON-NLS-1$
		}
		return value;
	}

	/**
	 * Destroy all HttpDatas of the Request
	 */
	public void cleanUp() {
		// This frees the data the factory holds for this request. Attributes returned earlier
		// should not be used afterwards.
		factory.cleanRequestHttpDatas(request);
	}

	/**
	 * Nothing in this class changes this flag, so messages are logged at FINER only.
	 */
	private boolean debug = false;

	/**
	 * Logs the message at FINE level and to standard output when the debug
	 * flag is set, else at FINER level.
	 * 
	 * @param msg
	 *            - the logging message.
	 */
	private void log(String msg) {
		Logger.log(debug ? com.sollavik.focus.common.log.Level.FINE : com.sollavik.focus.common.log.Level.FINER, msg);
		if (debug) {
			System.out.println(msg);
		}
	}

	/**
	 * States of the body decoding
	 */
	private enum DecodeStatus {
		NOTSTARTED, DISPOSITION, FIELD, XML, PREEPILOGUE, EPILOGUE
	}

	/**
	 * Exception when the request is chunked and not all chunks have been offered yet
	 */
	@SuppressWarnings("serial")
	public static class NotEnoughDataDecoderException extends Exception {
		public NotEnoughDataDecoderException() {
		}
	}

	/**
	 * Exception when an error occurs while decoding
	 */
	@SuppressWarnings("serial")
	public static class ErrorDataDecoderException extends Exception {
		public ErrorDataDecoderException(final String message) {
			super(message);
		}

		public ErrorDataDecoderException(final Throwable cause) {
			super(cause);
		}

		public ErrorDataDecoderException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}
}
