package com.sollavik.focus.tools.common.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * This class wraps an InputStream and delivers its contents as the parts
 * of a GZIP stream.
 * <P/>
 * The full series of streams will have this structure:
 * <LIST>
 * <LI>Byte Array Header</LI>
 * <UL><LI>10 bytes</LI><LI>Prescribed by RFC 1952 for GZIP</LI><LI>No terminator</LI></UL>
 * <LI>Deflater</LI>
 * <UL><LI>Deflate-compressed stream - varying length</LI><LI>No terminator</LI></UL>
 * <LI>Byte Array Trailer</LI>
 * <UL><LI>8 bytes</LI><LI>Prescribed by RFC 1952 for GZIP</LI><LI>Marks the end of the gzip stream</LI></UL>
 * </LIST>
 * <P/>
 * The streams must be consumed in that order, so that the trailer is built
 * after all of the content has been read.
 * <P/>
 */
public class GzipStreamEnumerator implements Enumeration {

	/**
	 * The deflater reads from this stream. Each enumerator yields one GZIP stream over it, and the
	 * state is never reset.
	 */
	protected final InputStream source;
	protected final int bufferSize;
	/**
	 * Phase of the next stream to hand out. It becomes null once the trailer has been returned,
	 * which ends the enumeration.
	 */
	protected GzipCompressingInputStream.StreamState state;

	// Fixed 10-byte GZIP header: magic number, deflate method, no flags, no time stamp
	static final byte[] GZIP_HEADER = new byte[] {
		(byte) 0x1F,
		(byte) 0x8B,
		(byte) 0x8,
		(byte) 0,
		(byte) 0,
		(byte) 0,
		(byte) 0,
		(byte) 0,
		(byte) 0,
		(byte) 0
	};

	protected GzipDeflaterInputStream compressor;
	
	public GzipStreamEnumerator(InputStream source, int bufferSize) {
		this.source = source;
		this.bufferSize = bufferSize;
		state = GzipCompressingInputStream.StreamState.HEADER;
	}

	@Override
	public boolean hasMoreElements() {
		return (state != null);
	}

	/**
	 * Returns the next stream according to the "phases" of the GZIP
	 * compressed output, as described in the class description.
	 * <p>
	 * @return the header, content or trailer stream
	 */
	public InputStream nextStream() {

		InputStream nextStream = null;

		// Callers must check hasMoreElements first, because once state is null, switching on it
		// throws NullPointerException.
		switch (state) {

		case HEADER:
			state = GzipCompressingInputStream.StreamState.CONTENT;
			nextStream = headerStream();
			break;

		case CONTENT:
			// Move the state to the trailer now,
			// so that the caller of contentStream(), above,
			// will know that there is a trailer
			state = GzipCompressingInputStream.StreamState.TRAILER;
			nextStream = contentStream();
			break;

		case TRAILER:
			state = null;
			nextStream = trailerStream();
			break;
		default:
			break;
		}
		return nextStream;
	}
	
	protected InputStream headerStream() {
		return new ByteArrayInputStream(GZIP_HEADER);
	}

	protected InputStream contentStream() {
		// The compressor is kept so that trailerStream can read its checksum and byte count.
		compressor =  new GzipDeflaterInputStream(new ChecksumInputStream(source), bufferSize);
		return compressor;
	}

	protected InputStream trailerStream() {
		// The trailer bytes are fixed at this call. If the content stream has not been read to its
		// end, the trailer holds a partial CRC and size.
		return new ByteArrayInputStream(compressor.getTrailer());
	}

	/**
	 * {@link Enumeration} access to the streams.
	 * 
	 * <p>
	 * @see #nextStream() 
	 */
	@Override
	public Object nextElement() {
		return nextStream();
	}

}
