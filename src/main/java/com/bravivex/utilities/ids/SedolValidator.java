package com.bravivex.utilities.ids;

/**
 * Provides methods to validate SEDOL identifiers
 * 
  */
public class SedolValidator implements IdValidator
{
    /**
     * Validates a given SEDOL string<br>
     * 
     * @param sedol
     *            SEDOL identifier string, either the 6 character base or 7 characters with check digit
     * @return true if valid, false otherwise
     */
    @Override
    public boolean isValid(String sedol) {
        boolean isValid = false;
        try
        {
            // Check if there is check digit included?
            if (sedol.length() == 7)
            {
                // extract base SEDOL and check-digit
                String baseSedol = sedol.substring(0, 6);
                // Only this 7-character path upper-cases the base (inside getChecksum), so
                // lowercase base letters pass here but fail the 6-character path. A check
                // character that is not a digit or uppercase letter makes getDigitValue throw.
                int checksum = getDigitValue(sedol.charAt(sedol.length() - 1));

                // now calculate checksum for base Sedol and see if it matches
                int expectedChecksum = getChecksum(baseSedol);
                // A letter in the check position maps to 10 or more, so it never matches a 0-9
                // checksum.
                isValid = checksum == expectedChecksum;
            }
            else
            {
                // Validate the base sedol
                validate(sedol);

                // if we got here sedol is valid
                isValid = true;
            }
        }
        catch (IllegalArgumentException e)
        {
            // Bad length, lowercase, vowels and unsupported characters all end here as false; a
            // null argument is not caught.
            isValid = false;
        }

        return isValid;
    }

    /**
     * Calculates the SEDOL check digit for a 6 character SEDOL base. The base is upper-cased before it is validated<br>
     * @param baseSedol base sedol (i.e. just 6 characters)
     * @return The SEDOL check digit.
     * @throws IllegalArgumentException
     *             if the base SEDOL is not valid
     */
	public int getChecksum(String baseSedol)
	{
		// Upper-casing first lets lowercase input through validate.
		baseSedol = baseSedol.toUpperCase();
        validate(baseSedol);

		// convert baseSedol to digit vector
        int[] digitVector = getDigitVector(baseSedol);

        // the sums
        int csumD = 0;
        for (int i = 0; i < 6; i++)
        {
        	// Example: base B0YBKJ gives 11*1 + 0*3 + 34*1 + 11*7 + 20*3 + 19*9 = 353.
        	csumD = csumD + digitVector[i] * positionWeights[i];
        }

        // The outer modulo turns a remainder of 0 into check digit 0; 353 gives 7.
        int checksum = (10 - (csumD % 10)) % 10;

        return checksum;
    }

    /**
     * Validates the base SEDOL<br>
     * <li>Parameter must be 6 characters long</li>
     * <li>Parameter should have only digits and capital letters</li>
     * <li>Parameter should not have vowels</li>
     * 
     * @param baseSedol
     *            SEDOL string without check digit
     * @throws IllegalArgumentException
     *             if the parameter is not a valid base SEDOL
     */
    private void validate(String baseSedol)
    {
        if (baseSedol.length() != 6)
        {
            throw new IllegalArgumentException(baseSedol
                + "is not SEDOL. SEDOLs without a check-digit must be six characters long. Passed parameter: "
                + baseSedol);
        }

        // parameter should only have digits and capital letters
        int capLetters = baseSedol.replaceAll("[^0-9A-Z]", "").length();
        if (capLetters != 6) 
        {
            throw new IllegalArgumentException(baseSedol + "is not SEDOL. SEDOLs must have only digits and capital letters. Passed parameter: " + baseSedol);
        }

        // parameter should not have vowels
        int noVowels = baseSedol.replaceAll("[AEIOU]", "").length();
        if (noVowels != 6)
        {
            throw new IllegalArgumentException(baseSedol + "is not SEDOL. SEDOLs cannot have vowels. Passed parameter: " + baseSedol);
        }
    }

    /**
     * get Numeric value for the alphanumeric character: Digit = [0 to 9], Letter = [10 to 35]
     * 
     * @param c
     * 
     * @return The numeric value of the alphanumeric SEDOL Character (where A=10 and Z=35)
     * @throws IllegalArgumentException
     *             if unsupported input character
     */
    private int getDigitValue(char c)
    {
        int cVal;
        int asciiVal = c;
        // 48-57 are '0'-'9' and 65-90 are 'A'-'Z'; nothing outside these ranges is accepted.
        if (asciiVal >= 48 && asciiVal <= 57)
        {
            cVal = c - '0';
        }
        else
        {
            // or letter
            if (asciiVal >= 65 && asciiVal <= 90)
            {
                cVal = c - 'A' + 10;
            }
            else
            {
                throw new IllegalArgumentException("Invalid Sedol character: " + c);
            }
        }

        return cVal;
    }

    /**
     * get digit value for each sedol character<br>
     * 
     * @param baseSedol
     * @return numerical equivalent of string<br>
     *         <li>parameter should be base SEDOL with no vowels</li>
     */
    private int[] getDigitVector(String baseSedol)
    {
        // Assumes validate has already guaranteed exactly six characters.
        int[] digitVector = new int[6];
        char sedolDigit;
        for (int j = 0; j < 6; j++)
        {
            sedolDigit = baseSedol.charAt(j);
            digitVector[j] = getDigitValue(sedolDigit);
        }
        return digitVector;
    }

    /** Sedol position weights */
    private static final int[] positionWeights =
    { 1, 3, 1, 7, 3, 9 };

}
