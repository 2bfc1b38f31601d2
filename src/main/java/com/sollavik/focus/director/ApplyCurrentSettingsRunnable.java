package com.sollavik.focus.director;

/**
 * Applies the settings tabs to the pending settings.
 */
final class ApplyCurrentSettingsRunnable implements Runnable {				
	final SettingsHolder owner;
	
	ApplyCurrentSettingsRunnable(SettingsHolder hostHolder) {
		owner = hostHolder;
	}
	
	@Override
	public void run() {
		// The tabs write into pending, not current, so the edits stay staged.
		owner.applyTabsTo(owner.pending);
	}
}
