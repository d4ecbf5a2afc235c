/*
 * Contract for a delimited-text parser: read all records or the first N, expose the underlying
 * opencsv reader, and replace it with new settings.
 */
package com.bravivex.utilities.csv;

import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

public interface Parser {

	public List<String[]> readAllFile() throws IOException;

	public List<String[]> readFirstNLines(int numberOfLines) throws IOException;

	public CSVReader getReader();

	public void updateReader(Reader reader, char delimiter, boolean removeQuotes, int startLine, boolean treatConsecutiveDelimitersAsOne);
}
