/*
 * Decrypts and encrypts byte arrays with RSA, using the transformation and key decoding supplied
 * by CryptoSupport. Decryption reads the private key as text from the configuration service and
 * turns it into bytes with BinaryEncoder. It tries the current key first, then the saved previous
 * key, which is refused once the settings timestamp is past its age limit. Encryption takes the
 * public key as raw bytes from the caller. decodeString wraps decryption for text, tries it only
 * when the application context reports the director core, and otherwise or on any failure returns
 * the input unchanged.
 */
package com.sollavik.focus.common.crypto;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.BinaryEncoder;
import com.sollavik.focus.exceptions.ConfigKeyException;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import javax.crypto.Cipher;

/**
 * Helper class to perform RSA decryption and encryption.
 * 
 *
 */
public final class RsaCodec {

	static {
		// initialize if not already done
		CryptoSupport cs = CryptoSupport.getInstance();
	}

	/**
	 * Decrypt the supplied data using the private RSA key stored in the
	 * configuration database, falling back to the previous key.
	 * 
	 * @param data
	 *            the data to decrypt
	 * @return the decrypted data
	 * @throws Exception
	 */
	public static byte[] decryptData(byte[] data) throws Exception {

		// first attempt to decrypt with the current RSA key
		try {
			// Any exception here, whether from key loading, cipher setup or the decryption itself,
			// triggers the retry below.
			return decryptWithKey(data, false);
		} catch (Exception e) {
			// Exceptions from this second attempt reach the caller, and the first attempt's error
			// is dropped.
			return decryptWithKey(data, true);
		}
	}

	/**
	 * Decrypt the supplied data with either the active or most recent
	 * previously-generated RSA private key.
	 * 
	 * @param data
	 *            the data to decrypt
	 * @param loadOldKey
	 *            whether to load from config <code>false</code> or the old
	 *            settings key <code>true</code>
	 * @return the decrypted data
	 * @throws Exception
	 */
	private static byte[] decryptWithKey(byte[] data, boolean loadOldKey)
			throws Exception {
		PrivateKey privKey = loadPrivateKey(loadOldKey);
		// A new Cipher is built on every call, so no cipher object is reused across calls.
		Cipher decryptCipher = Cipher.getInstance(CryptoSupport.getInstance()
				.getRsaTransformation());
		decryptCipher.init(Cipher.DECRYPT_MODE, privKey);
		data = decryptCipher.doFinal(data);

		if (data == null) {
			throw new Exception(
					"Unable to decode data, possibly encoded with wrong public key.");
		}
		return data;
	}

	/**
	 * Load and parse the specified RSA private key from the configuration
	 * database.
	 * 
	 * @param loadOldKey
	 *            whether to load from config (<code>false</code>) or the old
	 *            settings key (<code>true</code>)
	 * @return the RSA private key
	 * @throws ConfigKeyException
	 */
	private static PrivateKey loadPrivateKey(boolean loadOldKey)
			throws ConfigKeyException {
		String priv = null;

		if (loadOldKey) {
			Timestamp ts = null;
			try {
				// The settings timestamp decides whether the previous key may still be used.
				ts = new Timestamp(Config.getService()
						.getString(ConfigSettings.settingsTimestamp));
			} catch (ConfigKeyException ex) {
				// Configuration key errors go to the caller; any other failure shuts the
				// application context down.
				throw ex;
			} catch (Throwable t) {
				AppContext.shutdown(false);
			}

			// Compares the stored timestamp with the date of a freshly created Timestamp; the gap
			// is measured in milliseconds.
			Date lsDate = new Timestamp().getDate();
			Date tsDate = ts.getDate();

			// If it is more than three days old then we consider it to be too
			// old to be usable.
			if (lsDate.getTime() - tsDate.getTime() > 259200000L) {

				// Throw out the old key if we are older than three days
				Logger.log(Level.FINER,
						"Old RSA key has expired; invalidating.");
				// The previous key is replaced by this marker text, which then goes through the
				// same decoding as a real key.
				priv = "NULL";

			} else {
				try {
					priv = Config.getService()
							.getString(ConfigSettings.rsaPrivateKeyOld);
				} catch (ConfigKeyException ex) {
					throw ex;
				} catch (Throwable t) {
					AppContext.shutdown(false);
				}
			}

		} else {
			try {
				// The current key is the one decryptWithKey(data, false) uses.
				priv = Config.getService()
						.getString(ConfigSettings.rsaPrivateKey);
			} catch (ConfigKeyException ex) {
				throw ex;
			} catch (Throwable t) {
				AppContext.shutdown(false);
			}
		}
		// The key text is converted to bytes with BinaryEncoder before CryptoSupport decodes it.
		return CryptoSupport.getInstance().decodePrivateKey(
				new BinaryEncoder(priv).toBytes());
	}

	/**
	 * Utilizes supplied RSA public key to encrypt data.
	 * 
	 * @param data
	 *            the data to encrypt
	 * @param pubKeyData
	 *            the public key to encrypt the data with
	 * @return the encrypted data
	 * @throws Exception
	 */
	public static byte[] encryptData(byte[] data, byte[] pubKeyData)
			throws Exception {
		// Unlike decryption, no configuration is read; the caller supplies the encoded public key.
		PublicKey pubKey = CryptoSupport.getInstance().decodePublicKey(
				pubKeyData);

		Cipher encryptCipher = Cipher.getInstance(CryptoSupport.getInstance()
				.getRsaTransformation());
		encryptCipher.init(Cipher.ENCRYPT_MODE, pubKey);
		data = encryptCipher.doFinal(data);

		if (data == null) {
			throw new Exception("Unable to encrypt data!");
		}
		return data;
	}

	/**
	 * Performs decryption on supplied string, if appropriate for the
	 * application context.
	 * 
	 * @param str
	 *            the string to decode
	 * @return the decoded string
	 */
	public static String decodeString(String str) {

		// A null input returns null before any context check.
		if (str == null) {
			return null;
		}

		if (AppContext.isDirectorCore()) {
			// try to decode string, if this is the core
			try {
				// The input is read as BinaryEncoder text of the ciphertext, and the plaintext
				// bytes are decoded as UTF-8.
				return new String(decryptData(new BinaryEncoder(str).toBytes()),
						"utf-8");
			} catch (UnsupportedEncodingException uee) {
				try {
					// Retries the decryption, reading the plaintext with the platform default
					// charset.
					return new String(decryptData(new BinaryEncoder(str)
							.toBytes()));
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
		}
		// Reached when decryption was skipped or failed, so input that cannot be decrypted comes
		// back as a copy of itself.
		try {
			return new String(str);
		} catch (Exception e) {
			return str;
		}
	}

}
