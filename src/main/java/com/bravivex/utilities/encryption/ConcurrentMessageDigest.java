/*
 * Wraps one MessageDigest so that calls from many threads on the same wrapper run one at a time.
 * Each instance method holds the wrapper's own monitor, synchronized(this), and passes the call
 * straight to the inner digest. The three static getInstance methods create a new MessageDigest
 * under a separate static lock. That lock serializes only creation, not hashing. A caller that
 * wants its own run of update calls followed by digest with no other thread's updates in between
 * must also synchronize on the wrapper.
 */
package com.bravivex.utilities.encryption;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is a thread safe wrapper around {@link MessageDigest} that will serialize access around an instance of
 * that class.
 */
public final class ConcurrentMessageDigest
{
    /**
     * This lock is used to ensure only one thread at a time creates a new {@link ConcurrentMessageDigest} and its
     * inner {@link MessageDigest} instance.
     */
    private static final Lock CREATION_LOCK = new ReentrantLock();

    /**
     * Reached only inside synchronized(this) blocks, so each single call is atomic; the sequence
     * of calls as a whole is not.
     */
    private final MessageDigest messageDigest;

    private ConcurrentMessageDigest(MessageDigest messageDigest)
    {
        this.messageDigest = messageDigest;
    }

    public void update(byte input)
    {
        synchronized (this)
        {
            messageDigest.update(input);
        }
    }

    public void update(byte[] input,
                       int offset,
                       int len)
    {
        synchronized (this)
        {
            messageDigest.update(input,
                                 offset,
                                 len);
        }
    }

    public void update(byte[] input)
    {
        synchronized (this)
        {
            messageDigest.update(input);
        }
    }

    public byte[] digest()
    {
        synchronized (this)
        {
            // Following the MessageDigest contract, this finishes the hash and resets the inner
            // state, so the next update starts a new hash.
            return messageDigest.digest();
        }
    }

    public int digest(byte[] buf,
                      int offset,
                      int len)
            throws DigestException
    {
        synchronized (this)
        {
            // Writes the hash into buf from offset; MessageDigest throws DigestException when len
            // is too short, e.g. len 16 for a 32-byte SHA-256 result.
            return messageDigest.digest(buf,
                                        offset,
                                        len);

        }
    }

    public byte[] digest(byte[] input)
    {
        synchronized (this)
        {
            // Acts as update(input) followed by digest(), done under one hold of the monitor so no
            // other update can slip in between.
            return messageDigest.digest(input);
        }
    }

    @Override
    public String toString()
    {
        synchronized (this)
        {
            return messageDigest.toString();
        }
    }

    public void reset()
    {
        synchronized (this)
        {
            messageDigest.reset();
        }
    }

    public static ConcurrentMessageDigest getInstance(String algorithm)
            throws NoSuchAlgorithmException
    {
        // The lock is taken before try so that the finally block unlocks only a lock this thread
        // actually holds.
        CREATION_LOCK.lock();
        try
        {
            return new ConcurrentMessageDigest(MessageDigest.getInstance(algorithm));
        }
        finally
        {
            CREATION_LOCK.unlock();
        }
    }

    public static ConcurrentMessageDigest getInstance(String algorithm,
                                                      String provider) throws NoSuchAlgorithmException,
                                                                              NoSuchProviderException
    {
        CREATION_LOCK.lock();
        try
        {
            return new ConcurrentMessageDigest(MessageDigest.getInstance(algorithm,
                                                                         provider));
        }
        finally
        {
            CREATION_LOCK.unlock();
        }
    }

    public static ConcurrentMessageDigest getInstance(String algorithm,
                                                      Provider provider) throws NoSuchAlgorithmException
    {
        CREATION_LOCK.lock();
        try
        {
            return new ConcurrentMessageDigest(MessageDigest.getInstance(algorithm,
                                                                         provider));
        }
        finally
        {
            CREATION_LOCK.unlock();
        }
    }
}
