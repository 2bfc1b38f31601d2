/*
 * Reads a document's data file as a plain byte stream, choosing at open time whether to decrypt
 * through FileEncryptor and whether to gunzip, then serving bytes from its own page buffer. Array
 * reads funnel into read(byte[]), and read(byte[],int,int) reads through a temporary array. Both
 * the single-byte and array reads call fillBuffer() when the page is used up. remaining and
 * readPosition track the unread part of buffer, and bufferSize sets how much the next fill
 * requests. close() closes the wrapped stream and, for encrypted files, the FileEncryptor streams.
 */
package com.sollavik.focus.common.util;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.FileEncryptor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Input stream over a document's file that decrypts and decompresses the data on the fly,
 * depending on the document's encryption and compression types.
 */
public class DocumentFileInputStream extends FilterInputStream
{
    // Read buffer data
    private byte[] buffer;
    /**
     * Count of unread bytes in buffer starting at readPosition; zero makes the next read refill.
     */
    private int remaining;
    /**
     * Size of the next page fillBuffer() requests; read(byte[]) can raise it, to at most 32K.
     */
    private int bufferSize;
    private int readPosition;

    /**
     * Set only for encrypted files, so close() can also close the decryption streams.
     */
    private FileEncryptor decryptingStream;
    
    /**
     * Opens the document's file for reading.
     */
    public DocumentFileInputStream(DocumentInfo fileInfo) throws Exception
    {
        // FilterInputStream takes its stream at construction, but the wrapped stream depends on
        // the document's settings, so open() assigns in afterwards.
        super(null);
        open(fileInfo.getDataFile(), fileInfo.compressionType, fileInfo.encryptionType, fileInfo.getEncryptionPassword());
    }
    
    private void open(File file, short compressType, int encryptType, byte[] encryptKey) throws Exception
    {
    	in = null;
    	// Determine type of stream we need to wrap in our InputStream
    	if(encryptType == 0)
    	{
    	    // Compression type 2 is gzip; any other value reads the bytes as they are, and
    	    // isSupportedCompression accepts only 0 and 2.
    	    if(compressType == 2) // gzip
    	    {
    	    	in = new GZIPInputStream(new FileInputStream(file), 16384);
    	    }
    	    else
    	    {
                in = new BufferedInputStream(new FileInputStream(file), 16384);
    	    }
    	}
    	else
    	{
    	    decryptingStream = new FileEncryptor(file, encryptKey, false, encryptType);
    	    InputStream inStream = decryptingStream.openInputStream(); // create decrypt input stream
    	    if(compressType == 2) // gzip
    	    {
    	        in = new GZIPInputStream(inStream, 16384);
    	    }
    	    else
    	    {
                in = inStream;
    	    }
    	}
        
        // An empty buffer with nothing remaining makes the first read call fillBuffer().
        buffer = new byte[0];
        remaining = 0;
        bufferSize = 16384;
        readPosition = 0;
    }
    
    public static boolean isSupportedCompression(short compressType)
    {
    	if(compressType == 0 || compressType == 2)
    	{
    		return true;
    	}
    	return false;
    }
    
    /**
     * Read one byte. If necessary, a page of data
     * is read in a single 'read()', and we then return data from that page
     * until we run out, at which point we read another page.
     * 
     * @return the next byte (0 to 255), or -1, meaning EOF.
     * @throws IOException if the underlying read call does
     */
    @Override
    public int read() throws IOException
    {
        if (remaining > 0) {
            byte b = (byte)buffer[readPosition++];
            --remaining;
            // A Java byte is signed, so 0xFF arrives as -1 and is returned as 255, keeping -1 free
            // to mean end of stream.
            return b < 0 ? b + 256 : b;   // emulate InputStream 'don't do sign-extension' semantics.
        }
        
        if (fillBuffer()) {
            // After a fill that read bytes, remaining is positive, so the recursive call takes the
            // first branch.
            return read(); // Recursive call - should be maximum of 2 deep.
        } else
            return -1;
    }
    
    /**
     * This method is functionally equivalent (externally)
     * to returning read(bytes, 0, bytes.length).
     * 
     * The internal buffer grows to twice the length of the array passed in, limited to 32K.
     * Buffered bytes are returned first; when they run out, the next page is read.
     */
    @Override
    public int read(byte[] bytes) throws IOException
    {
        int numBytes = bytes.length;

        /* The buffer size is twice the size of the caller's byte array, limited to the max buffer size. */
        if(numBytes > bufferSize /2) // if requested length is more than half our current buffer size
        {
        	// Example: a 20000-byte array exceeds half of 16384, so the next page asks for
        	// min(40000, 32768) = 32768 bytes. The new size affects only the next fill, not bytes
        	// already buffered.
        	bufferSize = Math.min(numBytes * 2, 32*1024);
        }
        if (remaining > 0)
        {
            // there's some bytes available; use them.
            int len = ((remaining > bytes.length) ? bytes.length : remaining);
            System.arraycopy(buffer, readPosition, bytes, 0, len);
            readPosition = readPosition + len;
            remaining -= len;
            return len;
        }
        
        if (fillBuffer())
            return read(bytes);
        else
            return -1;
    }
    
    @Override
    public int read(byte[] bytes, int off, int len) throws IOException
    {
    	// Reading through a temporary array of exactly len bytes keeps the buffering in
    	// read(byte[]); the bytes read are then copied to off in the caller's array.
    	byte[] tmpBytes = new byte[len];
    	int bytesRead = read(tmpBytes);
    	
    	if(bytesRead != -1)
    		System.arraycopy(tmpBytes, 0, bytes, off, bytesRead);
    	
    	return bytesRead;
    }

    private boolean fillBuffer() throws IOException
    {
        try
        {
        	byte[] newBuffer = new byte[bufferSize];
            // A single read from the wrapped stream, which may return fewer bytes than asked; the
            // partial branch handles that case.
            int bytesRead = in.read(newBuffer);
            if(bytesRead == -1)
            	return false;
            else if(bytesRead == bufferSize) 
            // a full buffer was read, so we can just switch buffers.
            {
	            buffer = newBuffer;
	        }
            else
            {
            	// partial read: copy only the bytes that were read.
                if (buffer.length < bytesRead)
                {
                    // Reallocate a larger buffer
                    buffer = new byte[bytesRead];
                    // Growing the buffer also lowers bufferSize to the partial count. If the first
                    // fill asks for 16384 and gets 1000, later fills ask for 1000 until
                    // read(byte[]) raises it again.
                    bufferSize = bytesRead;
                }
                // When the old buffer is large enough it is reused, so it can be longer than
                // remaining; only the first remaining bytes are valid.
                System.arraycopy(newBuffer, 0, buffer, 0, bytesRead);
            }
            remaining = bytesRead;
            readPosition = 0;
            return true;
        }
        catch (IOException ex) {
            throw ex; // rethrow it
        }
    }

    @Override
    public void close() throws IOException {
    	in.close();
        buffer = null;
        // decryptingStream is null for unencrypted files, so the check is needed before closing
        // its streams.
        if (decryptingStream != null)
        {
        	decryptingStream.closeStreams();
        }
        decryptingStream = null;
    }
        
}
