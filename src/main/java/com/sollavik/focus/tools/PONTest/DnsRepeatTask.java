/*
 * Repeats a DNS lookup of the dialog's value until stopped and appends each result to the dialog.
 * In forward mode, a host name is resolved to all its addresses. Otherwise, a comma-separated
 * address list is reverse-resolved through its first entry. The constructor writes the mode into
 * the dialog's shared forward flag. Between rounds the task waits on a private lock, and
 * requestStop notifies that lock so the wait ends at once instead of running out.
 */
package com.sollavik.focus.tools.PONTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DnsRepeatTask implements Runnable {

	private boolean stopped;
	private Object lock;

	final PONTest.RepeatDNSDialog dialog;

	public DnsRepeatTask(PONTest.RepeatDNSDialog dialog, boolean forward) {
		this.dialog = dialog;
		stopped = false;
		lock = new Object();
		dialog.forward = forward;
	}

	/**
	 * The flag is set before the notify, so a woken run loop sees it and exits.
	 */
	public void requestStop() {
		stopped = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		while (!stopped) {
			reportHostLookup();
			synchronized (lock) {
				try {
					// A value of 0 or less skips the wait, so lookups run back to back; otherwise
					// it is a wait in milliseconds.
					if (dialog.intervalField.getIntValue() > 0) {
						lock.wait(dialog.intervalField.getIntValue());
					}
				} catch (InterruptedException ex) {
					//ignore
				}
			}
		}
	}

	private void reportHostLookup() {
		if (dialog.forward) {
			if (!dialog.value.equals("")) {
				try {
					java.net.InetAddress[] ipAddrs = java.net.InetAddress.getAllByName(dialog.value);
					String ips = "";
					for (int i = 0; i < ipAddrs.length; i++) {
						ips = ips + ipAddrs[i].getHostAddress() + ", ";
					}
					// Drops the trailing separator, so addresses a and b give "a, b".
					if (ips.endsWith(", ")) {
						ips = ips.substring(0, ips.length() - 2);
					}
					dialog.appendResult(ips);
				} catch (java.net.UnknownHostException e) {
					dialog.appendResult("<Unable to resolve>");
				} catch (Throwable t) {
					dialog.appendResult(t.getMessage());
				}
			}
		} else {
			if (!dialog.value.equals("")) {
				try {
					final String DELIM = ",";
					com.sollavik.focus.tools.common.util.DelimitedTokenizer tokenizer = new com.sollavik.focus.tools.common.util.DelimitedTokenizer(DELIM, dialog.value);
					List<String> list = new ArrayList<String>();
					String ip = tokenizer.nextToken();
					while (ip != null) {
						list.add(ip.trim());
						ip = tokenizer.nextToken();
					}
					Collections.sort(list);
					ip = (String) list.get(0);

					java.net.InetAddress ipAddr = java.net.InetAddress.getByName(ip);
					dialog.appendResult(ipAddr.getCanonicalHostName());
				} catch (java.net.UnknownHostException e) {
					dialog.appendResult("<Unable to resolve>");
				} catch (Throwable t) {
					dialog.appendResult(t.getMessage());
				}
			}
		}
	}
}
