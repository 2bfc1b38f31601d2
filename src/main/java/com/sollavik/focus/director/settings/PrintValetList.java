/*
 * Keeps an ordered list of PrintValet entries and moves it to and from the configuration service.
 * load reads the count and then each indexed entry. save writes each entry and the new count, then
 * removes keys left over from a longer earlier list. Copy constructors duplicate each entry, and
 * isSameAs compares contents, so a caller can tell whether a list was edited.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.ArrayList;
import java.util.List;

/**
 * The configured Print Valets, stored as NumOfPrintValets and the indexed keys
 * PrintValetEnabled0, PrintValetPortName0, PrintValetDefaultLocale0, PrintValetPrinterAssociation0, ...
 */
public class PrintValetList
{
   private final List<PrintValet> valets = new ArrayList<PrintValet>();

   public PrintValetList(boolean loadFromConfig)
   {
      if (loadFromConfig)
         load();
   }

   /**
    * Copies each entry, so edits to either list's entries stay apart.
    */
   public PrintValetList(List<PrintValet> list)
   {
      for (PrintValet valet : list)
         valets.add(new PrintValet(valet));
   }

   public PrintValetList(PrintValetList other)
   {
      this(other.valets);
   }

   /**
    * The entries themselves, in stored order.
    */
   public List<PrintValet> getEntries()
   {
      // Returns the live list, so changes made through it change this PrintValetList.
      return valets;
   }

   public int size()
   {
      return valets.size();
   }

   public void clear()
   {
      valets.clear();
   }

   /**
    * True when both lists hold equal entries in the same order.
    */
   public boolean isSameAs(PrintValetList other)
   {
      // Relies on PrintValet.equals; a null argument gives false.
      return other != null && valets.equals(other.valets);
   }

   /**
    * Replaces the entries with those in the configuration. An entry that cannot be read ends the
    * load and keeps the entries before it.
    */
   public synchronized void load()
   {
      // Cleared first, so a failed read of the count leaves the list empty.
      valets.clear();
      ConfigSettings config = Config.getService();
      try {
         int count = config.getInt(ConfigSettings.numOfPrintValets);
         for (int i = 0; i < count; i++) {
            valets.add(new PrintValet(config.getBooleanOrDefault(ConfigSettings.printValetEnabled, i),
                  config.getStringOrDefault(ConfigSettings.printValetPortName, i),
                  config.getStringOrDefault(ConfigSettings.printValetDefaultLocale, i),
                  config.getStringOrDefault(ConfigSettings.printValetPrinterAssociation, i)));
         }
      } catch (ConfigKeyException e) {
         // Logged at FINER and not rethrown, so callers get a shorter list rather than an error.
         Logger.log(Level.FINER, "While loading the Print Valet list, caught exception: " + e.getMessage());
      }
   }

   /**
    * Stores the entries and removes the keys of the entries from size() up to previousCount.
    *
    * @param previousCount how many entries the configuration held before
    * @param writeConfig true to write the configuration out now
    */
   public void save(int previousCount, boolean writeConfig)
   {
      ConfigSettings config = Config.getService();
      int count = valets.size();
      for (int i = 0; i < count; i++) {
         PrintValet valet = valets.get(i);
         config.setBooleanAt(ConfigSettings.printValetEnabled, valet.enabled, i);
         config.setStringAt(ConfigSettings.printValetPortName, valet.portName, i);
         config.setStringAt(ConfigSettings.printValetDefaultLocale, valet.defaultLanguage, i);
         config.setStringAt(ConfigSettings.printValetPrinterAssociation, valet.printerAssociation, i);
      }
      config.storeInt(ConfigSettings.numOfPrintValets, count);
      // With previousCount 5 and three entries, the keys for indexes 3 and 4 are removed. When
      // previousCount is not larger than the size, this loop does nothing.
      for (int i = count; i < previousCount; i++) {
         config.removeKey(ConfigSettings.printValetEnabled.name + i);
         config.removeKey(ConfigSettings.printValetPortName.name + i);
         config.removeKey(ConfigSettings.printValetDefaultLocale.name + i);
         config.removeKey(ConfigSettings.printValetPrinterAssociation.name + i);
      }
      if (writeConfig)
         config.save();
   }
}
