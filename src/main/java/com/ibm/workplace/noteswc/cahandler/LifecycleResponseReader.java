/*
 * Parses a dispatcher response to a lifecycle request through SAXReader callbacks into
 * startElement. It keeps the error code and status message, and collects the remaining attributes
 * of the response element into a Properties object. getErrorCode, getErrorMessage and
 * getResultObject then read that stored state.
 */
package com.ibm.workplace.noteswc.cahandler;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LifecycleResponseReader extends SAXReader {

   // The XML element representing the response to a lifecycle request.
   private static final String RESPONSE_ELEMENT = "response";

   // XML element and attribute names found in the response.
   private static final String CALIFECYCLE_REQUEST_ELEMENT = "managecalifecycle";
   private static final String ERROR = "error";
   private static final String STATUS = "statusmsg";

   /**
    * Starts at "0", so a response with no error attribute reads as success.
    */
   private String errorCode = "0";

   private String errorMessage;

   private Properties props;

   public LifecycleResponseReader( InputStream xmlData ) throws ParserException {
      super( xmlData );
   }

   public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {

      // Any element other than managecalifecycle that carries an error attribute sets the code and
      // message. A later element of this kind overwrites an earlier one.
      if( ( qName.equalsIgnoreCase( CALIFECYCLE_REQUEST_ELEMENT ) == false ) && attributes.getValue( ERROR ) != null ) {
         errorCode = attributes.getValue( ERROR );
         errorMessage = attributes.getValue( STATUS );
      }

      // Any element whose name begins with "response" matches here. Each match replaces props with
      // a fresh set, so only the attributes of the last one remain.
      if( qName.startsWith( RESPONSE_ELEMENT ) ) {
         props = new Properties();
         for( int i = 0; i < attributes.getLength(); i++ ) {
            String xmlAttributeName = attributes.getQName( i );
            if( xmlAttributeName.equalsIgnoreCase( ERROR ) || xmlAttributeName.equalsIgnoreCase( STATUS ) ) {
               // error and status are kept separately, not as properties
            }
            else {
               props.setProperty( attributes.getQName( i ), attributes.getValue( i ) );
            }
         }
         return;
      }
   }

   /**
    * Null if no response element was seen.
    */
   public Object getResultObject() {
      return props;
   }

   public String getErrorCode() {
      if( errorCode == null ) {
         return "0";
      }
      return errorCode;
   }

   public String getErrorMessage() {
      if( errorMessage == null ) {
         return "";
      }
      return errorMessage;
   }
}
