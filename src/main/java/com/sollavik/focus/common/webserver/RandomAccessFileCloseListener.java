/*
 * Closes a RandomAccessFile once a channel write completes, whatever the outcome. It then restores
 * the handler's read timeout to the configured socket timeout and its write timeout to 15 seconds.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.ServerSettings;

import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;

final class RandomAccessFileCloseListener implements ChannelFutureListener
{
    final WebRequestHandler handler;
    final RandomAccessFile file;
    final ChannelHandlerContext context;

    RandomAccessFileCloseListener( WebRequestHandler handler, RandomAccessFile file, ChannelHandlerContext context )
    {
        this.handler = handler;
        this.file = file;
        this.context = context;
    }

    @Override public void operationComplete( ChannelFuture future )
    {
        if( file != null )
        {
            // Any Throwable from close is swallowed so the timeout reset always runs. A null file
            // simply skips the close.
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
