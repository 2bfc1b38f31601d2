package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.pii.PIISimpleItem;
import com.sollavik.focus.common.pii.PiiUtility;
import com.sollavik.focus.common.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.multipart.Attribute;
import org.jboss.netty.handler.codec.http.multipart.DiskAttribute;
import org.jboss.netty.handler.codec.http.multipart.HttpDataFactory;
import org.jboss.netty.handler.codec.http.multipart.InterfaceHttpData;
import org.jboss.netty.util.internal.CaseIgnoringComparator;

/**
 * Decodes the body of an IPP request: the IPP header and attributes are kept
 * as the "ipp_request" attribute, and the document data that follows is
 * written to a temporary file held by the "ipp_request_data" attribute.
 */
public class IppRequestDecoder4 {

	/**
	 * 16777216 bytes; the 32M limit is 33554432 bytes and the 1M limit is 1048576 bytes.
	 */
	private static final int BUFFER_LENGTH_16M = 16777216;
	private static final int BUFFER_LENGTH_32M = BUFFER_LENGTH_16M * 2;
	private static final int BUFFER_LENGTH_1M = BUFFER_LENGTH_16M / 16;
	private final HttpDataFactory factory;
	private final HttpRequest request;
	private boolean hasBody;
	/**
	 * Does the last chunk already received
	 */
	private boolean allContentReceived;

	/**
	 * HttpDatas from Body
	 */
	private final List<InterfaceHttpData> allDatas = new ArrayList<InterfaceHttpData>();

	/**
	 * HttpDatas as Map from Body
	 */
	private final Map<String, List<InterfaceHttpData>> datasByName = new TreeMap<String, List<InterfaceHttpData>>(
			CaseIgnoringComparator.INSTANCE);

	/**
	 * The current channelBuffer
	 */
	private ChannelBuffer undecodedBuffer;

	/**
	 * Current getStatus
	 */
	private IppRequestDecoder4.DecodeStatus status = IppRequestDecoder4.DecodeStatus.NOTSTARTED;

	/**
	 * The attribute currently being filled
	 */
	private Attribute currentAttribute;

	private File tempFile;
	private OutputStream tempOutput;
	/**
	 * Collects small writes before they go out to the temp file output stream.
	 * The <code>writeBuffer()</code> and <code>writeByteArray()</code> methods both
	 * take a boolean parameter that indicates that a final write to the
	 * persistent temp file is requested.
	 */
	private ByteArrayOutputStream memoryBuffer;

	/**
	 * Number of bytes needed before the current state can be processed.
	 */
	private int bytesNeeded = 1;
	private byte[] versionBytes = new byte[2];
	private byte[] operationBytes = new byte[2];
	private byte[] requestIdBytes = new byte[4];
	private byte groupTag;
	private byte valueTag;
	private byte[] nameLengthBytes;
	private byte[] nameBytes;
	private byte[] valueLengthBytes;
	private byte[] valueBytes;
	private int operationId;
	private String attributeName;
	private String attributeCharset = "utf-8";
	boolean verbose = false;

	/**
	 * Number of bytes written since the last explicit garbage collection.
	 */
	private long bufferedBytes = 0; // count how many bytes accumulated

	/**
	 * Create the IPP request decoder, using the specified HTTP factory.
	 *
	 * @param factory
	 *            the factory used to create InterfaceHttpData
	 * @param request
	 *            the request to decode
	 * @throws NullPointerException
	 *             for request or factory
	 * @throws IppRequestDecoder4.ErrorDataDecoderException
	 *             if an error occurs while decoding
	 * @throws IppRequestDecoder4.IncompatibleDataDecoderException
	 *             if the request is not a POST, PUT or PATCH
	 */
	public IppRequestDecoder4(final HttpDataFactory factory, final HttpRequest request)
			throws IppRequestDecoder4.ErrorDataDecoderException, IppRequestDecoder4.IncompatibleDataDecoderException {
		if (factory == null) {
			throw new NullPointerException("factory");
		}
		if (request == null) {
			throw new NullPointerException("request");
		}
		this.request = request;
		final HttpMethod method = request.getMethod();
		if (method.equals(HttpMethod.POST) || method.equals(HttpMethod.PUT) || method.equals(HttpMethod.PATCH)) {
			hasBody = true;
		}
		this.factory = factory;

		// Only POST, PUT and PATCH get past this check. The null checks come first, so a null
		// factory or request always gives NullPointerException.
		if (!hasBody) {
			throw new IppRequestDecoder4.IncompatibleDataDecoderException("No Body to decode");
		}

		// A body that is not chunked is complete, so it is decoded at once. A chunked body waits
		// for offerChunk.
		if (!this.request.isChunked()) {
			undecodedBuffer = this.request.getContent();
			allContentReceived = true;
			this.decodeIfReady();
		}
	}

	/**
	 * @return the first decoded data that matches the name, or null
	 * @throws IppRequestDecoder4.NotEnoughDataDecoderException
	 *             need more chunks
	 */
	public InterfaceHttpData getFirstData(final String name) throws IppRequestDecoder4.NotEnoughDataDecoderException {
		if (!allContentReceived) {
			throw new IppRequestDecoder4.NotEnoughDataDecoderException();
		}
		// Lookup ignores case because datasByName uses a case-ignoring comparator. When several
		// data items share a name, the first one added is returned.
		final List<InterfaceHttpData> datas = datasByName.get(name);
		if (datas != null) {
			return datas.get(0);
		}
		return null;
	}

	/**
	 *
	 * @param chunk
	 * @throws IppRequestDecoder4.ErrorDataDecoderException
	 */
	public void offerChunk(final HttpChunk chunk) throws IppRequestDecoder4.ErrorDataDecoderException {
		// append the data, if any
		final ChannelBuffer content = chunk.getContent();
		// The first chunk is used as it is. Later chunks are joined to the unread remainder by
		// wrapping, without copying. A wrapped composite can lack a single backing array, which
		// sends parsing down the parseBodyStandard path.
		if (undecodedBuffer == null) {
			undecodedBuffer = content;
		} else {
			undecodedBuffer = ChannelBuffers.wrappedBuffer(undecodedBuffer, content);
		}

		// Only the last chunk lets the decoder finish its attributes and makes getFirstData
		// answer.
		if (chunk.isLast()) {
			allContentReceived = true;
		}

		this.decodeIfReady();
	}

