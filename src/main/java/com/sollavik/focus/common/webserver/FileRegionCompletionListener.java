/*
 * Runs when a zero-copy FileRegion write to a Netty channel completes. It releases the region's
 * resources, closes the backing RandomAccessFile, and restores the handler's read timeout to the
 * socket timeout and its write timeout to 15 seconds.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.ServerSettings;

import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.FileRegion;

final class FileRegionCompletionListener implements ChannelFutureListener
{
    final WebRequestHandler handler;
    final FileRegion region;
    final RandomAccessFile file;
    final ChannelHandlerContext context;

    FileRegionCompletionListener( WebRequestHandler handler, FileRegion region, RandomAccessFile file, ChannelHandlerContext context )
    {
        this.handler = handler;
        this.region = region;
        this.file = file;
        this.context = context;
    }

    @Override public void operationComplete( ChannelFuture future )
    {
        // Called without a null check, so the region must never be null. The file, by contrast,
        // may be null.
        region.releaseExternalResources();
        if( file != null )
        {
            try
            {
                file.close();
            }
            catch( Throwable ex)
            {
            }
        }

        handler.setReadTimeout( this.context, ServerSettings.getSocketTimeout(), TimeUnit.MILLISECONDS );
        handler.setWriteTimeout( this.context, 15, TimeUnit.SECONDS );
    }
}
