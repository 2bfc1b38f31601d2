package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Delivers incoming XMPP messages.
 */
class IncomingMessageListener implements PacketListener {

	final XmppClient client;

	/**
	 * Constructor.
	 */
	IncomingMessageListener(XmppClient clientInstance) {
		this.client = clientInstance;
	}

	@Override
	public void processPacket(Packet packet) {
		// The callback is read from the client on every packet. A client built with a null
		// callback, as XmppMessageSender builds one, drops incoming messages without notice.
		if (packet instanceof Message) {
			// Only packets of the type "message" are handled; if the client
			// was given a callback, delegate to it for packet processing.
			if (client.callback != null ) {
				Logger.log(Level.FINE, "XMPPClient handling incoming notification message.");
				client.callback.handleMessage(packet);
			}
		}

	}
}
