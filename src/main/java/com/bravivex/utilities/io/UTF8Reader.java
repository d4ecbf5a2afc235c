package com.bravivex.utilities.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reads with the UTF-8 encoding.
 */

public class UTF8Reader extends InputStreamReader {
	
	/** UTF-8 Encoding **/
	public final static String ENCODING = "UTF-8";
	
	/**
	 * Constructor
	 * 
	 * @param filePath
	 *            The file to read from
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF8Reader(final String filePath) throws UnsupportedEncodingException, FileNotFoundException {
		
		// Decodes as UTF-8 without BOM detection, so a leading BOM reaches the caller as U+FEFF.
		// Malformed bytes become U+FFFD. createAutodetectEncodingInputStreamReader skips a BOM.
		super(new FileInputStream(filePath), ENCODING);
		
	}
	
	/**
	 * Constructor
	 * 
	 * @param file
	 *            The file to read from
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF8Reader(final File file) throws UnsupportedEncodingException, FileNotFoundException {
		
		super(new FileInputStream(file), ENCODING);
		
	}
	
}
