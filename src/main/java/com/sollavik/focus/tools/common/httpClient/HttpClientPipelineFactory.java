/*
 * Builds a fresh Netty pipeline for each channel: optional TLS, HTTP codec, body decompression, a
 * read timeout, then an execution handler that moves events onto a small ordered pool before
 * NettyResponseHandler gets them. Handlers run in the order added, so TLS decrypts before the
 * codec parses. The client's settings and the shared timer are read on every call.
 */
package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.tools.common.util.TrustAllManagers;

import java.security.GeneralSecurityException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.handler.codec.http.HttpClientCodec;
import org.jboss.netty.handler.codec.http.HttpContentDecompressor;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.HashedWheelTimer;

class HttpClientPipelineFactory implements ChannelPipelineFactory {
	
	private final boolean useSsl;
	private final String host;
	private final int port;
	private ThreadPoolExecutor executor;
	private Object context;
	private HashedWheelTimer timer;
	final NettyHttpClient client;
	
	public HttpClientPipelineFactory(NettyHttpClient client, boolean useSsl, String host, int port, Object context, HashedWheelTimer timer) {
		this.client = client;
		executor = null;
		this.context = null;
		this.timer = null;
		this.useSsl = useSsl;
		this.host = host;
		this.port = port;
		this.context = context;
		this.timer = timer;
	}

	public ChannelPipeline getPipeline() throws GeneralSecurityException {
		// Create a default pipeline implementation.
		ChannelPipeline pipeline = new DefaultChannelPipeline(); 
		
		if (useSsl) {
			SSLContext context = SSLContext.getDefault(); 
			// With trustAllCertificates, a new TLS context built from TrustAllManagers replaces
			// the default one; the null arguments leave key managers and randomness to their
			// defaults.
			if (client.trustAllCertificates) {
				context = SSLContext.getInstance("TLS");
				context.init(null, TrustAllManagers.createTrustAllManagers(), null);
			}
			SSLEngine engine = context.createSSLEngine(host, port);
			engine.setUseClientMode(true);
			// Endpoint identification makes the handshake check the server certificate against
			// host, and it is set only when certificates are not all trusted.
			if (!client.trustAllCertificates) {
				SSLParameters sslParameters = engine.getSSLParameters();
				sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
				engine.setSSLParameters(sslParameters);
			}
			pipeline.addLast("ssl", new SslHandler(engine));
		}
		
		pipeline.addLast("codec", new HttpClientCodec());
		pipeline.addLast("inflater", new HttpContentDecompressor());
		pipeline.addLast("readtimeout", new ReadTimeoutHandler(timer, client.readTimeout, TimeUnit.MILLISECONDS));
		// A new executor is made for each pipeline and replaces the field's previous one. It keeps
		// each channel's events in order and blocks new events once 64MB for one channel or 128MB
		// overall are queued.
		executor = new OrderedMemoryAwareThreadPoolExecutor(
				1,					/* corePoolSize */
				0x4000000, 			/* maximum number of bytes per channel */  //64MB
				0x8000000, 			/* maximum number of bytes total across all channels */   //128MB
				1000, 				/* keep-alive time */
				TimeUnit.MILLISECONDS,
				new ExecutorThreadFactory(this));
		
		// At most 2 threads per executor. The single core thread is started now and times out
		// after the keep-alive time when idle.
		executor.setMaximumPoolSize(2);
		executor.allowCoreThreadTimeOut(true);
		executor.prestartAllCoreThreads();

		pipeline.addLast("executionhandler", new ExecutionHandler(executor));
		// Here context is the constructor's object, because the SSLContext local exists only
		// inside the ssl block.
		pipeline.addLast("handler", new NettyResponseHandler(client, context));
		return pipeline;
	}
}
