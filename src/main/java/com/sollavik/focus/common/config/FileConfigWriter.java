/*
 * Writes one map to the file in a fixed order: backup, serialize, encrypt over the file, append
 * the checksum, then delete the backup. An IOException at any step leaves the .bak copy for
 * PropertiesReader to recover from.
 */
package com.sollavik.focus.common.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class FileConfigWriter extends ConfigWriter {

    // -------------------------------------------------------------------

    FileConfigWriter(File file) {
        super(file);
    }

    // -------------------------------------------------------------------

    @Override
    synchronized void doWrite(Map<String,String> map) throws IOException {
        createBackup();
        ByteArrayOutputStream os = serialize(map);
        writeEncoded(os);
        writeChecksum();
        log("Wrote data OK.");
        deleteBackup();

        writeCounter++;

        // Wraps the count to 0 instead of letting it overflow.
        if (writeCounter >= (Long.MAX_VALUE - 1))
            writeCounter = 0;

        log("writeCounter: " + writeCounter);
    }

}
