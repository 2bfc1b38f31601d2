package com.sollavik.focus.director;

import com.sollavik.focus.common.ui.UIUtilities;
import com.sollavik.focus.director.settings.DirectorSettings;

/**
 * Holds the settings information for the Director. <p>
 * 
 * NOTE: This class manages three copies of DirectorSettings for different
 * purposes:<ul>
 * <li><b>original</b>: The settings object that was used to create this
 * SettingsHolder instance.
 * <li><b>current</b>: The original object if it is fully loaded, otherwise
 * a newly loaded settings object.
 * <li><b>pending</b>: An alternate settings object that holds additional 
 * changes pending on the settings panel.</ul>
 */
public class SettingsHolder {
    
	private DirectorSettings original = null;	// Original settings object passed when creating this object.
	public DirectorSettings current = null;		// Fully loaded settings.
	public DirectorSettings pending = null;		// Alternate settings object for staging pending edits.
	
	/**
	 * Construct object given settings to use.
	 * 
	 * @param orig original settings to use.
	 * @param createPending true to make the pending settings a copy of the current ones, false to load them.
	 */
	public SettingsHolder(DirectorSettings orig, boolean createPending) {
		// orig may be null, in which case current is a fresh object loaded here. Any load or copy
		// failure is swallowed, which can leave current or pending only partly loaded.
		original = orig;
		
        // Use the original if it is fully loaded
        if ((original != null) && (original.getPercentLoaded() >= 100.0)) {
        	// current and original are then the same object, so changes through either one show in
        	// both.
        	current = original;
    	} else {
    		current = new DirectorSettings();
    	}

        // Create the pending settings
		pending = new DirectorSettings();		
		
		try {
			// If we're using a new version of the settings object, load it.
			if (current.getPercentLoaded() < 100.0) {
				current.load();
			}
			
			if (createPending) {
				// pending gets a separate copy, so edits staged in it do not reach current.
				pending = copyOf(current);
			} else {
				pending.load();
			}
		} catch (Throwable mt) {}        
	}
		
	public DirectorSettings getOriginal() {
		return original;
	}
	
	public void setPrintingType(String printingType) {
		// This throws NullPointerException if the holder was built with a null original.
		// applySettings has the same limitation.
		original.printingType = printingType;
		current.printingType = printingType;
		pending.printingType = printingType;
	}
	
	/**
	 * Copy the given settings into the original, current and pending settings.
	 */
	public void applySettings(DirectorSettings settings) {
		original.copy(settings);
		current.copy(settings);
		pending.copy(settings);
	}
	
	/**
	 * Apply the settings tabs to the pending settings and return them.
	 * 
	 * @return the pending settings.
	 */
	public DirectorSettings getPendingSettings() {
		// The tabs write their values into pending before it is returned.
		UIUtilities.runOnEventThread(new ApplyCurrentSettingsRunnable(this), true);
		return pending;
	}
	
	/**
	 * Apply security tab and proxy tab settings and return if one or more proxy changes have been made.
	 * @return whether proxy changes have been made.
	 */
	public boolean hasProxyChanges() {
	    UIUtilities.runOnEventThread(new ApplyProxySecurityRunnable(this), true);
	    // The comparison is against current, not original.
	    return pending.proxySettingsChanged(current);
	}
	
	/**
	 * Apply the settings tabs to the given settings.
	 * 
	 * @param s the options.
	 */
	final void applyTabsTo(DirectorSettings s) {
		UIUtilities.runOnEventThread(new ApplyTabSettingsRunnable(this, s), true);
	}
	
	/**
	 * Save the pending proxy edits if proxy changes have been made.
	 */
	public void saveProxyChanges() {
		// The check itself writes the proxy and security tab values into pending. Save failures
		// are swallowed.
		if (hasProxyChanges()) {
			try {
				pending.savePendingProxyEdits();
			} catch (Throwable mt) {}
		}
	}
	
	/**
	 * Cancel pending changes to the proxy settings.
	 */
	public void revertProxyChanges() {
		try {
			// Pending proxy fields are restored from current, and failures are swallowed.
			pending.revertPendingProxyEdits(current);
		} catch (Throwable mt) {}
	}
	
	/**
	 * Return true if the pending changes are different from the current settings.
	 * 
	 * @return true if the pending changes are different from the current settings.
	 */
	public boolean hasUnsavedChanges() {
		// The tabs are flushed into pending first, so edits not yet collected count as unsaved.
		applyTabsTo(pending);
		return !pending.equals(current);
	}
				
	/**
	 * Create and return a copy of the given settings object.
	 * @param settings settings object.
	 * @return a new DirectorSettings object which is a copy of the given settings.
	 */
	public static DirectorSettings copyOf(DirectorSettings settings) {
		// The copy starts as an unloaded object and takes all of its values from settings.
		DirectorSettings copy = new DirectorSettings();
		copy.copy(settings);
		return copy;
	}
}
