/*
 * Keeps printers keyed by their identifier in a synchronized TreeMap, so iteration runs in
 * ascending key order. Printers are read from indexed config entries by loadPrinterMap, written
 * back as parallel per-setting arrays by savePrinterMap2, and wiped index by index by
 * resetPrinterMap. The copy constructors and replacePrinters rebuild every entry through
 * DestinationFactory.createPrinter(device, printer) and key it by the copy's identifier.
 * loadProgress is shared with other threads to report loading as a percentage.
 */
package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/*
 * The map of all printers.
 * Map is indexed by the printer's active ID (key is a string)
 * and the value is the Printer instance.
 */

public class PrinterMap
{
	/**
	 * The map is final and created here, so it is never null. Single calls are synchronized on the
	 * map, but a caller iterating its values must hold the map's lock.
	 */
	protected final Map<String, Printer> printers = Collections.synchronizedMap(new TreeMap<String, Printer>());
    /**
     * Ranges from 0.0 to 100.0; volatile so that a thread polling getLoadProgress sees the values
     * written while another thread runs loadPrinterMap.
     */
    protected volatile double loadProgress = 0.0;

	/**
	 * Starts empty with progress 0.0 until reload or replacePrinters fills it.
	 */
	public PrinterMap()
	{
	}
	
	
	/**
	 * Passing false gives the same empty map as the no-argument constructor.
	 */
	public PrinterMap(boolean reloadImmediately)
	{
		if (reloadImmediately)
		{
			loadPrinterMap();
		}
	}
	
	
	// Get a copy of the given map, but with each printer being a deep copy.
    public PrinterMap(Map<String, Printer> map)
    {
		// The field was created empty a moment earlier, so this clear removes nothing.
		this.printers.clear();
    	
		// Use the factory to create a copy of each printer.
    	for (Printer p : map.values())
    	{
    		// The key comes from the copy, not from the source map's key, so two source printers
    		// with the same identifier leave only the later copy.
    		Printer copy = DestinationFactory.createPrinter(p.device, p); 
    		printers.put(copy.getPrinterIdentifier(), copy);
    	}
    	
    	// Marks the map fully loaded, because it was filled from memory rather than from config.
    	this.loadProgress = 100;
    }

    
    // Get a copy of the given printer map.
    public PrinterMap(PrinterMap pmap)
    {
		this.printers.clear();
    	
		// Use the factory to create a copy of each printer.
    	for (Printer p : pmap.getPrinterList())
    	{
    		Printer copy = DestinationFactory.createPrinter(p.device, p); 
    		printers.put(copy.getPrinterIdentifier(), copy);
    	}
    	
    	// Unlike the Map constructor, the source's progress is kept, which may be below 100 if the
    	// source is still loading.
    	this.loadProgress = pmap.loadProgress;
    }
    
    
	/**
	 * The map is not cleared first: loaded entries overwrite matching identifiers and any other
	 * entries stay.
	 */
	public void reload()
	{
		loadPrinterMap();
	}
	
	
    public double getLoadProgress()
    {
        return loadProgress;
    }


    public void setLoadProgress(double loadProgress)
    {
        this.loadProgress = loadProgress;
    }
	
	
	/**
	 * Returns the live map, not a copy, so changes made by the caller change this PrinterMap.
	 */
	public Map<String, Printer> getPrinters()
	{
		return printers;
	}
	

	public Collection<Printer> getPrinterList()
	{
		// A live view backed by the map; it grows and shrinks with later puts and removes.
		return printers.values();
	}
	
	public Printer getPrinter(String key)
	{
		return printers.get(key);
	}
	
	/**
	 * Returns the printer previously stored under identifier, or null. Unlike addPrinter, the
	 * caller chooses the key, which need not match the printer's own identifier.
	 */
	public Printer putPrinter(String identifier, Printer printer)
	{
		return printers.put(identifier, printer);
	}
	
	public int size()
	{
		return printers.size();
	}
	
