/*
 * Locates a JCE provider at construction, registers it with java.security.Security, and keeps the
 * class loader that found it so the reflection helpers can reach provider classes this code is not
 * compiled against. The choice hinges on hasJcryptoJar: when the JCRYPTO jar sits in the working
 * directory its provider class, jar and algorithm names are used, otherwise BouncyCastle's and the
 * bcprov-jdk16 jar chosen by findProviderJar. Loading tries the system class loader first and
 * falls back to a URLClassLoader over that jar. The key encode and decode methods mix standard JCA
 * classes with the reflection helpers, so loadProvider must have set loader before they run, and
 * callers share one object through getInstance.
 */
package com.sollavik.focus.tools.common.cipher;

import com.sollavik.focus.tools.common.PlatformInfo;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * This class exposes cryptography functions to the rest of the
 * application.  This is largely accomplished by invoking 
 * routines via reflection to avoid dependencies on specific classes 
 * that may or may not be in the path, depending on which JCE is available.
 */
public class CryptoProvider {
	/**
	 * Instance constants naming Triple-DES; unlike the AES and RSA names below they do not vary
	 * with hasJcryptoJar.
	 */
	public final String desAlgorithm = "Triple-DES";  // never changes
	public final String desTransformation = "Triple-DES/CBC/PKCS5";  // never changes

	/**
	 * Display names keyed by encryption code 0 to 14. The same codes drive getKeyLength,
	 * isTripleDes and usesAesKey, so a new code has to be added to all four to be handled
	 * consistently.
	 */
	public static final Map<Integer,String> encryptionNames;
	
    /**
     * Holds the object created by getInstance; volatile, so a thread that reads it set also sees
     * the fields its constructor wrote.
     */
    private static volatile CryptoProvider instance = null;
    /**
     * Class loader that succeeded in loading the provider class; createInstance and
     * invokeStaticMethod resolve class names through it, and it stays null if both loading
     * attempts fail.
     */
    private ClassLoader loader = null;
    /**
     * Written by loadProvider: true once a provider object was created and handed to Security,
     * false when none could be loaded.
     */
    public boolean providerInstalled = false;
    /**
     * Created by the first successful getSecureRandom call and reused afterwards.
     */
    private SecureRandom secureRandom = null;
    
    static {
        encryptionNames = new HashMap<Integer,String>();
        
        encryptionNames.put(0,  "No Encryption");
        encryptionNames.put(1,  "RSA 1024 / 3DES");
        encryptionNames.put(2,  "RSA 1024 / AES 128");
        encryptionNames.put(3,  "RSA 1024 / RSA 1024");
        encryptionNames.put(4,  "RSA 1024 / AES 192");
        encryptionNames.put(5,  "RSA 1024 / AES 256");
        encryptionNames.put(6,  "RSA 2048 / AES 128");
        encryptionNames.put(7,  "RSA 2048 / AES 192");
        encryptionNames.put(8,  "RSA 2048 / AES 256");
        encryptionNames.put(9,  "RSA 3072 / AES 128");
        encryptionNames.put(10, "RSA 3072 / AES 192");
        encryptionNames.put(11, "RSA 3072 / AES 256");
        encryptionNames.put(12, "RSA 4096 / AES 128");
        encryptionNames.put(13, "RSA 4096 / AES 192");
        encryptionNames.put(14, "RSA 4096 / AES 256");
    }
    
