/*
 * Extends the opencsv reader to post-process each parsed record: with one flag set, zero-length
 * fields are dropped, and with the other, leading and trailing quotes, pipes and whitespace are
 * cut from each field. Only the five-argument constructor sets these flags; the others leave both
 * false, so records pass through unchanged.
 */
package com.bravivex.utilities.csv;

import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ExtendedCSVReader extends CSVReader {
	private boolean treatConsecutiveDelimitersAsOne_;
	private boolean removeQuotes_;

	public ExtendedCSVReader(Reader reader, char separator, boolean removeQuotes, int line, boolean treatConsecutiveDelimitersAsOne) {
		// A double quote is the quote character; line is passed to the parent as the number of
		// lines to skip before reading.
		super(reader, separator, '"', line);
		treatConsecutiveDelimitersAsOne_ = treatConsecutiveDelimitersAsOne;
		removeQuotes_ = removeQuotes;
	}
	
	public ExtendedCSVReader(Reader reader, char separator, char quotechar){
        super(reader, separator, quotechar);
    }

	public ExtendedCSVReader(Reader reader, char separator) {
		super(reader, separator);
	}

	public ExtendedCSVReader(Reader reader) {
		super(reader);
	}

	@Override
	public String[] readNext() throws IOException {
		String[] line = super.readNext();

		if (treatConsecutiveDelimitersAsOne_)
			line = removeConsecutiveDelimiter(line);

		// Empty fields are dropped before trimming, so a field of only spaces survives the first
		// step and comes out as an empty string.
		if (removeQuotes_)
			line = removeQuotes(line);

		return line;
	}

	private String[] removeQuotes(String[] lines) {
		if (lines == null)
			return lines;

		String returnLines[] = new String[lines.length];

		for (int i = 0; i < lines.length; i++) {
			String value = lines[i];
			String reg = "[\"|\\s]*";
			value = value.replaceAll("\\A" + reg, "");
			value = value.replaceAll(reg + "$", "");
			returnLines[i] = value;
		}

		return returnLines;
	}

	private String[] removeConsecutiveDelimiter(String[] line) {
		if (line == null)
			return line;

		List<String> auxLine = new ArrayList<String>(); 

		for (String word : line) {
			// For a,,b the parsed fields a, empty, b become a, b; leading and trailing empty
			// fields are dropped as well.
			if (word.length() != 0) {
				auxLine.add(word);
			}
		}

		String[] result = new String[auxLine.size()];

		for (int i = 0; i < auxLine.size(); i++) {
			result[i] = auxLine.get(i);
		}

		return result;
	}

	/**
	 * @return the treatConsecutiveDelimitersAsOne_
	 */
	public boolean isTreatConsecutiveDelimitersAsOne() {
		return treatConsecutiveDelimitersAsOne_;
	}
}