	public void replacePrinters(Map<String, Printer> map)
	{
		// Existing entries are dropped before the copies are added, so only printers from map
		// remain.
		printers.clear();
		
		// Use the factory to create a copy of each printer.
    	for (Printer p : map.values())
    	{
    		Printer copy = DestinationFactory.createPrinter(p.device, p); 
    		printers.put(copy.getPrinterIdentifier(), copy);
    	}
    	
		// Set to 100 because the map is complete once every copy is added.
		this.loadProgress = 100;
	}
	
	
	public void addPrinter(Printer printer)
	{
		// Keyed by the identifier the printer reports now.
		printers.put(printer.getPrinterIdentifier(), printer);
	}


	public void removePrinter(Printer printer)
	{
		// Removes by the printer's current identifier, so a printer whose identifier changed after
		// it was added is not found under its old key.
		printers.remove(printer.getPrinterIdentifier());
	}
	
	
	/**
	 * Synchronized on this, which serializes it with savePrinterMap2. The config holds
	 * numOfPrinters entries, each addressed by its index.
	 */
	private synchronized Map<String, Printer> loadPrinterMap()
	{
		Level level = Level.FINEST;
		Logger.log(level, "This is PrinterMap.loadPrinterMap().");
		ConfigSettings config = Config.getService();
		
		this.loadProgress = 0.0;
		try 
		{
			int device_count = config.getInt(ConfigSettings.numOfPrinters);
			Printer node = null;
			
			for (int index = 0; index < device_count; index++)
			{
				// The cast avoids integer division, which would give 0 for every index. With 4
				// devices the progress reads 0, 25, 50 and 75 before the 100 set after the loop.
				this.loadProgress = (index / (double)device_count) * 100.0;
				
				String pname = config.getStringOrDefault(ConfigSettings.printerName, index);
				node = DestinationFactory.createPrinter(pname);
				// A name the factory cannot build is skipped, and the loop goes on to the next
				// index.
				if (node == null)
				{
					Logger.log(Level.FINER, "Unable to construct Printer for device: " + pname + "; cannot add it to the PrinterMap.");
					continue;
				}
				
				Logger.log(level, "Adding printer name: " + pname + " of type: " + node.getClass().getSimpleName() + " to PrinterMap.");
				// The printer is added only if its settings load, and its key is read after
				// loading.
				if (node.loadFromConfig(index))
				{
					printers.put(node.getPrinterIdentifier(), node);
				}
			}

			// With a count of 0 the loop is skipped and progress goes straight to 100.
			this.loadProgress = 100.0;
		} 
		catch (ConfigKeyException ex) 
		{
			// Loading stops at the failing key; printers already added stay, and progress keeps
			// its last partial value instead of 100.
			Logger.log(Level.FINER, "During PrinterMap.getPrinterMap(), caught " + ex.getClass().getName() + " - " + ex.getMessage());
		}
		
		return printers;
	}

	
	
