/*
 * Checks LockableFile, which holds a lock on its path from construction until release. Text
 * written through its output stream reads back through its input stream, and closing those streams
 * leaves the lock held. setFile moves it to another path and frees the lock on the old one. A
 * second lock on a held path in the same JVM fails at once.
 */
package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LockableFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readBackThroughTheLockWhichHoldsUntilRelease() throws Exception {
        File file = new File(folder.getRoot(), "locked.txt");
        // The file does not exist yet, and true asks for the lock at construction.
        LockableFile lockable = new LockableFile(file.getPath(), true);
        OutputStream out = lockable.getFileOutputStream();
        out.write("held".getBytes(StandardCharsets.UTF_8));
        out.close();

        InputStream in = lockable.getFileInputStream();
        byte[] buffer = new byte[16];
        int read = in.read(buffer);
        in.close();
        assertEquals("held", new String(buffer, 0, read, StandardCharsets.UTF_8));
        // Closing both streams has not let go of the lock; only release does that.
        assertTrue(lockable.isLocked());

        lockable.release();
        assertFalse(lockable.isLocked());
    }

    @Test
    public void setFileReleasesTheOldLockAndUsesTheNewPath() throws Exception {
        File old = new File(folder.getRoot(), "old.txt");
        File next = new File(folder.getRoot(), "next.txt");
        LockableFile lockable = new LockableFile(old.getPath(), true);
        // The new path is taken with false, and the four bytes written below land in next.txt
        // rather than old.txt.
        lockable.setFile(next.getPath(), false);
        try (OutputStream out = lockable.getFileOutputStream()) {
            out.write("next".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(4, next.length());
        // Locking the old path again would throw OverlappingFileLockException if setFile had kept
        // its lock, so this line is what checks that release.
        new LockableFile(old.getPath(), true).release();
    }

    @Test
    public void secondLockRefusedWhileTheFirstHoldsIt() throws Exception {
        String path = new File(folder.getRoot(), "shared.txt").getPath();
        LockableFile first = new LockableFile(path, true);
        try {
            // Inside one JVM an overlapping lock throws instead of waiting for the holder.
            new LockableFile(path, true);
            fail("a second lock must be refused");
        } catch (OverlappingFileLockException expected) {
            // held by the first
        }
        // Once the first lock is released the same path can be locked again.
        first.release();
        LockableFile second = new LockableFile(path, true);
        assertTrue(second.isLocked());
        second.release();
    }
}