	private void decodeIfReady() throws IppRequestDecoder4.ErrorDataDecoderException {
		// After decoding reaches the epilogue, further chunks are not parsed; they can only mark
		// all content as received.
		switch (status) {
		case PREEPILOGUE:
		case EPILOGUE:
			if (allContentReceived) {
				status = IppRequestDecoder4.DecodeStatus.EPILOGUE;
			}
			break;
		default:
			this.parseBodyAttributes2();
			break;
		}
	}

	/**
	 * Adds a data object to the collection of decoded data.
	 * 
	 */
	private void addData(final InterfaceHttpData data) {
		if (data == null) {
			return;
		}
		// Keeps every item under its name in arrival order, and in allDatas for destroy. A null
		// item is ignored.
		List<InterfaceHttpData> datas = datasByName.get(data.getName());
		if (datas == null) {
			datas = new ArrayList<InterfaceHttpData>(1);
			datasByName.put(data.getName(), datas);
		}
		datas.add(data);
		allDatas.add(data);
	}

	/**
	 * This method fills the attribute list from the undecodedBuffer, reading
	 * through the buffer itself; used when it has no backing array.
	 *
	 * @throws IppRequestDecoder4.ErrorDataDecoderException
	 */
	private void parseBodyStandard() throws IppRequestDecoder4.ErrorDataDecoderException {
		if (verbose) {
			Logger.log(Level.FINE, "This is parseBodyAttributesStandard()");
		}
		int firstReadIndex = undecodedBuffer.readerIndex();
		int readerBytesRead = firstReadIndex;
		int thisAttributeStartIndex = firstReadIndex;
		if (status == IppRequestDecoder4.DecodeStatus.NOTSTARTED) {
			status = IppRequestDecoder4.DecodeStatus.VERSION;
			bytesNeeded = 2;
			if (this.currentAttribute == null) {
				this.currentAttribute = factory.createAttribute(request, "ipp_request");
			}
		}
		boolean loopFlag = true;

		try {
			while ((undecodedBuffer.readableBytes() >= bytesNeeded) && loopFlag) {
				// Do not return from inside the loop: the reader index
				// is set after it.

				switch (status) {
				case VERSION:
					// ipp version, 2 bytes
					if (undecodedBuffer.readableBytes() >= 2) {
						undecodedBuffer.readBytes(versionBytes);
						readerBytesRead += 2;
						String msg = String.format("Got ipp version bytes: %1$02X %2$02X\n", versionBytes[0],
								versionBytes[1]);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println("-----");
							System.out.printf(msg);
						}

						try {
							short ippVersion = PiiUtility.byteArray2short(versionBytes);
							// The version is only checked for logging. Values outside 256 to 512
							// (for example, bytes 01 00 give 256) are logged with the request
							// headers, but parsing goes on, and any error in the check is
							// swallowed.
							if (ippVersion < 256 || ippVersion > 512) {
								msg = String.format("While parsing ipp data, encountered unsupported ipp version bytes: %1$02X %2$02X\n",
										versionBytes[0], versionBytes[1]);
								Logger.log(Level.FINE, msg);
								// dump HTTP request for debugging
								if (request != null) {
									Logger.log(Level.FINE, "HTTP Request follows:");
									Logger.log(Level.FINE, request.getUri());
									for (String key : request.headers().names()) {
										Logger.log(Level.FINE, key + ": " + request.headers().get(key));
									}
								}
							}
						} catch (Throwable t) {
							// ignore; we just wanted to decode it for logging
						}

						status = IppRequestDecoder4.DecodeStatus.OPERATIONID;
						bytesNeeded = 2;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case OPERATIONID:
					// second 2 bytes of header: the operation id
					if (undecodedBuffer.readableBytes() >= 2) {
						undecodedBuffer.readBytes(operationBytes);
						readerBytesRead += 2;
						String msg = String.format("Got ipp operation id bytes: %1$02X %2$02X", operationBytes[0],
								operationBytes[1]);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println(msg);
						}

						// The two operation bytes are padded with two leading zeros to make the
						// four bytes the int conversion expects. The operation id only selects
						// verbose messages; every operation is parsed the same way.
						operationId = PiiUtility
								.byteArray2int(new byte[] { 0, 0, operationBytes[0], operationBytes[1] });
						if (operationId == 0x0002) {
							if (verbose) {
								System.out.println("Operation is IPP_PRINT_JOB");
							}
						} else if (operationId == 0x000B) {
							if (verbose) {
								System.out.println("Operation is IPP_GET_PRINTER_ATTRIBUTES");
							}
						}
						status = IppRequestDecoder4.DecodeStatus.REQUESTID;
						bytesNeeded = 4;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case REQUESTID:
					// 4 bytes of request id
					if (undecodedBuffer.readableBytes() >= 4) {
						undecodedBuffer.readBytes(requestIdBytes);
						readerBytesRead += 4;
						String msg = "Got ipp request id: " + PiiUtility.byteArray2int(requestIdBytes);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println(msg);
						}
						status = IppRequestDecoder4.DecodeStatus.STARTATTRIBUTEGROUP;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 4;
						break;
					}

				case STARTATTRIBUTEGROUP:
					// need to grab a byte and see what we got
					if (undecodedBuffer.readableBytes() >= 1) {
						byte inputByte = undecodedBuffer.readByte();
						readerBytesRead += 1;
						// After the header and after each value, the next byte is read here. Bytes
						// 01, 02, 04 and 05 open a group, 03 ends the attributes and starts the
						// document data, and any other byte is the value tag of the next
						// attribute.
						if (inputByte == (byte) 0x01) {
							// operation attributes group
							groupTag = inputByte;
							status = IppRequestDecoder4.DecodeStatus.STARTATTRIBUTE;

						} else if (inputByte == (byte) 0x02) {
							// job attributes group
							groupTag = inputByte;
							status = IppRequestDecoder4.DecodeStatus.STARTATTRIBUTE;
						} else if (inputByte == (byte) 0x03) {
							// end of attributes
							if (operationId == 0x0002) {
								if (verbose) {
									System.out.println("End of Attributes for IPP_PRINT_JOB");
								}
							} else if (operationId == 0x000B) {
								if (verbose) {
									System.out.println("End of Attributes for IPP_GET_PRINTER_ATTRIBUTES");
								}
							}
							groupTag = (byte) 0x00;
							status = IppRequestDecoder4.DecodeStatus.ENDOFATTRIBUTES;

						} else if (inputByte == (byte) 0x04) {
							// printer attributes group
							groupTag = inputByte;
							status = IppRequestDecoder4.DecodeStatus.STARTATTRIBUTE;

						} else if (inputByte == (byte) 0x05) {
							// unsupported attributes group
							groupTag = inputByte;
							status = IppRequestDecoder4.DecodeStatus.STARTATTRIBUTE;

						} else if (groupTag == (byte) 0x00) {
							groupTag = (byte) 0x00;
							final String msg = "Expected IPP marker not found in data Stream; parsing cannot continue."
									+ "  Got unexpected byte value: " + inputByte + " at location: " + readerBytesRead;
							Logger.log(Level.FINER, msg);
							throw new IppRequestDecoder4.ErrorDataDecoderException(
									"Expected IPP marker not found in data Stream.");
						} else {
							// a value tag: the next attribute starts here
							valueTag = inputByte;
							status = IppRequestDecoder4.DecodeStatus.ATTRIBUTENAMELENGTH;
						}
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 1;
						break;
					}

				case STARTATTRIBUTE:
					// need to grab a byte and see what we got
					if (undecodedBuffer.readableBytes() >= 1) {
						byte inputByte = undecodedBuffer.readByte();
						readerBytesRead += 1;
						// Here 02 is taken as a group delimiter, not as a value tag. Clearing
						// valueTag means the next value tag is always treated as new.
						if (inputByte == (byte) 0x02) {
							// switch back to attribute groups
							valueTag = 0;
							status = IppRequestDecoder4.DecodeStatus.STARTATTRIBUTEGROUP;
						} else if (inputByte == valueTag) {
							// another attribute with the same tag
							status = IppRequestDecoder4.DecodeStatus.ATTRIBUTENAMELENGTH;
						} else {
							// an attribute with a new tag
							valueTag = inputByte;
							status = IppRequestDecoder4.DecodeStatus.ATTRIBUTENAMELENGTH;
						}
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 1;
						break;
					}

				case ATTRIBUTENAMELENGTH:
					if (undecodedBuffer.readableBytes() >= 2) {
						nameLengthBytes = new byte[4];
						// The two leading bytes stay zero, so the four-byte conversion sees only
						// the two length bytes of the name. A new array is made each time so that
						// no earlier value carries over.
						undecodedBuffer.readBytes(nameLengthBytes, 2, 2);  // write into the TAIL of the 4-slot array
						readerBytesRead += 2;
						status = IppRequestDecoder4.DecodeStatus.ATTRIBUTENAME;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case ATTRIBUTENAME:
					// A zero length reads no name and leaves attributeName as it was, so the value
					// that follows is logged and charset-checked under the previous name.
					int attributeNameLength = PiiUtility.byteArray2int(nameLengthBytes);
					if (attributeNameLength > 50) {
						if (verbose) {
							System.out.println("Got a long attribute name, length: " + attributeNameLength);
						}
					}
					// While fewer bytes than the name length are readable, bytesNeeded is set to
					// that length and the loop waits for a later chunk.
					if (undecodedBuffer.readableBytes() >= attributeNameLength) {
						if (attributeNameLength > 0) {
							nameBytes = new byte[attributeNameLength];
							undecodedBuffer.readBytes(nameBytes);
							readerBytesRead += attributeNameLength;
							attributeName = new String(nameBytes);
							final String msg = "attribute name: " + attributeName;
							Logger.log(Level.FINER, msg);
							if (verbose) {
								System.out.println(msg);
							}
						}
						status = IppRequestDecoder4.DecodeStatus.ATTRIBUTEVALUELENGTH;
						bytesNeeded = 2;
						continue;
					} else {
						bytesNeeded = attributeNameLength;
						break;
					}

				case ATTRIBUTEVALUELENGTH:
					if (undecodedBuffer.readableBytes() >= 2) {
						valueLengthBytes = new byte[4];
						// Same layout as the name length: the two value-length bytes go into the
						// last two slots of a zeroed four-byte array.
						undecodedBuffer.readBytes(valueLengthBytes, 2, 2);  // write into the TAIL of the 4-slot array
						readerBytesRead += 2;
						status = IppRequestDecoder4.DecodeStatus.ATTRIBUTEVALUE;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case ATTRIBUTEVALUE:
					int attributeValueLength = PiiUtility.byteArray2int(valueLengthBytes);
					if (attributeValueLength >= 256) {
						if (verbose) {
							System.out.println("Got a long attribute value, length: " + attributeValueLength);
						}
					}
					if (undecodedBuffer.readableBytes() >= attributeValueLength) {
						if (verbose) {
							System.out.println("attribute value length: " + attributeValueLength);
						}
						valueBytes = new byte[attributeValueLength];
						undecodedBuffer.readBytes(valueBytes);
						readerBytesRead += attributeValueLength;
						// in case charset changes mid-stream...
						if (attributeName.equalsIgnoreCase("attribute-charset")) {
							// The charset value is decoded with the platform default charset. It
							// then applies to the formatting of every later logged value, not to
							// the stored bytes.
							attributeCharset = new String(valueBytes);
						}
						final String msg = "attribute value: "
								+ PIISimpleItem.getFormattedAttributeValue(valueBytes, valueTag, attributeCharset);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println(msg);
						}

						status = IppRequestDecoder4.DecodeStatus.STARTATTRIBUTEGROUP;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = attributeValueLength;
						break;
					}

				case ENDOFATTRIBUTES:
					if (this.currentAttribute == null) {
						this.currentAttribute = factory.createAttribute(request, "ipp_request");
					}

					final int localReadEndPos = readerBytesRead;

					final String msg = "This is parseBodyAttributesStandard().ENDOFATTRIBUTES - final attributes data length: "
							+ (localReadEndPos - firstReadIndex);
					Logger.log(Level.FINER, msg);
					if (verbose) {
						System.out.println(msg);
					}

					// the attributes are complete
					this.finishAttribute(undecodedBuffer.slice(firstReadIndex, localReadEndPos - firstReadIndex));
					firstReadIndex = readerBytesRead;

					addData(this.currentAttribute);

					undecodedBuffer.readerIndex(localReadEndPos); // move past the attributes

					// the document data that follows goes to a temporary file
					this.currentAttribute = new DiskAttribute("ipp_request_data");
					tempFile = File.createTempFile("TMP", ".PJ.TMP", new File(DiskAttribute.baseDirectory));
					tempOutput = this.openTempOutput(tempFile);
					status = IppRequestDecoder4.DecodeStatus.DATA;
					bytesNeeded = 1;
					continue;

				case DATA:
					int beforeDataBytes = undecodedBuffer.readableBytes();
					final int valueLenInt = beforeDataBytes;
					if (valueLenInt >= BUFFER_LENGTH_32M) {
						readerBytesRead += (BUFFER_LENGTH_32M);
					} else {
						readerBytesRead += valueLenInt;
					}

					// In this path the document data is written inside the loop, straight from the
					// backing array when there is one, and otherwise through a copied slice.
					if (loopFlag && this.currentAttribute != null) {
						if (tempOutput == null) {
							final ChannelBuffer thisBuffer = undecodedBuffer.slice(firstReadIndex,
									readerBytesRead - firstReadIndex);
							this.currentAttribute.addContent(thisBuffer, false);
						} else {
							if (undecodedBuffer.hasArray()) {
								// write straight from the backing array
								writeByteArray(undecodedBuffer.array(), firstReadIndex, readerBytesRead, false);
							} else {
								// no, must copy it. costly!
								final ChannelBuffer thisBuffer = undecodedBuffer.slice(firstReadIndex,
										(readerBytesRead - firstReadIndex));
								writeBuffer(thisBuffer, false);
							}
						}
						// the data read so far is written; move the reader index past it
						firstReadIndex = readerBytesRead;
						undecodedBuffer.readerIndex(firstReadIndex);
					} else {
						undecodedBuffer.readerIndex(readerBytesRead);
					}

					// now, check it and see if we are done and out of bytes
					if (readerBytesRead >= undecodedBuffer.writerIndex()) {
						loopFlag = false;
					}

					continue;

				default:
					loopFlag = false;
					break;
				} // end switch ( status )
			} // end while

			if (allContentReceived && (this.currentAttribute != null)) {
				// nothing left
				final int localReadEndPos = readerBytesRead;
				if (localReadEndPos > firstReadIndex) {
					this.finishAttribute(
							undecodedBuffer.slice(firstReadIndex, localReadEndPos - firstReadIndex));
				} else {
					if (!this.currentAttribute.isCompleted()) {
						this.finishAttribute(ChannelBuffers.EMPTY_BUFFER);
					}
				}
				firstReadIndex = readerBytesRead;
				status = IppRequestDecoder4.DecodeStatus.EPILOGUE;
			} else {
				if (loopFlag && this.currentAttribute != null) {
					if (tempOutput == null) {
						final ChannelBuffer thisBuffer = undecodedBuffer.slice(firstReadIndex,
								readerBytesRead - firstReadIndex);
						this.currentAttribute.addContent(thisBuffer, false);
					} else if (undecodedBuffer.hasArray()) {
						writeByteArray(undecodedBuffer.array(), firstReadIndex, readerBytesRead, false);
					} else {
						final ChannelBuffer thisBuffer = undecodedBuffer.slice(firstReadIndex,
								readerBytesRead - firstReadIndex);
						writeBuffer(thisBuffer, false);
					}
					firstReadIndex = readerBytesRead;
					undecodedBuffer.readerIndex(firstReadIndex);
				} else {
					undecodedBuffer.readerIndex(readerBytesRead);
				}
			}

		} catch (final IppRequestDecoder4.ErrorDataDecoderException e) {
			// Handle the exception.
			undecodedBuffer.readerIndex(firstReadIndex);
			throw e;
		} catch (final IOException e) {
			// Handle the exception.
			undecodedBuffer.readerIndex(firstReadIndex);
			throw new IppRequestDecoder4.ErrorDataDecoderException(e);
		}
	}

