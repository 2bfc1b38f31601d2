package com.sollavik.focus.common.destination;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton holding Destinations keyed by sollavikName, rebuilt from config on
 * creation and on reinitialize(). Locks are taken in the order this, then the map.
 */
public class DestinationList
{
	protected static DestinationList instance = null;
	private Map<String, Destination> destinations = Collections.synchronizedMap(new HashMap<String, Destination>());

	protected DestinationList()
	{
		initializeList();
	}

	public synchronized static DestinationList getInstance()
	{
		if (instance == null)
		{
			instance = new DestinationList();
		}
		return instance;
	}

	/**
	 * True once getInstance() has created the list, whether or not any destination loaded.
	 */
	public static synchronized boolean isInitialized()
	{
		boolean isInitialized = false;
		if (instance != null)
		{
			isInitialized = true;
		}
		return isInitialized;
	}

	/**
	 * Clears the map before reading, so a reload drops any destination no longer in config. On a
	 * ConfigKeyException the destinations loaded before it stay, and the rest are skipped.
	 */
	private synchronized void initializeList()
	{
		Logger.log(Level.FINER, "This is DestinationList.initializeList().");
		
		if (destinations == null)
		{
			destinations = Collections.synchronizedMap(new HashMap<String, Destination>());
		}
		
		synchronized (destinations)
		{
			destinations.clear();

			// Now read the destinations from the config file.
			try
			{
				int numPrinters = Config.getService().getInt(ConfigSettings.numOfPrinters);

				for (int index = 0; index < numPrinters; index++)
				{
					String identifier = Config.getService().getStringOrDefault(ConfigSettings.printerName, index);
					Destination dest = DestinationFactory.createDestination(identifier);
					if (dest == null)
					{
						Logger.log(Level.FINER, "Unable to construct Destination for device: " + identifier + "; cannot add it to the DestinationList.");
						continue;
					}
					
					Logger.log(Level.FINER, "Adding Destination name: " + identifier + " of type: " + dest.getClass().getSimpleName() + " to DestinationList.");

					// The map key is read after this call, so it is the loaded sollavikName. A
					// later index with the same name overwrites the earlier entry.
					dest.loadFromConfig(index);
					
					// Add the destination to the list keyed by its sollavik name.
					destinations.put(dest.sollavikName, dest);
				}
			}
			catch (ConfigKeyException e)
			{
				Logger.log(Level.FINER, e.getMessage(), e);
			}
		}
		
		Logger.log(Level.FINER, "DestinationList.initializeList() is finishing.");
	}

	/**
	 * Return a snapshot list of all Destinations.
	 */
	public synchronized List<Destination> getDestinations()
	{
		List<Destination> list;
		synchronized (destinations)
		{
			list = new ArrayList<Destination>(destinations.values());
		}
		return list;
	}

	/**
	 * Produces name then number for each destination, each with a leading slash and a trailing
	 * ';', e.g. "/A;/123;". FocusServer entries are left out, and with checkForSharedFiles so are
	 * BoundDestinations whose buildEncryptionSupportedList() returns true.
	 */
	public synchronized String buildNameList(boolean checkForSharedFiles)
	{
		// Build a ';'-separated list of destination names and numbers.
		StringBuilder printerNameListBuilder = new StringBuilder(destinations.size() * 64 + 16);

		synchronized (destinations)
		{
			for (Destination dest : destinations.values())
			{
				if (dest instanceof FocusServer)
				{
					// Skip the FocusServer entry.
					continue;
				}

				if (dest instanceof BoundDestination)
				{
					BoundDestination bd = (BoundDestination) dest;

					if (checkForSharedFiles)
					{
						if (bd.buildEncryptionSupportedList())
						{
							Logger.log(Level.FINER, "This destination is 'shared': " + bd.sollavikName + "; it will not be added to the list of destinations to process at this time.");
							continue;
						}
						else
						{
							Logger.log(Level.FINER, "This destination is not 'shared': " + bd.sollavikName + "; it will be added to the list of destinations to process at this time.");
						}
					}

					// Assumes a non-empty sollavikName; charAt(0) throws on an empty one.
					if (bd.sollavikName.charAt(0) != '/')
					{
						// The printer name needs a leading slash.
						printerNameListBuilder.append("/");
					}

					printerNameListBuilder.append(bd.sollavikName);
					// Use the selected special character as a 'separator'.
					printerNameListBuilder.append(";");

					if (bd.hasValidPrinterNumber())
					{
						// Printer numbers should always have a leading slash.
						printerNameListBuilder.append("/");
						printerNameListBuilder.append(bd.sollavikNumber);
						// Use the selected special character as a 'separator'.
						printerNameListBuilder.append(";");
					}
				}
				else
				{
					Logger.log(Level.FINER, "This destination is not 'bound': " + dest.sollavikName + "; it will be added to the list of destinations to process at this time.");

					if (dest.sollavikName.charAt(0) != '/')
					{
						// The printer name needs a leading slash.
						printerNameListBuilder.append("/");
					}

					printerNameListBuilder.append(dest.sollavikName);
					// Use the selected special character as a 'separator'.
					printerNameListBuilder.append(";");

					if (dest.hasValidPrinterNumber())
					{
						// Printer numbers should always have a leading slash.
						printerNameListBuilder.append("/");
						printerNameListBuilder.append(dest.sollavikNumber);
						// Use the selected special character as a 'separator'.
						printerNameListBuilder.append(";");
					}
				}
			}
		}

		return (printerNameListBuilder.toString());
	}

