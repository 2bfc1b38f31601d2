package com.sollavik.focus.common.config;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.LocalListener;
import com.sollavik.focus.common.rmi.ConfigService;
import com.sollavik.focus.common.util.NamedItem;
import com.sollavik.focus.common.util.Observer2;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteConfigDelegate extends LocalListener implements ConfigSettings {
  private static RemoteConfigDelegate instance;
  /**
   * Set by initRemoteObject from the registry lookup; every remote call below goes through it.
   */
  private ConfigService service;
  private String serviceName;
  private List<Observer2> listeners;
  private boolean started = false;

  protected RemoteConfigDelegate() throws IOException, NotBoundException {
  }

  /**
   * The two names select which registry binding the lookup uses.
   */
  private String remoteServiceName() {
    if (AppContext.isDirectorGui()) {
      return "FocusDirectorConfigService";
    } else {
      return "FocusListenerConfigService";
    }
  }

  @Override
  protected boolean initRemoteObject() throws IOException, NotBoundException {
    serviceName = remoteServiceName();

    try {
      service = (ConfigService) Naming.lookup("rmi://127.0.0.1:" + getPort() + "/" + serviceName);
      return true;
    } catch (Throwable t) {
      throw t;
    }
  }

  protected void reconnect() throws IOException, NotBoundException {
    try {
      // The result is ignored; only whether the call throws RemoteException decides a new lookup,
      // and other exceptions propagate.
      service.isInterfaceUp();
    } catch (RemoteException remote) {
      this.initRemoteObject();
    }
  }

  public static RemoteConfigDelegate getInstance() throws IOException, NotBoundException {
    if (instance == null) {
      instance = new RemoteConfigDelegate();
    }

    // Runs on every call, so each getInstance costs one remote round trip.
    instance.reconnect();

    return instance;
  }

  @Override
  public String getString(NamedItem nameDef) throws ConfigKeyException {
    // get returns null after any remote failure, so a broken connection falls back to the default
    // or throws ConfigKeyException.
    String value = this.get(nameDef.name);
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
    // The index is appended to the name, so "port" at index 1 reads key "port1".
    keyName = new NamedItem(keyName.name + index, keyName.defaultValue);
    return getString(keyName);
  }

  @Override
  public void setString(NamedItem nameDef, String value) {
    this.put(nameDef.name, value);
    // Saving after the put also notifies observers, which storeString does not.
    save();
  }

  @Override
  public void storeString(NamedItem nameDef, String value) {
    this.put(nameDef.name, value);
  }

  @Override
  public void setStringAt(NamedItem nameDef, String value, int index) {
    nameDef = new NamedItem(nameDef.name + index, nameDef.defaultValue);
    // Routed through storeString, so the indexed value is stored without a save.
    storeString(nameDef, value);
  }

  @Override
  public int getInt(NamedItem nameDef) throws ConfigKeyException {
    String value = get(nameDef.name);
    if (value == null) {
      if (nameDef.defaultValue != null) {
        // The default must be an Integer; another type raises ClassCastException.
        return ((Integer) nameDef.defaultValue).intValue();
      } else {
        throw new ConfigKeyException("Key not found in config file and there is no default.", nameDef.name);
      }
    }
    // Text such as "abc" or "" becomes a ConfigKeyException naming the key.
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
    this.put(nameDef.name, Integer.toString(value));
    save();
  }

  @Override
  public void storeInt(NamedItem nameDef, int value) {
    this.put(nameDef.name, Integer.toString(value));
  }

  @Override
  public void setIntAt(NamedItem nameDef, int value, int index) {
    nameDef = new NamedItem(nameDef.name + index, nameDef.defaultValue);
    // Stores under the indexed key without saving or notifying.
    storeInt(nameDef, value);
  }

  @Override
  public double getDouble(NamedItem nameDef) throws ConfigKeyException {
    String key = this.get(nameDef.name);
    if (key == null) {
      if (nameDef.defaultValue != null) {
        return ((Double) nameDef.defaultValue).doubleValue();
      } else {
        throw new ConfigKeyException("Key not found in config file.", nameDef.name);
      }
    } else {
      try {
        return Double.parseDouble(key);
      } catch (NumberFormatException ex) {
        throw new ConfigKeyException("Ill-formatted value in config file.", nameDef.name);
      }
    }
  }

  @Override
  public void setDouble(NamedItem nameDef, double value) {
    // No save follows, so observers are not notified of this change.
    this.put(nameDef.name, new Double(value).toString());
  }

  @Override
  public boolean getBoolean(NamedItem nameDef) throws ConfigKeyException {
    String key = this.get(nameDef.name);
    if (key == null) {
      if (nameDef.defaultValue != null) {
        return ((Boolean) nameDef.defaultValue).booleanValue();
      } else {
        throw new ConfigKeyException("Key not found in config file.", nameDef.name);
      }
    } else {
      // Only "true" in any letter case reads as true; other text reads as false.
      return Boolean.valueOf(key).booleanValue();
    }
  }

  @Override
  public boolean getBooleanOrDefault(NamedItem keyName, int index) throws ConfigKeyException {
    keyName = new NamedItem(keyName.name + index, keyName.defaultValue);
    return getBoolean(keyName);
  }

  @Override
  public void setBoolean(NamedItem nameDef, boolean value) {
    this.put(nameDef.name, new Boolean(value).toString());
    save();
  }

  @Override
  public void storeBoolean(NamedItem nameDef, boolean value) {
    this.put(nameDef.name, new Boolean(value).toString());
  }

  @Override
  public void setBooleanAt(NamedItem nameDef, boolean value, int index) {
    nameDef = new NamedItem(nameDef.name + index, nameDef.defaultValue);
    storeBoolean(nameDef, value);
  }

  @Override
  public void setStringArray(NamedItem nameDef, String[] value) {
    // Keys are the name followed by 0 to length-1, matched to values by position.
    String[] keyNames = new String[value.length];
    for (int i = 0; i < keyNames.length; i++) {
      keyNames[i] = nameDef.name + i;
    }
    try {
      // The whole array goes in one remote call, with no save and no notification.
      service.setArray(keyNames, value);
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }
  }

  @Override
  public void setIntArray(NamedItem nameDef, int[] value) {
    // Each int is turned into decimal text before the shared string path.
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
    try {
      service.remove(key);
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }
  }

  private void put(String key, String value) {
    try {
      // Failures are handled or dropped here, so the setters cannot tell the caller that nothing
      // was stored.
      service.set(key, value);
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }
  }

  private String get(String key) {
    try {
      return service.get(key);
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }

    // Reached only after an exception, and callers treat it as an absent key.
    return null;
  }

  @Override
  public void save() {
    try {
      service.save();
      // Observers hear of the change only when the remote save returns without throwing.
      dispatchChange(this);
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }
  }

  @Override
  public void load() {
    try {
      service.flush();
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }
  }

  @Override
  public void reset() {
    try {
      service.shutdown();
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }
  }

  @Override
  public boolean isReadOnly() {
    // Default to read-only, if we couldn't determine the state
    boolean readOnly = true;

    try {
      readOnly = service.isReadOnly();
    } catch (RemoteException remoteEx) {
      handleRemoteException(remoteEx);
    } catch (Throwable t) {
    }

    // Stays true unless the remote call returned a value.
    return readOnly;
  }

  @Override
  public void addObserver(Observer2 listener) {
    if (listeners == null) {
      // A plain list, created on the first addObserver.
      listeners = new ArrayList<Observer2>();
    }

    listeners.add(listener);
  }

  @Override
  public void notifyObservers() {
    // Calls each observer with a null argument on this thread; one that throws is dropped through
    // the iterator, so the loop can go on.
    if (listeners != null) {
      synchronized (listeners) {
        Iterator<Observer2> iter = listeners.iterator();
        Observer2 listener;
        while (iter.hasNext()) {
          listener = iter.next();

          try {
            listener.update(this, null);
          } catch (Throwable t) {
            iter.remove();
          }
        }
      }
    }
  }

  /**
   * Like notifyObservers but passes arg, runs each update while holding the list's lock, and
   * removes any observer whose update throws.
   */
  public void dispatchChange(Object arg) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator<Observer2> iter = listeners.iterator();
        Observer2 listener;
        while (iter.hasNext()) {
          listener = iter.next();

          try {
            listener.update(this, arg);
          } catch (Throwable t) {
            iter.remove();
          }
        }
      }
    }
  }
}
