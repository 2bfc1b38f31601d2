/*
 * Holds the security tab it was built for and calls its updateEncryptionControls on every action
 * event from the algorithm control; the event itself is never read.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A change of encryption algorithm on the security tab updates the encryption controls, which
 * mark a key pair of the wrong length.
 */
final class EncryptionAlgorithmListener implements ActionListener {

	final SecurityTab tab;

	EncryptionAlgorithmListener(SecurityTab tab) {
		this.tab = tab;
	}

	public void actionPerformed(ActionEvent event) {
		tab.updateEncryptionControls();
	}
}
