/*
 * Process-wide registry that maps data-type names to format patterns. The static block fills in
 * defaults, and setFormat can change them for everyone. ReportBuffer looks a pattern up when
 * styling spreadsheet cells that do not hold text.
 */
package com.bravivex.utilities.reportformatting;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("javadoc")
public class DataTypes {

    public static String NUMBER="NUMBER";
    public static String DATE="DATE";
    public static String PERCENT="PERCENT";
    public static String CURRENCY="CURRENCY";
    public static String TEXT="TEXT";
    public static String PRICE="PRICE";
    public static String SHARES="SHARES";
    public static String CUSTOM="CUSTOM";

    public static String INTEGER="INTEGER";

    /**
     * This map is public and static, so a change made through setFormat or directly is seen by
     * every later report.
     */
    public static Map<String, String> formats_= new HashMap<String, String>();
    static {
        setFormat(NUMBER, "0.00");
        setFormat(SHARES, "0.00");
        setFormat(DATE, "yyyy-MM-dd");
        setFormat(PERCENT, "0.00%");
        setFormat(CURRENCY, "$###,##0.00");
        setFormat(PRICE, "$###,##0.00");
        setFormat(INTEGER, "0");

        // TEXT and CUSTOM map to an empty pattern rather than being absent.
        setFormat(TEXT, "");
        setFormat(CUSTOM, "");


    }

    /**
     * Returns null for a name that was never registered.
     */
    public static String getFormat(String datatype){
        return formats_.get(datatype);
    }

    public static void setFormat(String datatype, String format){
        formats_.put(datatype, format);
    }
}