    /**
     * For example code 7 gives "RSA 2048 / AES 192", while an unmapped code such as 15 gives
     * "Unknown Encryption".
     */
    public static String getEncryptionName(int encryption) {
        String encryptionName = encryptionNames.get(encryption);
        if (encryptionName == null) encryptionName = "Unknown Encryption";
        return encryptionName;
    }
    /**
     * Returns the symmetric key length in bits: 168 for the Triple-DES code 1, 0 for code 0 and
     * for the RSA-only code 3, and the AES size from the name otherwise. Codes outside 0 to 14
     * match no case and keep the default 128, so getKeyLength(99) is 128 although its name is
     * "Unknown Encryption".
     */
    public static int getKeyLength(int encryption) {
        int keyLength = 128;
        switch (encryption) {
            case 0:   keyLength = 0; break;
            case 2:   keyLength = 128; break;
            case 1:   keyLength = 168; break;
            case 3:   keyLength = 0; break;
            case 4:   keyLength = 192; break;
            case 5:   keyLength = 256; break;
            case 6:   keyLength = 128; break;
            case 7:   keyLength = 192; break;
            case 8:   keyLength = 256; break;
            case 9:   keyLength = 128; break;
            case 10:  keyLength = 192; break;
            case 11:  keyLength = 256; break;
            case 12:  keyLength = 128; break;
            case 13:  keyLength = 192; break;
            case 14:  keyLength = 256; break;
        }
        return(keyLength);
    }
    public static boolean isTripleDes(int encryption) {
        return(encryption == 1);
    }
    /**
     * True for the AES-bearing codes 2 and 4 through 14; codes 0, 1 and 3 and any unknown code
     * give false.
     */
    public static boolean usesAesKey(int encryption) {
        return(   encryption == 2
               || encryption == 4
               || encryption == 5
               || encryption == 6
               || encryption == 7
               || encryption == 8
               || encryption == 9
               || encryption == 10
               || encryption == 11
               || encryption == 12
               || encryption == 13
               || encryption == 14
               );
    }
    
    /**
     * Constructs a crypto provider, finding and loading the appropriate crypto 
     * library.
     */
    protected CryptoProvider() {
        // Loading happens once per construction; reinitialize repeats it on an existing object.
        loadProvider();
    }
    
    /**
     * Tries two ways to obtain the provider and records which class loader worked; any Throwable
     * from the first try, including linkage errors, falls through to the second try.
     */
    private void loadProvider() {
    	Provider provider = null;
    	// First, attempt to load provider from working directory or class-path.
        try {
        	// The system class loader finds the provider when its jar is already on the class
        	// path.
        	ClassLoader cl = URLClassLoader.getSystemClassLoader();
        	// Loads the provider class by name and calls its public no-argument constructor; a
        	// null parameter-type array or argument array is treated as empty.
        	provider = (Provider)cl.loadClass(providerClassName()).getConstructor((Class[])null).newInstance((Object[])null);
            loader = cl; // Use the same (System) classloader, don't need custom classloader.
        } catch (Throwable t) {
        	String exceptionString = null;
            try {
                // Couldn't find the class-path. Try loading the jar/class explicitly.
            	String workingDir = PlatformInfo.getWorkingDirectory();
            	// Builds a file URL to the provider jar in the working directory. When there is no
            	// JCRYPTO jar and findProviderJar found no bcprov jar, providerJarName is null,
            	// the URL ends in "null", and the class lookup below fails and is logged.
            	String urlString = "file:///" + workingDir + File.separator + providerJarName();
            	Logger.log(Level.FINER, "Attempting to load encryption provider from: " + urlString);
            	URL jarUrl = new URL(urlString);
            	// Parent-first delegation: classes visible to the system loader resolve there, and
            	// the jar is searched only for the rest.
            	URLClassLoader cl = new URLClassLoader(new URL[] { jarUrl }, URLClassLoader.getSystemClassLoader());
            	provider = (Provider)cl.loadClass(providerClassName()).getConstructor((Class[])null).newInstance((Object[])null);
	        	loader = cl;
            } catch (MalformedURLException e) {
                exceptionString = e.getClass().getName() + ": " + e.getMessage();
            } catch (ClassNotFoundException e) {
                exceptionString = e.getClass().getName() + ": " + e.getMessage();
            } catch (NoSuchMethodException e) {
                exceptionString = e.getClass().getName() + ": " + e.getMessage();
            } catch (InstantiationException e) {
            	exceptionString = e.getClass().getName() + ": " + e.getMessage();
            } catch (InvocationTargetException e) {
            	exceptionString = e.getClass().getName() + ": " + e.getMessage();
            } catch (IllegalAccessException e) {
            	exceptionString = e.getClass().getName() + ": " + e.getMessage();
            }
            // exceptionString is set only when one of the listed checked exceptions was caught; an
            // unchecked exception or error from this second attempt is not caught here and leaves
            // the constructor. The first attempt's failure is never logged.
            if (exceptionString != null)
                Logger.log(Level.SEVERE, "While initializing crypto subsystem, caught exception: " + exceptionString);
        }
        
        // provider is still null only when both attempts failed.
        if (provider == null) {
        	Logger.log(Level.SEVERE, "Unable to locate/install crypto Provider.");
        	providerInstalled = false;
        } else {
        	Security.insertProviderAt(provider, 0); // Make provider first choice.
        	// Callers can test providerInstalled before relying on the provider-specific names
        	// below.
        	providerInstalled = true;
        }
    }
    
