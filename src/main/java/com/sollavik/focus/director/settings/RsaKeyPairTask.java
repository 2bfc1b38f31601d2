/*
 * Background task that generates an RSA key pair using the algorithm, provider and SecureRandom
 * supplied by the CryptoSupport singleton. It stores both keys as BinaryEncoder strings, along
 * with a Timestamp string and the provider kind. Callers may pick the key size with setKeySize
 * before run, and afterwards read the results through the getters. The TaskListener is told
 * exactly once, from either the success or the failure branch, with status 3 or 4.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.Timestamp;
import com.sollavik.focus.common.crypto.CryptoSupport;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.task.AsynchronousTask;
import com.sollavik.focus.common.task.TaskListener;
import com.sollavik.focus.common.util.BinaryEncoder;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * Asynchronous task that generates an RSA key pair.
 */
public class RsaKeyPairTask extends AsynchronousTask
  {

  /**
   * When null, run replaces it with a generated seed, so after any run it holds the seed that was
   * used.
   */
  byte[] seed = null;

  private String publicKey;
 private String privateKey;
 private String keyInfo;
 private String keyProvider;
 private int keySize = 2048;

  /**
   * This is the constructor.
   *
   * @param taskListener TaskListener that will be told when this task finishes.
   * @param seed the seed for the random generator, or null to generate one.
   */
  public RsaKeyPairTask(final TaskListener taskListener, final byte[] seed)
    {
    super(taskListener);

    taskID = nextTaskID();
    poolName = "RSA KeyPair Generation";
    maxActiveCount = 1;
    timeout = 0;
    retryNumber = 0;
    // maxRetries is 1, but run never reads the retry fields; it notifies the listener once in
    // either branch.
    maxRetries = 1;
    status = 0;

    this.setName(poolName);
    this.seed = seed;
    }

      /**
     * Gets the rsaPublicKey field.
     *
     * @return the rsaPublicKey field.
     */
    public String getPublicKey()
      {
      return publicKey;
      }

    /**
     * Gets the rsaPrivateKey field.
     *
     * @return the rsaPrivateKey field.
     */
    public String getPrivateKey()
      {
      return privateKey;
      }

    /**
     * Gets the keyInfo field.
     *
     * @return the keyInfo field.
     */
    public String getKeyInfo()
      {
      return keyInfo;
      }

    /**
     * Gets the keyProvider field.
     *
     * @return the keyProvider field.
     */
    public String getKeyProvider()
      {
      return keyProvider;
      }

    public void setKeySize(final int size)
      {
      // Only 1024 and 2048 are accepted; any other value keeps the current size, e.g.
      // setKeySize(4096) leaves 2048.
      if ((size == 1024) || (size == 2048))
        {
        keySize = size;
        }
      }

  /**
   * This method runs the KeyPairGenerator.generateKeyPair(). Once the key generation
   * has completed, the TaskListener specified in the constructor is notified.
   */

  @Override
  public void run()
    {
    // make sure the crypto support is initialized before key generation
    CryptoSupport.getInstance();
      initBeforeRun();

    try
        {
          // A 100 ms pause before generation; an interruption is ignored and generation goes
          // ahead.
          Thread.sleep(100L);
        }
      catch (final InterruptedException e)
        {
        // do nothing
        }

    if ( seed == null )
      {
      // A caller-supplied seed is used as given; only a null one is replaced.
      seed = CryptoSupport.getInstance().generateSeed();
      }


      try
        {
        KeyPair rsaKeyPair = null;
        SecureRandom sr = null;

        sr = CryptoSupport.getInstance().getSecureRandom();
        // Algorithm and provider names both come from CryptoSupport; an unknown name throws
        // NoSuchAlgorithmException or NoSuchProviderException, which the catch turns into status
        // 4.
        final KeyPairGenerator keyGen = KeyPairGenerator.getInstance(CryptoSupport.getInstance().getRsaAlgorithm(),CryptoSupport.getInstance().getProviderName());
        sr.setSeed(seed);
        // The size is in bits: 2048 unless setKeySize chose 1024.
        keyGen.initialize(keySize,sr);
        rsaKeyPair = keyGen.generateKeyPair();
        PublicKey newPublicKeyClass;
        newPublicKeyClass = rsaKeyPair.getPublic();

        PrivateKey rsaPrivateKey = null;

            rsaPrivateKey = rsaKeyPair.getPrivate();


            // The stored key bytes come from CryptoSupport's encoders; getEncoded is used only for
            // the length logged below.
            byte[] rsaPrivateKeyArray = CryptoSupport.getInstance().encodePrivateKey(rsaPrivateKey);

             keyProvider = CryptoSupport.getInstance().getProviderKind();

            byte[] rsaPublicKeyArray = CryptoSupport.getInstance().encodePublicKey(newPublicKeyClass);

        Logger.log(Level.FINEST, "Generated an RSA key pair " +
            (CryptoSupport.getInstance().usesBaltimoreProvider()?"":"without ") + "using Baltimore!");
        Logger.log(Level.FINEST, "rsaPrivateKeyArray length is: " +
        rsaPrivateKeyArray.length);

        Logger.log(Level.FINEST, "rsaPrivateKey.getFormat() is: " +
        rsaKeyPair.getPrivate().getFormat());

        Logger.log(Level.FINEST, "rsaPrivateKey.getEncoded().length is: " +
        rsaKeyPair.getPrivate().getEncoded().length);

        Logger.log(Level.FINEST, "rsaPublicKeyArray length is: " +
        rsaPublicKeyArray.length);

        Logger.log(Level.FINEST, "rsaPublicKey.getFormat() is: " +
        rsaKeyPair.getPublic().getFormat());


        // privateKey, publicKey and keyInfo are assigned only after every step above succeeded, so
        // after a failure they keep the values from an earlier run, or null. keyProvider may
        // already have been set at that point.
        privateKey = new BinaryEncoder(rsaPrivateKeyArray).toString();
        publicKey = new BinaryEncoder(rsaPublicKeyArray).toString();
        keyInfo = new Timestamp().toString();

        status = 3;
        taskListener.taskComplete(this);

        }
      catch (final Exception e)
        {
                // Any exception from provider lookup, generation or encoding ends here, logged
                // with its stack trace.
                Logger.log(Level.FINER, e.getMessage(), e);

        status = 4;
        taskListener.taskComplete(this);
        }
    }

   }
