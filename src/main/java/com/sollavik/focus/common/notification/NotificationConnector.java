package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.IOException;
import java.io.OutputStream;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.util.CharsetUtil;

/**
 * This class provides an abstraction for the connection back to the NotificationClient, 
 * regardless of whether the client connection is an OutputStream or a Netty 
 * ChannelHandlerContext.
 *
 */
public class NotificationConnector
{
    
    /**
     * Which target the connector writes to. UNKNOWN means the constructor got neither an
     * OutputStream nor a ChannelHandlerContext. For UNKNOWN, sendText only logs a warning and
     * close2 does nothing.
     */
    enum Type
    {
        UNKNOWN,
        OUTPUTSTREAM, 
        NETTY
    };
    
    private OutputStream outputStream = null;
    private ChannelHandlerContext context = null;
    private int sessionNumber = 0;
    
    
    /**
     * Fixed at construction. Each constructor assigns only the field that matches this type, and
     * the other target field stays null.
     */
    private final Type type;
    
    
    /**
     * Constructs a new NotificationConnector for the given sessionNumber and
     * using the supplied Netty ChannelHandlerContext
     * 
     * @param sessionNumber The session number for this NotificationClient
     * @param context The ChannelHandlerContext through which notifications 
     *   will be sent to a NotificationClient
     */
    public NotificationConnector(int sessionNumber, ChannelHandlerContext context)
    {
        this.sessionNumber = sessionNumber;
        this.context = context;
        type = Type.NETTY;
    }
    
    
    /**
     * Constructs a new NotificationConnector for the given sessionNumber and
     * using the supplied object, which should be an OutputStream or a ChannelHandlerContext;
     * any other object results in a connector of unknown type.
     * 
     * @param sessionNumber The session number for this NotificationClient
     * @param object The OutputStream or ChannelHandlerContext through which notifications 
     *   will be sent to a NotificationClient
     */
    public NotificationConnector(int sessionNumber, Object object)
    {
        this.sessionNumber = sessionNumber;
        
        // instanceof is false for null, so a null object produces an UNKNOWN connector.
        if (object instanceof OutputStream)
        {
            outputStream = (OutputStream) object;
            type = Type.OUTPUTSTREAM;
        }
        else if (object instanceof ChannelHandlerContext)
        {
            context = (ChannelHandlerContext) object;
            type = Type.NETTY;
        }
        else
        {
            type = Type.UNKNOWN;
        }
    }
    
    
    /**
     * Returns the session number for the connection handled by this NotificationConnector
     * 
     * @return the session number
     */
    public int getSessionNumber()
    {
        return sessionNumber;
    }
    
    
    /**
     * Tests this NotificationConnector instance to see whether it uses the same
     * underlying target object (that is - it refers to the same OutputStream or
     * ChannelHandlerContext) as the supplied other.
     * 
     * @param connector the other NotificationConnector
     * @return true if the targets refer to the same NotificationClient, otherwise false
     */
    public boolean matchesTarget(NotificationConnector connector)
    {
        boolean result = false;
        // The targets are compared by reference identity, not equals(). Connectors of different
        // types never match. Two UNKNOWN connectors never match either, because the default branch
        // leaves result false.
        if (type == connector.type)
        {
            switch (type)
            {
                case OUTPUTSTREAM:
                    result = outputStream == connector.outputStream;
                    break;
                    
                case NETTY:
                    result = context == connector.context;
                    break;
                    
                default:
                    // nothing
            }
        }
        
        return result;
    }
    

    /**
     * Sends a text message through this connection
     * @param text           The text to be sent
     * @param keepConnOpened Set to false if this will be the last message
     *                       sent through the connection
     * @throws IOException 
     */
    public void sendText(String text, boolean keepConnOpened) throws IOException
    {
        switch (type)
        {
            case OUTPUTSTREAM:
                // Writes a complete HTTP/1.1 200 response with content type text/html.
                // text.getBytes() uses the platform default charset, whereas the Netty path always
                // encodes UTF-8 and sends text/plain.
                com.sollavik.focus.common.webserver.HttpClientUtil.writeHttpResponse(true,  // responseHasBody
                                                                        "HTTP/1.1",  //http11
                                                                        "200",  // returnCode
                                                                        false,  // errorCode
                                                                        keepConnOpened,  // keepAliveNeeded
                                                                        text.getBytes(),  // resp
                                                                        outputStream,  // os
                                                                        0,  //  numJobs,
                                                                        "text/html");
                break;

            // A NETTY connector built with a null context fails here, because writeNettyResponse
            // dereferences context without a check.
            case NETTY:
                writeNettyResponse(text, keepConnOpened);
                break;

            default:
                String message = "Unexpected NotificationClient connection type: " + type;
                Logger.log(Level.WARNING, message);
        }
    }

    
    /**
     * Transmit a message - in the form of a plain text response - to the 
     * NotificationClient via the Netty ChannelHandlerContext.
     * 
     * The underlying media for this transmission is the ChannelHandlerContext context.
     * 
     * @param text The text to be sent
     * @param keepAlive Set to false to close the connection once the response is written
     */
    private void writeNettyResponse(String text, boolean keepAlive)
    {
        // Construct the ChannelBuffer to hold the HTTP response contents 
        ChannelBuffer contentBuffer = ChannelBuffers.copiedBuffer(text, CharsetUtil.UTF_8);
        
        // Construct the whole HttpResponse object
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        response.setContent(contentBuffer);
        
        response.headers().set("Content-Type", "text/plain; charset=UTF-8");
        // The length is the UTF-8 byte count, not the character count. For example, "é" is 1
        // character but 2 bytes, so Content-Length is 2.
        response.headers().set("Content-Length", String.valueOf(contentBuffer.readableBytes()));
        
        // Write the constructed HTTP response to the socket back to the NotificationClient.
        ChannelFuture writeFuture = context.getChannel().write(response);
        
        // The close listener fires when the write completes, whether it succeeded or failed. A
        // keep-alive response leaves the channel open for later messages.
        if (!keepAlive)
        {
            // Close the connection as soon as the response has been transmitted.
            writeFuture.addListener(ChannelFutureListener.CLOSE);
        }
    }

    
    /**
     * Closes the connection handled by this NotificationConnector
     * @throws IOException 
     */
    public void close2() throws IOException
    {
        // The close is only requested on the Netty channel and is not awaited. Null targets and
        // UNKNOWN connectors are skipped without error.
        switch (type)
        {
            case OUTPUTSTREAM:
                if (outputStream != null)
                {
                    outputStream.close();
                }
                break ;
                
            case NETTY:
                if (context != null)
                {
                    // This operates on the channel's underlying socket
                    context.getChannel().close();
                }
                break ;
                
            default:
                // Do nothing
        }
    }
}
