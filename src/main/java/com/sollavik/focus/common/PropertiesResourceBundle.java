/*
 * Supplies ListResourceBundle contents from a UTF-8 properties file named after the subclass. When
 * that file is absent or unreadable, it falls back to the subclass's built-in defaults instead.
 * The contents are loaded on first request and cached, and getText offers a lookup that yields
 * null instead of throwing.
 */
package com.sollavik.focus.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

public abstract class PropertiesResourceBundle extends ListResourceBundle {

    /**
     * Built once by getContents; later calls return the same array.
     */
    private Object[][] contents = null;

    protected abstract Object[][] getDefaultContents();

    public Object[][] getContents() {
        if (contents == null) {
            String className = getClass().getSimpleName();
            // getResourceAsStream resolves a bare name relative to the class's package, so a
            // subclass named Messages finds Messages.properties beside its class file.
            String bundleName = className + ".properties";
            InputStream is = getClass().getResourceAsStream(bundleName);
            if (is == null) {
                contents = getDefaultContents();
            } else {
                try {
                    Properties p = new Properties();
                    // Reading through a UTF-8 reader lets the file hold non-Latin-1 text without
                    // escapes.
                    p.load(new InputStreamReader(is, "UTF-8"));
                    is.close();
                    // One key/value row per property; the row order follows the Properties key
                    // set, not the order in the file.
                    contents = new Object[p.size()][2];
                    int i = 0;
                    Set keys = p.keySet();
                    for (Object key : keys) {
                        Object value = p.get(key);
                        contents[i][0] = key;
                        contents[i][1] = value;
                        i++;
                    }
                } catch (UnsupportedEncodingException e) {
                    System.err.println("While loading data from " + bundleName + ", caught UnsupportedEncodingException: " +
                            e.getClass().getName() + " - " + e.getMessage());
                    // Read failures are reported on stderr and fall back to the defaults instead
                    // of propagating.
                    contents = getDefaultContents();
                } catch (IOException e) {
                    System.err.println("While loading data from " + bundleName + ", caught IOException: " +
                            e.getClass().getName() + " - " + e.getMessage());
                    contents = getDefaultContents();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
            }
        }
        return contents;
    }

    public String getText(String key) {
        try {
            // getObject throws MissingResourceException when the key is absent here and in any
            // parent bundle, and that case returns null.
            return getObject(key).toString();
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
