/*
 * Copies an input stream to an output stream on its own thread in 256-byte chunks until end of
 * stream, then flushes the output. A volatile flag lets other threads poll isFinished. The flag
 * becomes true even when an IOException ends the copy early, so it shows only that pumping
 * stopped, not that it succeeded.
 */
package com.sollavik.focus.director.document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamPumpThread extends Thread {
    private volatile boolean finished   = false;
    private InputStream input  = null;
    private OutputStream output = null;
    final DocumentRenderer renderer;

    public StreamPumpThread ( DocumentRenderer renderer, InputStream input, OutputStream output ) {
        super();
        this.renderer = renderer;

        this.input     = input;
        this.output    = output;
        finished  = false;
    }

    public void run ( ) {
        finished  = false;
        int        read;
        byte[]     data = new byte[256];

        try {
            while ( -1 != ( read = input.read ( data)) ) {
                output.write ( data, 0, read );
            }
            if ( null != output ) {
                output.flush ( );
            }
        } catch ( IOException ioe ) {
        }
        finished = true;
        return;
    }
    
    public boolean isFinished ( ) {
        return ( finished);
    }
}
