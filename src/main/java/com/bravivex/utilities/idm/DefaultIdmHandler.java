package com.bravivex.utilities.idm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Maintains various notions associated with Idm information including:
 * <br>
 * 1. Columns that were present in the Idm file<br>
 * 2. The body values in the Idm file per column<br>
 * 3. Warnings encountered during the parse<br>
 */
public class DefaultIdmHandler implements IdmHandler
{
   //Instance variables
   private List<Column> columns = new ArrayList<Column>();
   private List<String> warnings = new ArrayList<String>();
   private Date dataDate;
   private Date creationTimestamp;
   private boolean isDebugEnabled;
   
   //Methods
   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#dataDateRead(java.util.Date)
    */
   public void dataDateRead(Date dataDate)
   {
      this.dataDate = dataDate;
   }
   
   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#creationTimestampRead(java.util.Date)
    */
   public void creationTimestampRead(Date timestamp)
   {
      this.creationTimestamp = timestamp;
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#getDataDate()
    */
   public Date getDataDate()
   {
      return dataDate;
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#getCreationTimestamp()
    */
   public Date getCreationTimestamp()
   {
      return creationTimestamp;
   }

   /**
    * @return
    */
   public boolean isDebugEnabled()
   {
      return isDebugEnabled;
   }
   
   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#columnRead(com.bravivex.utilities.idm.Column)
    */
   public void columnRead(Column column)
   {
      // Validation must come before the add, or a rejected duplicate would already be stored when
      // the exception is thrown.
      validateColumnToAdd(column);
      columns.add(column);
   }
   
   /**
    * @param column
    */
   private void validateColumnToAdd(Column column)
   {
      // Only AXIOMA_ID, DESCRIPTION, COUNTRY and CURRENCY must be unique. MAP, EXCHANGE and
      // COMPANYID columns may repeat.
      switch (column.getType())
         {
         case AXIOMA_ID:
            //if column is already set, throw exception
            if (isAxiomaIdColumnSet())
            {
               throw new RuntimeException("AxiomaId column is already set");
            }
            break;
            
         case DESCRIPTION:
            //if column is already set, throw exception
            if (isDescriptionColumnSet())
            {
               throw new RuntimeException("Description column is already set");
            }
            break;
         
         case COUNTRY:
            //if column is already set, throw exception
            if (isCountryColumnSet())
            {
               throw new RuntimeException("Country column is already set");
            }
            break;
            
         case CURRENCY:
            //if column is already set, throw exception
            if (isCurrencyColumnSet())
            {
               throw new RuntimeException("Currency column is already set");
            }
            break;
         }
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#isAxiomaIdColumnSet()
    */
   public boolean isAxiomaIdColumnSet()
   {
      return getColumnIndexByType(Column.Type.AXIOMA_ID) != -1;
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#isDescriptionColumnSet()
    */
   public boolean isDescriptionColumnSet()
   {
      return getColumnIndexByType(Column.Type.DESCRIPTION) != -1;
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#isCountryColumnSet()
    */
   public boolean isCountryColumnSet()
   {
      return getColumnIndexByType(Column.Type.COUNTRY) != -1;
  }

  /* (non-Javadoc)
   * @see com.bravivex.utilities.idm.IdmHandler#isCurrencyColumnSet()
   */
  public boolean isCurrencyColumnSet()
  {
     return getColumnIndexByType(Column.Type.CURRENCY) != -1;
  }
   /**
    * @param columntype
    * @return -1 in case no column with the passed in type is found
    */
   public int getColumnIndexByType(Column.Type columnType)
   {
      Column column;
      // Returns the position in read order, not the column's file index, and only for the first
      // match.
      for (int index = 0; index < columns.size(); index++)
      {
         column = columns.get(index);
         if (column.getType() == columnType)
            return index;
      }
     
      return -1;
   }


/**
    * @param columnName
    * @return the column with the given name, null if not found.
    */
   public Column getColumnByName(String columnName) {
       for (Column col : columns) {

           // Exact, case-sensitive match on the name; the first match wins.
           if (col.getColumnName().equals(columnName)) {
               return col;
           }
       }
       return null;
   }


   
   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#getMapColumnsCount()
    */
   public int getMapColumnsCount()
   {
      int count = 0;
      Column column;
      for (int index = 0; index < columns.size(); index++)
      {
         column = columns.get(index);
         if (column.getType() == Column.Type.MAP)
            count++;
      }
     
      return count;
   }
   
   /**
    * 
    * @param index
    * @return column with the given index, or null in case not exists
    */
   private Column getColumnByIndex(int index)
   {
      for (Column col : columns)
      {
         if (index == col.getColumnIndex())
         {
            return col;
         }
      }
      return null;
   }
   
   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#bodyLineRead(java.lang.String[], int)
    */
   public void bodyLineRead(String[] cells, int lineNumber)
   {
      String value;
      Column col;
      for (int i = 0; i < columns.size(); i++)
      {
         value = "";
         if (i < cells.length)
            value = cells[i];         
         // Cell i goes to the column whose file index is i. Missing trailing cells become empty
         // strings and cells beyond the column count are dropped: with 3 columns, cells A and B
         // store A, B and "".
         col = getColumnByIndex(i);
         if (col != null)
            col.addValue(value);
      }
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#getColumnsCount()
    */
   public int getColumnsCount()
   {
      return columns.size();
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#readerAboutToStart()
    */
   public void readerAboutToStart()
   {
      // Fresh lists rather than clear(), so views returned by getColumns or getWarnings before a
      // reparse keep the earlier data.
      this.columns = new ArrayList<Column>();
      this.warnings = new ArrayList<String>();
      this.dataDate = null;
      this.creationTimestamp = null;
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#readerFinished()
    */
   public void readerFinished()
   {
   }
   
   public List<String> getRowValuesForAxiomaId(String axiomaId) 
   {
      int axiomaIdRowNumber = getRowNumberByAxiomaId(axiomaId);
      
      // Returns a new, modifiable empty list when the id is absent or no AXIOMA_ID column exists.
      if (axiomaIdRowNumber == -1) //not found. return an empty set.
         return new ArrayList<String>();
      
      return getRowValues(axiomaIdRowNumber);
   }
   
   public int getRowNumberByAxiomaId(String axiomaId) 
   {
      int axiomaColIndex = getColumnIndexByType(Column.Type.AXIOMA_ID);
      Column axiomaColumn;
      List<String> values;
      String value;
      if (axiomaColIndex != -1)
      {
         axiomaColumn = columns.get(axiomaColIndex);
         values = axiomaColumn.getValues();
         // First matching row wins; the comparison is exact and case-sensitive.
         for (int row = 0; row < values.size(); row++)
         {
            value = values.get(row);
            if (value.equals(axiomaId))
               return row;
         }
      }
      
      return -1; // not found
   }
   
   public List<String> getRowValues(int rowNumber)
   {
      List<String> rowValues = new ArrayList<String>();
      
      //get the values for the given row
      for(Column col : columns)
      {
         // One entry per column, in read order. rowNumber must be below every column's value
         // count, or get throws IndexOutOfBoundsException.
         rowValues.add( col.getValues().get(rowNumber) );
      }

      return rowValues;
   }
   
   public String getValue(String axiomaId, String columnName)
   {
      int row = getRowNumberByAxiomaId(axiomaId);
      // Null when the id is absent; columnName must name an existing column.
      if (row == -1) // not found
         return null;

      Column col = getColumnByName(columnName);
      return col.getValues().get(row);
   }

   /* (non-Javadoc)
    * @see com.bravivex.utilities.idm.IdmHandler#handleIdmParseException(com.bravivex.utilities.idm.IdmParseException)
    */
   public void handleIdmParseException(IdmParseException ex) throws IdmParseException
   {
      // Only the listed types are recorded or rethrown. Any other type, such as MalformedDataDate,
      // MalformedCreationTimestamp or Unknown, is dropped without a warning.
      switch (ex.getType())
      {
         //These are treated as warnings
         case HeaderLineMisplaced:
         case DescriptionColumnNotFound:
         case MalformedLine:
            warnings.add(ex.getMessage());
            break;
         
         //These are treated as fatal errors
         case AxiomaIdColumnNotFound:
         case MapColumnNotFound:
         case UnknownIdmVersion:
            throw ex;
      }
   }
   
   /**
    * @return the warnings collected while parsing
    */
   public List<String> getWarnings()
   {
      return Collections.unmodifiableList(warnings);
   }

   /**
    * @return the columns
    */
   public List<Column> getColumns()
   {
      return Collections.unmodifiableList(columns);
   }   
   
}
