package com.bravivex.utilities.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A simple tool that hashes text with a {@link MessageDigest} and returns the result as hex text.
 */
public class Encoder
{
	/**
	 * Returns hex text for the digest of data.
	 */
	public static String encode(String data,
	                            String algorithm) throws NoSuchAlgorithmException
	{
		return toHex(getCode(data,
		                     algorithm));
	}

	private static byte[] getCode(String data,
	                              String algorithm)
			throws NoSuchAlgorithmException
	{
		// getBytes() with no argument uses the platform default charset, so the same text can give
		// different bytes on other platforms.
		byte[] textBytes = data.getBytes();
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(textBytes);
		return md.digest();
	}

	private static String toHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
		{
			sb.append(String.format("%02x", b));
		}

		return sb.toString();
	}

}
