/*
 * Parses delimited text by wrapping an ExtendedCSVReader that applies the optional quote stripping
 * and empty-field removal. Both read methods and getReader share that one reader, so each read
 * continues where the last stopped, and updateReader swaps in a new reader for all later calls.
 */
package com.bravivex.utilities.csv;

import com.bravivex.utilities.io.UTF8Reader;
import com.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CSVParser implements Parser {

	private ExtendedCSVReader csvReader_;

	public CSVParser(Reader reader, char delimiter, boolean removeQuotes, int startLine, boolean treatConsecutiveDelimitersAsOne) {
		updateReader(reader, delimiter, removeQuotes, startLine, treatConsecutiveDelimitersAsOne);
	}

	@Override
	public void updateReader(Reader reader, char delimiter, boolean removeQuotes, int startLine, boolean treatConsecutiveDelimitersAsOne){
		csvReader_ = new ExtendedCSVReader(reader, delimiter, removeQuotes, startLine, treatConsecutiveDelimitersAsOne);
	}
	
	public CSVParser(String fileName, char delimiter, boolean removeQuotes, int startLine, boolean treatConsecutiveDelimitersAsOne) throws FileNotFoundException, UnsupportedEncodingException {
		// Opens the named file as UTF-8 text and builds the reader as the Reader constructor does.
		this(new UTF8Reader(fileName), delimiter, removeQuotes, startLine, treatConsecutiveDelimitersAsOne);
	}

	@Override
	public List<String[]> readAllFile() throws IOException {
		return csvReader_.readAll();
	}

	@Override
	public List<String[]> readFirstNLines(int numberOfLines) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		String[] nextLine;
		int i = 0;

		// Stops after numberOfLines records or at end of input, so zero or a negative count
		// returns an empty list and a short file returns fewer records.
		while (i < numberOfLines && ((nextLine = csvReader_.readNext()) != null)) {
			lines.add(nextLine);
			i++;
		}

		return lines;
	}

	/**
	 * @return the underlying CSV reader
	 */
	@Override
	public CSVReader getReader() {
		return csvReader_;
	}

	/**
	 * @return the treatConsecutiveDelimitersAsOne_
	 */
	public boolean isTreatConsecutiveDelimitersAsOne_() {
		return csvReader_.isTreatConsecutiveDelimitersAsOne();
	}
}
