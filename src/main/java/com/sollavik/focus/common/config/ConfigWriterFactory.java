/*
 * Hands out one ConfigWriter per file, keyed by canonical path, so Config.save, flush and shutdown
 * for the same file reach the same writer and its single background thread. The first request for
 * a path creates a FileConfigWriter, which starts that thread.
 */
package com.sollavik.focus.common.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigWriterFactory {

    // -------------------------------------------------------------------

    private static Map<String,ConfigWriter> writers = createWriterMap();

    // -------------------------------------------------------------------

    public static ConfigWriter getWriter(File fileHandle) throws FileNotFoundException {
        ConfigWriter writer;

        if (null == fileHandle)
            throw (new FileNotFoundException("Unable to access or create file - null file handle encountered"));

        String path = null;
        try {
            // Canonical paths let different spellings of one file, such as relative and absolute,
            // share a writer; if the path can't be computed, the error is reported as
            // FileNotFoundException.
            path = fileHandle.getCanonicalPath();
        }
        catch (IOException ioe) {
            throw (new FileNotFoundException("Unable to access or create file specified by " + fileHandle.getName()));
        }

        // Lookup and insert happen under one lock, so two threads asking for a new path cannot
        // each create a writer and a thread.
        synchronized(writers) {
            writer = writers.get(path);

            if (null == writer) {
                writer = createWriter(fileHandle);
                writers.put(path, writer);
            }
        }

        return (writer);
    }

    public static ConfigWriter getWriter(String path) throws FileNotFoundException {
        return (getWriter(new File(path)));
    }

    // -------------------------------------------------------------------

    private static Map<String,ConfigWriter> createWriterMap() {
        if (null == writers)
            writers = Collections.synchronizedMap(new HashMap<String,ConfigWriter>());

        return(writers);
    }

    private static ConfigWriter createWriter(File fileHandle) {
        ConfigWriter writer;

        writer = new FileConfigWriter(fileHandle);

        return (writer);
    }
}
