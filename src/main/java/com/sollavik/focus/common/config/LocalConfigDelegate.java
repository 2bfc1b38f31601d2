/*
 * Reads and writes typed settings as text through the process-wide Config singleton, parsing text
 * into int, double or boolean on read and falling back to the NamedItem default when the lookup
 * yields null. Indexed variants append the index to the key name. Only setString, setInt and
 * setBoolean call save after storing, and save forwards to Config and then queues a change
 * notification; the store, At, setDouble and array setters only store. Observers are told
 * asynchronously: dispatchChange queues one PendingNotification per observer onto a NotifyPump
 * daemon thread, which the constructor starts before the instance is handed out.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.util.NamedItem;
import com.sollavik.focus.common.util.Observer2;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Delegate for local calls to config file.
 */
public class LocalConfigDelegate implements ConfigSettings {
  private static LocalConfigDelegate instance;

  /**
   * Created on the first addObserver as a synchronized list and null until then, which
   * dispatchChange checks before iterating.
   */
  private List<Observer2> listeners;
  private boolean started = false;
  private NotifyPump pump = null;

  /**
   * Starts the pump and blocks until its run loop has begun, so the first dispatchChange already
   * has a consumer.
   */
  protected LocalConfigDelegate() {
    startPump(true);
  }

  public static LocalConfigDelegate getInstance() {
    if (instance == null) {
      instance = new LocalConfigDelegate();
    }
    return instance;
  }

  /**
   * A null from Config means the key is absent; then the default is returned as text, whatever
   * its type.
   */
  @Override
  public String getString(NamedItem nameDef) throws ConfigKeyException {
    // For example, a default of Integer 5 comes back as "5".
    String value = get(nameDef.name);
    if (value == null) {
      if (nameDef.defaultValue != null) {
        return String.valueOf(nameDef.defaultValue);
      } else {
        throw new ConfigKeyException("Key not found in config file and there is no default.", nameDef.name);
      }
    } else {
      return value;
    }
  }

  @Override
  public String getStringOrDefault(NamedItem keyName, int index) throws ConfigKeyException {
    // The index is appended to the key name, so name "host" with index 2 reads key "host2"; the
    // default carries over unchanged, and with no default a missing key still throws.
    keyName = new NamedItem(keyName.name + index, keyName.defaultValue);
    return getString(keyName);
  }

  @Override
  public void setString(NamedItem nameDef, String value) {
    // Storing then saving means this setter also triggers observer notification, unlike
    // storeString.
    put(nameDef.name, value);
    save();
  }

  @Override
  public void storeString(NamedItem nameDef, String value) {
    put(nameDef.name, value);
  }

  @Override
  public void setStringAt(NamedItem nameDef, String value, int index) {
    // Writes under the indexed key without calling save, so no notification follows.
    nameDef = new NamedItem(nameDef.name + index, nameDef.defaultValue);
    String keyName = nameDef.name;
    put(keyName, value);
  }

