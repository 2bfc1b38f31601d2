/*
 * Loads settings from the encrypted file that ConfigWriter produces. The file constructors check
 * that the file exists and that its trailing CRC32 matches, replace it with the .bak copy when
 * either check fails, and then open a buffered stream. readAll decrypts the stream block by block
 * through decodeStream and parses the result line by line into a map, sorted by key by default. A
 * reader built from an InputStream skips the existence and checksum checks and decodes that stream
 * as given.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.crypto.TripleLayerCipher;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class PropertiesReader {

    // -------------------------------------------------------------------

    private File file;
    /**
     * decodeStream consumes and closes this stream, so each reader can be read only once.
     */
    private InputStream stream;

    // -------------------------------------------------------------------

    public PropertiesReader(String directory, String fileName) throws FileNotFoundException {
        this.file = new File(directory, fileName);
        open(file);
    }

    public PropertiesReader(File file) throws FileNotFoundException {
        this.file = file;
        open(file);
    }

    public PropertiesReader(InputStream stream) {
        this.stream = stream;
    }

    // -------------------------------------------------------------------

    private void open(File file) throws FileNotFoundException {
        // A missing file, or one whose checksum fails, is replaced from the backup; if that also
        // fails, FileNotFoundException is thrown, which Config.load treats as fatal.
        if (! file.exists())
            if (! recoverFromBackup())
                throw new FileNotFoundException(file.getName());

        if (! verifyChecksum())
            if (! recoverFromBackup())
                throw new FileNotFoundException(file.getName());

        stream = new BufferedInputStream(new FileInputStream(file), 32768);
    }

    public Map<String,String> readAll() throws IOException {
        return (readAll(true));
    }

    public Map<String,String> readAll(boolean sorted) throws IOException {
        InputStream decoded = decodeStream();
        if (decoded == null)
            return (null);

        final int bufferSize = 256;
        final byte linefeed = '\n';

        byte[] buffer = new byte[bufferSize];
        int bytesRead;
        StringBuilder sb = null;
        Map<String,String> map;

        // A TreeMap gives key order; with either map, a duplicate key keeps the value from its
        // last line.
        if (sorted)
            map = new TreeMap<String,String>();
        else
            map = new HashMap<String,String>();

        sb = new StringBuilder(bufferSize);
        // Lines longer than the 256-byte buffer arrive in several chunks; chunks without a
        // trailing newline collect in sb until a chunk that ends in a newline completes the line.
        while (0 < (bytesRead = readLine(decoded, buffer))) {
            if (linefeed == buffer[bytesRead - 1]) {
                sb.append(new String(buffer, 0, bytesRead - 1));
                // Drops the carriage return of the writer's CR LF line endings.
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\r')
                    sb.setLength(sb.length() - 1);

                String line = sb.toString();

                if (! isBlank(line)) {
                    String key = extractKey(line);
                    // The key is the first token, so indexOf finds its start, and the rest has its
                    // leading spaces and '=' removed; for example, '  port = 8080' gives key
                    // 'port' and value '8080'.
                    String value = stripLeadingSeparators(line.substring(line.indexOf(key) + key.length()));

                    // Lines with a key but no value, such as 'port=', are skipped.
                    if (null != value && ! value.equals(""))
                        map.put(key, value);
                }

                sb.setLength(0);
            }
            else {
                sb.append(new String(buffer, 0, bytesRead));
            }
        }

        // Handles a last line that has no newline at the end of the data.
        if (sb.length() > 0) {
            String line = sb.toString();

            if (! isBlank(line)) {
                String key = extractKey(line);
                String value = stripLeadingSeparators(line.substring(line.indexOf(key) + key.length()));

                if (null != value && ! value.equals(""))
                    map.put(key, value);
            }
        }

        return (map);
    }

    private InputStream decodeStream() throws IOException {
        int encodedSize = 8;
        byte[] encryptedBuffer = new byte[encodedSize];
        byte[] decryptedBuffer;

        if (null == stream)
            return (null);

        // available() is taken as the full size of the data, here the file's length: encrypted
        // 8-byte blocks followed by the 8-byte checksum.
        int iCount = stream.available();
        ByteArrayOutputStream decodedData = new ByteArrayOutputStream(iCount);

        TripleLayerCipher cipher = new TripleLayerCipher();

        // Each pass decrypts one 8-byte block and keeps its bytes up to the first zero, which
        // removes the writer's padding. When 16 bytes remain after a block, they are the last data
        // block and the checksum. For example, a 32-byte file (3 blocks plus checksum) writes
        // block 1 whole on the first pass. On the second pass it reads block 2, sees 16 left,
        // merges block 3 in, and reads and drops the checksum, leaving 0.
        while (iCount > 8) {
            stream.read(encryptedBuffer);

            iCount -= 8;

            decryptedBuffer = cipher.decrypt(encryptedBuffer);

            int iLength = findLength(decryptedBuffer);

            if (16 == iCount) {
                stream.read(encryptedBuffer);

                byte[] decryptedBuffer2 = cipher.decrypt(encryptedBuffer);

                iLength += findLength(decryptedBuffer2);

                // Room for two decrypted 8-byte blocks plus two bytes for the line ending added
                // below.
                byte[] decryptedBufferAll = new byte[18];

                System.arraycopy(decryptedBuffer, 0, decryptedBufferAll, 0, decryptedBuffer.length);
                System.arraycopy(decryptedBuffer2, 0, decryptedBufferAll, decryptedBuffer.length, decryptedBuffer2.length);

                decryptedBuffer = decryptedBufferAll;

                // Trailing line-end bytes are trimmed and exactly one CR LF is added, so the final
                // line always ends with a line break.
                while (decryptedBuffer[iLength - 1] == '\n' || decryptedBuffer[iLength - 1] == '\r')
                    iLength--;

                decryptedBuffer[iLength++] = '\r';
                decryptedBuffer[iLength++] = '\n';

                // Reads the checksum block only to consume it; it is not decoded.
                stream.read(encryptedBuffer);

                iCount -= 16;
            }

            decodedData.write(decryptedBuffer, 0, iLength);
        }

        stream.close();

        return (new ByteArrayInputStream(decodedData.toByteArray()));
    }

    /**
     * Returns the length of the data before the first zero byte, or the whole buffer if there is
     * none; the zeros are padding from writeEncoded.
     */
    private int findLength(byte[] buffer) {
        int i;
        for (i = 0; i < buffer.length && buffer[i] != 0; i++) {/* Do nothing. */}
        return (i);
    }

    /**
     * Fills buffer until a newline, kept as the last byte, or until the buffer is full; it returns
     * -1 when nothing was left to read, and on IOException it returns the count so far, where 0
     * ends readAll's loop.
     */
    private int readLine(InputStream in, byte[] buffer) {
        int byteCount = 0;
        byte nextByte;

        try {
            while (-1 != (nextByte = (byte) in.read())) {
                buffer[byteCount++] = nextByte;
    
                if (nextByte == '\n' || byteCount == buffer.length)
                    break;
            }

        }
        catch (IOException e) {
            return (byteCount);
        }

        return (byteCount == 0 ? -1 : byteCount);
    }

    /**
     * Skips every leading whitespace or '=' character, so 'a==b' and 'a = = b' both give value
     * 'b'; a value made only of these becomes empty and is later skipped.
     */
    private String stripLeadingSeparators(String str) {
        int index;
        int length = str.length();

        for (index = 0; index < length; index++) {
            char c = str.charAt(index);
            if (! Character.isWhitespace(c) && c != '=')
                break;
        }

        return (index < length ? str.substring(index) : "");
    }

    /**
     * The key runs from the first non-whitespace character to the next whitespace or '='; for a
     * line starting with '=', the key is empty.
     */
    private String extractKey(String str) {
        int i, length = str.length(), beginKeyIndex = length, endKeyIndex = length;

        for (i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (! Character.isWhitespace(c)) {
                beginKeyIndex = i;
                break;
            }
        }

        for (i = beginKeyIndex; i < length; i++) {
            char c = str.charAt(i);
            if (Character.isWhitespace(c) || c == '=') {
                endKeyIndex = i;
                break;
            }
        }

        return (str.substring(beginKeyIndex, endKeyIndex));
    }

    private boolean isBlank(String str) {
        int i;
        for (i = 0; i < str.length() && Character.isWhitespace(str.charAt(i)); i++) {/* Do nothing. */}
        return (i == str.length());
    }

    // -------------------------------------------------------------------

    private boolean verifyChecksum() {
        boolean valid = false;

        // Read first, in a separate pass; it is 0 when it could not be read.
        long storedChecksum = readStoredChecksum();

        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(file, "r");
        }
        catch (FileNotFoundException e) {
            Config.logError(e.getMessage());
            return (false);
        }

        try {
            int len = 0;
            byte[] buf = new byte[8192];
            CRC32 crc = new CRC32();

            raf.seek(0);

            while (0 < (len = raf.read(buf))) {
                if (raf.getFilePointer() == raf.length()) {
                    // At the end of the file we read in the 8 bytes of checksum
                    len = len - 8; // Don't include those in the checksum calculation
                }

                crc.update(buf, 0, len);
            }

            if (storedChecksum == crc.getValue())
                valid = true;
        }
        catch (IOException e) {
            Config.logError(e.getMessage());
        }

        try {
            raf.close();
        }
        catch (IOException e) {
            Config.logError(e.getMessage());
        }

        return (valid);
    }

    private long readStoredChecksum() {
        long storedChecksum = 0;

        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(file, "r");
            try {
                // readLong reads big-endian, matching writeLong in ConfigWriter.writeChecksum; a
                // file shorter than 8 bytes makes the seek fail, and 0 is returned.
                raf.seek(raf.length() - 8);

                storedChecksum = raf.readLong();
            }
            catch (IOException e) {
                Config.logError(e.getMessage());
            }

            try {
                raf.close();
            }
            catch (IOException ioe) {
                // silently ignore if can't close, just prevents leaking the file descriptor
            }
        }
        catch (FileNotFoundException fnf) {
            Config.logError("Caught FileNotFoundException: " + fnf.getClass().getName() + " - " + fnf.getMessage());
        }
        catch (Throwable t) {
            Config.logError("Caught Throwable: " + t.getClass().getName() + " - " + t.getMessage());
        }

        return (storedChecksum);
    }

    private boolean recoverFromBackup() {
        boolean success = false;
        // Same directory and name as ConfigWriter.getBackupName in the data directory.
        File backupFile = new File(AppContext.getDataDirectory(), file.getName() + ".bak");

        Config.logError("Attempting to recover configuration file from backup file: " + backupFile.getName());

        if (backupFile.exists()) {
            // The primary is deleted first so the rename can take its name; the restored file must
            // then pass its own checksum check.
            file.delete();
            backupFile.renameTo(file);
            success = verifyChecksum();

            Config.logError("Recovered configuration from backup file: " + success);
        }
        else {
            Config.logError("Could not recover configuration from backup file: " + backupFile.getName() + " - file does not appear to exist.");
        }

        return(success);
    }
}
