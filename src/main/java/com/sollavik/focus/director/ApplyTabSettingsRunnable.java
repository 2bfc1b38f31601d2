/*
 * Pushes one DirectorSettings object through four settings-tab singletons in a fixed order;
 * SettingsHolder.applyTabsTo runs it on the event thread, which is how the pending settings get
 * refreshed from the tabs.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.director.settings.AdvancedSettingsTab;
import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.director.settings.ImportSettingsTab;
import com.sollavik.focus.director.settings.PrinterListTab;
import com.sollavik.focus.director.settings.UILanguageTab;

final class ApplyTabSettingsRunnable implements Runnable {        
	/**
	 * May be the holder's pending settings or any other object passed to applyTabsTo.
	 */
	final DirectorSettings settings;
	final SettingsHolder owner;
	
	ApplyTabSettingsRunnable(SettingsHolder hostHolder, DirectorSettings s) {
		owner = hostHolder;
		settings = s;
	}

	@Override
	public void run() {
		ImportSettingsTab.getInstance().displaySettings(settings);
		AdvancedSettingsTab.getInstance().applySettings(settings);
		
		PrinterListTab.getInstance().applySettings(settings); 
		UILanguageTab.getInstance().collectSettings(settings);
	}
}