  @Override
  public int getInt(NamedItem nameDef) throws ConfigKeyException {
    String value = get(nameDef.name);
    if (value == null) {
      if (nameDef.defaultValue != null) {
        // The default must be an Integer here; any other type fails with ClassCastException rather
        // than ConfigKeyException.
        return ((Integer) nameDef.defaultValue).intValue();
      } else {
        throw new ConfigKeyException("Key not found in config file and there is no default.", nameDef.name);
      }
    }
    // Stored text "12" gives 12, while "12.5" or an empty string becomes a ConfigKeyException
    // naming the key.
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException ex) {
      throw new ConfigKeyException("Ill-formatted value in config file.", nameDef.name);
    }
  }

  @Override
  public int getIntOrDefault(NamedItem keyName, int index) throws ConfigKeyException {
    keyName = new NamedItem(keyName.name + index, keyName.defaultValue);
    return getInt(keyName);
  }

  @Override
  public void setInt(NamedItem nameDef, int value) {
    put(nameDef.name, Integer.toString(value));
    save();
  }

  @Override
  public void storeInt(NamedItem nameDef, int value) {
    put(nameDef.name, new Integer(value).toString());
  }

  @Override
  public void setIntAt(NamedItem nameDef, int value, int index) {
    nameDef = new NamedItem(nameDef.name + index, nameDef.defaultValue);
    String keyName = nameDef.name;
    put(keyName, Integer.toString(value));
  }

  @Override
  public double getDouble(NamedItem nameDef) throws ConfigKeyException {
    String value = get(nameDef.name);
    if (value == null) {
      if (nameDef.defaultValue != null) {
        // The default must be a Double, just as getInt requires an Integer.
        return ((Double) nameDef.defaultValue).doubleValue();
      } else {
        throw new ConfigKeyException("Key not found in config file.", nameDef.name);
      }
    } else {
      try {
        return Double.parseDouble(value);
      } catch (NumberFormatException ex) {
        throw new ConfigKeyException("Ill-formatted value in config file.", nameDef.name);
      }
    }
  }

  @Override
  public void setDouble(NamedItem nameDef, double value) {
    // Unlike setInt and setBoolean, this does not call save, so observers are not notified.
    put(nameDef.name, Double.toString(value));
  }

  @Override
  public boolean getBoolean(NamedItem nameDef) throws ConfigKeyException {
    String value = get(nameDef.name);
    if (value == null) {
      if (nameDef.defaultValue != null) {
        return ((Boolean) nameDef.defaultValue).booleanValue();
      } else {
        throw new ConfigKeyException("Key not found in config file.", nameDef.name);
      }
    } else {
      // Boolean.valueOf is true only for "true" in any letter case; any other text, such as "yes"
      // or "1", reads as false rather than raising an error.
      return Boolean.valueOf(value).booleanValue();
    }
  }

  @Override
  public boolean getBooleanOrDefault(NamedItem keyName, int index) throws ConfigKeyException {
    keyName = new NamedItem(keyName.name + index, keyName.defaultValue);
    return getBoolean(keyName);
  }

  @Override
  public void setBoolean(NamedItem nameDef, boolean value) {
    put(nameDef.name, new Boolean(value).toString());
    save();
  }

  @Override
  public void storeBoolean(NamedItem nameDef, boolean value) {
    put(nameDef.name, new Boolean(value).toString());
  }

  @Override
  public void setBooleanAt(NamedItem nameDef, boolean value, int index) {
    nameDef = new NamedItem(nameDef.name + index, nameDef.defaultValue);
    // Goes through storeBoolean, so the indexed value is stored without a save.
    storeBoolean(nameDef, value);
  }

  @Override
  public void setStringArray(NamedItem nameDef, String[] value) {
    // Key i is the item name followed by i, paired with value[i] by position: name "col" with two
    // values writes "col0" and "col1" in one Config call, without saving.
    String[] keyNames = new String[value.length];
    for (int i = 0; i < keyNames.length; i++) {
      keyNames[i] = nameDef.name + i;
    }
    Config.getInstance().setSettings(keyNames, value);
  }

  @Override
  public void setIntArray(NamedItem nameDef, int[] value) {
    // Each int becomes decimal text, so {3, 7} is stored as "3" and "7" under the indexed keys.
    String[] values = new String[value.length];
    for (int i = 0; i < value.length; i++) {
      values[i] = String.valueOf(value[i]);
    }

    setStringArray(nameDef, values);
  }

  @Override
  public void setBooleanArray(NamedItem nameDef, boolean[] value) {
    String[] values = new String[value.length];
    for (int i = 0; i < value.length; i++) {
      values[i] = String.valueOf(value[i]);
    }

    setStringArray(nameDef, values);
  }

  @Override
  public void removeKey(String key) {
    Config.getInstance().removeSetting(key);
  }

  private void put(String keyName, String value) {
    Config.getInstance().setSetting(keyName, value);
  }

  private String get(String key) {
    return Config.getInstance().getSetting(key);
  }

  @Override
  public void save() {
    Config.getInstance().save();
    // Notification comes only after Config.save returns, and passes this delegate as the argument.
    dispatchChange(this);
  }

  @Override
  public void load() {
    Config.getInstance().flush();
  }

  @Override
  public void reset() {
    Config.getInstance().shutdown();
  }

  @Override
  public boolean isReadOnly() {
    return Config.getInstance().isReadOnly();
  }

  @Override
  public void addObserver(Observer2 listener) {
    if (listeners == null) {
      // Being a synchronized list, its own lock is the one dispatchChange takes, so additions and
      // the snapshot do not interleave.
      listeners = Collections.synchronizedList(new ArrayList<Observer2>());
    }
    listeners.add(listener);
  }

  @Override
  public void notifyObservers() {
    // Sends a null argument, whereas save sends this delegate.
    dispatchChange(null);
  }

  public void dispatchChange(Object arg) {
    // Starts a pump if none exists, waiting until it reports ready.
    if (pump == null) {
      startPump(true);
    }

    try {
      /* queue a notification for every listener */
      if (listeners != null) {
        synchronized (listeners) {
          // Copies the observers to an array under the lock, so the queued set is fixed at this
          // moment.
          Object[] tmp = listeners.toArray();
          int size = tmp.length;
          for (int i = 0; i < size; i++) {
            Observer2 listener = (Observer2) tmp[i];
            // The observer's update runs later on the pump thread; this method returns as soon as
            // everything is queued, and any failure here is discarded.
            pump.enqueue(new PendingNotification(this, listener, this, arg));
          }
        }
      }
    } catch (Throwable t) {
    }
  }

  /**
   * With wait set, polls the pump's ready flag every 10 ms, ignoring interrupts, until its run
   * loop has started.
   */
  private void startPump(boolean wait) {
    pump = new NotifyPump(this);
    pump.start();
    if (wait) {
      while (!pump.ready) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException ex) {
        }
      }
    }
  }
}
