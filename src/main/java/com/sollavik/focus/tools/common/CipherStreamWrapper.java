/*
 * Wraps an input stream so its data is encrypted or decrypted with a symmetric key that travels
 * wrapped with RSA. When encrypting, the constructor reads the password bytes as an encoded public
 * key. When decrypting, it keeps them as an RSA-encrypted secret key. It then maps the algorithm
 * ID to key and cipher names. getCipherInputStream builds the cipher through getCipher and
 * getSecretKey, which stores the key in a field. getEncodedSecretKey wraps that same stored key,
 * so when encrypting it must be called after getCipherInputStream.
 */
package com.sollavik.focus.tools.common;

import com.sollavik.focus.tools.common.cipher.CryptoProvider;
import com.sollavik.focus.common.crypto.CryptoUtil;
import com.sollavik.focus.tools.common.cipher.RsaCipher;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.BinaryEncoder;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherStreamWrapper {
	private InputStream input;
	private OutputStream output;
	/**
	 * Holds the RSA-encrypted secret key, set only when decrypting and unwrapped later by
	 * getSecretKey.
	 */
	private byte[] passwordBytes;
	private boolean encrypting;
	private short algorithmId;
	/**
	 * Set only when encrypting, and stays null if decoding fails, because setPublicKey only logs
	 * the error.
	 */
	private PublicKey publicKey = null;
	private String keyAlgorithm;
	private String cipherAlgorithm;
	/**
	 * Holds the last key built by getSecretKey and is read by getEncodedSecretKey, so it is null
	 * until a cipher has been built.
	 */
	private SecretKey secretKey;

	public CipherStreamWrapper(InputStream inputFile, OutputStream outputFile, byte[] password, boolean isEncrypting, short algorithmId) {
		input = inputFile;
		output = outputFile;

		if (isEncrypting) {
			// The password is passed through BinaryEncoder to a string, which setPublicKey turns
			// back into bytes for decodePublicKey.
			setPublicKey(new BinaryEncoder(password).toString());
		} else {
			passwordBytes = password;
		}

		encrypting = isEncrypting;
		this.algorithmId = algorithmId;

		// Runs last because it reads algorithmId, which is assigned just above.
		initAlgorithms();
	}

	/**
	 * Wraps the current secretKey with the public key and encodes the result as text; any failure,
	 * including a null key before a cipher exists, is logged and yields null.
	 */
	public String getEncodedSecretKey() {
		try {
			byte[] stepOneResult = RsaCipher.encryptWithPublicKey(this.secretKey.getEncoded(), CryptoProvider.getInstance().encodePublicKey(publicKey));
			BinaryEncoder verifier = new BinaryEncoder(stepOneResult);
			return verifier.toString();
		} catch (Exception exc) {
			Logger.log(Level.FINE, "While attempting to getEncodedSecretKey(), caught Exception: " + exc.getClass().getName() + " - " + exc.getMessage());
		}
		return null;
	}

	/**
	 * Picks the key and cipher names from algorithmId; an ID that is neither Triple-DES nor AES
	 * keeps None/Identity, so getCipherInputStream hands back the raw stream.
	 */
	private void initAlgorithms() {
		// appropriate defaults (unencrypted)
		keyAlgorithm = "None";
		cipherAlgorithm = "Identity";

		if (CryptoProvider.isTripleDes(algorithmId)) {

			keyAlgorithm = "Triple-DES";
			cipherAlgorithm = "Triple-DES/CBC/PKCS5";

		} else if (CryptoProvider.usesAesKey(algorithmId)) {

			keyAlgorithm = CryptoProvider.getInstance().aesAlgorithmName();
			cipherAlgorithm = CryptoProvider.getInstance().aesTransformation();

		} else {
			Logger.log(Level.FINE, "Unexpected encryption algorithm ID encountered: " + algorithmId + "; defaulting to keyAlgorithm: " + keyAlgorithm + " and cipherAlgorithm: " + cipherAlgorithm);
		}
	}

	private void setPublicKey(String asciiEncodedKey) {
		try {
			this.publicKey = CryptoProvider.getInstance().decodePublicKey(new BinaryEncoder(asciiEncodedKey).toBytes());
		} catch (Exception exc) {
			Logger.log(Level.FINER, "Could not setPublicKey(): " + exc.getMessage());
		}
	}

	protected Cipher getCipher() throws Exception {
		Logger.log(Level.FINEST, "This is getCipher().");
		SecretKey key = getSecretKey();
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(cipherAlgorithm);

		} catch (Exception e) {
			Logger.log(Level.FINE, "Caught exception: " + e.getMessage());
			throw new Exception(e.getMessage());
		}
		try {

			// The IV length follows the cipher's block size, for example 16 bytes for AES, and the
			// IV is passed only on the jcrypto path.
			int iv_size = cipher.getBlockSize();
			byte[] iv = new byte[iv_size];
			IvParameterSpec ivParms = new IvParameterSpec(iv);

			if (encrypting) {

				Logger.log(Level.FINEST, "setting ENCRYPT_MODE");

				// Providers are tried in order: the jcrypto branch supplies the IV explicitly, the
				// BouncyCastle branch initializes with the key alone, and with neither available
				// the call fails.
				if (CryptoProvider.getInstance().hasJcryptoJar()) {
					cipher.init(Cipher.ENCRYPT_MODE, key, ivParms);

				} else if (CryptoProvider.getInstance().isBouncyCastleAvailable()) {
					cipher.init(Cipher.ENCRYPT_MODE, key);

				} else {
					throw new Exception("No crypto provider!");
				}

			} else {
				Logger.log(Level.FINER, "setting DECRYPT_MODE");

				if (CryptoProvider.getInstance().hasJcryptoJar()) {
					cipher.init(Cipher.DECRYPT_MODE, key, ivParms);

				} else if (CryptoProvider.getInstance().isBouncyCastleAvailable()) {
					cipher.init(Cipher.DECRYPT_MODE, key);

				} else {
					throw new Exception("No crypto provider!");
				}
			}

		} catch (Exception exc) {
			Logger.log(Level.FINE, "Caught Exception: " + exc.getMessage());
			throw exc;
		}

		Logger.log(Level.FINEST, "cipher.getAlgorithm(): " + cipher.getAlgorithm());
		Logger.log(Level.FINEST, "cipher.getBlockSize(): " + cipher.getBlockSize());
		Logger.log(Level.FINEST, "cipher has been initialized");

		return cipher;
	}

	private SecretKey getSecretKey() throws Exception {
		Logger.log(Level.FINEST, "This is getSecretKey()");
		// Cleared on every call, so each encrypting call makes a fresh key and the earlier one is
		// dropped.
		secretKey = null;

		if (encrypting) {

			try {
				// The AES key length comes from algorithmId; other key algorithms go through
				// KeyGenerator by name with no explicit size.
				if (keyAlgorithm.startsWith(CryptoProvider.getInstance().aesAlgorithmName())) {
					secretKey = CryptoUtil.generateSecretKey(CryptoProvider.getKeyLength(algorithmId));

				} else {
					// the secure random source seeds itself
					SecureRandom random = CryptoProvider.getInstance().getSecureRandom();

					KeyGenerator secretKeyFactory = KeyGenerator.getInstance(keyAlgorithm);
					secretKeyFactory.init(random);
					secretKey = secretKeyFactory.generateKey();
				}

				Logger.log(Level.FINEST, "The secret key has been generated");

				// The key is wrapped here only to log the encoded form; the method returns the
				// unwrapped key.
				byte[] encryptedSecretKey = RsaCipher.encryptWithPublicKey(secretKey.getEncoded(), CryptoProvider.getInstance().encodePublicKey(publicKey));
				BinaryEncoder verifier = new BinaryEncoder(encryptedSecretKey);
				Logger.log(Level.FINEST, "The encoded secret key is: " + verifier.toString());

			} catch (Exception e) {
				Logger.log(Level.INFO, "While attempting to create symmetric encryption key, caught Exception: " + e.getClass().getName() + " - " + e.getMessage());
				throw e;
			}
		}
		// decrypt with our private key
		else {
			try {
				byte[] decryptedSecretKey = RsaCipher.decryptWithPrivateKey(passwordBytes);
				// The decrypted bytes become a key under keyAlgorithm, so the algorithm ID must
				// match the one used when encrypting.
				secretKey = new SecretKeySpec(decryptedSecretKey, keyAlgorithm);
			} catch (Exception e) {
				Logger.log(Level.FINE, "Unable to decode encryption password; caught exception: " + e.getClass().getName() + ": " + e.getMessage());
				throw e;
			}

		}

		Logger.log(Level.FINEST, "key.getAlgorithm(): " + secretKey.getAlgorithm());
		Logger.log(Level.FINEST, "key.getFormat(): " + secretKey.getFormat());

		return secretKey;
	}

	public InputStream getCipherInputStream() throws Exception {
		// if no encryption, just return the input stream unchanged
		if (keyAlgorithm.equalsIgnoreCase("none") && cipherAlgorithm.equalsIgnoreCase("identity")) {
			return input;
		}

		// Building the cipher also creates or unwraps secretKey, which getEncodedSecretKey depends
		// on.
		Cipher cipher = getCipher();
		if (cipher == null) {
			return input;
		} else
			return new CipherInputStream(input, cipher);
	}

}