    /**
     * Returns only instance of this class created for this JVM.
     */
    public static CryptoProvider getInstance() {
        // The check and the assignment are not atomic, so two threads may each build an instance,
        // each running loadProvider and registering a provider; the last assignment is the one
        // kept.
        if (instance == null) {
            // Not synchronized; if more than one instance is created, no biggie.
            instance = new CryptoProvider();
        }
        return(instance);
    }
    
    /**
     * Returns true if the JCRYPTO jar is in the working directory.
     */
    public boolean hasJcryptoJar() {
        // Checked on the file system on every call; the name methods and the encode and decode
        // branches all depend on it, so the jar's presence decides the provider family everywhere.
        String workingDir = PlatformInfo.getWorkingDirectory();
        File jarFile = new File(workingDir, "KeyToolsPro_jce1-2-1_signed.jar");
        return(jarFile.exists());
    }
    
    /**
     * True only when no JCRYPTO jar is present and a bcprov-jdk16 jar exists in the working
     * directory; a BouncyCastle provider loaded from the class path alone does not count.
     */
    public boolean isBouncyCastleAvailable() {
    	return(!hasJcryptoJar() && findProviderJar() != null);
    }
    
    /**
     * Provider class for loadProvider: BouncyCastle's by default, JCRYPTO's when its jar is
     * present.
     */
    private String providerClassName() {
		String className = "org.bouncycastle.jce.provider.BouncyCastleProvider";
        if (hasJcryptoJar()) {
            className = "com.baltimore.jcrypto.provider.JCRYPTO";
        }
        return(className);
    }
    
    /**
     * Jar file for the fallback load: the JCRYPTO jar when present, otherwise the bcprov-jdk16
     * name from findProviderJar, which is null when none exists.
     */
    private String providerJarName() {
		String className = findProviderJar();
        if (hasJcryptoJar()) {
            className = "KeyToolsPro_jce1-2-1_signed.jar";
        }
        return(className);
    }
    
    /**
     * Name passed to KeyFactory.getInstance; it must match the name the loaded provider registers
     * under, or NoSuchProviderException is thrown.
     */
    public String securityProviderName() {
        String name = "BC";
        if (hasJcryptoJar()) {
            name = "JCRYPTO";
        }
        return(name);
    }
    public String aesAlgorithmName() {
    	String name = "AES";
        if (hasJcryptoJar()) {
            name = "AES";
        }
        return(name);
    }
    /**
     * The two providers differ only in how the padding is spelled; the AES, random and RSA
     * algorithm names are the same on either branch.
     */
    public String aesTransformation() {
    	String name = "AES/ECB/PKCS5Padding";
        if (hasJcryptoJar()) {
            name = "AES/ECB/PKCS5";
        }
        return(name);
    }
    public String randomAlgorithmName() {
    	String name = "SHA1PRNG";
        if (hasJcryptoJar()) {
            name = "SHA1PRNG";
        }
        return(name);
    }
    public String rsaAlgorithmName() {
    	String name = "RSA";
        if (hasJcryptoJar()) {
            name = "RSA";
        }
        return(name);
    }
    public String rsaTransformation() {
    	String name = "RSA/ECB/PKCS1Padding";
        if (hasJcryptoJar()) {
            name = "RSA/ECB/PKCS1";
        }
        return(name);
    }
    
