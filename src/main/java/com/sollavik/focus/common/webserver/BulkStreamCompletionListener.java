/*
 * Cleans up after a bulk print-job stream has been written to a Netty channel. It closes both
 * source streams, logs the elapsed time and transfer rate at FINER, and sets the handler's read
 * and write timeouts back to their working values. The future is never inspected, so the same
 * cleanup runs whether the write succeeded, failed or was cancelled.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.FileUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;

final class BulkStreamCompletionListener implements ChannelFutureListener
{
    final WebRequestHandler handler;
    final InputStream       input;
    final FileInputStream   fileInput;
    /**
     * Subtracted from System.nanoTime at completion, so it must itself be a System.nanoTime
     * reading from the same JVM for the elapsed time to mean anything.
     */
    final long              startNanos;
    final long              byteCount;
    final ChannelHandlerContext context;

    BulkStreamCompletionListener( WebRequestHandler handler, InputStream input, FileInputStream fileInput, long startNanos, long byteCount, ChannelHandlerContext context )
    {
        this.handler = handler;
        this.input = input;
        this.fileInput = fileInput;
        this.startNanos = startNanos;
        this.byteCount = byteCount;
        this.context = context;
    }

    @Override public void operationComplete( ChannelFuture future )
    {
        if( input != null )
        {
            // Each close has its own catch that swallows any Throwable. A failing close therefore
            // cannot stop the second stream from closing or skip the timeout reset.
            try
            {
                input.close();
            }
            catch( Throwable ex )
            {
            }
        }
        if( fileInput != null )
        {
            try
            {
                fileInput.close();
            }
            catch( Throwable ex )
            {
            }
        }

        long endNanos = System.nanoTime();
        long elapsedTime = endNanos - this.startNanos;
        final String message = "... bulk print job data streaming completed; elapsed time: " + FileUtil.formatDuration( elapsedTime ) +
                "; data transfer rate: " + FileUtil.formatByteRate( byteCount, elapsedTime, true );
        Logger.log( Level.FINER, message );

        // The read timeout goes back to the configured socket timeout in milliseconds, and the
        // write timeout to a fixed 15 seconds.
        handler.setReadTimeout( this.context, ServerSettings.getSocketTimeout(), TimeUnit.MILLISECONDS );
        handler.setWriteTimeout( this.context, 15, TimeUnit.SECONDS );
    }
}
