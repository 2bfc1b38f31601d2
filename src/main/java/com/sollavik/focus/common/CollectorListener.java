/*
 * Single-method callback: an implementer gets each Smack Packet through handleMessage.
 */
package com.sollavik.focus.common;

import org.jivesoftware.smack.packet.Packet;

/**
 * Receives the XMPP messages an XmppClient gets.
 */
public interface CollectorListener {

	public void handleMessage(Packet packet);
}