	private OutputStream openTempOutput(final File tempFile) throws FileNotFoundException {
		memoryBuffer = new ByteArrayOutputStream();
		// Up to ten attempts one second apart, so the caller may wait about ten seconds. An
		// interrupt during the sleep is swallowed and the retries go on. A new memoryBuffer is
		// made for each temp file, so no bytes held for an earlier file reach this one.
		for (int i = 0; i < 10; i++) {
			try {
				return new BufferedOutputStream(new FileOutputStream(tempFile), BUFFER_LENGTH_1M);
			} catch (final Exception ex) {
				Logger.log(Level.FINE, "While attempting to create temporary file output stream, caught Exception: "
						+ ex.getClass().getName() + " - " + ex.getMessage());
				try {
					Thread.sleep(1000);
				} catch (final InterruptedException ex1) {
					// ignore and try again
				}
			}
		}
		// last attempt, letting the exception go to the caller
		return new BufferedOutputStream(new FileOutputStream(tempFile), BUFFER_LENGTH_1M);
	}

	/**
	 * Write the content of the channel buffer out to the file output stream.
	 *
	 * @param input      the input channel buffer
	 * @param finalBlock whether this is the last block that will go out
	 * @throws IOException if an error occurs on (temp) file output.
	 */
	private void writeBuffer(final ChannelBuffer input, final boolean finalBlock) throws IOException {
		final int length = input.readableBytes();
		final byte[] bufferToWrite = new byte[length];
		input.getBytes(0, bufferToWrite);
		// Small writes are held in memory while the total stays under 1M. Otherwise the held bytes
		// go out first and the new block follows, which keeps the file in arrival order. For
		// example, 900K held plus a 200K block writes the 900K, then the 200K, and leaves
		// memoryBuffer empty.
		if (memoryBuffer.size() + length < BUFFER_LENGTH_1M && !finalBlock) {
			memoryBuffer.write(bufferToWrite, 0, length);
		} else {
			tempOutput.write(memoryBuffer.toByteArray(), 0, memoryBuffer.size());
			memoryBuffer.reset();
			tempOutput.write(bufferToWrite, 0, length);
		}
		if (finalBlock) {
			tempOutput.close();
		}
		bufferedBytes += length;
		// Counts every byte written, whether held or flushed. A GC runs after every 32M, or on the
		// final block if more than 1M has built up since the last one, and the count then starts
		// again.
		if ((bufferedBytes >= BUFFER_LENGTH_32M) || (finalBlock && bufferedBytes > (BUFFER_LENGTH_1M))) {
			// perform incremental GC
			Logger.log(Level.FINEST, "About to call System.gc()");
			System.gc();
			Logger.log(Level.FINEST, "Called System.gc()");
			bufferedBytes = 0;
		}
	}

