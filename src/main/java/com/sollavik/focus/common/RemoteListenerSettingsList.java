package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Title: RemoteListenerSettingsList</p>
 * <p>Description: Holds a collection of RemoteListenerSettings objects.</p>
 */
public class RemoteListenerSettingsList {

   /**
    * Each single call on this list is synchronized. A sequence of calls, such as size followed by
    * get, is not atomic.
    */
   private final List<RemoteListenerSettings> settings = Collections.synchronizedList(new ArrayList<RemoteListenerSettings>());
   
   /**
    * Constructor that loads the settings from the Focus persistent store.
    */
   public RemoteListenerSettingsList() {
      load();
   }
   
   /**
    * Constructor.
    * @param _loadFromPersistentStore is true if the constructor should also load the values from
    * the persistent store.
    */
   public RemoteListenerSettingsList (boolean _loadFromPersistentStore) {
      if (_loadFromPersistentStore)
         load();
   }
   
   /**
    * Copy constructor.
    * The underlying list is not copied.  Instead, its objects are cloned.
    */
   public RemoteListenerSettingsList (List<RemoteListenerSettings> _list) {
      // Each element is copied through the copy constructor, so later edits to either list's
      // objects stay separate. A null element throws NullPointerException.
      for (RemoteListenerSettings setting : _list) {
         settings.add(new RemoteListenerSettings(setting));
      }
   }
   
   /**
    * Copy constructor.
    * The underlying list is not copied.  Instead, its objects are cloned.
    */
   public RemoteListenerSettingsList (RemoteListenerSettingsList _other) {
      for ( RemoteListenerSettings setting : _other.settings ) {
         settings.add(new RemoteListenerSettings(setting));
      }
   }
   
   /**
    * Returns an independent List with the current settings.
    * If the underlying settings list is modified, these modifications would not reflect on the returned list.
    */
   public List<RemoteListenerSettings> getSettings() {
      // Only the list is new. Its elements are the same objects held here, so changing a returned
      // setting changes this list's entry.
      return new ArrayList<RemoteListenerSettings>(settings);
   }
   
   /**
    * Clears all the settings in the current list.
    */
   public void clear() {
      settings.clear();
   }
   
   /**
    * Loads settings from the persistent store and updates the current list accordingly.
    */
   public void load() {
      
      // Clear existing settings:
      clear();
      
      // Get the number of remote listeners.  If it cannot be read or is 0, assume 1 (one).
      int numOfListeners = 0;

      try {
    	  // A missing or unreadable count becomes 1, and so does a stored 0. Index 0 is therefore
    	  // always attempted.
    	  numOfListeners = Config.getService().getInt(ConfigSettings.numOfRemoteListeners);
      } catch (Throwable t) {
    	  numOfListeners = 1;
      }
      if (numOfListeners == 0)
         numOfListeners = 1;
      
      // Load each remote listener:
      for (int i=0; i<numOfListeners; i++) {
         
         RemoteListenerSettings setting = new RemoteListenerSettings();
         
         // If an exception is thrown during loading, then stop loading.
         try {
            // The first index that fails to load ends the loop and keeps earlier entries. For
            // example, a count of 3 with index 1 failing leaves one entry.
            setting.load(i);
         } catch (Throwable t) {
            // Swallow this exception and return:
            return;
         }
         
         // Add this setting to the internal list:
         settings.add( setting );
         
      }
      
   }
   
   
   /**
    * Saves the current settings to the persistent store.
    * The number of entries in the store is overriden, such that if the new list is shorter than the original,
    * the remaining entries are explicitly deleted.  The remaining entries are guaranteed to be all within the
    * indices range [0,10) so no orphan entries are expected.
    * @param _flush is true if the config should be flushed right after saving, or false otherwise.
    */
   public void save (boolean _flush) {
      
      // The store has ten slots, 0 to 9. Entries are written at 0..size-1, slots size..9 are
      // cleared, and the count is written last.
      int size = settings.size();
      
      // Save config for each remote listener with index...
      for (int i=0; i<size; i++) {
         // No per-entry flush. At most one config.save() happens, at the end.
         settings.get(i).save(i, false);
      }

      // Clean up the remaining entries:
      for (int i=size; i<10; i++)
         RemoteListenerSettings.clearSettings(i, false /*don't flush right away*/);
      
      // Save the number of entries in the persistent store:
      Config.getService().storeInt(ConfigSettings.numOfRemoteListeners, size);
      if (_flush)
    	  Config.getService().save();
      
   }
   
