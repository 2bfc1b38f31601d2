/*
 * Rewrites a file through the streams that FileRewriter supplies, choosing a decoder or encoder
 * from the type number and copying sourceStream to targetStream with copyStream. The direction is
 * fixed at construction. The type is only checked when process runs. Closing the wrapping stream
 * at the end finishes the compressed format and closes the stream underneath.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.util.FileRewriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Compresses or decompresses a file in place. Compression types: 1 deflate (RFC 1951),
 * 2 gzip, 3 zlib (RFC 1950).
 */
public class FileCompressor extends FileRewriter {

    private final boolean decompressing;
    private final short algorithm;

    public FileCompressor(File sourceFile, boolean isDecompressing, short algorithm) throws FileNotFoundException {
        super(sourceFile);
        this.decompressing = isDecompressing;
        this.algorithm = algorithm;
    }

    @Override
    protected void process() throws Exception {
        // The type is checked when processing starts, not in the constructor, so a bad type
        // surfaces only from process().
        if (algorithm < 1 || algorithm > 3) {
            throw new Exception("Unsupported compression type: " + algorithm);
        }
        if (decompressing) {
            // Inflater nowrap is true only for type 1, which reads raw deflate with no zlib
            // header. Type 3 expects the zlib header and checksum.
            InputStream in = (algorithm == 2) ? new GZIPInputStream(sourceStream, bufferSize)
                    : new InflaterInputStream(sourceStream, new Inflater(algorithm == 1), bufferSize);
            copyStream(in, targetStream);
            // Closing the wrapper also closes sourceStream underneath it.
            in.close();
        } else {
            OutputStream out = (algorithm == 2) ? new GZIPOutputStream(targetStream, bufferSize)
                    : new DeflaterOutputStream(targetStream, new Deflater(Deflater.DEFAULT_COMPRESSION, algorithm == 1), bufferSize);
            copyStream(sourceStream, out);
            // close() writes the remaining compressed data and the gzip or zlib trailer before
            // closing targetStream. Without it the output would be cut short.
            out.close();
        }
    }
}