	public synchronized String toXml()
	{
		StringBuilder xmlBuilder = new StringBuilder(1024 * destinations.size() + 32);
		xmlBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
		xmlBuilder.append("<DestinationList>").append("\r\n");

		synchronized (destinations)
		{
			for (Destination dest : destinations.values())
			{
				if (dest instanceof FocusServer)
				{
					// Skip the FocusServer entry.
					continue;
				}
				
				xmlBuilder.append(dest.toXml());
				xmlBuilder.append(dest.toXmlString(true));
			}
		}

		xmlBuilder.append("</DestinationList>");

		return (xmlBuilder.toString());
	}

	// Looks up a destination by its name, then by its name with a leading slash,
	// and finally by its printer number.
	public synchronized Destination getDestination(String destinationName)
	{
		if (destinationName == null)
		{
			return (null);
		}

		// The second lookup covers callers that omit the leading slash. A name passed with a slash
		// is not stripped to match an unslashed key.
		Destination destination = destinations.get(destinationName);
		if (destination == null)
		{
			destination = destinations.get("/" + destinationName);
		}
		
		if (destination == null)
		{
			// destinationName is not found as a destination name; let's see if it matches a destination's printer number.
			destination = findByNumber(destinationName);
		}

		return (destination);
	}

	/**
	 * The query is normalized once and compared both with and without a leading slash. Iteration
	 * is over a HashMap, so if several destinations share a number, which one is returned is not
	 * fixed.
	 */
	private Destination findByNumber(String queryNumber)
	{
		if (queryNumber == null)
		{
			return (null);
		}

		String nonSharedDestNumberStr = Destination.normalizePrinterNumber(queryNumber);
		String sharedDestNumberStr = "/" + nonSharedDestNumberStr;

		synchronized (destinations)
		{
			for (Destination dest : destinations.values())
			{
				if (dest instanceof FocusServer)
				{
					// Skip the FocusServer entry.
					continue;
				}

				if ((dest.sollavikNumber.equals(nonSharedDestNumberStr)) || (dest.sollavikNumber.equals(sharedDestNumberStr)))
				{
					return (dest);
				}
			}
		}

		return (null);
	}

	public synchronized void reinitialize()
	{
		initializeList();
	}

	/**
	 * printerIdentifier must be the entry's current key. If it equals the new sollavikName, the
	 * put simply replaces that entry.
	 */
	public synchronized void replaceDestination(String printerIdentifier, Destination dest)
	{
		if (dest instanceof FocusServer)
		{
			// FocusServer is never replaced.
			return;
		}

		synchronized (destinations)
		{
			// If the destination's printer identifier was changed, we have to remove the old entry first.
			// Otherwise, there would be 2 entries in the list; 1 with the old identifier and 1 with the new identifier.
			destinations.remove(printerIdentifier);
			
			// Now add the replacement destination to the list; 
			// the key is its sollavik name.
			destinations.put(dest.sollavikName, dest);
		}
	}

	public int size()
	{
		if (destinations != null)
		{
			return (destinations.size());
		}
		return (0);
	}
}
