package com.bravivex.utilities.idm;

import java.util.Date;

/**
 * Handler for Idm files. It is responsible to take action according to the spec of the various
 * type of IDM file versions
 */
public interface IdmHandler
{
   /**
    * Invoked right before the reading process is about to start. The implementor may choose to
    * clear all accumulated data. 
    */
   void readerAboutToStart();
   
   /**
    * Called ONLY once. The implementor should store this value via instance variable, 
    * accessible by an accessor method.
    * 
    * @param dataDate 
    */
   void dataDateRead(Date dataDate);
   
   /**
    * Called ONLY once. The implementor should store this value via instance variable, 
    * accessible by an accessor method.
    * 
    * @param timestamp the creation timestamp of the data file
    */
   void creationTimestampRead(Date timestamp);
   
   /**
    * Called for each Column in the data file. The implementor should store this column within 
    * the class.
    * 
    * @param column
    */
   void columnRead(Column column);
   
   /**
    * Called for every body line in the data file (if the file contains a body). The implementor should store the data per column accordingly.
    * 
    * @param cells Container of cells in the line
    * @param lineNumber line number in file
    */
   void bodyLineRead(String[] cells, int lineNumber);
   
   /**
    * Called when a problem was found while reading the file 
    * @param ex The relevant exception 
    */
   void handleIdmParseException(IdmParseException ex) throws IdmParseException;

   /**
    * Called when parsing the stream finished.
    */
   void readerFinished();

   /**
    * @return the data date associated with the file
    */
   Date getDataDate();

   /**
    * @return the creation timestamp associated with the file
    */
   Date getCreationTimestamp();   
   
   /**
    * @return true iff idm file contains a column identified as an Axioma ID column
    */
   boolean isAxiomaIdColumnSet();
   
   /**
    * @return true iff idm file contains a column identified as a Description column
    */
   boolean isDescriptionColumnSet();
   
   /**
    * @return true iff idm file contains a column identified as a Country column
    */
   boolean isCountryColumnSet();
   
   /**
    * @return true iff idm file contains a column identified as a Currency column
    */
   boolean isCurrencyColumnSet();
   
   /**
    * 
    * @return count of columns of type {@link Column.Type#MAP}
    */
   int getMapColumnsCount();
   
   /**
    * @return count of all type of columns
    */
   int getColumnsCount();
   
}
