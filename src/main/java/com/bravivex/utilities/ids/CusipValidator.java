package com.bravivex.utilities.ids;

/**
 * Provides methods to validate cusips including check-digit.
 * 
 */
public class CusipValidator implements IdValidator
{

    /**
     * Validates a given cusip string; the last character is taken as the check digit<br>
     * 
     * @param id
     *            identifier string (8 or 9 characters long)
     * @return true if valid, false otherwise
     */
	@Override
	public boolean isValid(String id) {
        // Only 8 or 9 characters pass; the last one is always the check digit, whatever the
        // length.
        if (id.length() != 8 && id.length() != 9) return false;

        char[] number = id.toCharArray();

        int len = number.length;
        int sum = 0;
        for (int i = 0; i < len - 1; i++)
        {
            int num = mapChar(number[i]);
            // Odd positions are doubled; a two-digit result adds its digits, e.g. 7 becomes 14,
            // then 5.
            if (i % 2 != 0)
            {
                num *= 2;
            }
            if (num > 9)
            {
                num = (num % 10) + (num / 10);
            }
            sum += num;
        }
        int checkDigit = mapChar(number[number.length - 1]);
		// A sum of 43 expects 7; a sum of 40 expects 0, not 10.
		int mod = (10 - (sum % 10)) % 10;
        if (mod == checkDigit) return true;

        return false;
	}

    private static int mapChar(char c)
    {
        if (c >= '0' && c <= '9')
        {
            return c - '0';
        }
        return c - 'A' + 10;
    }
}
