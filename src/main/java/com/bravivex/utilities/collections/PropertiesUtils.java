package com.bravivex.utilities.collections;

import java.util.Collection;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Triple;

public class PropertiesUtils {
	private PropertiesUtils() {
	}

	/**
	 * Ensures that the properties have the expected values.
	 * 
	 * @param p a properties object.
	 * @param verifyProps a collection of Triples.  Each triple is of the form (key, expected value, new value).  If the
	 * current value of the key equals the expected value, it is replaced by the new value.
	 * @return {@code true} if the properties file has been modified; {@code false} otherwise.
	 */
	public static boolean ensurePropertyValues(Properties p, Collection<Triple<String, String, String>> verifyProps) {
		boolean wasModified = false;
		// Triples are applied in order, so a later triple for the same key sees the value written
		// by an earlier one.
		for (Triple<String, String, String> t : verifyProps) {
			String key = t.getLeft();
			String expectedValueToReplace = t.getMiddle();
			String newValue = t.getRight();

			String value = p.getProperty(key);
			// Two nulls count as equal, so a null expected value matches only an absent key;
			// newValue must then be non-null, since Properties rejects null values.
			if(StringUtils.equals(value, expectedValueToReplace)) {
				p.setProperty(key, newValue);
				wasModified = true;
			}
		}

		return wasModified;
	}
}
