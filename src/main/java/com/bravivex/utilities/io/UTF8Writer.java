package com.bravivex.utilities.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Writes using the UTF-8 Encoding
 */
public class UTF8Writer extends OutputStreamWriter {
	
	/** UTF-8 Encoding **/
	public final static String ENCODING = "UTF-8";
	
	/**
	 * Constructor creates or truncates the file
	 * 
	 * @param filePath
	 *            The file to write to
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF8Writer(final String filePath) throws UnsupportedEncodingException, FileNotFoundException {
		
		// Writes no BOM. Output stays buffered in the encoder until flush or close.
		super(new FileOutputStream(filePath), ENCODING);
		
	}
	
	/**
	 * Constructor creates or truncates the file
	 * 
	 * @param file
	 *            The file to write to
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF8Writer(final File file) throws UnsupportedEncodingException, FileNotFoundException {
		
		super(new FileOutputStream(file), ENCODING);
		
	}
	
	/**
	 * Constructor
	 * 
	 * @param filePath
	 *            The file to write to
	 * @param append
	 *            Appends to the file if true, truncates it if false
	 * @throws UnsupportedEncodingException
	 * @throws FileNotFoundException
	 */
	public UTF8Writer(final String filePath, final boolean append) throws UnsupportedEncodingException, FileNotFoundException {
		
		// With append true, text goes to the end of the existing file. The file is created if
		// missing in either mode.
		super(new FileOutputStream(filePath, append), ENCODING);
		
	}
	
}
