/*
 * Keeps the application's settings in one shared in-memory map, loaded at first use from an
 * encrypted properties file in the data directory and written back through a background writer.
 * getInstance builds the single instance, whose constructor checks the file and then calls load.
 * setSetting and removeSetting change the map and mark it modified, and save queues the map on the
 * per-file ConfigWriter only when it is modified. flush forces the queued map to disk at once, and
 * shutdown stops the writer's thread.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.util.NamedItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Config {

    // -------------------------------------------------------------------

    private static final int UNLOADED = 0;
    private static final int LOADED = 1;
    private static final int MODIFIED = 2;
    private static final int WRITING = 3;

    /**
     * Built lazily by getInstance; it stays null if the constructor threw, so the next call tries
     * again.
     */
    private static Config instance;
    private static boolean creating;

    private File file;
    /**
     * Set by verifyFile when the file exists but cannot be written; save then still clears the
     * modified state but queues nothing, so edits live only in memory.
     */
    private boolean readOnly;
    /**
     * Goes from UNLOADED to LOADED after a good load, to MODIFIED on any edit, and briefly to
     * WRITING inside save before returning to LOADED.
     */
    private int state;
    /**
     * Synchronized wrapper so that single get, put and remove calls from different threads don't
     * interleave; save hands this same object to the writer, not a copy.
     */
    private Map<String,String> settings;

    // -------------------------------------------------------------------

    public static String resolveFileName() {
        // A non-empty config.file.name system property wins, and an empty value counts as unset;
        // otherwise director processes use Director.properties, listener processes use
        // Listener.properties, and any other process falls back to Director.properties.
        String fileName = System.getProperty("config.file.name");
        if (fileName == null || fileName.length() == 0) {
            if (AppContext.isDirectorCore() || AppContext.isDirectorGui())
                fileName = "Director.properties";
            else if (AppContext.isListenerCore() || AppContext.isListenerGui())
                fileName = "Listener.properties";
            else
                fileName = "Director.properties";
        }

        return fileName;
    }

    // -------------------------------------------------------------------

    protected Config() {
        this.state = UNLOADED;
        this.readOnly = false;

        String directory = AppContext.getDataDirectory();
        String filename = resolveFileName();

        file = new File(directory, filename);

        // Runs before load, so readOnly is already set; a missing file is only reported here, and
        // load decides what happens next.
        verifyFile();

        settings = Collections.synchronizedMap(new HashMap<String,String>());
        // State is UNLOADED here, so load cannot return early.
        load();
    }

    public static synchronized Config getInstance() {
        try {
            // A load failure shuts down, and shutdown asks for the settings again: while the
            // instance is being made, such a nested call gets null instead of making another.
            if (instance == null && !creating) {
                creating = true;
                try {
                    instance = new Config();
                } finally {
                    creating = false;
                }
            }
        }
        catch (Throwable t) {
            logError("While attempting to instantiate Config object, caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
        }
        return instance;
    }

    // -------------------------------------------------------------------

    private void verifyFile() {
        if (! file.exists()) {
            logError("Configuration file not found: " + file.getName());
        }
        else {
            if (! file.canRead())
                logError("Unable to read configuration file: " + file.getName());

            // Read-only mode is chosen only for a file that exists; for a missing file readOnly
            // stays false.
            if (! file.canWrite()) {
                logError("Unable to write configuration file: " + file.getName() + "; attempting read-only operation.");
                this.readOnly = true;
            }
        }
    }

    public String getSetting(String key) {
        return settings.get(key);
    }

    /**
     * Marks the whole config modified even when the value is unchanged, so the next save queues a
     * write.
     */
    public void setSetting(String key, String value) {
        settings.put(key, value);
        state = MODIFIED;
    }

    public void setSettings(String[] keys, String[] values) {
        // Pairs keys and values by index; values needs at least keys.length entries, or an
        // ArrayIndexOutOfBoundsException is thrown after the earlier pairs are already set, and
        // extra values are ignored.
        for (int i=0; i<keys.length; i++)
            setSetting(keys[i], values[i]);
    }

    public void removeSetting(String key) {
        settings.remove(key);
        state = MODIFIED;
    }

    public synchronized void save() {
        try {
            if (isModified()) {
                // Fetched before the state changes, so if the factory throws, the state stays
                // MODIFIED and a later save retries.
                ConfigWriter writer = ConfigWriterFactory.getWriter(file);
                state = WRITING;

                if (! readOnly)
                    writer.queueWrite(settings);
            }
            // Reached even when nothing was modified, so save ends in LOADED unless an exception
            // was caught.
            state = LOADED;
        }
        catch (Exception e) {
            logError("While attempting to construct file writer for configuration settings file " + file.getName() + ", caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
        }
    }

    /**
     * Stops the shared writer thread; that thread then writes any queued map once more on its own,
     * and this call does not wait for it.
     */
    public void shutdown() {
        try {
            ConfigWriter writer = ConfigWriterFactory.getWriter(file);
            writer.shutdown();
        }
        catch (FileNotFoundException fnf) {
            logError("While attempting to shut down config handler for " + file.getName() + ", caught FileNotFoundException: " + fnf.getClass().getName() + " - " + fnf.getMessage());
        }
    }

    /**
     * Writes any queued map on the calling thread, so save followed by flush puts the current
     * settings on disk before flush returns.
     */
    public void flush() {
        try {
            ConfigWriter writer = ConfigWriterFactory.getWriter(file);
            writer.flush();
        }
        catch (FileNotFoundException fnf) {
            logError("While attempting to commit configuration settings to " + file.getName() + ", caught FileNotFoundException: " + fnf.getClass().getName() + " - " + fnf.getMessage());
        }
    }

    /**
     * Returns early when LOADED or WRITING, so only an UNLOADED or MODIFIED config is read; in the
     * MODIFIED case, unsaved edits are replaced by the file's contents.
     */
    public synchronized void load() {
        if (isLoaded() || isWriting())
            return;

        PropertiesReader reader = null;
        try {
            reader = new PropertiesReader(file);
            Map<String,String> properties = reader.readAll();
            // clear and putAll run under the map's own lock, so another thread never sees a
            // half-filled map.
            synchronized(settings) {
                settings.clear();
                settings.putAll(properties);
            }

            state = LOADED;
        }
        catch (Exception fnf) {
            // Any failure, such as a missing or corrupt file with no usable backup, ends the
            // application, and the state is left as it was.
            AppContext.shutdown(false);
        }
    }

    private boolean isLoaded() {
        return (state == LOADED);
    }

    private boolean isModified() {
        return (state == MODIFIED);
    }

    private boolean isWriting() {
        return (state == WRITING);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Any Throwable from the locator, including IO and binding errors, yields null, so callers
     * must check for null.
     */
    public static ConfigSettings getService() {
        try {
            return (ConfigServiceLocator.getService());
        }
        catch (Throwable t) {
        	return (null);
        }
    }

    // -------------------------------------------------------------------

    static void logError(String message) {
        // Error reporting is intentionally a no-op.
    }

    /**
     * Scans the declared fields of ConfigSettings, reading each with a null receiver as a static
     * field, and returns the first NamedItem whose name equals the argument, or null if none
     * matches; fields that raise an access or argument error are skipped.
     */
    public static NamedItem findItem(String name) {
        Field field;
        Object objectReference;

        for (Field field0 : ConfigSettings.class.getDeclaredFields()) {
            field = field0;
            objectReference = null;
            try {
                Object obj = field.get(objectReference);
                if (obj instanceof NamedItem) {
                    NamedItem ni = (NamedItem) obj;
                    if (ni.name.equals(name))
                        return (ni);
                }
            }
            catch (IllegalArgumentException | IllegalAccessException e) {
                /* Do nothing. */                
            }
        }

        return (null);
    }
}