	/**
	 * Write the subset of a byte array (from offset up to, but excluding, the
	 * end index) out to the temporary file output stream.
	 *
	 * @param input      the input byte array
	 * @param offset     offset within input byte array
	 * @param length     end index (exclusive) within input byte array
	 * @param finalBlock whether this is the last block that will go out
	 * @throws IOException if an error occurs on (temp) file output.
	 */
	private void writeByteArray(final byte[] input, final int offset, final int length, final boolean finalBlock)
			throws IOException {
		int numBytesToWrite;
		if (verbose) {
			System.out.println("in writeDataFromByteArray(), the data is: " + new String(input, offset, length - offset));
		}
		numBytesToWrite = length - offset;
		// Same rule as writeBuffer: if the held bytes plus this block reach 1M, or this is the
		// final block, the held bytes are flushed before the block. Here the block size is the end
		// index minus the offset, not a length.
		if (memoryBuffer.size() + numBytesToWrite < BUFFER_LENGTH_1M && !finalBlock) {
			memoryBuffer.write(input, offset, numBytesToWrite);
		} else {
			tempOutput.write(memoryBuffer.toByteArray(), 0, memoryBuffer.size());
			memoryBuffer.reset();
			tempOutput.write(input, offset, numBytesToWrite);
		}
		if (finalBlock) {
			tempOutput.close();
		}
		bufferedBytes += numBytesToWrite;
		if ((bufferedBytes >= BUFFER_LENGTH_32M) || (finalBlock && bufferedBytes > (BUFFER_LENGTH_1M))) {
			// perform incremental GC
			Logger.log(Level.FINEST, "About to call System.gc()");
			System.gc();
			Logger.log(Level.FINEST, "Called System.gc()");
			bufferedBytes = 0;
		}
	}

