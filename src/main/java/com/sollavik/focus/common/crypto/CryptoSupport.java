/*
 * Maps numeric encryption ids to display names, RSA key sizes and symmetric key lengths, and
 * installs a JCE provider when the shared instance is built. The provider is chosen by whether the
 * Baltimore jar exists in the working directory; otherwise the highest-named bcprov-jdk16 jar is
 * used. Every algorithm-name getter repeats that same file check. installProvider records the
 * class loader that produced the provider, and the reflective newInstance and invokeStaticMethod
 * helpers load classes through it, so provider-specific classes are named only as strings. The key
 * encode and decode methods build on those helpers, but decodePrivateKey chooses its path from
 * configuration instead.
 */
package com.sollavik.focus.common.crypto;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CryptoSupport {

	
	// Content encryption options
	
	public final String tripleDesAlgorithm="Triple-DES";
	public final String tripleDesCbcTransformation="Triple-DES/CBC/PKCS5";
	
	/**
	 * Shared instance created by getInstance; volatile, so a published reference is visible to
	 * other threads.
	 */
	private static volatile CryptoSupport instance=null;
	
	/**
	 * Set only when a provider object is actually built, either to the system loader or to the
	 * URLClassLoader over the jar; newInstance and invokeStaticMethod resolve class names through
	 * it, and it keeps any earlier value if a later attempt fails.
	 */
	private ClassLoader classLoader=null;		// Classloader that should be used to instantiate Classes (may differ from system loader)
	
	/**
	 * Set by each installProvider run: true when a Provider object was constructed and handed to
	 * Security.insertProviderAt, false otherwise.
	 */
	public boolean providerInstalled=false;
	
	/**
	 * Cached by getSecureRandom after its first successful creation; it stays null while creation
	 * fails, so each later call retries.
	 */
	private SecureRandom secureRandom=null;
	
	/**
	 * Ids 0 to 14 are keyed to display names here and read by getEncryptionName, getEncryptionId
	 * and isKnownEncryption, while getRsaKeySize, getSymmetricKeyLength and usesAes hard-code the
	 * same ids in their own logic, so adding an id means updating all of them.
	 */
	public static final Map<Integer,String> ENCRYPTION_NAMES = new
            HashMap<Integer,String>();
    static {
		ENCRYPTION_NAMES.put(0, "No Encryption");
		ENCRYPTION_NAMES.put(1, "RSA 1024 / 3DES");
		ENCRYPTION_NAMES.put(2, "RSA 1024 / AES 128");
		ENCRYPTION_NAMES.put(3, "RSA 1024 / RSA 1024");
		ENCRYPTION_NAMES.put(4, "RSA 1024 / AES 192");
		ENCRYPTION_NAMES.put(5, "RSA 1024 / AES 256");
		ENCRYPTION_NAMES.put(6, "RSA 2048 / AES 128");
		ENCRYPTION_NAMES.put(7, "RSA 2048 / AES 192");
		ENCRYPTION_NAMES.put(8, "RSA 2048 / AES 256");
		ENCRYPTION_NAMES.put(9, "RSA 3072 / AES 128");
		ENCRYPTION_NAMES.put(10, "RSA 3072 / AES 192");
		ENCRYPTION_NAMES.put(11, "RSA 3072 / AES 256");
		ENCRYPTION_NAMES.put(12, "RSA 4096 / AES 128");
		ENCRYPTION_NAMES.put(13, "RSA 4096 / AES 192");
		ENCRYPTION_NAMES.put(14, "RSA 4096 / AES 256");
    };

    /**
     * Returns the display name, or the "Unknown Encryption" fallback for ids outside the map; for
     * example, 6 gives "RSA 2048 / AES 128" and 15 gives the fallback.
     */
    public static String getEncryptionName(int encryptionId){
    	String result = ENCRYPTION_NAMES.get(encryptionId);
    	if(result == null){
    		result = "Unknown Encryption";
    	}
        return result;
    }
    
    /**
     * Reverse lookup by a linear scan using exact, case-sensitive equals: "RSA 2048 / AES 256"
     * yields 8, while an unmatched or null name yields 0, which cannot be told apart from "No
     * Encryption".
     */
    public static int getEncryptionId(String encryptionName){
    	for(Integer key : ENCRYPTION_NAMES.keySet()){
    		if(ENCRYPTION_NAMES.get(key).equals(encryptionName)){
    			return key.intValue();
    		}
    	}
    	return 0;
    }
    
    /**
     * Groups the ids by RSA modulus size: 10 falls in the 9 to 11 group and gives 3072. Id 0 gives
     * 0, and any id outside 0 to 14 falls to the 1024 default.
     */
    public static int getRsaKeySize(int encryptionId){
    	int size=0;
    	
    	switch(encryptionId){
    	case 0:
    		size=0;
    		break;
    	case 1:
    	case 2:
    	case 3:
    	case 4:
    	case 5:
    		size=1024;
    		break;
    	case 6:
    	case 7:
    	case 8:
    		size=2048;
    		break;
    	case 9:
    	case 10:
    	case 11:
    		size=3072;
    		break;
    	case 12:
    	case 13:
    	case 14:	
    		size=4096;
    		break;
    	default:
    		size=1024;
    		break;
    	}

    	return size;
    }
    
    /**
     * Symmetric key bits per id: 7 gives 192 and 14 gives 256. Id 0 and the RSA-only id 3 give 0,
     * and unknown ids default to 128.
     */
    public static int getSymmetricKeyLength(int encryptionId){
    	int length=0;
    	
    	switch(encryptionId){
    	case 0:
    		length=0;
    		break;
    	case 1:
    		length=168;	// Operative length is 112 bits
    		break;
    	case 2:
    	case 6:
    	case 9:
    	case 12:
    		length=128;
    		break;
    	case 4:
    	case 7:
    	case 10:
    	case 13:
    		length=192;
    		break;
    	case 5:
    	case 8:
    	case 11:
    	case 14:	
    		length=256;
    		break;
    	case 3:			// Public-key encryption, no symmetric key
    		length=0;
    		break;
    	default:
    		length=128;
    		break;
    	}
    	
    	return length;
    }
    
    public static boolean is3DesEncryption(int encryptionId){
    	return encryptionId == 1;
    }
    
    /**
     * True for 2 and for 4 to 14; false for 0, the 3DES id 1, the RSA-only id 3 and any unknown
     * id.
     */
    public static boolean usesAes(int encryptionId){
    	return 	encryptionId == 2 || 
    			encryptionId == 4 || 
    			encryptionId == 5 ||
    			encryptionId == 6 ||
    			encryptionId == 7 ||
    			encryptionId == 8 ||
    			encryptionId == 9 ||
    			encryptionId == 10 ||
    			encryptionId == 11 ||
    			encryptionId == 12 ||
    			encryptionId == 13 ||
    			encryptionId == 14;
    }
    
    public static boolean isKnownEncryption(int encryptionId){
    	// Membership test on ENCRYPTION_NAMES, so it follows the map rather than the switch
    	// statements.
    	return ENCRYPTION_NAMES.get(encryptionId) != null;
    }
	
	/**
	 * Construction runs provider discovery and installation immediately, so creating an instance
	 * reads the working directory and changes the JVM-wide Security provider list.
	 */
	protected CryptoSupport(){
		installProvider();
	}
	
	/**
	 * Tries the system class loader first. Any Throwable there, including a missing class, sends
	 * control to a second attempt that loads the jar named by getProviderJarName from the working
	 * directory. Exceptions from the second attempt are logged as one SEVERE line and leave
	 * provider null.
	 */
	private void installProvider(){
		Provider provider=null;
		String myErrorText=null;
		try{
        	provider=(Provider)URLClassLoader.getSystemClassLoader().loadClass(getProviderClassName()).getConstructor((Class[])null).newInstance((Object[])null);
        	classLoader=URLClassLoader.getSystemClassLoader();
        } catch (Throwable t) {
        	// Provider not on the system classpath; try loading its jar from the working directory
        	try{
        		String workingDirectoryPath=AppContext.getWorkingDirectory();
        		// Builds a file URL from the working directory, the platform separator and a jar
        		// name such as bcprov-jdk16-146.jar.
        		String providerJarUrlString="file:///" + workingDirectoryPath + File.separator + getProviderJarName();
        		URL keyToolsUrl = new URL(providerJarUrlString);
                // The system loader is made the parent, so classes it already knows resolve there
                // before the jar is searched.
                URLClassLoader loader = new URLClassLoader(new URL[] { keyToolsUrl }, URLClassLoader.getSystemClassLoader());
                provider = (Provider)loader.loadClass(getProviderClassName()).getConstructor((Class[])null).newInstance((Object[])null);
                classLoader=loader;
        	} catch(MalformedURLException e){
        		myErrorText=e.getClass().getName() + ": " + e.getMessage();
        	} catch(ClassNotFoundException e){
        		myErrorText=e.getClass().getName() + ": " + e.getMessage();
        	} catch(NoSuchMethodException e){
        		myErrorText=e.getClass().getName() + ": " + e.getMessage();
        	} catch(InstantiationException e){
        		myErrorText=e.getClass().getName() + ": " + e.getMessage();
        	} catch(InvocationTargetException e){
        		myErrorText=e.getClass().getName() + ": " + e.getMessage();
        	} catch(IllegalAccessException e){
        		myErrorText=e.getClass().getName() + ": " + e.getMessage();
        	}
        	
        	if(myErrorText != null){
        		Logger.log(Level.SEVERE, "While initializing crypto subsystem, caught exception: " + myErrorText);
        	}
	
        }
		
		// providerInstalled reflects only whether a Provider object was built here; the return
		// value of insertProviderAt is not consulted.
		if(provider == null){
			Logger.log(Level.SEVERE, "Unable to locate/install crypto Provider.");
			providerInstalled=false;
		} else {
			Security.insertProviderAt(provider, 0);
			providerInstalled=true;
		}
	}
	    
	// Lazily created shared instance
    public static CryptoSupport getInstance(){
    	// The first call constructs the instance and thereby installs the provider; later calls
    	// return the same object.
    	if(instance == null){
    		instance=new CryptoSupport();
    	}
    	return instance;
    }
    
    public boolean usesBaltimoreProvider(){
    	// Checks for the Baltimore jar on every call instead of caching the result. All
    	// provider-dependent getters below can therefore switch if that file appears or disappears
    	// at runtime, and reinstallProvider reruns installation against the current state.
    	File keyToolsJarFile=new File(AppContext.getWorkingDirectory(), "KeyToolsPro_jce1-2-1_signed.jar");
        return keyToolsJarFile.exists();
    }
    
    public boolean isBouncyCastleAvailable(){
    	// Bouncy Castle counts as available only when the Baltimore jar is absent and a
    	// bcprov-jdk16 jar is present in the working directory. A provider found on the system
    	// classpath alone does not satisfy this.
    	return !usesBaltimoreProvider() && findProviderJar() != null;
    }
    
    private String getProviderClassName(){
    	return usesBaltimoreProvider() ? "com.baltimore.jcrypto.provider.JCRYPTO" : "org.bouncycastle.jce.provider.BouncyCastleProvider";
    }
    
    private String getProviderJarName(){
    	return usesBaltimoreProvider() ? "KeyToolsPro_jce1-2-1_signed.jar" : findProviderJar();
    }
    
    public String getProviderName(){
    	return usesBaltimoreProvider() ? "JCRYPTO" : "BC";
    }
    
    public String getSymmetricAlgorithm(){
    	// Both branches return the same value, as they also do for the random and RSA algorithm
    	// names; only the transformation strings, the digest and the provider name differ between
    	// providers.
    	return usesBaltimoreProvider() ? "AES" : "AES";
    }
    
    public String getSymmetricTransformation(){
    	// Padding names follow each provider's spelling, "PKCS5" versus "PKCS5Padding"; ECB mode
    	// takes no IV.
    	return usesBaltimoreProvider() ? "AES/ECB/PKCS5" : "AES/ECB/PKCS5Padding";
    }
    
    public String getRandomAlgorithm(){
    	return usesBaltimoreProvider() ? "SHA1PRNG" : "SHA1PRNG";
    }
    
    public String getRsaAlgorithm(){
    	return usesBaltimoreProvider() ? "RSA" : "RSA";
    }
    
    public String getRsaTransformation(){
    	return usesBaltimoreProvider() ? "RSA/ECB/PKCS1" : "RSA/ECB/PKCS1Padding";
    }
    
    public String getDigestAlgorithm(){
    	// The digest differs by provider, so hashes computed under one provider do not match those
    	// computed under the other.
    	return usesBaltimoreProvider() ? "SHA-256" : "SHA1";
    }
    
    public void reinstallProvider(){
    	// Reruns discovery and installation against the current working directory contents. It
    	// replaces classLoader when a provider is built and always updates providerInstalled.
    	installProvider();
    }
    
    private static String findProviderJar(){
    	// Returns the lexicographically greatest file name accepted by BcProvJarFilter, for
    	// example bcprov-jdk16-146.jar over bcprov-jdk16-145.jar, or null when no file matches.
    	// Only the bare name is returned; installProvider prefixes the working directory.
    	FilenameFilter bcProvJarFilter=new BcProvJarFilter();
    	File[] files=new File(AppContext.getWorkingDirectory()).listFiles(bcProvJarFilter);
    	if(files.length > 0){
    		String highestVersion=null;
    		for(File file:files){
    			if(highestVersion == null){
    				highestVersion=file.getName();
    			} else {
    				if(file.getName().compareTo(highestVersion) > 0){
    					highestVersion=file.getName();
    				}
    			}
    		}
    		return highestVersion;
    	} else {
    		return null;
    	}
    }
    
    public Object newInstance(String className, Object[] parms){
    	// Parameter types come from the arguments' runtime classes, so getConstructor needs a
    	// public constructor declared with exactly those classes. Every element must be non-null,
    	// and a null array passes null types through.
    	return newInstance(className, parms, classesOf(parms));
    }
    
    public Object newInstance(String className, Object[] parms, Class<?>[] parmTypes){
    	// Loads className through the provider class loader and calls the matching public
    	// constructor. Checked reflective failures are logged at SEVERE and turn into a null
    	// result; this includes an exception thrown by the constructor itself, which arrives
    	// wrapped in InvocationTargetException. Unchecked exceptions are not caught here.
    	Object result=null;
        String myErrorText=null;
        try{
        	java.lang.Class classObject = classLoader.loadClass(className);
        	java.lang.reflect.Constructor constructor = classObject.getConstructor(parmTypes);
        	result=constructor.newInstance(parms);
        } catch(ClassNotFoundException e){
        	myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(NoSuchMethodException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(InstantiationException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(InvocationTargetException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(IllegalAccessException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		}
    	
    	if(myErrorText != null){
    		Logger.log(Level.SEVERE, "While instantiating Class: " + className + ", caught exception: " + myErrorText);
    		result=null;
    	}
    	
    	return result;
    }
    
    public Object invokeInstanceMethod(Object object, String methodName, Object[] parms){
    	// Convenience overload using the arguments' runtime classes; an empty array looks up a
    	// no-argument method, as the getModulus and getEncoded calls below do.
    	return invokeInstanceMethod(object, methodName, parms, classesOf(parms));
    }
    
    public Object invokeInstanceMethod(Object object, String methodName, Object[] parms, Class<?>[] parmTypes){
    	// Resolves a public method, including inherited ones, on the object's runtime class
    	// instead of going through classLoader, so it works for objects from either loader.
    	// Failures are logged and return null.
    	Object result=null;
        String myErrorText=null;
        try{
        	java.lang.reflect.Method method=object.getClass().getMethod(methodName, parmTypes);
        	result=method.invoke(object, parms);
        } catch(NoSuchMethodException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(InvocationTargetException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(IllegalAccessException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		}
    	
    	if(myErrorText != null){
    		Logger.log(Level.SEVERE, "While calling instance method: " + object.getClass().getName() + "." + methodName + ", caught exception: " + myErrorText);
    		result=null;
    	}
    	
    	return result;
    }
    
    public Object invokeStaticMethod(String className, String methodName, Object[] parms){
    	return invokeStaticMethod(className, methodName, parms, classesOf(parms));
    }
    
    public Object invokeStaticMethod(String className, String methodName, Object[] parms, Class<?>[] parmTypes){
    	// Like newInstance, this loads className through classLoader, then invokes the method with
    	// a null target, which reflection accepts only for static methods; failures are logged and
    	// return null.
    	Object result=null;
        String myErrorText=null;
        try{
        	java.lang.Class classObject = classLoader.loadClass(className);
        	java.lang.reflect.Method method=classObject.getMethod(methodName, parmTypes);
        	result=method.invoke(null, parms);
        } catch(ClassNotFoundException e){
        	myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(NoSuchMethodException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(InvocationTargetException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		} catch(IllegalAccessException e){
			myErrorText=e.getClass().getName() + ": " + e.getMessage();
		}
    	
    	if(myErrorText != null){
    		Logger.log(Level.SEVERE, "While calling static method: " + className + "." + methodName + ", caught exception: " + myErrorText);
    		result=null;
    	}
    	
    	return result;
    }
    
    private Class<?>[] classesOf(Object[] instances){
    	// Maps each argument to its runtime class for exact-signature lookup. A BigInteger
    	// argument, for example, yields BigInteger.class, so a method declared with an Object or
    	// interface parameter needs the explicit-types overload instead.
    	Class[] classes=null;
    	
    	if(instances != null){
    		classes=new Class[instances.length];
    		for(int i=0; i < instances.length; i++){
    			classes[i]=instances[i].getClass();
    		}
    	}
    	
    	return classes;
    }
    
    public SecureRandom getSecureRandom(){
    	// Lazily creates and caches a generator for getRandomAlgorithm; on
    	// NoSuchAlgorithmException it logs only at FINE and returns null.
    	if(secureRandom == null){
    		try {
				secureRandom=SecureRandom.getInstance(getRandomAlgorithm());
			} catch (NoSuchAlgorithmException e) {
Logger.log(Level.FINE, "While attempting to allocate SecureRandom for algorithm: " + getRandomAlgorithm() + ", caught NoSuchAlgorithmException: " + e.getMessage());				
			}
    	}
    	return secureRandom;
    }
    
    public synchronized byte[] generateSeed(){
    	// Synchronized on this instance. On Windows it asks the cached generator for a 40-byte
    	// seed. On other platforms seed stays null and the fallback fills 40 bytes from a default
    	// SecureRandom, so every returned seed is 40 bytes long.
    	byte[] seed=null;
    	
    	if(AppContext.isWindows()){
    		seed = getSecureRandom().generateSeed(40);
    	}
    	
    	if(seed == null)
    	{
    		Logger.log(Level.FINER, "Need to use alternative technique for generating random seed value.");
    		seed = new byte[40];
    		new SecureRandom().nextBytes(seed);
    	}
  
    	return seed;
    }
    
    public byte[] encodePrivateKey(PrivateKey key) throws NoSuchProviderException{
    	// The output format follows the provider check. The Baltimore branch passes a password
    	// buffer to PKCS_8.encode, while the Bouncy branch returns the key's own encoding.
    	// decodePrivateKey chooses its path from the rsaPrivateKeyFormat setting rather than this
    	// check, so that setting must name the format the stored key was written in.
    	byte[] basicResult=null;
		
		if(usesBaltimoreProvider()){
			String encryptionPassword="example-key-password";
			Object encryptionPasswordBuffer=getInstance().newInstance("com.baltimore.jcrypto.utils.Buffer", new Object[]{encryptionPassword});
			// Explicit parameter types are needed because the key's runtime class is a concrete
			// implementation, which an exact lookup would not match against the PrivateKey
			// parameter.
			basicResult=(byte[])getInstance().invokeStaticMethod("com.baltimore.jcrypto.pkcs.PKCS_8", 
																"encode", 
																new Object[]{encryptionPasswordBuffer, key},
																new Class[]{encryptionPasswordBuffer.getClass(), PrivateKey.class});
		} else if(isBouncyCastleAvailable()){
			basicResult=key.getEncoded();
		} else {
			throw new NoSuchProviderException("No crypto provider!");
		}
		
		return basicResult;
    }
    
    public String getProviderKind(){
    	// Reports which branch the encode and decode methods will take. "Unknown" is the case in
    	// which they throw NoSuchProviderException.
    	return usesBaltimoreProvider() ? "Baltimore" : isBouncyCastleAvailable() ? "Bouncy" : "Unknown";
    }
    
    public PrivateKey decodePrivateKey(byte[] privateKeyData){
    	// Any failure, including an unrecognized format setting, is caught, logged at SEVERE and
    	// yields null, so callers must check the result.
    	PrivateKey result=null;
    	
    	try{
    		String rsaPrivateKeyFormat=Config.getService().getString(ConfigSettings.rsaPrivateKeyFormat);		// May be null; then treated as "Baltimore"
    		if(rsaPrivateKeyFormat == null || rsaPrivateKeyFormat.equals("Baltimore")){
    			// Key was stored as password-encrypted PKCS#8; decrypt it first.
    			EncryptedPrivateKeyInfo epki=new EncryptedPrivateKeyInfo(privateKeyData);
				PBEKeySpec passwordSpec=new PBEKeySpec("example-key-password".toCharArray());
				// The secret key factory and the cipher both use the algorithm name stored inside
				// the EncryptedPrivateKeyInfo. The password is the same one encodePrivateKey uses,
				// and the stored algorithm parameters initialize decryption.
				SecretKeyFactory skf=SecretKeyFactory.getInstance(epki.getAlgName());
				javax.crypto.SecretKey keySpec=skf.generateSecret(passwordSpec);
				Cipher encodingCipher = Cipher.getInstance(epki.getAlgName());
				encodingCipher.init(Cipher.DECRYPT_MODE, keySpec, epki.getAlgParameters());
				PKCS8EncodedKeySpec keySpec2=epki.getKeySpec(encodingCipher);
				byte[] unencryptedKeyBytes=keySpec2.getEncoded();
				// Without a provider name, KeyFactory takes the first installed provider that
				// supports RSA, so the recovered PKCS#8 bytes are rebuilt using the provider
				// order.
				KeyFactory keyFactory=KeyFactory.getInstance(getRsaAlgorithm());
				PKCS8EncodedKeySpec finalSpec=new PKCS8EncodedKeySpec(unencryptedKeyBytes);
				result=keyFactory.generatePrivate(finalSpec);
    		} else if(rsaPrivateKeyFormat.equals("Bouncy")){
    			// Key was stored as plain PKCS#8.
				PKCS8EncodedKeySpec finalSpec=new PKCS8EncodedKeySpec(privateKeyData);
				// This branch names the provider explicitly, so it throws NoSuchProviderException,
				// caught below, when that provider is not registered.
				KeyFactory keyFactory=KeyFactory.getInstance(getRsaAlgorithm(), getProviderName());
				result=keyFactory.generatePrivate(finalSpec);
    		} else {
    			throw new Exception("Unable to decode data, private key stored in unrecognized format.");
    		}
    	} catch (Throwable t) {
   			Logger.log(Level.SEVERE, "While decoding private key, caught throwable: " + t.getClass().getName() + "; " + t.getMessage());
    	}
    	
    	return result;
    }
    
    public byte[] encodePublicKey(PublicKey key) throws NoSuchProviderException{
    	// The Bouncy branch rebuilds the key from its modulus and public exponent through
    	// RSAPublicKeyStructure instead of using key.getEncoded(). decodePublicKey's Bouncy branch
    	// parses that same structure back, so bytes encoded under one provider are read by the
    	// matching branch there.
    	byte[] basicResult=null;
		
		if(usesBaltimoreProvider()){
			basicResult=key.getEncoded();
		} else if(isBouncyCastleAvailable()){
			Object modulus=getInstance().invokeInstanceMethod(key, "getModulus", new Object[]{});
			Object exponent=getInstance().invokeInstanceMethod(key, "getPublicExponent", new Object[]{});
			// Both arguments are BigInteger at runtime, so the constructor is found by an exact
			// match on (BigInteger, BigInteger).
			Object pks=getInstance().newInstance("org.bouncycastle.asn1.x509.RSAPublicKeyStructure", new Object[]{modulus, exponent});
			basicResult=(byte[])getInstance().invokeInstanceMethod(pks, "getEncoded", new Object[]{});
		} else {
			throw new NoSuchProviderException("No crypto provider!");
		}
		
		return basicResult;
    }
    
    public PublicKey decodePublicKey(byte[] publicKeyData) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException{
    	// Inverse of encodePublicKey, choosing its branch by the same provider check.
    	PublicKey pk=null;
		
		if(usesBaltimoreProvider()){
			pk=(PublicKey)getInstance().newInstance("com.baltimore.jcrypto.provider.crypto.keygen.RSAPublicKeyHolder", new Object[]{publicKeyData});
		} else if(isBouncyCastleAvailable()){
			Object asn1Object=getInstance().invokeStaticMethod("org.bouncycastle.asn1.ASN1Object", "fromByteArray", new Object[]{publicKeyData});
			// Object.class is passed explicitly because an exact lookup on the parsed object's
			// runtime class would not find getInstance(Object).
			Object pks=getInstance().invokeStaticMethod("org.bouncycastle.asn1.x509.RSAPublicKeyStructure", "getInstance", new Object[]{asn1Object}, new Class[]{Object.class});
			Object modulus=getInstance().invokeInstanceMethod(pks, "getModulus", new Object[]{});
			Object exponent=getInstance().invokeInstanceMethod(pks, "getPublicExponent", new Object[]{});
			java.security.spec.RSAPublicKeySpec pkSpec=new java.security.spec.RSAPublicKeySpec((java.math.BigInteger)modulus, (java.math.BigInteger)exponent);
			// Uses the named provider, so it throws NoSuchProviderException to the caller if
			// getProviderName's provider is not registered.
			KeyFactory keyFactory = KeyFactory.getInstance(getRsaAlgorithm(), getProviderName());
			pk=keyFactory.generatePublic(pkSpec);
		} else {
			throw new NoSuchProviderException("No crypto provider!");
		}
		
		return pk;
    }
    
    public static String hexDigest(String value, String digestAlgorithm) throws NoSuchAlgorithmException{
    	// Returns the lowercase hex digest of the UTF-8 bytes, two characters per byte, or null
    	// when either argument is null. An unknown algorithm throws NoSuchAlgorithmException to
    	// the caller.
    	String result = null;
    	
    	if(value != null && digestAlgorithm != null){
	    	try {
				MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
				digest.update(value.getBytes("utf-8"));
				byte[] hash = digest.digest();
				StringBuilder hexOut = new StringBuilder();
				for (byte ch : hash) {
					// %02x on a byte prints its unsigned value, so -16 becomes f0 and 10 becomes
					// 0a; a 20-byte SHA1 hash yields 40 characters.
					hexOut.append(String.format("%02x", ch));
				}
				result = hexOut.toString();
			} catch (UnsupportedEncodingException e) {
				// Should, in practice, never occur.
				e.printStackTrace(System.err);
			}
    	}
		
		return result;
	}
}
