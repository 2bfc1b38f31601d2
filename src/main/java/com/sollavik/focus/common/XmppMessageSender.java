package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;

/**
 * Thread manages a queue of messages, permitting asynchronous XMPP-message sending.
 */
public class XmppMessageSender extends Thread {
	private static volatile XmppMessageSender instance = null;
	private XmppClient xmppClient = null;
	private List<QueuedMessage> queue = null;
	private Map<String, Long> messageHistory = null;

	/**
	 * These are defaults in milliseconds, replaced by configuration whenever it can be read.
	 */
	private long dedupeIntervalMillis = 2000;
	private long historyExpiryMillis = 15000;

	private Object lock = null;
	private boolean stopRequested = false;

	protected XmppMessageSender() {
		this.stopRequested = false;
		this.lock = new Object();
		queue = Collections.synchronizedList(new ArrayList<QueuedMessage>());
		messageHistory = Collections.synchronizedMap(new HashMap<String, Long>());
		loadSettings();
	}

	private void loadSettings() {
		// Any failure keeps the current values, and if the first read fails the second setting is
		// not read.
		try {
			dedupeIntervalMillis = Config.getService().getInt(ConfigSettings.xmppMinMessageInterval);
			historyExpiryMillis = Config.getService().getInt(ConfigSettings.xmppMaxHistoryInterval);
		} catch (Throwable t) {
		}
	}

	public static XmppMessageSender getInstance() {
		if (instance == null) {
			instance = new XmppMessageSender();
		}
		return instance;
	}

	public void enqueue(String user, String domain, String message) {
		queue.add(new QueuedMessage(user, domain, message));
		// Wakes run() from its 500 ms wait so a new message goes out without waiting for the rest
		// of it.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		ensureXmppClient();
		long lastMaintenance = 0;
		while (!stopRequested) {
			// idx only advances past messages held back by the interval check. A delivered message
			// is removed, so idx then points at the next one.
			int idx = 0;
			while (!stopRequested) {
				QueuedMessage msg = null;
				synchronized (queue) {
					if (queue.size() > idx) {
						msg = queue.get(idx);
					}
					if (msg == null) {
						break;
					}

					// Suppress some messages if we have seen the same
					// message sent to the same recipient recently...
					Long previousTimeMillis = messageHistory.get(msg.getJid());
					if (previousTimeMillis != null) {
						long elapsed = System.currentTimeMillis() - previousTimeMillis;
						// Held-back check, for example: with a 2000 ms interval, a message for a
						// JID last sent 1500 ms ago stays queued for a later pass.
						if (elapsed <= dedupeIntervalMillis) {
							// skip this message for now but DON'T remove it;
							// it stays queued for a later pass.
							idx += 1;
							continue;
						}
					}

					//
					// If we make it here, we are going to deliver the
					// message;
					// dequeue it:
					queue.remove(idx);

					// Just to be safe...
					// Don't deliver multiple copies of this message:
					// clean up ANY copies of this message currently on the
					// queue.
					ListIterator<QueuedMessage> iter = queue.listIterator();
					// Every other queued entry with the same getJid() and the same text is
					// dropped; entries with different text stay queued.
					while (iter.hasNext()) {
						QueuedMessage subsequent = iter.next();
						if (subsequent.getJid().equals(msg.getJid())
								&& (msg.message == null ? subsequent.message == null : msg.message.equals(subsequent.message))) {
							iter.remove();
						}
					}
				}

				if (xmppClient != null && !xmppClient.isAuthenticated()) {
					xmppClient.disconnect();
					xmppClient = null;
				}
				if (xmppClient == null) {
					ensureXmppClient();
				}
				// If no authenticated client exists, the message is put back in the queue for a
				// later pass, and the history is not updated.
				if (xmppClient != null && xmppClient.isAuthenticated()) {
					// Deliver to proper XMPP client
					Logger.log(Level.FINER, "To XMPP JID: " + msg.getJid() + ", transmitting message: " + msg.message);
					xmppClient.sendMessage(msg.user, msg.domain, msg.message);
					messageHistory.put(msg.getJid(), System.currentTimeMillis());
				} else {
					queue.add(idx, msg);
					break;
				}
			}

			synchronized (lock) {
				try {
					lock.wait(500);
				} catch (InterruptedException e) {
				}
			}

			//
			// Once every 5 seconds, do some housekeeping on the message history
			// Records...
			if (System.currentTimeMillis() - lastMaintenance > 5000) {
				loadSettings();
				// Do maintenance on the historic message map:
				Logger.log(Level.FINER, "About to do maintenance on the messageHistoryMap.");
				Logger.log(Level.FINER, "Before maintenance, messageHistoryMap.size(): " + messageHistory.size());

				int debugCount = 0;
				Iterator<String> iter = messageHistory.keySet().iterator();
				// Each maintenance pass examines at most 5 history entries and removes those older
				// than historyExpiryMillis, which defaults to 15000 ms.
				while (iter.hasNext() && debugCount++ < 5) {
					String key = iter.next();
					Long previousTimeMillis = messageHistory.get(key);
					if (System.currentTimeMillis() - previousTimeMillis > historyExpiryMillis) {
						iter.remove();
					}
				}
				Logger.log(Level.FINER, "After maintenance, messageHistoryMap.size(): " + messageHistory.size());
				lastMaintenance = System.currentTimeMillis();
			}
		}

		Logger.log(Level.FINER, "XMPPConnectionManager has exited; cleaning up.");
		if (xmppClient != null) {
			xmppClient.disconnect();
		}

	}

