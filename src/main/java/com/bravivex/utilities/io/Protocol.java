/*
 * Maps three lower-case URL scheme names to constants and answers case-insensitive checks against
 * them. Lookup throws IllegalArgumentException for unknown names, and the public checks turn that
 * into false.
 */
package com.bravivex.utilities.io;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public enum Protocol {

	HTTP ("http"),
	HTTPS("https"),
	FILE("file");

    private final String desc;
	
	private Protocol(String desc) {
		this.desc = desc;
	}
	
    @Override   
    public String toString() {
        return desc;
    }

	public static List<Protocol> getProtocols() {
		// A new list is built on each call, so changing it never touches the constants.
		return Lists.newArrayList(Arrays.asList(Protocol.class.getEnumConstants()));
	}

	private static boolean isValidProtocol (String desc) {
		return getProtocols().parallelStream().anyMatch(df -> df.toString().equalsIgnoreCase(desc));
	}
	
	private static Protocol getProtocol (String desc) {
		if (isValidProtocol(desc)) {
			return getProtocols().stream().filter(df -> df.toString().equalsIgnoreCase(desc)).findFirst().orElse(null); 
		}
		throw new IllegalArgumentException("Invalid Protocol [" + desc + "]");
	}

    public static boolean isAFileProtocol(String protocol) {
    	try {
    	    return FILE.equals(getProtocol(protocol));
    	} catch (IllegalArgumentException x) {
    		return false;
    	}
    }

    /**
     * For example, "HTTPS" gives true, while "ftp" or null matches no constant and gives false.
     */
    public static boolean isAnHttpProtocol(String protocol) {
    	try {
    		Protocol p = getProtocol(protocol);
    	    return HTTP.equals(p) || HTTPS.equals(p);
    	} catch (IllegalArgumentException x) {
    		return false;
    	}
    }


}
