/*
 * Lets a decoder scan an array-backed ChannelBuffer directly through its backing array, using
 * absolute array indexes, and then map the final position back onto the buffer's reader index.
 */
package com.sollavik.focus.common.webserver;

import org.jboss.netty.buffer.ChannelBuffer;

class SeekableBuffer
{
    SeekableBuffer( ChannelBuffer b ) throws IppRequestDecoder4.SeekAheadNoBackArrayException
    {
        if( !b.hasArray() )
        {
            throw new IppRequestDecoder4.SeekAheadNoBackArrayException();
        }

        buffer = b;
        bytes = buffer.array();
        readerStart = buffer.readerIndex();
        // Both positions start at the array index of the reader index; with arrayOffset 10 and
        // readerIndex 3 they are 13. limit is arrayOffset plus writerIndex.
        startPosition = readerPosition = buffer.arrayOffset() + readerStart;
        limit = buffer.arrayOffset() + buffer.writerIndex();
    }

    /**
     * Steps the position back by minus bytes and moves the buffer's reader index to match it.
     */
    void setReadPosition( int minus )
    {
        readerPosition -= minus;
        // With those numbers, a readerPosition of 20 stepped back by 2 becomes 18, so readerIndex
        // becomes 3 + 18 − 13 = 8.
        buffer.readerIndex( readerStart + readerPosition - startPosition );
    }

    byte[] bytes;
    int readerStart;

    int  readerPosition;
    int  startPosition;
    int  limit;

    ChannelBuffer buffer;
}
