package com.bravivex.utilities.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns a scrambled property value, such as http-password, back into its text. The scrambled form
 * is the Base64 of the text's UTF-8 bytes.
 */
public class DigestUtil
{
    public String unscrambleString(String scrambled)
    {
        return new String(Base64.getDecoder().decode(scrambled.trim()), StandardCharsets.UTF_8);
    }
}
