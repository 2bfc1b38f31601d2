/*
 * Wraps a file rewrite in a symmetric cipher. When encrypting, it generates a fresh secret key and
 * wraps that key with a supplied RSA public key, and getEncodedKey returns the wrapped key. When
 * decrypting, it unwraps a stored key with RsaCodec and rebuilds it. The constructor fixes the
 * direction and, through initAlgorithms, the key algorithm and transformation chosen from the
 * algorithm ID. FileRewriter supplies sourceStream and targetStream and drives process(), which
 * either hands both streams to CryptoUtil or pipes them through a CipherOutputStream built by
 * getCipher.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.common.crypto.Md5Hasher;
import com.sollavik.focus.common.crypto.RsaCodec;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.BinaryEncoder;
import com.sollavik.focus.common.util.FileRewriter;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts.
 */

public class FileEncryptor extends FileRewriter {

    /**
     * RSA-encrypted secret key passed to the constructor; it is only set and read when decrypting.
     */
    private byte[] keyMaterial;
    private boolean encrypting;
    private int algorithmId;

    /**
     * Decoded from the constructor's key bytes when encrypting; stays null if decoding fails,
     * because setPublicKey only logs the error.
     */
    private PublicKey publicKey = null;
    /**
     * RSA-wrapped copy of the most recently generated secret key; it is null until a key is
     * created in encrypt mode, and each later creation replaces it.
     */
    private byte[] encodedKey = null;

    /**
     * Both keep their "None" and "Identity" defaults for unrecognised algorithm IDs, which
     * openInputStream treats as a plain pass-through.
     */
    private String keyAlgorithm;
    private String cipherTransformation;

    public FileEncryptor(File sourceFile, byte[] encodedKeyMaterial, boolean isEncrypting, int algorithmId)
            throws FileNotFoundException {
        super(sourceFile);

        if (isEncrypting) {
            // The bytes are turned into their BinaryEncoder string form, and setPublicKey converts
            // that string back to bytes before decoding the key.
            BinaryEncoder materialEncoder = new BinaryEncoder(encodedKeyMaterial);
            setPublicKey(materialEncoder.toString());
        } else {
            keyMaterial = encodedKeyMaterial;
        }

        encrypting = isEncrypting;
        this.algorithmId = algorithmId;

        // Runs after algorithmId is assigned, because the algorithm choice reads that field.
        initAlgorithms();
    }

    /**
     * Set the keyAlgorithm and the cipherAlgorithm based upon the algorithmId
     */
    private void initAlgorithms() {
        // initialise the crypto support singleton
        CryptoSupport.getInstance();

        // Start with non-encrypted algorithms
        keyAlgorithm = "None";
        cipherTransformation = "Identity";

        // The triple-DES check comes first, so an ID accepted by both predicates gets triple-DES.
        if (CryptoSupport.is3DesEncryption(algorithmId)) {
            keyAlgorithm = "Triple-DES";
            cipherTransformation = "Triple-DES/CBC/PKCS5";
        } else if (CryptoSupport.usesAes(algorithmId)) {
            // The AES names come from the CryptoSupport instance, so they match the names that
            // createSecretKey and process compare against with startsWith.
            keyAlgorithm = CryptoSupport.getInstance().getSymmetricAlgorithm();
            cipherTransformation = CryptoSupport.getInstance().getSymmetricTransformation();
        } else {
            Logger.log(Level.FINE, "Unexpected encryption algorithm ID encountered: " + algorithmId +
                    "; defaulting to keyAlgorithm: " + keyAlgorithm + " and cipherAlgorithm: " + cipherTransformation);
        }
    }

    public byte[] getEncodedKey() {
        return encodedKey;
    }

    private void setPublicKey(String encodedPublicKey) {
        try {
            BinaryEncoder materialEncoder = new BinaryEncoder(encodedPublicKey);
            // Any decode failure is only logged at FINER, which leaves publicKey null for the
            // later key wrapping in createSecretKey.
            publicKey = CryptoSupport.getInstance().decodePublicKey(materialEncoder.toBytes());
        } catch (Exception e) {
            Logger.log(Level.FINER, "Could not setPublicKey(): " + e.getMessage());
        }
    }

    /**
     * Get a cipher for either encryption or decryption.
     * @return A cipher for either encryption or decryption.
     */
    protected Cipher getCipher() throws Exception {
        Logger.log(Level.FINEST, "This is getCipher().");
        // A new key is created on every call, so in encrypt mode each cipher gets its own key and
        // encodedKey is overwritten.
        SecretKey secretKey = createSecretKey();
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(cipherTransformation);
        } catch (Exception e) {
            Logger.log(Level.FINE, "Caught exception: " + e.getMessage());
            throw new Exception(e.getMessage());
        }
        try {
            int ivSize = cipher.getBlockSize();
            // The IV length equals the cipher's block size and every byte is zero, so encryption
            // and the IV-using decrypt path build the same IV without it being written to the
            // output.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[ivSize]);
            if (encrypting) {
                Logger.log(Level.FINEST, "setting ENCRYPT_MODE");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            } else {
                Logger.log(Level.FINEST, "setting DECRYPT_MODE");

                // Decryption init depends on the provider: the usesBaltimoreProvider path supplies
                // the same IV as encryption, the isBouncyCastleAvailable path passes only the key,
                // and with neither an exception is thrown.
                if (CryptoSupport.getInstance().usesBaltimoreProvider()) {
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                } else if (CryptoSupport.getInstance().isBouncyCastleAvailable()) {
                    cipher.init(Cipher.DECRYPT_MODE, secretKey);
                } else {
                    throw new Exception("No crypto provider!");
                }
            }
        } catch (Exception e) {
            Logger.log(Level.FINE, "Caught Exception: " + e.getMessage());
            // Rethrown after logging, so callers such as openOutputStream see the init failure.
            throw e;
        }