	private XmppClient ensureXmppClient() {
		if (xmppClient == null) {
			ConfigSettings settings = Config.getService();
			String host = "xmpp.acme.example";
			int portNumber = 5222;
			String xmppAccount = (String) ConfigSettings.xmppAccountId.defaultValue;
			String xmppPassword = (String) ConfigSettings.xmppPassword.defaultValue;
			try {
				// A missing key stops reading at that key, so the later settings keep their
				// defaults.
				host = settings.getString(ConfigSettings.xmppListenerServerName);
				portNumber = settings.getInt(ConfigSettings.xmppListenerServerPort);
				xmppAccount = settings.getString(ConfigSettings.xmppAccountId);
				xmppPassword = settings.getString(ConfigSettings.xmppPassword);
			} catch (ConfigKeyException e1) {
			}

			xmppClient = new XmppClient(host, portNumber, xmppAccount, xmppPassword, null);

			// On any failure xmppClient stays null, and run() retries with ensureXmppClient() for
			// the next message taken from the queue.
			try {
				xmppClient.connect();

				try {
					xmppClient.loginAllowingAccountCreation(true);
				} catch (XMPPException e) {
					xmppClient.disconnect();
					xmppClient = null;
				}
			} catch (XMPPException e) {
				xmppClient = null;
			}

		}
		return xmppClient;
	}

	public synchronized void restart() {
		// Thread.start() may be called only once per Thread object, so a stopped sender is
		// replaced by a new instance, which is then started.
		if (stopRequested) {
			// Previous instance of this manager has stopped. start a new one.
			stopRequested = false;
			instance = new XmppMessageSender();
			instance.start();
		} else {
			// Start the current instance.
			instance.start();
		}
	}

	public synchronized void shutdown() {
		// run() notices the flag after its current pass or its 500 ms wait.
		stopRequested = true;
		if (xmppClient == null) {
			return;
		}
		xmppClient.disconnect();
		xmppClient = null;
	}

	/**
	 * A message waiting in the queue for its recipient, user@domain.
	 */
	private static class QueuedMessage {
		final String user;
		final String domain;
		final String message;

		QueuedMessage(String user, String domain, String message) {
			this.user = user;
			this.domain = domain;
			this.message = message;
		}

		String getJid() {
			return user + "@" + domain;
		}
	}
}
