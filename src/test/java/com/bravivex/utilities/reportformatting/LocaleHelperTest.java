/*
 * Checks LocaleHelper's static settings: currency name and locale, and the list separator, which
 * is taken from the first character of the listSeparator property when that is set, from the
 * Windows registry when os.name says Windows, and otherwise is a comma. Each test restores what it
 * changes, because the settings and system properties are shared across the JVM.
 */
package com.bravivex.utilities.reportformatting;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LocaleHelperTest {

    @Test
    public void windowsListSeparatorReadFromTheRegistry() throws Exception {
        // the JDK picks its process launcher from os.name when it first starts a process
        new ProcessBuilder("true").start().waitFor();
        String osName = System.getProperty("os.name");
        // Without the property the lookup has to go on to the operating system branch.
        System.clearProperty("listSeparator");
        // A Windows name sends the helper down its registry path.
        System.setProperty("os.name", "Windows 10");
        try {
            assertEquals(';', LocaleHelper.getSystemListSeparator());
        } finally {
            // Restored in finally so other tests see the real operating system even if the
            // assertion fails.
            System.setProperty("os.name", osName);
        }
    }

    @Test
    public void localeSettingsAndSeparatorFromPropertyOrDefault() {
        LocaleHelper.setCurrencyName("EUR");
        LocaleHelper.setLocale(Locale.GERMANY);
        try {
            assertEquals("EUR", LocaleHelper.getCurrencyName());
            assertEquals(Locale.GERMANY, LocaleHelper.getLocale());
        } finally {
            // Static settings are put back so later tests see the defaults.
            LocaleHelper.setCurrencyName("$");
            LocaleHelper.setLocale(Locale.US);
        }
        // Only the first character of the property is used, giving '|'.
        System.setProperty("listSeparator", "|;");
        try {
            assertEquals('|', LocaleHelper.getSystemListSeparator());
        } finally {
            System.clearProperty("listSeparator");
        }
        // no registry off Windows
        assertEquals(',', LocaleHelper.getSystemListSeparator());
    }
}
