/*
 * Holds one shared CUSIP validator and one shared SEDOL validator.
 */
package com.bravivex.utilities.ids;

public class IdValidatorFactory {
	public static final IdValidator CUSIP_VALIDATOR = new CusipValidator();
	public static final IdValidator SEDOL_VALIDATOR = new SedolValidator();			
}
