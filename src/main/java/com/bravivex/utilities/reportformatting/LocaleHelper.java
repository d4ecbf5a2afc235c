/*
 * Holds the report locale and currency symbol in public static fields, defaulting to US and "$".
 * It also works out the list separator character for delimited output. The separator comes from
 * the listSeparator system property if set, otherwise from the user's regional sList registry
 * value on Windows, and otherwise falls back to a comma.
 */
package com.bravivex.utilities.reportformatting;

import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.apache.log4j.Logger;

@SuppressWarnings("javadoc")
public final class LocaleHelper {

    public static String currencySymbol = "$";
    private static final String DEFAULT_DELIMITER = ",";
    public static Locale locale_ =  Locale.US;

    private static final Logger LOG = Logger.getLogger(LocaleHelper.class);

    public static String getCurrencyName() {
        return currencySymbol;
    }

    public static Locale getLocale() {
        return locale_;
    }

    public static char getSystemListSeparator() {
        String result = System.getProperty("listSeparator");
        // Only the first character of the property is used.
        if (result != null) return result.charAt(0);

        String osString = System.getProperty("os.name");
        // Any operating system other than Windows skips straight to the comma default.
        if (osString.startsWith("Windows")) {
            try {
                String delimiter = WindowsRegistry.getKeySz(WindowsRegistry.HKEY_CURRENT_USER,
                                                            "Control Panel\\International",
                                                            "sList");
                return delimiter.charAt(0);
            } catch (BackingStoreException e) {
                // A failed registry read is logged and then falls through to the comma default.
                LOG.error("An exception happened while trying to read registry: HKEY_CURRENT_USER\\Control Panel\\International\\sList", e);
            }

        }
        return DEFAULT_DELIMITER.charAt(0);
    }

    public static void setCurrencyName(String symbol) {
        currencySymbol = symbol;
    }

    public static void setLocale(Locale locale) {
        locale_=locale;
    }

    private LocaleHelper() {

    }

}
