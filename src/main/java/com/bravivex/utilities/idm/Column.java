package com.bravivex.utilities.idm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a column in an Idm file
 */
public class Column implements Comparable<Column>
{
   /** Corresponds to each of the column types available in Idm spec */
   public enum Type
   {
      AXIOMA_ID, MAP, DESCRIPTION, COUNTRY, CURRENCY, EXCHANGE, COMPANYID
   }

   //instance members
   private final int columnIndex;
   private final String columnName;
   private final Type type;
   /**
    * Grows by one entry per addValue call; list position is the row number used by the handler's
    * row lookups.
    */
   private final List<String> values = new ArrayList<String>();

   //ctors

   /**
    * @param columnIndex the column index zero based
    * @param columnName
    * @param type
    */
   public Column(int columnIndex, String columnName, Type type)
   {
      super();
      this.columnIndex = columnIndex;
      this.columnName = columnName;
      this.type = type;
   }

   public Type getType()
   {
      return type;
   }

   protected int getColumnIndex()
   {
      return columnIndex;
   }

   public String getColumnName()
   {
      return columnName;
   }

   @Override
   public String toString()
   {
      return "Column: " + columnName + " Index: " + columnIndex + " Type: " + type;
   }

   //methods

   /**
    * Appends the passed in value to the list of values held by this column 
    * @param value
    */
   public void addValue(String value)
   {
      values.add(value);
   }

   public int compareTo(Column o)
   {
      // Orders columns by their zero-based file index, not by name or type.
      return Integer.valueOf(columnIndex).compareTo(o.columnIndex);
   }

   /**
    * @return the list of all values added to this column through lifetime
    */
   public List<String> getValues()
   {
      // Read-only view of the live list, so values added later still show through.
      return Collections.unmodifiableList(values);
   }
}
