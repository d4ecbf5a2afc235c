package com.bravivex.utilities.idm;

import com.bravivex.utilities.txt.DelimitedLine;
import com.bravivex.utilities.txt.LineParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an Idm file stream, sets the column types, and passes on the results to {@link IdmHandler}
 */
public class IdmReader
{
   //names of various keywords / identifier columns
   public static final String COLUMN_NAME_IDENTIFIER_AXIOMA = "Axioma Id";
   public static final String COLUMN_NAME_IDENTIFIER_ISIN = "ISIN";
   public static final String COLUMN_NAME_IDENTIFIER_CUSIP = "CUSIP";
   public static final String COLUMN_NAME_IDENTIFIER_CUSIP_8 = "8 Digit CUSIP";
   public static final String COLUMN_NAME_IDENTIFIER_TICKER = "Ticker";
   public static final String COLUMN_NAME_IDENTIFIER_DESCIPTION = "Description";
   public static final String COLUMN_NAME_IDENTIFIER_AXIOMA_VERSION_3 = "AxiomaID";
   
   //Instance variables
   private IdmHandler idmHandler;
   
   //Ctors
   /**
    * 
    * @param idmHandler
    */
   public IdmReader(IdmHandler idmHandler)
   {
      super();

      // Fails here at construction rather than at the first callback during parse.
      if (idmHandler == null)
         throw new NullPointerException("The idmHandler cannot be null");
      
      this.idmHandler = idmHandler;
   }
   
   //Methods
   /**
    * Reads the Idm stream and passes each of its lines to the line reader chosen by the
    * first line (IDM v2 or v3), which passes the results on to the handler
    * 
    * @param is
    * @throws IdmParseException if the handler treats a parse problem as fatal
    */
   public void parse(InputStream is) throws IOException, IdmParseException
   {
      LineParser lineParser = new LineParser(is);
      lineParser.setDelimiter("|");
      lineParser.setTextQualifier("\"");
      DelimitedLine line = null;
      int lineNum = 0;

      IdmLineReader idmlineReader = null;
      
      //deal with any handler initialization that need to take place
      idmHandler.readerAboutToStart();
      
      try
      {         
         while ((line = lineParser.getNextLine()) != null)
         {
            // Counted before blank lines are skipped, so the number passed on matches the line's
            // position in the stream.
            lineNum = lineNum + 1;
            
            //skip empty lines
            if (line.getNumCells() == 0 || line.getLine().trim().length() == 0)
               continue;
            
            //set IDM reader once, on the first line that is not blank:
            if(idmlineReader == null)
               idmlineReader = createIdmLineReader(line, idmHandler);
            
            idmlineReader.parseLine(line, lineNum);
         }
      }
      catch (IdmParseException ex) // some known IDM problem:
      {
         // Known problems reaching here were thrown by the handler as fatal. Rethrowing also skips
         // readerFinished.
         throw ex;
      }
      catch (Exception ex) // catch all the rest - malformed (format) problems, hopefully:
      {
         try {
         // Any other failure stops reading at that line. The handler decides whether the wrapped
         // Unknown problem is fatal; if it is not, readerFinished still runs.
         idmHandler.handleIdmParseException(new IdmParseException(IdmParseException.Type.Unknown, ex));
         } catch (IdmParseException inner){
            throw inner;
         }
      }

      //deal with any handler closings that need to take place
      idmHandler.readerFinished();
   }

   /**
    * create either V2 line reader or V3 line reader, depending on the first line of the file
    */
   private IdmLineReader createIdmLineReader(DelimitedLine line, IdmHandler idmHandler) throws IdmParseException
   {
      IdmLineReader idmlineReader = null;
      String firstLine = line.getLine();
      // Only the first line decides the format: a leading '#' means V3, anything else V2.
      if (firstLine.startsWith("#"))
      {
         //V3
         idmlineReader = new IdmV3LineReader(idmHandler);
      }
      else
      {
         //V2.x
         idmlineReader = new IdmV2LineReader(idmHandler);
      }
      return idmlineReader;
   }

}
