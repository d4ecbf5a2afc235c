package com.bravivex.utilities.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Closing this stream leaves the wrapped one open, so a locked file's channel outlives the readers
 * handed out by {@link LockableFile}.
 */
public class NoCloseInputStream extends FilterInputStream {

    public NoCloseInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void close() {
        // the wrapped stream is closed by its owner
    }
}
