package com.bravivex.utilities.idm;

import com.bravivex.utilities.txt.DelimitedLine;

import java.text.ParseException;

/**
 * Responsible for reading a line of the IDM file (IDM version 3.x)
 */

public class IdmV3LineReader implements IdmLineReader
{   
   // Constants
   public static final String COLUMN_NAME_IDENTIFIER_AXIOMA_VERSION_3 = "AxiomaID";
   
   public static final String ATTR_DATADATE = "DataDate";
   public static final String ATTR_CREATION_TIMESTAMP = "CreationTimestamp";
   public static final String ATTR_COLUMNS = "Columns";   
      
   // Instance variables
   private boolean readingHeader = true;
   private IdmHandler handler;
   
   
   /**
    * @param handler
    */
   public IdmV3LineReader(IdmHandler handler)
   {
      super();
      this.handler = handler;
   }

   /**
    * Parses any necessary information in the line so the IDM handler can take appropriate action
    */
   public void parseLine(DelimitedLine line, int lineNumber) throws IdmParseException
   {      
      // Lines starting with '#' are header directives. A non-'#' line with no cells matches no
      // branch and is ignored.
      boolean isHeaderLine = line.getLine().startsWith("#");
      
      if (readingHeader && isHeaderLine)
      {  
         // parse current header line & set appropriate attribute
         parseHeaderLine(line);
      }
      else if (!isHeaderLine && line.getNumCells() > 0)
      {
         // parse body line
         parseBodyLine(line,lineNumber);
      }   
      else if (isHeaderLine && !readingHeader)
      {
         // misplaced header line
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.HeaderLineMisplaced, "Line number: " + lineNumber + ". Content: " + line.getLine()));
      }
   }
   
   /**
    * Passes a body line, after validating it, to the IDM handler 
    * such that it can take appropriate action
    */
   private void parseBodyLine(DelimitedLine line, int lineNumber) throws IdmParseException
   {
      if (readingHeader) // validate the columns read from the header
      {
         validateHandlerState();
      }
      // From here on, any '#' line is reported as HeaderLineMisplaced instead of being parsed.
      readingHeader = false; // IDM3 does not hold additional header lines
      
      //validate body line
      int numDelimiters = line.getLine().length() - line.getLine().replace(line.getDelimiter(), "").length();

      // a line is only reported as malformed if neither its cell count nor its delimiter count
      // matches the number of columns
      if (line.getNumCells() != handler.getColumnsCount() && numDelimiters != handler.getColumnsCount() - 1)
      {
         // With 4 columns, a line with 4 cells passes, and so does one with 3 '|' characters
         // whatever its cell count. The delimiter count covers every occurrence in the raw line,
         // quoted text included. If the handler only warns, the line is still passed on below.
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.MalformedLine, "Malformed Line. Number: " +lineNumber+". Content: \""+line.getLine()+"\""));
      }
      
      // pass body line to handler
      handler.bodyLineRead(line.getCells(), lineNumber);
   }

   /**
    * Runs before a body line is passed on. With DefaultIdmHandler, a missing AxiomaID or MAP
    * column is fatal and a missing Description is only a warning.
    */
   private void validateHandlerState() throws IdmParseException
   {
      //ensure that column names 'Axioma ID' and 'Description' are present
      if (!handler.isAxiomaIdColumnSet())
      {
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.AxiomaIdColumnNotFound, IdmParseException.AXIOMA_ID_COLUMN_NOT_FOUND));         
      }
      if (!handler.isDescriptionColumnSet())
      {
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.DescriptionColumnNotFound, IdmParseException.DESCRIPTION_COLUMN_NOT_FOUND));
      }

      //ensure that column list contains at least one column MAP
      if (handler.getMapColumnsCount() == 0 )
      {
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.MapColumnNotFound, IdmParseException.MAP_COLUMN_NOT_FOUND));
      }

   }

   /**
    * Parses any header line interpreting it as a directive to set a state
    * in the IdmHandler, for example indicating that a certain column is AXIOMA_ID column
    * @param line
    */
   private void parseHeaderLine(DelimitedLine line) throws IdmParseException
   {
      // All header lines start with a # sign and the content is in the first cell, e.g.:
      // "#DataDate : 2006-06-30"
      String headerItem = getHeaderItem(line.getCell(0));
      
      // Header items other than these three are ignored without a report.
      if (ATTR_DATADATE.equals(headerItem))
      {
         // found data date
         readDataDate( getHeaderValue(line.getCell(0)) );
      }      
      else if (ATTR_CREATION_TIMESTAMP.equals(headerItem))
      {
         // found creation timestamp
         readCreationTimestamp( getHeaderValue(line.getCell(0)) );
      }
      else if (ATTR_COLUMNS.equals(headerItem))
      {
         // found columns
         readHeaderLine(line);
      }
   }

   /**
    * '#DataDate : yyyy-MM-dd' splits at the first ':' into '#DataDate ', which is trimmed to
    * '#DataDate'. Dropping the leading '#' then gives 'DataDate'.
    */
   private String getHeaderItem(String headerItem)
   {
      String[] separatedItem = headerItem.split(":");
      headerItem = separatedItem[0].trim();
      return headerItem.substring(1);
   }

   private String getHeaderValue(String headerItem)
   {
      // Skips the first ':' and one more character, taken to be a space. In '#DataDate :
      // yyyy-MM-dd' the colon is at 10, so the value starts at 12. Later colons, as in a
      // timestamp, are kept. With no colon, only the first character is dropped.
      return headerItem.substring(headerItem.indexOf(":") + 2).trim();
   }

   
   /**
    * Reads the header line in the following fashion: <br>
    * <code>#Columns: AxiomaID|Description|CUSIP|Ticker</code><br>
    * and for each column determines its index and type. Then it delegates the column to be set to passed in {@link IdmHandler}.<br>
    * For more info on what the above line means to IDM, see {@link Column.Type}
    */
   private void readHeaderLine(DelimitedLine currDelimitedLine) throws IdmParseException
   {
      String currHeaderColumnName;
      String[] allHeaderCells;
      
      //get header columns into array
      allHeaderCells = currDelimitedLine.getCells();
      
      //index given to AXIOMA_ID columns
      int AxiomaIdIndex = 0;
      
      //store each column with relevant information into memory 
      for (int i=0; i < allHeaderCells.length; i++)
      {
         currHeaderColumnName = allHeaderCells[i];

         //if first header column, parse it
         if (i==0)
         {
            // In '#Columns: AxiomaID' the colon is at 8, so the name starts at 10.
            currHeaderColumnName = getHeaderValue(currHeaderColumnName);
            //remove the leading "Columns:" from the column name (first column).

            //guard that there is an axioma column at the beginning
            if (!currHeaderColumnName.equalsIgnoreCase(COLUMN_NAME_IDENTIFIER_AXIOMA_VERSION_3))
            {
               handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.AxiomaIdColumnNotFound, IdmParseException.AXIOMA_ID_COLUMN_NOT_FOUND));
            }
         }

         // Determine column type
         // 1. Axioma ID column gets type AXIOMA_ID
         if (currHeaderColumnName.equalsIgnoreCase(COLUMN_NAME_IDENTIFIER_AXIOMA_VERSION_3))
         {
            handler.columnRead(new Column(AxiomaIdIndex, currHeaderColumnName, Column.Type.AXIOMA_ID));
         }
         // 2. Description column gets type DESCRIPTION
         else if (currHeaderColumnName.equals(IdmReader.COLUMN_NAME_IDENTIFIER_DESCIPTION))
         {
            // Unlike AxiomaID, this name and the ones below must match case exactly.
            // DefaultIdmHandler throws a RuntimeException for a second Description, Country or
            // Currency column, which IdmReader wraps as Unknown.
            handler.columnRead(new Column(i, currHeaderColumnName, Column.Type.DESCRIPTION));
         }
         // 3. Country column gets type COUNTRY
         else if (currHeaderColumnName.equals("Country"))
         {
            handler.columnRead(new Column(i, currHeaderColumnName, Column.Type.COUNTRY));
         }
         // 4. Currency column gets type CURRENCY
         else if (currHeaderColumnName.equals("Currency"))
         {
            handler.columnRead(new Column(i, currHeaderColumnName, Column.Type.CURRENCY));
         }
         // 5. Exchange column gets type EXCHANGE
         else if (currHeaderColumnName.equals("Exchange"))
         {
            handler.columnRead(new Column(i, currHeaderColumnName, Column.Type.EXCHANGE));
         }
         // 6. Company ID column gets type COMPANYID
         else if (currHeaderColumnName.equals("CompanyID"))
         {
            handler.columnRead(new Column(i, currHeaderColumnName, Column.Type.COMPANYID));
         }
         // 7. All other columns get MAP
         else
         {
            // Any unrecognised name, including identifiers such as CUSIP or Ticker, becomes a MAP
            // column. validateHandlerState requires at least one.
            handler.columnRead(new Column(i, currHeaderColumnName, Column.Type.MAP));
         }
      }
   }
   
   private void readDataDate(String dateValue) throws IdmParseException
   {
      try
      {
         handler.dataDateRead(DateUtilities.getDate(dateValue));
      }
      catch (ParseException e)
      {
         // A bad date is reported. DefaultIdmHandler neither records nor rethrows this type.
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.MalformedDataDate, IdmParseException.MALFORMED_DATA_DATE));
      }
   }

   private void readCreationTimestamp(String timestamp) throws IdmParseException
   {
      try
      {
         handler.creationTimestampRead(DateUtilities.getTimestamp(timestamp));
      }
      catch (ParseException e)
      {
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.MalformedCreationTimestamp, IdmParseException.MALFORMED_CREATION_TIMESTAMP));
      }
   }
   
}