	/**
	 * This method fills the attribute list from the undecodedBuffer, reading
	 * its backing array directly.
	 *
	 * @throws IppRequestDecoder4.ErrorDataDecoderException
	 */
	private void parseBodyAttributes2() throws IppRequestDecoder4.ErrorDataDecoderException {
		if (verbose) {
			Logger.log(Level.FINE, "This is parseBodyAttributes()");
		}

		SeekableBuffer bytesFromHttpMessage = null;  // look at the backing array...
		try {
			// Parsing reads the backing array directly when there is one, and falls back to
			// reading through the buffer otherwise.
			bytesFromHttpMessage = new SeekableBuffer(this.undecodedBuffer);
		} catch (SeekAheadNoBackArrayException e) {
			// does not have a decode-able backing array, so fall back to the old way!
			parseBodyStandard();
			return;
		}

		int firstReadIndex = undecodedBuffer.readerIndex();
		int readerBytesRead = firstReadIndex;
		int thisAttributeStartIndex = firstReadIndex;
		// Only the first call sets up the header state and the "ipp_request" attribute. Later
		// calls continue from the saved status and bytesNeeded.
		if (status == IppRequestDecoder4.DecodeStatus.NOTSTARTED) {
			status = IppRequestDecoder4.DecodeStatus.VERSION;
			bytesNeeded = 2;
			if (this.currentAttribute == null) {
				this.currentAttribute = factory.createAttribute(request, "ipp_request");
			}
		}
		boolean loopFlag = true;

		try {
			while (((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= bytesNeeded) && loopFlag) {
				// Do not return from inside the loop: the reader index
				// is set after it.

				switch (status) {
				case VERSION:
					// ipp version, 2 bytes
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= 2) {
						System.arraycopy(bytesFromHttpMessage.bytes, bytesFromHttpMessage.readerPosition, this.versionBytes, 0, 2);
						bytesFromHttpMessage.readerPosition += 2; // increment the read position
						readerBytesRead += 2;
						String msg = String.format("Got ipp version bytes: %1$02X %2$02X\n", versionBytes[0],
								versionBytes[1]);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println("-----");
							System.out.printf(msg);
						}

						try {
							short ippVersion = PiiUtility.byteArray2short(versionBytes);
							if (ippVersion < 256 || ippVersion > 512) {
								msg = String.format("While parsing ipp data, encountered unsupported ipp version bytes: %1$02X %2$02X\n",
										versionBytes[0], versionBytes[1]);
								Logger.log(Level.FINE, msg);
								// dump HTTP request for debugging
								if (request != null) {
									Logger.log(Level.FINE, "HTTP Request follows:");
									Logger.log(Level.FINE, request.getUri());
									for (String key : request.headers().names()) {
										Logger.log(Level.FINE, key + ": " + request.headers().get(key));
									}
								}
							}
						} catch (Throwable t) {
							// ignore; we just wanted to decode it for logging
						}

						status = DecodeStatus.OPERATIONID;
						bytesNeeded = 2;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case OPERATIONID:
					// second 2 bytes of header: the operation id
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= 2) {
						System.arraycopy(bytesFromHttpMessage.bytes, bytesFromHttpMessage.readerPosition, operationBytes, 0, 2);
						bytesFromHttpMessage.readerPosition += 2;
						readerBytesRead += 2;
						String msg = String.format("Got operation id bytes: %1$02X %2$02X\n", operationBytes[0],
								operationBytes[1]);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.printf(msg);
						}

						operationId = PiiUtility
								.byteArray2int(new byte[] { 0, 0, operationBytes[0], operationBytes[1] });
						if (operationId == 0x0002) {
							if (verbose) {
								System.out.println("Operation is IPP_PRINT_JOB");
							}
						} else if (operationId == 0x000B) {
							if (verbose) {
								System.out.println("Operation is IPP_GET_PRINTER_ATTRIBUTES");
							}
						}
						status = IppRequestDecoder4.DecodeStatus.REQUESTID;
						bytesNeeded = 4;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case REQUESTID:
					// 4 bytes of request id
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= 4) {
						System.arraycopy(bytesFromHttpMessage.bytes, bytesFromHttpMessage.readerPosition, requestIdBytes, 0, 4);
						bytesFromHttpMessage.readerPosition += 4;
						readerBytesRead += 4;
						String msg = "Got request id: " + PiiUtility.byteArray2int(requestIdBytes);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println(msg);
						}
						status = DecodeStatus.STARTATTRIBUTEGROUP;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 4;
						break;
					}

				case STARTATTRIBUTEGROUP:
					// need to grab a byte and see what we got
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= 1) {
						byte inputByte = bytesFromHttpMessage.bytes[bytesFromHttpMessage.readerPosition];
						bytesFromHttpMessage.readerPosition += 1;
						readerBytesRead += 1;
						if (inputByte == (byte) 0x01) {
							// operation attributes group
							groupTag = inputByte;
							status = DecodeStatus.STARTATTRIBUTE;

						} else if (inputByte == (byte) 0x02) {
							// job attributes group
							groupTag = inputByte;
							status = DecodeStatus.STARTATTRIBUTE;
						} else if (inputByte == (byte) 0x03) {
							// end of attributes
							if (operationId == 0x0002) {
								if (verbose) {
									System.out.println("End of Attributes for IPP_PRINT_JOB");
								}
							} else if (operationId == 0x000B) {
								if (verbose) {
									System.out.println("End of Attributes for IPP_GET_PRINTER_ATTRIBUTES");
								}
							}
							groupTag = (byte) 0x00;
							status = DecodeStatus.ENDOFATTRIBUTES;

						} else if (inputByte == (byte) 0x04) {
							// printer attributes group
							groupTag = inputByte;
							status = DecodeStatus.STARTATTRIBUTE;

						} else if (inputByte == (byte) 0x05) {
							// unsupported attributes group
							groupTag = inputByte;
							status = DecodeStatus.STARTATTRIBUTE;

						} else if (inputByte == valueTag) {
							status = DecodeStatus.ATTRIBUTENAMELENGTH;

						} else if (groupTag == (byte) 0x00) {
							groupTag = (byte) 0x00;
							final String msg = "Expected IPP marker not found in data Stream; parsing cannot continue."
									+ "  Got unexpected byte value: " + inputByte + " at location: " + readerBytesRead;
							Logger.log(Level.FINER, msg);
							throw new IppRequestDecoder4.ErrorDataDecoderException(
									"Expected IPP marker not found in data Stream.");
						} else {
							// a value tag: the next attribute starts here
							valueTag = inputByte;
							status = DecodeStatus.ATTRIBUTENAMELENGTH;
						}
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 1;
						break;
					}

