/*
 * Keeps a file path and, when locking is requested, an exclusive lock taken on that file through a
 * read-write channel. With a lock, both stream getters reuse the locked channel and rewind it, and
 * closing those streams leaves the channel open. Without one, each call opens a new plain file
 * stream. Callers must call release() to unlock the file and close the channel.
 */
package com.bravivex.utilities.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileLock;

import org.apache.log4j.Logger;

public class LockableFile {

    private FileLock lock;
    private String file;

    private Logger logger = Logger.getLogger(getClass());

    public LockableFile(String f, boolean useLocking) throws IOException {
        file = f;
        init(useLocking);
    }

    public void setFile(String f, boolean useLocking) throws IOException  {
        // the previous file's lock, if still held, is released and dropped
        if (isOpen()) {
            release();
        }
        lock = null;
        file = f;
        init(useLocking);
    }

    private void init(boolean useLocking) throws IOException {
        if (file != null && useLocking) {

            // Mode "rw" creates the file if it does not exist, so locking a path that is not there
            // yet still succeeds.
            RandomAccessFile raf = new RandomAccessFile(new File(file), "rw");

            logger.info("Locking file (" + file + ")");
            // tryLock does not wait: it returns null if another process holds the file. The
            // channel is then closed, and lock stays null for that path.
            lock = raf.getChannel().tryLock();

            if (lock == null) {
                raf.close();
                throw new IOException("unable to lock file: " + file);
            }
        }
    }

    public boolean isLockingInUse() {
        return lock != null;
    }

    /**
     * After release() the lock field is still set, so isLockingInUse stays true while isLocked and
     * isOpen turn false.
     */
    public boolean isLocked() {
        return lock == null ? false : lock.isValid();
    }

    public boolean isOpen() {
        return lock == null ? false : lock.channel().isOpen();
    }

    public InputStream getFileInputStream() throws IOException {
        if (lock == null) {
            return new FileInputStream(new File(file));
        } else {
            // rewind to start of file; the returned stream leaves the locked channel open
            lock.channel().position(0);
            return new NoCloseInputStream(Channels.newInputStream(lock.channel()));
        }
    }

    public OutputStream getFileOutputStream() throws IOException {
        if (lock == null) {
            return new FileOutputStream(new File(file));
        } else {
            // Rewinding and truncating to zero makes each write replace the whole file content.
            lock.channel().position(0);
            // wouldn't be very sensible to move pointer to start and not
            // truncate, would it?
            lock.channel().truncate(0);
            // Closing this stream leaves the locked channel open; release() closes it.
            return new FilterOutputStream(Channels.newOutputStream(lock.channel())) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    flush();
                }
            };
        }
    }

    public void release() throws IOException {
        if (lock != null) {

            logger.info("Unlocking file (" + file + ")");

            lock.release();
            lock.channel().close();
        }
    }

    public String getFileName() {
        return file;
    }
}
