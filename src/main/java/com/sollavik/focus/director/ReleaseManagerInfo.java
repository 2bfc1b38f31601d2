/*
 * Holds one configured entry's enabled flag, port name and default language, plus the whole loaded
 * DirectorSettings. The index constructor loads the list fresh and copies entry i. On any failure,
 * such as an index out of range, every field keeps its null or false default.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.director.settings.PrintValet;

class ReleaseManagerInfo {
	
	final StartDirector director;

	public boolean running;
	public String portName;
	public String defaultLanguage;
	public DirectorSettings settings;
	
	public ReleaseManagerInfo(StartDirector director) {
		this.director = director;
		this.running = false;
		this.portName = null;
		this.defaultLanguage = null;
		this.settings = null;
	}

	public ReleaseManagerInfo(StartDirector director, int i) {

		this.director = director;
		//
		// Set all the fields to default values...
		//
		running = false;
		portName = null;
		defaultLanguage = null;
		settings = null;

		// Look up the ith configured Print Valet.
		//

		try {
			// This local shadows the field. The field is assigned only after entry i has been
			// read, so a failed lookup leaves it null.
			DirectorSettings settings = new DirectorSettings();
			settings.printValetList.load();
			PrintValet valet = (PrintValet) settings.printValetList.getEntries().get(i);
			//
			// Copy each PrintValet value to this ReleaseManagerInfo object.
			//
			this.running = valet.enabled;
			this.portName = valet.portName;
			this.defaultLanguage = valet.defaultLanguage;
			this.settings = settings;
		} catch (Throwable th) {
		}
	}
}
