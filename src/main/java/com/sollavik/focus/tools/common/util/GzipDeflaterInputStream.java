package com.sollavik.focus.tools.common.util;

import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;

/**
 * 
 * An InputStream implementation that deflates its data without a zlib wrapper
 * and can build the GZIP trailer from the checksum of the data read.
 * 
 */
public class GzipDeflaterInputStream extends DeflaterInputStream {

	protected final ChecksumInputStream checksumStream;
	
	public GzipDeflaterInputStream(ChecksumInputStream inStream, int bufferSize) {
		// nowrap=true produces raw deflate output with no zlib header or checksum, so the GZIP
		// header and trailer must be supplied separately.
		super(inStream, new Deflater(Deflater.DEFAULT_COMPRESSION, true), bufferSize);
		checksumStream = inStream;
	}

	@Override
	public void close() throws IOException {
		if ( in != null ) {
			try {
				// end() frees the deflater's native memory, and nulling in makes a second close a
				// no-op.
				def.end();
				in.close();
			}
			finally {
				in = null;
			}
		}
	}
	
	/**
	 * Creates and returns the 8-byte trailer for this GZIP stream.
	 * @return the CRC32 and the input size, each as 4 little-endian bytes
	 */
	public byte[] getTrailer() {
		// The values are read at call time, so call this only after the content has been read to
		// its end.
		byte[] trailer = new byte[8];
		writeTrailer(trailer, 0);
		return trailer;
	}
	
	private void writeTrailer(byte[] buf, int offset) {
		writeInt( (int) checksumStream.getCrc(), buf, offset);
		// The count is cut to its low 32 bits, which is the input size modulo 2^32.
		writeInt(  (int) checksumStream.getCount(), buf, offset+4);
	}
	
	/**
	 * Little-endian order: 0x12345678 is written as 78 56 34 12.
	 */
	private void writeInt(int i, byte[] buf, int offset) {
		writeShort(i & 0xFFFF, buf, offset);
		writeShort((i >> 16) & 0xFFFF, buf, offset + 2);
	}
	
	private void writeShort(int s, byte[] buf, int offset) {
		buf[offset] = (byte) (s & 0xFF);
		buf[offset + 1] = (byte) ((s >> 8) & 0xFF);
	}
}