				case STARTATTRIBUTE:
					// need to grab a byte and see what we got
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= 1) {
						byte inputByte = bytesFromHttpMessage.bytes[bytesFromHttpMessage.readerPosition];
						bytesFromHttpMessage.readerPosition += 1;
						readerBytesRead += 1;
						if (inputByte == (byte) 0x02) {
							// switch back to attribute groups
							valueTag = 0;
							status = DecodeStatus.STARTATTRIBUTEGROUP;
						} else if (inputByte == valueTag) {
							// another attribute with the same tag
							status = DecodeStatus.ATTRIBUTENAMELENGTH;
						} else {
							// an attribute with a new tag
							valueTag = inputByte;
							status = DecodeStatus.ATTRIBUTENAMELENGTH;
						}
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 1;
						break;
					}

				case ATTRIBUTENAMELENGTH:
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= 2) {
						nameLengthBytes = new byte[4];
						System.arraycopy(bytesFromHttpMessage.bytes, bytesFromHttpMessage.readerPosition, nameLengthBytes, 2, 2);
						bytesFromHttpMessage.readerPosition += 2;
						readerBytesRead += 2;
						status = DecodeStatus.ATTRIBUTENAME;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case ATTRIBUTENAME:
					int attributeNameLength = PiiUtility.byteArray2int(nameLengthBytes);
					if (attributeNameLength > 50) {
						if (verbose) {
							System.out.println("Got a long attribute name, length: " + attributeNameLength);
						}
					}
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= attributeNameLength) {
						String msg = "attribute name length: " + attributeNameLength;
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println(msg);
						}
						if (attributeNameLength > 0) {
							nameBytes = new byte[attributeNameLength];
							System.arraycopy(bytesFromHttpMessage.bytes, bytesFromHttpMessage.readerPosition, nameBytes, 0, attributeNameLength);
							attributeName = new String(nameBytes);
							msg = "attribute name: " + attributeName;
							Logger.log(Level.FINER, msg);
							if (verbose) {
								System.out.println(msg);
							}
							bytesFromHttpMessage.readerPosition += attributeNameLength;
							readerBytesRead += attributeNameLength;
						}
						status = DecodeStatus.ATTRIBUTEVALUELENGTH;
						bytesNeeded = 2;
						continue;
					} else {
						bytesNeeded = attributeNameLength;
						break;
					}

				case ATTRIBUTEVALUELENGTH:
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= 2) {
						valueLengthBytes = new byte[4];
						System.arraycopy(bytesFromHttpMessage.bytes, bytesFromHttpMessage.readerPosition, valueLengthBytes, 2, 2);
						bytesFromHttpMessage.readerPosition += 2;
						readerBytesRead += 2;
						status = DecodeStatus.ATTRIBUTEVALUE;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = 2;
						break;
					}

				case ATTRIBUTEVALUE:
					int attributeValueLength = PiiUtility.byteArray2int(valueLengthBytes);
					if (attributeValueLength >= 256) {
						if (verbose) {
							System.out.println("Got a long attribute value, length: " + attributeValueLength);
						}
					}
					if ((bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition) >= attributeValueLength) {
						String msg = "attribute value length: " + attributeValueLength;
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println(msg);
						}
						valueBytes = new byte[attributeValueLength];
						System.arraycopy(bytesFromHttpMessage.bytes, bytesFromHttpMessage.readerPosition, valueBytes, 0, attributeValueLength);
						bytesFromHttpMessage.readerPosition += attributeValueLength;
						readerBytesRead += attributeValueLength;
						// in case charset changes mid-stream...
						if (attributeName.equalsIgnoreCase("attribute-charset")) {
							attributeCharset = new String(valueBytes);
						}
						msg = "attribute value: "
								+ PIISimpleItem.getFormattedAttributeValue(valueBytes, valueTag, attributeCharset);
						Logger.log(Level.FINER, msg);
						if (verbose) {
							System.out.println(msg);
						}

						status = DecodeStatus.STARTATTRIBUTEGROUP;
						bytesNeeded = 1;
						continue;
					} else {
						bytesNeeded = attributeValueLength;
						break;
					}

				case ENDOFATTRIBUTES:
					final int localReadEndPos = readerBytesRead;

					final String msg = "This is parseBodyAttributes().ENDOFATTRIBUTES - final attributes data length: "
							+ (localReadEndPos - firstReadIndex);
					Logger.log(Level.FINER, msg);
					if (verbose) {
						System.out.println(msg);
					}

					// the attributes are complete
					this.finishAttribute(undecodedBuffer.slice(firstReadIndex, localReadEndPos - firstReadIndex));
					firstReadIndex = readerBytesRead;

					addData(this.currentAttribute);

					// The reader index moves past the attributes before the data state starts, so
					// the document bytes begin at localReadEndPos.
					undecodedBuffer.readerIndex(localReadEndPos); // move past the attributes

					// the document data that follows goes to a temporary file
					this.currentAttribute = new DiskAttribute("ipp_request_data");
					// Each request gets its own temp file in the DiskAttribute base directory,
					// written through a 1M buffered stream.
					tempFile = File.createTempFile("TMP", ".PJ.TMP", new File(DiskAttribute.baseDirectory));
					tempOutput = this.openTempOutput(tempFile);
					status = DecodeStatus.DATA;
					bytesNeeded = 1;
					continue;

				case DATA:
					// only advance here; the data is written after the loop
					int beforeDataBytes = bytesFromHttpMessage.limit - bytesFromHttpMessage.readerPosition;
					final int valueLenInt = beforeDataBytes;
					// Only the read position moves here, in steps of at most 32M, so the loop can
					// go round again on a large buffer. Nothing is copied until after the loop,
					// where the range from firstReadIndex to readerBytesRead is written out.
					if (valueLenInt >= BUFFER_LENGTH_32M) {
						bytesFromHttpMessage.readerPosition += BUFFER_LENGTH_32M;
						readerBytesRead += (BUFFER_LENGTH_32M);
						continue;
					}
					bytesFromHttpMessage.readerPosition = bytesFromHttpMessage.limit;
					readerBytesRead += valueLenInt;
					continue;

				default:
					loopFlag = false;
					break;
				} // end switch ( status )
			} // end while

			// When the last chunk is in, whatever is left between firstReadIndex and
			// readerBytesRead completes the current attribute. If the body ends before the
			// end-of-attributes tag, that is the "ipp_request" attribute and no data attribute
			// exists. An attribute with nothing left is still completed with an empty buffer.
			if (allContentReceived && this.currentAttribute != null) {
				// nothing left
				final int localReadEndPos = readerBytesRead;
				if (localReadEndPos > firstReadIndex) {
					this.finishAttribute(
							undecodedBuffer.slice(firstReadIndex, localReadEndPos - firstReadIndex));
				} else {
					if (!this.currentAttribute.isCompleted()) {
						this.finishAttribute(ChannelBuffers.EMPTY_BUFFER);
					}
				}
				firstReadIndex = readerBytesRead;
				status = DecodeStatus.EPILOGUE;
			} else {
				// With more chunks expected, the bytes read so far go to the current attribute.
				// For the header this is in-memory content; for document data it is the temp file.
				// The reader index then moves past them so the same bytes are not handed over
				// twice.
				if (loopFlag && this.currentAttribute != null) {
					// write what was read, at most 32M at a time
					final int end = readerBytesRead;
					// Writes the bytes read in this call in slices of at most BUFFER_LENGTH_32M,
					// advancing firstReadIndex after each one. For example, 70M of document bytes
					// goes out as 32M, 32M and then 6M. This branch runs only while more chunks
					// are expected; once the last chunk is in, finishAttribute writes the whole
					// remaining range in one call.
					while (firstReadIndex < end) {
						int lastReadNum = (readerBytesRead - firstReadIndex);
						if (lastReadNum >= BUFFER_LENGTH_32M) {
							lastReadNum = BUFFER_LENGTH_32M;
						}
						if (lastReadNum > 0) {
							if (tempOutput == null) {
								final ChannelBuffer thisBuffer =
										undecodedBuffer.slice(firstReadIndex, lastReadNum);
								this.currentAttribute.addContent(thisBuffer, false);
							} else {
								if (undecodedBuffer.hasArray()) {
									writeByteArray(undecodedBuffer.array(), firstReadIndex, (firstReadIndex + lastReadNum),
											false);
								} else {
									ChannelBuffer thisBuffer =
											undecodedBuffer.slice(firstReadIndex, lastReadNum);
									writeBuffer(thisBuffer, false);
								}
							}
							firstReadIndex += lastReadNum;
						}
					}
					firstReadIndex = readerBytesRead;
					undecodedBuffer.readerIndex(firstReadIndex);
				} else {
					undecodedBuffer.readerIndex(readerBytesRead);
				}
			}

		} catch (final IppRequestDecoder4.ErrorDataDecoderException e) {
			// Handle the exception.
			undecodedBuffer.readerIndex(firstReadIndex);
			// Rewinding to firstReadIndex just above leaves every byte not yet handed to an
			// attribute or the temp file readable again.
			throw e;
		} catch (final IOException e) {
			// Handle the exception.
			undecodedBuffer.readerIndex(firstReadIndex);
			throw new IppRequestDecoder4.ErrorDataDecoderException(e);
		}
	}

	private void finishAttribute(final ChannelBuffer buffer)
			throws IOException {
		String msg = "setFinalBufferIPP - currentAttribute name is: " + currentAttribute.getName();
		Logger.log(Level.FINEST, msg);
		if (verbose) {
			System.out.println(msg);
		}
		// Without a temp output the attribute is the in-memory IPP header and attributes, and gets
		// its final bytes directly. With one, the bytes go to the temp file as the final block,
		// which closes the stream. Only then does the file become the attribute's content.
		if (tempOutput == null) {
			currentAttribute.addContent(buffer, true);
			if (verbose) {
				final byte[] content = currentAttribute.get();
				System.out.println("in setFinalBufferIPP, the data is: " + new String(content));
			}
		} else {
			if (buffer.hasArray()) {
				if (verbose) {
					System.out
							.println("in setFinalBufferIPP, the buffer has a backing array; buffer.length: " + buffer.array().length);
					System.out.println("the data is: " + new String(buffer.array()));
					System.out.println("buffer.readerIndex(): " + buffer.readerIndex() + " - buffer.arrayOffset(): "
							+ buffer.arrayOffset() + " - buffer.readableBytes(): " + buffer.readableBytes());
				}
				writeByteArray(buffer.array(), buffer.arrayOffset(), (buffer.arrayOffset() + buffer.readableBytes()),
						true);
			} else {
				writeBuffer(buffer, true);
			}
			currentAttribute.setContent(tempFile);
		}
		// Registers the finished attribute and clears currentAttribute, so destroy only treats an
		// attribute left in progress as unfinished.
		this.addData(currentAttribute);
		currentAttribute = null;
	}

	/**
	 * This method cleans up the currently-used temp file.
	 *
	 */
	public void cleanUpTempFile() {
		// Once decoding has finished, this file is the content of the "ipp_request_data"
		// attribute. Calling this deletes the document data, so call it only after the data has
		// been consumed. References are cleared, so a second call does nothing.
		if (tempFile == null) {
			if (verbose) {
				System.out.println("tempFile is null, so nothing to clean up!");
			}
		} else {
			if (tempOutput != null) {
				try {
					// A close failure is ignored so that the delete is still tried.
					tempOutput.close();
				} catch (final IOException ioe) {
					// do nothing
				}

				// indicate we've cleaned it up
				tempOutput = null;
			}
			if (tempFile.exists()) {
				if (verbose) {
					System.out.println("About to clean up tempFile: " + tempFile.getName());
				}
				final boolean status = FileUtil.deleteFile(tempFile);
				if (status) {
					if (verbose) {
						System.out.println("tempFile cleaned up OK!");
					}
				}
			} else {
				if (verbose) {
					System.out.println("tempFile does not exist, so nothing to clean up!");
				}
			}
			// doesn't matter what...  just getting rid of the object
			tempFile = null;
		}
	}

	/**
	 * This destroy method cleans up all resources.
	 */
	public void destroy() {
		// Release all data items, including hard disk files
		factory.cleanRequestHttpDatas(request);

		// Attributes held in memory have no file. Any other attribute gets its file deleted on a
		// separate thread.
		for (final InterfaceHttpData httpData : allDatas) {
			if (httpData instanceof Attribute) {
				Attribute attribute = (Attribute) httpData;
				if (verbose) {
					System.out.println("Checking attribute with name: " + attribute.getName());
				}
				if (attribute.isInMemory()) {
					if (verbose) {
						System.out.println("This attribute is in memory, so no file to clean up!");
					}
				} else {
					cleanAttributeFile(attribute);
				}
			}
		}
		// A non-null currentAttribute here was not finished, so it is not in allDatas and is
		// checked separately.
		if (this.currentAttribute != null) {
			Attribute attribute = this.currentAttribute;
			if (verbose) {
				System.out.println("Checking attribute with name: " + attribute.getName());
			}
			if (attribute.isInMemory()) {
				if (verbose) {
					System.out.println("This attribute is in memory, so no file to clean up!");
				}
			} else {
				cleanAttributeFile(attribute);
			}
		}
		// The temp file is removed last, after the factory and attribute files.
		this.cleanUpTempFile();
	}

	/**
	 * This method cleans up intermediate disk file for a particular attribute.
	 *
	 * @param attribute attribute of interest
	 */
	private void cleanAttributeFile(final Attribute attribute) {
		if (attribute == null) {
			final String msg = "This is cleanFileForAttribute( null ).";
			Logger.log(Level.FINEST, msg);
			if (verbose) {
				System.out.println(msg);
			}
		} else {
			String msg = "This is cleanFileForAttribute( " + attribute.getName() + " )";
			Logger.log(Level.FINEST, msg);
			if (verbose) {
				System.out.println(msg);
			}
			if (attribute.isInMemory()) {
				msg = "This attribute is in memory, so no file to clean up!";
				Logger.log(Level.FINEST, msg);
				if (verbose) {
					System.out.println(msg);
				}
			} else {
				// An unfinished disk attribute is first completed with an empty last block before
				// its file is checked. Any IOException from this is ignored so that cleanup goes
				// on.
				if (!attribute.isCompleted()) {
					try {
						attribute.addContent(ChannelBuffers.EMPTY_BUFFER, true);
					} catch (IOException ex) {
						// do nothing!
					}
				}
				if (!attributeFileExists(attribute)) {
					msg = "The attribute file does not exist, so no file to clean up!";
					Logger.log(Level.FINEST, msg);
					if (verbose) {
						System.out.println(msg);
					}
				} else {
					msg = "Launching delete file thread for attribute with name:  " + attribute.getName();
					Logger.log(Level.FINEST, msg);
					if (verbose) {
						System.out.println(msg);
					}
					// The delete runs on its own thread, so destroy does not wait for it.
					final Thread thread = new Thread(new TempFileDeleter(this, attribute));
					thread.start();
				}
			}
		}
	}

	/**
	 * This method returns true if the attribute file exists, false otherwise.
	 *
	 * @param attribute attribute to check on file existence
	 * @return true if file exists, false otherwise
	 */
	final boolean attributeFileExists(final Attribute attribute) {
		boolean result;
		if (attribute == null) {
			result = false;
			if (verbose) {
				System.out.println("Attribute is null, so file cannot exist!");
			}
		} else {
			try {
				// An IOException while getting the file counts as no file.
				final File file = attribute.getFile();
				if (file == null) {
					result = false;
					if (verbose) {
						System.out.println("Attribute file is null.");
					}
				} else if (file.exists()) {
					result = true;
					if (verbose) {
						System.out.println("Attribute file exists.");
					}
				} else {
					result = false;
					if (verbose) {
						System.out.println("Attribute file does not exist.");
					}
				}
			} catch (final IOException ex) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * States of whole IPP Body decoding
	 */
	private enum DecodeStatus
	{
		NOTSTARTED,
		VERSION,
		OPERATIONID,
		REQUESTID,
		STARTATTRIBUTEGROUP,
		STARTATTRIBUTE,
		ATTRIBUTENAMELENGTH,
		ATTRIBUTENAME,
		ATTRIBUTEVALUELENGTH,
		ATTRIBUTEVALUE,
		ENDOFATTRIBUTES, // accept the end of attributes group header byte
		PREEPILOGUE,
		DISPOSITION,
		PREAMBLE,

		/**
		 * Data (in file)
		 */
		DATA,

		/**
		 * After all content
		 */
		EPILOGUE;
	}

	/**
	 * Exception when try reading data from request in chunked format, and not
	 * enough data are available (need more chunks)
	 */
	@SuppressWarnings("serial")
	public static class NotEnoughDataDecoderException extends Exception {
		/**
		 * Constructor
		 */
		public NotEnoughDataDecoderException() {
		}
	}

	/**
	 * Exception when an error occurs while decoding
	 */
	@SuppressWarnings("serial")
	public static class ErrorDataDecoderException extends Exception {
		/**
		 * Constructor
		 */
		public ErrorDataDecoderException() {
		}

		/**
		 * Constructor
		 *
		 * @param message
		 */
		public ErrorDataDecoderException(final String message) {
			super(message);
		}

		/**
		 * Constructor
		 *
		 * @param cause
		 */
		public ErrorDataDecoderException(final Throwable cause) {
			super(cause);
		}

		/**
		 * Constructor
		 *
		 * @param message
		 * @param cause
		 */
		public ErrorDataDecoderException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Exception when the request has no body to decode
	 */
	@SuppressWarnings("serial")
	public static class IncompatibleDataDecoderException extends Exception {
		/**
		 * Constructor
		 */
		public IncompatibleDataDecoderException() {
		}

		/**
		 * Constructor
		 *
		 * @param message
		 */
		public IncompatibleDataDecoderException(final String message) {
			super(message);
		}

		/**
		 * Constructor
		 *
		 * @param cause
		 */
		public IncompatibleDataDecoderException(final Throwable cause) {
			super(cause);
		}

		/**
		 * Constructor
		 *
		 * @param message
		 * @param cause
		 */
		public IncompatibleDataDecoderException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Exception when a buffer has no backing array to read from directly
	 */
	@SuppressWarnings("serial")
    public static class SeekAheadNoBackArrayException extends Exception {

    }
}
