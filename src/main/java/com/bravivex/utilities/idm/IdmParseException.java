/*
 * Checked exception whose Type tells a handler how to react: the line readers pass it with a
 * message constant below, and handleIdmParseException records, rethrows or drops it by that Type.
 */
package com.bravivex.utilities.idm;

/**
 * Exception thrown when warnings/ exceptions occurs during reading of an IDM
 * file.
 */
public class IdmParseException extends Exception
{
   //types of exceptions thrown by this reader
   public enum Type
   {
      /**
       * DefaultIdmHandler rethrows this type as fatal, as it does MapColumnNotFound and
       * UnknownIdmVersion.
       */
      AxiomaIdColumnNotFound,
      DescriptionColumnNotFound,
      HeaderLineMisplaced,
      MalformedLine,
      MapColumnNotFound,
      UnknownIdmVersion,
      /**
       * DefaultIdmHandler's switch has no case for this, MalformedCreationTimestamp or Unknown, so
       * those are dropped.
       */
      MalformedDataDate,
      MalformedCreationTimestamp,
      Unknown,
   }
   
   /**
    * Package-private messages used by the line readers; for warning types the message lands
    * verbatim in the handler's warnings list.
    */
   static final String AXIOMA_ID_COLUMN_NOT_FOUND          = "Axioma column not found";
   static final String DESCRIPTION_COLUMN_NOT_FOUND        = "Description column not found";
   static final String HEADER_LINE_MISPLACED               = "Misplaced header line";
   static final String MALFORMED_LINE                      = "Malformed line";
   static final String MAP_COLUMN_NOT_FOUND                = "Map column not found";         
   static final String UNKNOWN_IDM_VERSION                 = "Unknown idm version";
   static final String MALFORMED_DATA_DATE                 = "Malformed data date";
   static final String MALFORMED_CREATION_TIMESTAMP        = "Malformed creation timestamp";
   static final String UNKNOWN                             = "Unknown error. Please contact Axioma support";
   
   private static final long serialVersionUID = 1L;
   
   private Type type;
   
   /**
    * 
    * @param type
    */
   public IdmParseException(Type type)
   {
      // No message is set here, so getMessage returns null.
      this.type = type;
   }

   /**
    * @param message
    */
   public IdmParseException(Type type, String message)
   {
      super(message);
      this.type = type;
   }

   /**
    * @param cause
    */
   public IdmParseException(Type type, Throwable cause)
   {
      // Throwable takes the message from cause.toString(), as with the Unknown wrapper IdmReader
      // builds.
      super(cause);
      this.type = type;
   }

   /**
    * @param message
    * @param cause
    */
   public IdmParseException(Type type, String message, Throwable cause)
   {
      super(message, cause);
      this.type = type;
   }
   
   /**
    * @return the type
    */
   public Type getType()
   {
      return type;
   }
}
