package com.bravivex.utilities.ids;

/**
 * Contract shared by the CUSIP and SEDOL check-digit validators.
 */
public interface IdValidator {

    /**
     * Validates a given external id string<br>
     * 
     * @param id
     *            identifier string (e.g., 037833100)
     * @return true if valid, false otherwise
     */
	boolean isValid(String id);
}
