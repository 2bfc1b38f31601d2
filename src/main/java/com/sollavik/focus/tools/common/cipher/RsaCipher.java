/*
 * Static helpers that RSA-encrypt with caller-supplied public key bytes, RSA-decrypt with a
 * private key decoded from BinaryEncoder(keyPath), and turn a string in BinaryEncoder form back
 * into decrypted text. Key decoding and the transformation name come from the CryptoProvider
 * singleton, so its provider choice decides the padding string and key formats used here.
 */
package com.sollavik.focus.tools.common.cipher;

import com.sollavik.focus.common.util.BinaryEncoder;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public final class RsaCipher {
    private static String keyPath = null;


    static {
        // Loads and registers the provider when the class is initialised, before any
        // Cipher.getInstance call below looks up the RSA transformation.
        CryptoProvider.getInstance();
    }

    public static byte[] decryptWithPrivateKey(byte[] dataToDecrypt)
    throws Exception
    {
        PrivateKey privateKey = null;
        byte[] privateKeyBytes = (new BinaryEncoder(keyPath)).toBytes();
        privateKey = CryptoProvider.getInstance().decodePrivateKey(privateKeyBytes);
        Cipher cipher = Cipher.getInstance(CryptoProvider.getInstance().rsaTransformation());
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, privateKey);
        byte encryptedData[] = null;
        encryptedData = cipher.doFinal(dataToDecrypt);
        if(encryptedData == null)
            throw new Exception("Unable to decode data, possibly encoded with wrong public key.");
        else
            return encryptedData;
    }

    public static byte[] encryptWithPublicKey(byte[] dataToEncrypt, byte[] publicKeyBytes)
    throws Exception
    {
        PublicKey publicKey = null;
        publicKey = CryptoProvider.getInstance().decodePublicKey(publicKeyBytes);
        Cipher cipher = null;
        cipher = Cipher.getInstance(CryptoProvider.getInstance().rsaTransformation());
        // Mode 1 is Cipher.ENCRYPT_MODE; publicKeyBytes must be in the form decodePublicKey
        // expects for the current provider, which is what encodePublicKey produces.
        cipher.init(1, publicKey);
        byte encryptedData[] = null;
        encryptedData = cipher.doFinal(dataToEncrypt);
        if(encryptedData == null)
            throw new Exception("Unable to encrypt data!");
        else
            return encryptedData;
    }

    public static String decryptString(String stringToDecrypt)
    {
        String encoding = "utf-8";
        if(stringToDecrypt == null)
            return null;
        // Any failure to decode or decrypt is swallowed and the input string is returned
        // unchanged, so callers cannot tell a failed decrypt from a value that was never
        // encrypted.
        try
        {
            byte encodedCommand[] = (new BinaryEncoder(stringToDecrypt)).toBytes();
            return new String(decryptWithPrivateKey(encodedCommand), encoding);
        } catch(UnsupportedEncodingException e) {
            try
            {
                // On UnsupportedEncodingException the same bytes are decrypted once more and
                // decoded with the platform default charset.
                return new String(decryptWithPrivateKey((new BinaryEncoder(stringToDecrypt)).toBytes()));
            } catch(Exception exception) { }
        } catch(Exception exception1) { }
        
        try {
            return new String(stringToDecrypt);
        } catch(Exception e) {
            return stringToDecrypt;
        }
    }
}