        Logger.log(Level.FINEST, "cipher.getAlgorithm(): " + cipher.getAlgorithm());
        Logger.log(Level.FINEST, "cipher.getBlockSize(): " + cipher.getBlockSize());

        Logger.log(Level.FINEST, "cipher has been initialized");

        return cipher;
    }

    private SecretKey createSecretKey() throws Exception {
        Logger.log(Level.FINEST, "This is getSecretKey()");
        SecretKey secretKey = null;
        if (encrypting) {
            try {
                // Use symmetric key strength
                if (keyAlgorithm.startsWith(CryptoSupport.getInstance().getSymmetricAlgorithm())) {
                    secretKey = CryptoUtil.generateSecretKey(CryptoSupport.getSymmetricKeyLength(algorithmId));
                } else {
                    SecureRandom secureRandom = CryptoSupport.getInstance().getSecureRandom();
                    // change the seed
                    String token = ServerSettings.getSoftwareSerialNumber() + ":";
                    try {
                        ConfigSettings settings = Config.getService();
                        token += settings.getString(ConfigSettings.installTimestamp) + ":" +
                                settings.getString(ConfigSettings.clientSwUid);
                    } catch (ConfigKeyException e) {
                        //
                    }
                    token += System.currentTimeMillis();
                    String hash = Md5Hasher.md5Hex(token);
                    secureRandom.setSeed(hash.getBytes());

                    // create the keyGenerator using the secureRandom seed
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(keyAlgorithm);
                    keyGenerator.init(secureRandom);
                    secretKey = keyGenerator.generateKey();

                }
                // Wraps the raw key bytes with RsaCodec, using the re-encoded public key; this
                // wrapped value is what getEncodedKey returns.
                encodedKey =
                        RsaCodec.encryptData(secretKey.getEncoded(), CryptoSupport.getInstance().encodePublicKey(
                                publicKey));

                Logger.log(Level.FINEST, "The encoded secret key is: " + new BinaryEncoder(encodedKey).toString());
            } catch (Exception e) {
                Logger.log(Level.FINE, e.getClass().toString());
                Logger.log(Level.FINE, "Unable to create secretKey: " + e.getMessage());
                throw e;
            }
        } else {
            try {
                // Reverses the wrapping done at encryption. keyMaterial must be the RSA output
                // produced there, and the recovered bytes are labelled with keyAlgorithm, so the
                // algorithm ID must match the one used to encrypt.
                byte[] unEncryptedKey = RsaCodec.decryptData(keyMaterial);
                secretKey = new SecretKeySpec(unEncryptedKey, keyAlgorithm);
            } catch (Exception e) {
                Logger.log(Level.FINE, "Unable to decode encryption password, caught exception: " +
                        e.getClass().getName() + ": " + e.getMessage());
                throw e;
            }
        }
        Logger.log(Level.FINEST, "key.getAlgorithm(): " + secretKey.getAlgorithm());
        Logger.log(Level.FINEST, "key.getFormat(): " + secretKey.getFormat());
        return secretKey;
    }

    public OutputStream openOutputStream() throws Exception {
        // Each call builds a new cipher, and in encrypt mode a new key as well.
        Cipher c = getCipher();
        return new CipherOutputStream(targetStream, c);
    }

    public InputStream openInputStream() throws Exception {
        // return unencrypted when encryption is undefined
        if (keyAlgorithm.equalsIgnoreCase("none") && cipherTransformation.equalsIgnoreCase("identity")) {
            return sourceStream;
        }

        Cipher c = getCipher();
        if (c == null) {
            return sourceStream;
        } else {
            return new CipherInputStream(sourceStream, c);
        }
    }

    /**
     * Encrypts a file.
     */
    @Override
    protected void process() throws Exception {
        Logger.log(Level.FINEST, "This is processFile()");
        // Only encryption with the symmetric transformation takes this branch; decryption and
        // triple-DES encryption go through the cipher stream below.
        if (encrypting && cipherTransformation.startsWith(CryptoSupport.getInstance().getSymmetricTransformation())) {
            try {
                // CryptoUtil.encrypt writes the whole output itself; the key created here is also
                // the one wrapped into encodedKey.
                SecretKey secretKey = createSecretKey();
                CryptoUtil.encrypt(sourceStream, targetStream, secretKey);
            } catch (Exception e) {
                if (encrypting) {
                    Logger.log(Level.FINE, "While encrypting, caught exception: " + e.getMessage());
                } else {
                    Logger.log(Level.FINE, "While decrypting, caught exception: " + e.getMessage());
                }
                throw e;
            }

        } else {

            InputStream in = sourceStream;
            // Built before the try, so a getCipher failure propagates without entering the cleanup
            // below.
            OutputStream out = openOutputStream();
            try {
                copyStream(in, out);
            } catch (Exception e) {
                if (encrypting) {
                    Logger.log(Level.FINE, "While encrypting, caught exception: " + e.getMessage());
                } else {
                    Logger.log(Level.FINE, "While decrypting, caught exception: " + e.getMessage());
                }
                throw e;
            } finally {
                // The cipher stream is closed before the source so that its final block reaches
                // targetStream. Close errors on either stream are swallowed, so only copy failures
                // reach the caller.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Throwable e) {
                    // ignore
                }
                out = null;
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Throwable e) {
                    // ignore
                }
                in = null;
            }
        }
    }
}
