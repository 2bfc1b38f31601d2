/*
 * Handles the upstream side of one Netty response. The first message is an HttpResponse, and its
 * status, reason and Content-Length go straight into the owning NettyHttpClient. A chunked
 * response switches the handler into chunk mode, where each chunk's text is appended until the
 * last one arrives. finishResponse then publishes the gathered text and sets responseDone under
 * the shared lock, which releases the wait in sendRequest.
 */
package com.sollavik.focus.tools.common.httpClient;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.util.CharsetUtil;

/**
 * Channel handler that reads an incoming HttpResponse, stores its status and
 * body text in the NettyHttpClient and wakes up whoever waits on the lock.
 * 
 */
class NettyResponseHandler extends SimpleChannelUpstreamHandler {

	private boolean readingChunks;
	private Object lock = null;

	private StringBuilder body = new StringBuilder();

	final NettyHttpClient owner;

	public NettyResponseHandler(NettyHttpClient owner, Object lock) {
		this.owner = owner;
		this.lock = lock;
	}

	/**
	 * responseText is written before responseDone is set under the lock, so a waiter that wakes on
	 * responseDone also sees the text.
	 */
	private synchronized void finishResponse() {
		readingChunks = false;
		owner.responseText = body.toString();
		synchronized (lock) {
			owner.responseDone = true;
			lock.notifyAll();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		// The message is capped at 512 characters and a null one becomes <no text>. Finishing here
		// releases a waiting sendRequest even on failure, with whatever body was gathered so far.
		String msg = e.getCause().getMessage();
		if (msg == null) {
			msg = "<no text>";
		}
		else if (msg.length() > 512) {
			msg = msg.substring(0, 512);
		}
		System.out.println(msg);
		finishResponse();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		if (readingChunks) {
			HttpChunk chunk = (HttpChunk) e.getMessage();
			if (chunk.isLast()) {
				readingChunks = false;
				finishResponse();
			}
			else {
				body.append(chunk.getContent().toString(CharsetUtil.UTF_8));
			}
		}
		else {
			HttpResponse response = (HttpResponse) e.getMessage();
			owner.statusCode = response.getStatus().getCode();
			owner.reasonPhrase = response.getStatus().getReasonPhrase();
			// Narrowed to int, so lengths above Integer.MAX_VALUE do not fit.
			owner.contentLength = (int) HttpHeaders.getContentLength(response);

			if (response.isChunked()) {
				readingChunks = true;
			}
			else {
				// A non-chunked body is read whatever Content-Length says, since the header may be
				// absent or exceed the int range.
				if (response.getContent() != null) {
					ChannelBuffer content = response.getContent();
					if (content.readable()) {
						body.append(content.toString(CharsetUtil.UTF_8));
					}
				}

				finishResponse();
			}
		}
	}
}