    /**
     * Runs the full loading sequence again on this object, replacing loader and providerInstalled
     * with the new outcome.
     */
    public void reinitialize() {
    	loadProvider();		
    }
    
    /**
     * Locates the most recent BcProv JAR file in the working directory.
     * @return JAR filename
     */
    private static String findProviderJar() {
    	String jarName = null;
        
    	final FilenameFilter filter = new BouncyCastleJarFilter();
        File workingDir = new File(PlatformInfo.getWorkingDirectory());
        
        // listFiles returns null when the directory does not exist or cannot be read, and an empty
        // array when nothing matches; both leave jarName null.
        File[] files = workingDir.listFiles(filter);
        if (files != null && files.length > 0) {
	        for (File file : files) {
	        	// Keeps the greatest name by String.compareTo, a character-by-character
	        	// comparison, so bcprov-jdk16-146.jar wins over bcprov-jdk16-145.jar.
	        	if (jarName == null) {
	        		jarName = file.getName();
	        	} else if (file.getName().compareTo(jarName) > 0) {
	        		// Use the most recent JAR.
	        		jarName = file.getName();
	        	}
	        }
        }
        return jarName;
    }
    
    /**
     * Derives parameter types from the runtime classes of args, so only a public constructor
     * declared with exactly those classes matches; pass paramTypes explicitly for constructors
     * taking supertypes, interfaces or primitives.
     */
    public Object createInstance(String classname, Object[] args) {
        return(createInstance(classname, args, paramTypesOf(args)));
    }
    /**
     * Needs loader from a successful loadProvider; with loader null the call throws
     * NullPointerException, which is not caught.
     */
    public Object createInstance(String classname, Object[] args, Class<?>[] paramTypes) {
        Object object = null;
        String exceptionString = null;
        try {
            object = loader.loadClass(classname).getConstructor(paramTypes).newInstance(args);
            return(object);
        } catch (ClassNotFoundException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (NoSuchMethodException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (InstantiationException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (InvocationTargetException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (IllegalAccessException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        }
        // Reflection failures are logged and reported as null, so callers must check the result
        // for null rather than catch exceptions.
        if (exceptionString != null)
            Logger.log(Level.SEVERE, "While instantiating Class: " + classname + ", caught exception: " + exceptionString);
        return(null);
    }
    /**
     * Same exact-type rule as createInstance: getMethod matches only public methods of the
     * object's runtime class, inherited ones included.
     */
    public Object invokeInstanceMethod(Object object, String methodName, Object[] args) {
        return(invokeInstanceMethod(object, methodName, args, paramTypesOf(args)));
    }
    public Object invokeInstanceMethod(Object object, String methodName, Object[] args, Class<?>[] paramTypes) {
        Object retVal = null;
        String exceptionString = null;
        try {
            // The method is looked up on the object's own class, not through loader; a null object
            // throws NullPointerException here, outside the caught exceptions.
            Method method = object.getClass().getMethod(methodName, paramTypes);
            retVal = method.invoke(object, args);
            return(retVal);
        } catch (NoSuchMethodException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (InvocationTargetException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (IllegalAccessException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        }
        if (exceptionString != null)
            Logger.log(Level.SEVERE, "While calling instance method: " + object.getClass().getName() + "." + methodName + ", caught exception: " + exceptionString);
        return(null);
    }
    public Object invokeStaticMethod(String className, String methodName, Object[] args) {
        return(invokeStaticMethod(className, methodName, args, paramTypesOf(args)));
    }
    /**
     * The class is resolved through loader, and null is passed as the invocation target because
     * the method is static.
     */
    public Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>[] paramTypes) {
        Object retVal = null;
        String exceptionString = null;
        try {
            Method method = loader.loadClass(className).getMethod(methodName, paramTypes);
            retVal = method.invoke(null, args);
            return(retVal);
        } catch (ClassNotFoundException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (NoSuchMethodException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (InvocationTargetException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        } catch (IllegalAccessException e) {
            exceptionString = e.getClass().getName() + ": " + e.getMessage();
        }
        if (exceptionString != null)
            Logger.log(Level.SEVERE, "While calling static method: " + className + "." + methodName + ", caught exception: " + exceptionString);
        return(null);
    }
    /**
     * Maps each argument to its runtime class; a null args array gives null types, which
     * getConstructor and getMethod treat as no parameters, while a null element throws
     * NullPointerException.
     */
    private Class<?>[] paramTypesOf(Object[] args) {
        Class[] types = null;
        if (args != null) {
            types = new Class[args.length];
            for (int i = 0; i < args.length; ++ i) types[i] = args[i].getClass();
        }
        return(types);
    }
    
    /**
     * Returns the lazily created SecureRandom.
     * NOTE: Exceptions are logged if encountered.
     * @return SecureRandom
     */
    public SecureRandom getSecureRandom() {
        // On NoSuchAlgorithmException the field stays null, the failure is logged, null is
        // returned and the next call tries again.
        if (secureRandom == null) {
            try {
                // Requests the algorithm by name only, so any registered provider may supply it.
                secureRandom = SecureRandom.getInstance(randomAlgorithmName());
            } catch (NoSuchAlgorithmException e) {
                Logger.log(Level.FINE, "While attempting to allocate SecureRandom for algorithm: " + randomAlgorithmName() + ", caught NoSuchAlgorithmException: " + e.getMessage());
            }
        }
        return(secureRandom);
    }

    /*
     * Decodes a private key, either a password-protected EncryptedPrivateKeyInfo
     * or a plain PKCS8-encoded key.  Returns null if decoding fails.
     */
    public PrivateKey decodePrivateKey(byte[] encodedBytes) {
        // Any Throwable in the steps below is logged and leaves privateKey null, which is what the
        // caller receives.
        PrivateKey privateKey = null;
        try {
        	/* String to distinguish between the Bouncy Castle provider
        	 * and Baltimore's JCrypto provider.
        	 */
        	String keyType = null;
        	if (keyType == null || keyType.equals("Baltimore")) {
        		// Parses the bytes as an EncryptedPrivateKeyInfo, whose algorithm name selects
        		// both the PBE cipher and the matching SecretKeyFactory.
        		EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(encodedBytes);
                String alg = epki.getAlgName();
                Cipher pbeCipher = Cipher.getInstance(epki.getAlgName());
                SecretKeyFactory fact = SecretKeyFactory.getInstance(alg);
                PBEKeySpec pbeKeySpec = new PBEKeySpec("PBE_PASSWORD_PLACEHOLDER".toCharArray());
                // Turns the password spec into a PBE key; the salt and iteration count come from
                // epki.getAlgParameters() when the cipher is initialised.
                SecretKey pbeKey = fact.generateSecret(pbeKeySpec);
                pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, epki.getAlgParameters());
                // getKeySpec decrypts the wrapped data with the initialised cipher and returns it
                // as a PKCS#8 spec.
                PKCS8EncodedKeySpec keySpec = epki.getKeySpec(pbeCipher);
                byte[] encoded = keySpec.getEncoded();
                KeyFactory keyFact = KeyFactory.getInstance(rsaAlgorithmName());
                // The decrypted PKCS#8 bytes become an RSA private key from whichever registered
                // provider supplies the RSA KeyFactory.
                privateKey = keyFact.generatePrivate(new PKCS8EncodedKeySpec(encoded));
        	} else if (keyType.equals("Bouncy")) {
        		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedBytes);
        		KeyFactory kf = KeyFactory.getInstance(rsaAlgorithmName(), securityProviderName());
        		privateKey = kf.generatePrivate(keySpec);
        	} else {
        		throw new Exception("Unable to decode data, private key stored in unrecognized format.");
        	}
        } catch (Throwable t) {
            Logger.log(Level.SEVERE, "While decoding private key, caught throwable: " + t.getClass().getName() + "; " + t.getMessage());
        }
        return(privateKey);
    }
    
    /*
     * Encodes the public key in the form used by the installed provider.
     */
    public byte[] encodePublicKey(PublicKey publicKey) throws NoSuchProviderException {
        byte[] bytes = null;
        Object keyStructure = null;
        // The JCRYPTO branch returns the key's own getEncoded bytes, while the BouncyCastle branch
        // returns an RSAPublicKeyStructure encoding built from modulus and exponent;
        // decodePublicKey reads each form back on the matching branch, so both sides must see the
        // same hasJcryptoJar result.
        if (hasJcryptoJar()) {
            bytes = publicKey.getEncoded();
        } else if (isBouncyCastleAvailable()) {
            // Reflection lets this compile without BouncyCastle; a failed call yields null, and a
            // null modulus or exponent then makes paramTypesOf throw NullPointerException inside
            // createInstance.
            Object modulus = CryptoProvider.getInstance().invokeInstanceMethod(publicKey, "getModulus", new Object[] {});
            Object publicExponent = CryptoProvider.getInstance().invokeInstanceMethod(publicKey, "getPublicExponent", new Object[] {});
            keyStructure = CryptoProvider.getInstance().createInstance("org.bouncycastle.asn1.x509.RSAPublicKeyStructure", new Object[] { modulus, publicExponent });
            bytes = (byte[])CryptoProvider.getInstance().invokeInstanceMethod(keyStructure, "getEncoded", new Object[] {});
        } else {
            // Reached when neither a JCRYPTO jar nor a bcprov jar is in the working directory.
            throw(new NoSuchProviderException("No crypto provider!"));
        }
        return(bytes);
    }
    
    /*
     * Decodes a public key from its raw encoded byte form.
     */
    public PublicKey decodePublicKey(byte[] bytes) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        PublicKey publicKey = null;
        if (hasJcryptoJar()) {
            // Builds the public key directly from the bytes with a JCRYPTO key-holder class loaded
            // through loader.
            publicKey = (PublicKey)CryptoProvider.getInstance().createInstance("com.baltimore.jcrypto.provider.crypto.keygen.RSAPublicKeyHolder", new Object[] { bytes });
        } else if (isBouncyCastleAvailable()) {
            // Parses the bytes into an ASN.1 object that the structure class can convert.
            Object object = CryptoProvider.getInstance().invokeStaticMethod("org.bouncycastle.asn1.ASN1Object", "fromByteArray", new Object[] { bytes });
            // Passes Object.class instead of the argument's runtime class, because getMethod
            // matches declared parameter types exactly.
            Object keyStructure = CryptoProvider.getInstance().invokeStaticMethod("org.bouncycastle.asn1.x509.RSAPublicKeyStructure", "getInstance", new Object[] { object }, new Class[] { java.lang.Object.class });
            BigInteger modulus = (BigInteger)CryptoProvider.getInstance().invokeInstanceMethod(keyStructure, "getModulus", new Object[] {});
            BigInteger publicExponent = (BigInteger)CryptoProvider.getInstance().invokeInstanceMethod(keyStructure, "getPublicExponent", new Object[] {});
            RSAPublicKeySpec rsaKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
            // Rebuilds a standard RSAPublicKeySpec from the two BigIntegers and asks the provider
            // named by securityProviderName, which on this branch is "BC", for the key.
            KeyFactory keyFactory = KeyFactory.getInstance(rsaAlgorithmName(), securityProviderName());
            publicKey = keyFactory.generatePublic(rsaKeySpec);
        } else {
            throw(new NoSuchProviderException("No crypto provider!"));
        }
        return(publicKey);
    }
}
