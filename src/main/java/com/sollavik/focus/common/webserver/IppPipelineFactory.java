/*
 * Builds the Netty handler pipeline for each connection to the IPP server. Data flows through
 * optional TLS, then the HTTP request decoder and response encoder, compression and decompression,
 * chunked writes, and read and write timeouts. An optional shared execution handler follows, then
 * a new WebRequestHandler. Netty calls getPipeline for each accepted connection, so every
 * connection gets its own SslHandler and request handler. The SSL context and the SSLv3-free
 * protocol list are built on the first secure connection and then reused.
 */
package com.sollavik.focus.common.webserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.util.SSLUtil;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpContentCompressor;
import org.jboss.netty.handler.codec.http.HttpContentDecompressor;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.handler.timeout.WriteTimeoutHandler;

public class IppPipelineFactory implements ChannelPipelineFactory
{
    private final int port;
    private final boolean secure;
    private final boolean useHttp;
    private final boolean clientAuth;
    private final ExecutionHandler executionHandler;

    /**
     * Filled on the first call to disableSslv3 and then applied unchanged to every later engine.
     */
    private String sslProtocols[] = null;
    private SSLUtil sslContextProvider = null;

    public IppPipelineFactory( int port, boolean secure, boolean clientAuth, ExecutionHandler executionHandler )
    {
        this.port = port;
        this.secure = secure;
        this.useHttp = true;
        this.clientAuth = clientAuth;
        this.executionHandler = executionHandler;
    }

    @Override public ChannelPipeline getPipeline()
    {
        ChannelPipeline pipeline = Channels.pipeline();

        if( pipeline.get( "handler" ) != null )
        {
            return pipeline;
        }

        if( secure )
        {
            SslHandler sslHandler = createSslHandler();

            // Added first so that incoming TLS records are decrypted before the HTTP decoder sees
            // them, and outgoing bytes are encrypted after encoding.
            pipeline.addLast( "ssl", sslHandler );
        }

        // Sets a 4096-byte limit on the request line and an 8192-byte limit on headers. Bodies are
        // split into chunks of at most 65536 bytes.
        pipeline.addLast( "decoder", new HttpRequestDecoder( 4096, 8192, 65536 ) );
        pipeline.addLast( "encoder", new HttpResponseEncoder() );

        pipeline.addLast( "compressor", new HttpContentCompressor() );
        // Remove the following line if you don't want automatic content decompression.
        pipeline.addLast( "decompressor", new HttpContentDecompressor() );
        pipeline.addLast( "chunkedwritehandler", new ChunkedWriteHandler() );
        // A timeout of 0 schedules no timeout in Netty's timeout handlers. The completion
        // listeners later set real values through the WebRequestHandler.
        pipeline.addLast( "readtimeout", new ReadTimeoutHandler( WebServerControl.getInstance().getTimer(), 0, TimeUnit.SECONDS ) );
        pipeline.addLast( "writetimeout", new WriteTimeoutHandler( WebServerControl.getInstance().getTimer(), 0, TimeUnit.SECONDS ) );

        // Handlers before this point run on the I/O thread. Only the request handler after it runs
        // on the shared pool threads.
        if( executionHandler != null )
        {
            pipeline.addLast( "executionhandler", executionHandler );
        }

        pipeline.addLast( "handler", new WebRequestHandler( port, useHttp ) );

        return pipeline;
    }

    private SslHandler createSslHandler()
    {
        if( sslContextProvider == null )
        {
            sslContextProvider = new SSLUtil();
            sslContextProvider.loadDefault();
        }

        SSLEngine engine = sslContextProvider.getSSLContext().createSSLEngine();
        // Runs the engine in server mode. When clientAuth is true, a client that presents no
        // certificate fails the handshake.
        engine.setUseClientMode( false );
        engine.setNeedClientAuth( clientAuth );

        if( ServerSettings.getDisableSSLv3() )
        {
            disableSslv3( engine );
        }

        return new SslHandler( engine );
    }

    private void disableSslv3( SSLEngine engine )
    {
        if( sslProtocols == null )
        {
            String enabledProtocols[] = engine.getEnabledProtocols();

            List<String> filteredList = new ArrayList<String>();
            for( String pr : enabledProtocols )
            {
                // The match ignores case, so any spelling of SSLv3 is removed. All other protocols
                // keep their original order.
                if( !pr.equalsIgnoreCase( "SSLv3" ) )
                {
                    filteredList.add( pr );
                }
            }

            sslProtocols = filteredList.toArray( new String[0] );
        }
        engine.setEnabledProtocols( sslProtocols );
    }
}