   /**
    * Saves the current settings to the persistent store, ignoring any failure.
    * The number of entries in the store is overriden, such that if the new list is shorter than the original,
    * the remaining entries are explicitly deleted.  The remaining entries are guaranteed to be all within the
    * indices range [0,10) so no orphan entries are expected.
    * @param index is not used.
    * @param _flush is true if the config should be flushed right after saving, or false otherwise.
    */
   public void saveAt (int index, boolean _flush) {
      
      // The index argument is never read. Each step swallows its own failure, so after an error
      // the store may hold a mix of old and new entries.
      ConfigSettings config = Config.getService();
      
      int size = settings.size();

      // Save the number of entries in the persistent store:
      try {
         config.storeInt(ConfigSettings.numOfRemoteListeners, size);
      } catch (Throwable t) {
         // Swallow the exception.
      }
      
      // Save config for each remote listener with index...
      int i = 0;
      for (RemoteListenerSettings next : settings) {
         try {
            next.save(i, false);
         } catch (Throwable t) {
            // Swallow the exception.
         }
         i++;
      }

      // Clean up the remaining entries:
      for (int j=size; j<10; j++) {
         try {
            RemoteListenerSettings.clearSettings(j, false /*don't flush right away*/);
         } catch (Throwable t) {
            // Swallow exception.
         }
      }
      
      if (_flush)
    	  config.save();
      
   }
   
   /**
    * @return the number of settings held in the current internal list.
    */
   public int size() {
      return settings.size();
   }
   
   /**
    * Gets a RemoteListenerSettings object from the current internal list at the given index.
    * @return the object at index _index, or null if the list is empty or the index is invalid.
    */
   public RemoteListenerSettings get (int _index) {

      final List<RemoteListenerSettings> temp = settings;
      // settings is final and never null. A negative _index is not guarded and reaches List.get,
      // which throws.
      if (temp != null && _index < temp.size())
         return temp.get(_index);
      else
         return null;

   }
   
   /**
    * Sets the content in the current internal list at a given index.
    * @param _index is an int value indicating the index value in the list to set.
    * @param _s is the new value to set at that index.
    */
   public void set (int _index, RemoteListenerSettings _s) {
      // _index must already exist in the list. Unlike add, this has no check on the ten-slot
      // limit.
      settings.set(_index, _s);
   }
   
   /**
    * Adds a new RemoteListenerSettings object to the current internal list.
    */
   public void add (RemoteListenerSettings _s) {
      // A new entry beyond the tenth is dropped without notice, because save and saveAt only
      // manage slots 0 to 9.
      if (settings.size() < 10) {
         settings.add(_s);
      }
   }
   
   /**
    * Tests if the given list of settings has the same exact values as the current list.
    * @param other is a RemoteListenerSettingsList object.
    * @return true if the current list and the param list are equal in value, or false otherwise.
    */
   public boolean sameAs (RemoteListenerSettingsList other) {

      if (other == null) {
         return false;
      }
         
      // Compare each setting:
      if (this.size() != other.size())
         return false;
      
      // Order is ignored, and each entry only needs some equal entry in the other list. With equal
      // sizes, [A, A, B] and [A, B, B] therefore count as the same.
      for (RemoteListenerSettings s: this.getSettings()) {
         
         boolean found = false;
         for (RemoteListenerSettings o : other.getSettings()) {
            if (s.equals(o)) {
               found = true;
               break;
            }
         }
         
         if (!found)
            return false;
      }

      return true;
   }

   
}
