package com.sollavik.focus.tools.common.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * 
 * An InputStream implementation that keeps a running CRC32 checksum as data are read
 *
 */
public class ChecksumInputStream extends FilterInputStream {

	protected CRC32 crc = new CRC32();
	protected long count;

	public ChecksumInputStream(InputStream in) {
		super(in);
	}
	
	@Override
	public int read() throws IOException {
		// Only bytes actually returned are counted. The -1 end-of-stream marker leaves both the
		// checksum and the count unchanged.
		int b = super.read();
		if ( b >= 0 ) {
			crc.update(b);
			count++;
		}
		return b;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		int n = super.read(buf, off, len);
		if ( n >= 0 ) {
			// Only the n bytes actually read are fed to the checksum, not the whole len requested.
			crc.update(buf, off, n);
			count += n;
		}
		return n;
	}

	/**
	 * Get the checksum of data read so far
	 * @return the CRC32 checksum of the data that have been read so far
	 */
	public long getCrc() {
		return crc.getValue();
	}

	/**
	 * Get the number of bytes read.
	 * @return the number of bytes that have been read so far
	 */
	public long getCount() {
		return count;
	}

}