	// We are about to save all the current, valid settings for all printers.
    // In order to do this, we must know how many entries were in the OLD list.
    // If this new list is shorter than the old list, the old extra entries will
    // have to be deleted so we don't end up with 'extra' phantom entries.
    //
    public synchronized boolean savePrinterMap2(int oldNumOfEntries, boolean savingProgrammatically)
    {
    	// The caller supplies oldNumOfEntries, the count stored before this save, which decides
    	// how many old indices are trimmed.
    	Level level = Level.FINER;
    	Logger.log(level, "This is PrinterMap.savePrinterMap().");
    	
    	// An empty map resets the stored data and returns at once, so no arrays are written and
    	// config.save is not called even when savingProgrammatically is true.
    	if ((printers == null) || (printers.size() == 0))
    	{
    		Logger.log(level, "The printer list data is null or of zero length; the stored printer data will be reset.");
    		resetPrinterMap();
    		Logger.log(level, "The stored printer data has been reset.");
    		return (true);
    	}
    	
    	ConfigSettings config = Config.getService();
    	
    	int numberOfValidPrinters = printers.size();

    	Logger.log(level, "PrinterMap.savePrinterMap() is storing a list of size: " + numberOfValidPrinters);

    	// The 18 arrays are parallel: position i in each holds a setting of the same printer, in
    	// the map's ascending key order, which can differ from the order they were loaded in.
    	String[] printerNetworkAuthArray = new String[numberOfValidPrinters];
    	String[] printerUrlArray = new String[numberOfValidPrinters];
    	String[] printerNumberArray = new String[numberOfValidPrinters];
    	String[] printerNameArray = new String[numberOfValidPrinters];
    	boolean[] printerBoundArray = new boolean[numberOfValidPrinters];
    	String[] printerPrivacyArray = new String[numberOfValidPrinters];
    	int[] printerAnonymityLevelArray = new int[numberOfValidPrinters];
    	String[] crsVendorSeedArray = new String[numberOfValidPrinters];
    	boolean[] printerEnableReprintsArray = new boolean[numberOfValidPrinters];
    	int[] printerMaxReprintsArray = new int[numberOfValidPrinters];
    	int[] printerReprintIntervalArray = new int[numberOfValidPrinters];
    	boolean[] printerColourArray = new boolean[numberOfValidPrinters];
    	String[] printerBindingTypeArray = new String[numberOfValidPrinters];
    	String[] printerMediaSizesArray = new String[numberOfValidPrinters];
    	String[] printerDuplexingArray = new String[numberOfValidPrinters];
    	String[] printerAuthenticationTypeArray = new String[numberOfValidPrinters];
    	String[] printerFormatsSupportedArray = new String[numberOfValidPrinters];
    	boolean[] printerEnableFormatDiscoveryArray = new boolean[numberOfValidPrinters];

    	Logger.log(level, "PrinterMap.savePrinterMap() is populating printer data attributes for storage.");
    	
    	int count = 0;
    	for (Printer printer : printers.values())
    	{
    		printerNetworkAuthArray[count] = printer.networkAuth;
    		printerUrlArray[count] = printer.sollavikName;
    		// A null number is stored as the text "NULL".
    		printerNumberArray[count] = printer.sollavikNumber == null ? "NULL" : printer.sollavikNumber;
    		printerNameArray[count] = printer.device;
    		printerBoundArray[count] = printer.bound;
    		printerPrivacyArray[count] = printer.privacyPrintingScheme.toString();
    		printerAnonymityLevelArray[count] = printer.anonymityLevel.getValue();
    		
    		// A missing seed is stored as "NULL", like a missing number; otherwise the seed is
    		// converted with new String.
    		if (printer.getCrsVendorSeed() == null)
    		{
    			// A missing seed is stored as 'NULL'.
    			crsVendorSeedArray[count] = "NULL";
    		}
    		else
    		{
    			// Store the seed as a String.
    			crsVendorSeedArray[count] = new String(printer.getCrsVendorSeed());
    		}
    		
    		printerEnableReprintsArray[count] = printer.enableReprints;
    		printerMaxReprintsArray[count] = printer.maxReprints;
    		printerReprintIntervalArray[count] = printer.reprintInterval;
    		printerColourArray[count] = printer.isColour;
    		printerBindingTypeArray[count] = printer.bindingType.toString();
    		printerMediaSizesArray[count] = printer.mediaSizes;
    		printerDuplexingArray[count] = printer.duplexing.toString();
    		printerAuthenticationTypeArray[count] = printer.ippServerAuthenticationType.toString();
    		printerFormatsSupportedArray[count] = printer.getNativelySupportedFormatsString();
    		printerEnableFormatDiscoveryArray[count] = printer.enableFormatDiscovery;

    		// count ends equal to numberOfValidPrinters, so every array slot is filled.
    		count++;
    	}
    	
    	config.setStringArray(ConfigSettings.printerNetworkAuth, printerNetworkAuthArray);
    	config.setStringArray(ConfigSettings.printerUrl, printerUrlArray);
    	config.setStringArray(ConfigSettings.printerNumber, printerNumberArray);
    	config.setStringArray(ConfigSettings.printerName, printerNameArray);
    	config.setBooleanArray(ConfigSettings.printerBound, printerBoundArray);
    	config.setStringArray(ConfigSettings.printerPrivacy, printerPrivacyArray);
    	config.setIntArray(ConfigSettings.printerAnonymityLevel, printerAnonymityLevelArray);
    	config.setStringArray(ConfigSettings.printerCrsVendorSeed, crsVendorSeedArray);
    	config.setBooleanArray(ConfigSettings.printerEnableReprints, printerEnableReprintsArray);
    	config.setIntArray(ConfigSettings.printerMaxReprints, printerMaxReprintsArray);
    	config.setIntArray(ConfigSettings.printerReprintInterval, printerReprintIntervalArray);
    	config.setBooleanArray(ConfigSettings.printerColour, printerColourArray);
    	config.setStringArray(ConfigSettings.printerBindingType, printerBindingTypeArray);
    	config.setStringArray(ConfigSettings.printerMediaSizes, printerMediaSizesArray);
    	config.setStringArray(ConfigSettings.printerDuplexing, printerDuplexingArray);
    	config.setStringArray(ConfigSettings.printerAuthenticationType, printerAuthenticationTypeArray);
    	config.setStringArray(ConfigSettings.printerFormatsSupported, printerFormatsSupportedArray);
    	config.setBooleanArray(ConfigSettings.printerEnableFormatDiscovery, printerEnableFormatDiscoveryArray);

    	Logger.log(level, "PrinterMap.savePrinterMap() has populated printer data attributes for storage.");

    	Logger.log(level, "PrinterMap.savePrinterMap() is about to store the number of printers, value: " + numberOfValidPrinters);
    	// The count is stored after all the arrays are written.
    	config.storeInt(ConfigSettings.numOfPrinters, numberOfValidPrinters);
    	Logger.log(level, "PrinterMap.savePrinterMap() has stored the number of printers, value: " + numberOfValidPrinters);

    	// If the new list is shorter, go through and remove any old extra entries
    	// so we don't end up with 'extra' phantom entries.
    	if (numberOfValidPrinters < oldNumOfEntries)
    	{
    		Logger.log(level, "PrinterMap.savePrinterMap() is about to trim the stored printer data, removing no longer used values.");
    		
    		// Remove all of the old, unused values from the config.
    		for (int i=numberOfValidPrinters; i<oldNumOfEntries; i++)
    		{
    			config.removeKey(ConfigSettings.printerNetworkAuth.name + i);
    			config.removeKey(ConfigSettings.printerUrl.name + i);
    			config.removeKey(ConfigSettings.printerNumber.name + i);
    			config.removeKey(ConfigSettings.printerName.name + i);
    			config.removeKey(ConfigSettings.printerBound.name + i);
    			config.removeKey(ConfigSettings.printerPrivacy.name + i);
    			config.removeKey(ConfigSettings.printerAnonymityLevel.name + i);
    			config.removeKey(ConfigSettings.printerCrsVendorSeed.name + i);
    			config.removeKey(ConfigSettings.printerEnableReprints.name + i);
    			config.removeKey(ConfigSettings.printerMaxReprints.name + i);
    			config.removeKey(ConfigSettings.printerReprintInterval.name + i);
    			config.removeKey(ConfigSettings.printerColour.name + i);
    			config.removeKey(ConfigSettings.printerBindingType.name + i);
    			config.removeKey(ConfigSettings.printerMediaSizes.name + i);
    			config.removeKey(ConfigSettings.printerDuplexing.name + i);
    			config.removeKey(ConfigSettings.printerAuthenticationType.name + i);
    			config.removeKey(ConfigSettings.printerFormatsSupported.name + i);
    			config.removeKey(ConfigSettings.printerEnableFormatDiscovery.name + i);
    		}
    		
    		Logger.log(level, "PrinterMap.savePrinterMap() has trimmed the stored printer data.");
    	}
    	else
    	{
    		Logger.log(level, "PrinterMap.savePrinterMap() didn't need to trim the stored printer data (because the new printer map is at least as long as the old map).");
    	}
		
		// When false, the changes stay in the config service and this method does not persist
		// them.
		if (savingProgrammatically)
		{
			// Persist the configuration.
	    	config.save();
		}
		
		Logger.log(level, "... savePrinterMap() completed.");
		
		// Always returns true once the non-empty path finishes.
		return (true);
    }

    
    /**
     * Static, so it works on the stored config rather than on any map instance, and it calls no
     * save.
     */
    public static boolean resetPrinterMap()
    {
    	Level level = Level.FINER;
    	Logger.log(level, "This is PrinterMap.resetPrinterMap()");
    	
		boolean stillLoadingUsedEntries = true;
		int index = 0;
		
		// Walks indices from 0 and stops at the first index with no stored name. Entries beyond
		// such a gap are left in place, even though the count is still set to 0.
		while ((index < Integer.MAX_VALUE) && (stillLoadingUsedEntries))
		{
			try 
			{
				String printerDisplayName = Config.getService().getStringOrDefault(ConfigSettings.printerName, index);
				// A null name from getStringOrDefault is taken as the end of the stored entries.
				if (printerDisplayName == null)
				{
					// No more stored entries.
					stillLoadingUsedEntries = false;
					break;
				}
			} 
			catch (ConfigKeyException e) 
			{
				// The key could not be read; stop here.
				stillLoadingUsedEntries = false;
				break;
			}

			// Now delete the currently loaded entry from the config.
			Config.getService().removeKey(ConfigSettings.printerNumber.name + index);
			Config.getService().removeKey(ConfigSettings.printerUrl.name + index);
			Config.getService().removeKey(ConfigSettings.printerName.name + index);
			Config.getService().removeKey(ConfigSettings.printerNetworkAuth.name + index);
			Config.getService().removeKey(ConfigSettings.printerBound.name + index);
			Config.getService().removeKey(ConfigSettings.printerPrivacy.name + index);
			Config.getService().removeKey(ConfigSettings.printerAnonymityLevel.name + index);
			Config.getService().removeKey(ConfigSettings.printerCrsVendorSeed.name + index);
			Config.getService().removeKey(ConfigSettings.printerEnableReprints.name + index);
			Config.getService().removeKey(ConfigSettings.printerMaxReprints.name + index);
			Config.getService().removeKey(ConfigSettings.printerReprintInterval.name + index);
			Config.getService().removeKey(ConfigSettings.printerColour.name + index);
			Config.getService().removeKey(ConfigSettings.printerBindingType.name + index);
			Config.getService().removeKey(ConfigSettings.printerMediaSizes.name + index);
			Config.getService().removeKey(ConfigSettings.printerDuplexing.name + index);
			Config.getService().removeKey(ConfigSettings.printerAuthenticationType.name + index);
			Config.getService().removeKey(ConfigSettings.printerFormatsSupported.name + index);
			Config.getService().removeKey(ConfigSettings.printerEnableFormatDiscovery.name + index);

			// Point to the next configuration to remove.
			index++;
		}

		Logger.log(level, "PrinterMap.resetPrinterMap() is about to set NUMOFPRINTERS to zero.");
		// Writing 0 last means a later loadPrinterMap reads no entries.
		Config.getService().storeInt(ConfigSettings.numOfPrinters, 0);
		Logger.log(level, "PrinterMap.resetPrinterMap() has set NUMOFPRINTERS to zero.");

		Logger.log(level, "... leaving PrinterMap.resetPrinterMap()");
		return (true);
    }


