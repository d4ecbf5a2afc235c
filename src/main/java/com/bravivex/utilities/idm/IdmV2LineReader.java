package com.bravivex.utilities.idm;

import com.bravivex.utilities.txt.DelimitedLine;

import java.text.ParseException;

/**
 * Responsible for reading a line of the IDM file (IDM version 2.x)
 */
public class IdmV2LineReader implements IdmLineReader
{
   public static final String COLUMN_NAME_IDENTIFIER_DESCIPTION = "Description";
   public static final String COLUMN_NAME_IDENTIFIER_AXIOMA = "Axioma Id";    //has a space
   
   private IdmHandler handler;
   // stream line number of the date line, the first line that is not blank
   private int dateLineNumber = 0;
   
   /**
    * @param handler
    */
   public IdmV2LineReader(IdmHandler handler)
   {
      super();
      this.handler = handler;
   }

   /**
    * Parses any necessary information in the line so the IDM handler can take appropriate action
    */
   public void parseLine(DelimitedLine line, int lineNumber) throws IdmParseException
   {
      if (dateLineNumber == 0)
         dateLineNumber = lineNumber;
      //read date
      if (lineNumber == dateLineNumber)
      {
         // The first line holds only the data date. The next is the header and every later line
         // is body.
         readDate(line.getLine());
      }
      //read header line
      else if (lineNumber == dateLineNumber + 1)
      {
         readHeaderLine(line);
      }
      //read body line
      else
      {
         //pass on to handler for it to decide what to do with the body
         handler.bodyLineRead(line.getCells(), lineNumber);
      }
   }


   /**
    * Reads the header line in the following fashion: <br>
    * <code>Axioma Id|FT-SE GOLD MINES|S&amp;P 350 INFORMATION TECHNOLOGY|Philadelphia Semiconductor|Description</code><br>
    * and for each column determines its index and type. Then it delegates the column to passed in {@link IdmHandler}.<br>
    * For more info on what the above line means to IDM, see {@link Column.Type}
    */
   public void readHeaderLine(DelimitedLine currDelimitedLine) throws IdmParseException
   {
      //get header columns into array
      String[] allHeaderCells = currDelimitedLine.getCells();
    
      //ensure that column names 'Axioma Id' and 'Description' are present
      if (!allHeaderCells[0].equalsIgnoreCase(COLUMN_NAME_IDENTIFIER_AXIOMA))
      {
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.AxiomaIdColumnNotFound, IdmParseException.AXIOMA_ID_COLUMN_NOT_FOUND));
      }
      // These checks use untrimmed cells, although names are stored trimmed below. Either failure
      // goes to the handler, which may only warn, and the columns are then registered anyway.
      if (!allHeaderCells[allHeaderCells.length - 1].equalsIgnoreCase(COLUMN_NAME_IDENTIFIER_DESCIPTION))
      {
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.DescriptionColumnNotFound, IdmParseException.DESCRIPTION_COLUMN_NOT_FOUND));
      }

      //store each column with relevant information into memory 
      for (int i=0; i < allHeaderCells.length; i++)
      {
         String columnName = allHeaderCells[i].trim();
         
         //determine column type
         Column.Type columnType = Column.Type.MAP;
         // Type follows position only: the first cell is always AXIOMA_ID and the last
         // DESCRIPTION, whatever their names. A one-cell header yields no DESCRIPTION column.
         if (i == 0)
            columnType = Column.Type.AXIOMA_ID;
         else if (i==allHeaderCells.length - 1)
            columnType = Column.Type.DESCRIPTION;
         
         //create and pass on column to handler
         handler.columnRead(new Column(i, columnName, columnType));
      }
   }

   /**
    * Reads the date line, formatted as <code>yyyy-MM-dd</code>, and sets the data date
    */
   public void readDate(String line) throws IdmParseException
   {
      try
      {
         // A date that does not parse leaves the data date unset and is reported as
         // MalformedDataDate, as in V3.
         handler.dataDateRead(DateUtilities.getDate(line));
      }
      catch (ParseException e)
      {
         //the date could not be determined; the handler decides whether to proceed without it
         handler.handleIdmParseException(new IdmParseException(IdmParseException.Type.MalformedDataDate, IdmParseException.MALFORMED_DATA_DATE));
      }
   }

}
