/*
 * Base class for the objects that save the settings map to one file. The constructor starts a
 * DelayedWriter thread, which later calls the subclass's doWrite with the most recently queued
 * map. The helpers supply doWrite's steps: serialize turns the map into sorted key=value lines,
 * writeEncoded encrypts them over the file in 8-byte blocks, and writeChecksum appends a CRC32 of
 * that content. createBackup and deleteBackup keep a .bak copy in the data directory around the
 * write.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.crypto.TripleLayerCipher;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public abstract class ConfigWriter {

    // -------------------------------------------------------------------

    protected File file;
    /**
     * Volatile so that callers on other threads see the thread started in startWriter; it is
     * assigned only after the thread has started.
     */
    protected volatile DelayedWriter delayedWriter = null;
    /**
     * Incremented by FileConfigWriter after each completed write and used for logging.
     */
    protected long writeCounter = 0;


    // -------------------------------------------------------------------

    ConfigWriter(File file) {
        this.file = file;
        startWriter();
    }


    protected void startWriter() {
        // Only one writer thread is started per ConfigWriter; a second call does nothing.
        if (null == delayedWriter) {
            DelayedWriter writer = new DelayedWriter(this);

            writer.start();
            delayedWriter = writer;
        }
    }


    public void flush() {
        log("Received request to flush config data...");

        if (null != delayedWriter)
            delayedWriter.flush();

        log("... flush request has been handled.");
    }


    public void queueWrite(Map<String,String> map) {
        // Does not write anything; it replaces any map still waiting in the thread, so only the
        // latest submitted map reaches the file.
        delayedWriter.submit(map);
    }


    public void shutdown() {
        log("Received request to shut down config subsystem...");

        if (null != delayedWriter)
            delayedWriter.shutdown();

        log("... shut down request has been handled.");
    }


    /**
     * Runs on the DelayedWriter thread, or on the caller's thread through flush, with the map to
     * save.
     */
    abstract void doWrite(Map<String,String> map) throws IOException;


    protected ByteArrayOutputStream serialize(Map<String,String> map) throws IOException{
        ByteArrayOutputStream os = new ByteArrayOutputStream(16384);
        List<String> list = new ArrayList<String>(256);
        StringBuilder sb = new StringBuilder(2048);

        for (String key : map.keySet()) {
            String value = map.get(key);

            // Entries whose key or value is null or empty are dropped, which matches the reader
            // ignoring empty values.
            if (null != key && key.length() > 0 && null != value && value.length() > 0) {
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("\r\n");

                list.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Sorting whole lines gives the same file for the same settings, whatever order the map
        // iterates in.
        Collections.sort(list);

        for (int i=0, max=list.size(); i<max; i++) {
            // Encodes with the platform default charset, the same one the reader's String
            // constructor decodes with.
            os.write((list.get(i)).getBytes());
        }

        return (os);
    }


    protected void writeEncoded(ByteArrayOutputStream bos) throws IOException {
        OutputStream os = null;

        try {
            ByteArrayInputStream is = new ByteArrayInputStream(bos.toByteArray());

            // FileOutputStream truncates the file here; doWrite has already called createBackup
            // before this point.
            os = new BufferedOutputStream(new FileOutputStream(file), 32768);

            TripleLayerCipher cipher = new TripleLayerCipher();

            // Plaintext goes through the cipher 8 bytes at a time, and clearing the buffer after
            // each block pads the last short block with zeros. For example, 19 bytes become blocks
            // of 8 and 8, then 3 data bytes plus 5 zeros. PropertiesReader.findLength cuts at the
            // first zero to undo this padding.
            byte[] buffer = new byte[8];

            while (-1 != is.read(buffer)) {
                byte[] encryptedBuffer = cipher.encrypt(buffer);
                os.write(encryptedBuffer);
                Arrays.fill(buffer, (byte) 0);
            }

            // Closed and nulled on success, so the finally block closes the stream only after a
            // failure; a close error there is ignored, so the original IOException is the one that
            // propagates.
            os.close();
            os = null;
        }
        catch (IOException ioe) {
            throw (ioe);
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (Exception e) {/* Do nothing. */}
            }
        }
    }


    protected boolean deleteBackup() {
        log("Deleting backup properties file...");
        File backupFile = new File(AppContext.getDataDirectory(), getBackupName());
        // Called only after a completed write, so a backup left behind marks an interrupted write
        // that PropertiesReader can restore from.
        boolean success = FileUtil.deleteFile(backupFile);
        log(success ? "... backup properties file deleted." : "... backup properties file could not be deleted?!");
        return (success);
    }


    protected String getBackupName() {
        return (file.getName() + ".bak");
    }


    protected String getTempBackupName() {
        return (file.getName() + ".bak.tmp");
    }


    protected void createBackup() {
        log("Creating backup properties file...");

        boolean success = false;
        int ATTEMPTS = 10;
        // The backup and temporary files live in the data directory, named after the target file
        // plus .bak or .bak.tmp; recoverFromBackup looks in the same place.
        File backup = new File(AppContext.getDataDirectory(), getBackupName());
        File tmp = new File(AppContext.getDataDirectory(), getTempBackupName());

        // Up to 10 tries; the loop stops at the first success, or at once when neither the
        // original nor the backup exists.
        for (int i=0; i < ATTEMPTS && ! success; i++) {
            try {
                backup = new File(AppContext.getDataDirectory(), getBackupName());
                tmp = new File(AppContext.getDataDirectory(), getTempBackupName());

                if (file == null) {
                    log("fileHandle is null?!");
                }
                else if (! file.exists()) {
                    log("The original properties file does not exist.  Can we restore the backup file?");

                    // A missing original is first restored from a non-empty backup so there is
                    // something to copy; an empty backup counts as missing.
                    if (backup.exists() && backup.length() > 0) {
                        backup.renameTo(file);
                        backup = new File(AppContext.getDataDirectory(), getBackupName());
                        log("The backup file has been restored - processing can continue.");
                    }
                    else {
                        log("Neither the original nor the backup properties file exist - cannot create backup!");
                        backup = null;
                        tmp = null;
                        break;
                    }
                }

                FileUtil.deleteFile(tmp);

                // Copying to the temporary name and then moving it onto the .bak name means a
                // failed copy never replaces the existing backup with a partial one.
                if (FileUtil.copyFile(file, tmp)) {
                    if (FileUtil.moveFile(tmp, backup)) {
                        log("... backup properties file created.");
                        success = true;
                    }
                    else {
                        log("... temporary backup properties file created but unable to rename it?!");
                    }
                }
                else {
                    log("... unable to create backup properties file.");
                }

                backup = null;
                tmp = null;
            }
            catch (IOException iee) {
                log("While attempting to create backup properties file, caught IOException: " + iee.getClass().getName() + " - " + iee.getMessage());
                backup = null;
                tmp = null;
            }
            finally {
                backup = null;
                tmp = null;
            }
        }

        log(success ? "Backup properties file created OK." : "Unable to create backup properties file?!");
    }


    /**
     * Reads the whole just-written file from the start, then writes the CRC32 as an 8-byte
     * big-endian long where the reads ended, at the end of the file; the reader checks it against
     * every byte except these last 8.
     */
    protected void writeChecksum() throws IOException {
        int len = 0;
        byte[] buf = new byte[1024];
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(0);
        CRC32 crc = new CRC32();

        while (-1 != (len = raf.read(buf)))
            crc.update(buf, 0, len);

        raf.writeLong(crc.getValue());
        raf.close();
    }


    protected void log(String message) {
        // Prefixes the concrete class name and the file name, and logs at FINER.
        message = this.getClass().getSimpleName() + "( " + file.getName() + " ) " + message;
        Logger.log(Level.FINER, message);
    }


}
