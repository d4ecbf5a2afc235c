/*
 * Contract for per-version parsers that receive each non-blank line with its number.
 */
package com.bravivex.utilities.idm;

import com.bravivex.utilities.txt.DelimitedLine;

public interface IdmLineReader
{

   void parseLine(DelimitedLine line, int lineNumber) throws IdmParseException;

}
