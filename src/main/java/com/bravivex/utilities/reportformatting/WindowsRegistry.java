/*
 * Reads one string value from the Windows registry by launching the reg command and scanning what
 * it prints. getKeySz maps one of the two supported root constants to the root name the command
 * expects. It then starts the process with error output merged into standard output and keeps the
 * text after REG_SZ from the first line that starts with the value name. Only then does it wait
 * for the exit code. An unsupported root, a non-zero exit, no matching line, an I/O failure and an
 * interruption each end in a BackingStoreException.
 */
package com.bravivex.utilities.reportformatting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.prefs.BackingStoreException;

/**
 * Reads string values of the Windows registry through Windows' reg command.
 */
public final class WindowsRegistry {

    static final int HKEY_CURRENT_USER = 0x80000001;
    private static final int HKEY_LOCAL_MACHINE = 0x80000002;

    private static final String REG_SZ = "REG_SZ";

    private WindowsRegistry() {

    }

    /**
     * Runs <code>reg query "root\key" /v valueName</code> and returns the text after REG_SZ on the
     * value's line, trimmed. Any failure is thrown as a BackingStoreException.
     */
    public static String getKeySz(int hkey, String key, String valueName) throws BackingStoreException {
        String root;
        if (hkey == HKEY_CURRENT_USER) {
            root = "HKEY_CURRENT_USER";
        } else if (hkey == HKEY_LOCAL_MACHINE) {
            root = "HKEY_LOCAL_MACHINE";
        } else {
            throw new BackingStoreException("Unsupported registry root: " + hkey);
        }
        try {
            // Merging error output into standard output lets the single reader below drain
            // everything the process writes, so the process cannot stall on a full, unread error
            // pipe.
            Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName)
                    .redirectErrorStream(true).start();
            String value = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int index = line.indexOf(REG_SZ);
                    // The trimmed line must begin with the value name, and only the first match is
                    // kept, but reading goes on to the end of the output before waitFor. For
                    // example, "    Theme    REG_SZ    dark  " gives "dark".
                    if (value == null && index != -1 && line.trim().startsWith(valueName)) {
                        value = line.substring(index + REG_SZ.length()).trim();
                    }
                }
            }
            int exitCode = process.waitFor();
            if (exitCode != 0 || value == null) {
                throw new BackingStoreException("reg query " + root + "\\" + key + " /v " + valueName
                        + " gave no REG_SZ value (exit code " + exitCode + ")");
            }
            return value;
        } catch (IOException e) {
            throw new BackingStoreException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // still see the interruption after it is wrapped.
            Thread.currentThread().interrupt();
            throw new BackingStoreException(e);
        }
    }
}
