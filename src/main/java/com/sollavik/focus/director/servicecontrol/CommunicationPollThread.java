/*
 * Polls the collector connection forever, once per second, and stores whether communication is up
 * in the control's communicationOK field. Any Throwable from the check leaves the previous value
 * in place.
 */
package com.sollavik.focus.director.servicecontrol;

import com.sollavik.focus.director.CollectorConnection;

final class CommunicationPollThread extends Thread {
  final DirectorServiceControl control;

	CommunicationPollThread(DirectorServiceControl control) {
      this.control = control;
    }

	  @Override
    public void run() {
			while (true) {
				try {
					control.communicationOK = CollectorConnection.getInstance().isCommunicationUp();
				} catch (Throwable e) {
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					// ignore
				}
			}

		}
	};