	/**
	 * Compares without regard to order: the sizes match, and each printer here has an equal
	 * printer under the same identifier in other, so both maps hold the same key set.
	 */
	public boolean isEqualTo(PrinterMap other)
	{
		if ((printers == null) && (other == null))
		{
			// The map field is always set, so only a null other reaches a null branch, and it
			// yields false.
			return (notEqual());
		}
		else if ((printers == null) && (other != null))
		{
			return (notEqual());
		}
		else if ((printers != null) && (other == null))
		{
			return (notEqual());
		}
		else if (printers.size() != other.printers.size())
		{
			return (notEqual());
		}
	
		// Ok, both maps are not null and both maps have the same number of printers in them.
	    for (Printer printer : printers.values())
	    {
	    	// This approach will make sure we have the same set of printers in both maps.
	    	Printer cloneMapPrinter = other.printers.get(printer.getPrinterIdentifier());
			if (cloneMapPrinter == null)
			{
				return (notEqual());
			}
			
			// Relies on Printer.equals; only the first differing printer is logged before
			// returning.
			if (!printer.equals(cloneMapPrinter))
			{
				String errorMessage = "Printer lists are not equal; printer with activeID: " + printer.getPrinterIdentifier() + " has at least one different setting.";
				Logger.log(Level.FINER, errorMessage);
				return (notEqual());
			}
	    }
		return (true);
	}
	
	
	/**
	 * Returns false, the result used for every case where the maps differ.
	 */
	private boolean notEqual()
	{
		// Common result wherever the maps are found to differ.
		return (false);
	}
}
