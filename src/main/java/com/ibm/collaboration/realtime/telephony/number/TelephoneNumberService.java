package com.ibm.collaboration.realtime.telephony.number;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Determines the telephone number associated with the specified address. 
 * 
 * @ibm-api
 */
public interface TelephoneNumberService
{

   /**
    * Given an address, returns the telephone number.
    * 
    * @param address The address to evaluate
    * 
    * @return The telephone number for specified address 
    * @throws TelephonyServiceException
    * 
    * @ibm-spi
    */
   public String getTelephoneNumber( Address address )
         throws TelephonyServiceException;

   /**
    * Gets the delimiters that will allow the number to be split into number and extension
    * 
    * @return The comma separated string
    */
   public String getExtensionDelimiters();

   /**
    * Gets the international prefixes that should be stripped from the number
    * 
    * @return The comma separated string
    */
   public String getInternationalPrefixes();

   /**
    * Gets the national prefixes (national dialing codes) that will be stripped from the phone number. 
    * 
    * @return The comma separated string
    */
   public String getNationalPrefixes();

   /**
    * Set the delimiters that will allow the number to be split into number and extension
    * 
    * @param extensionDelimiters The comma separated string
    */
   public void setExtensionDelimiters( String extensionDelimiters );

   /**
    * Set the international prefixes that should be stripped from the number
    *
    * @param internationalPrefixes The comma separated string
    */
   public void setInternationalPrefixes( String internationalPrefixes );

   /**
    * Set the national prefixes (national dialing codes) that will be stripped from the phone number. 
    * 
    * @param nationalPrefixes The comma separated string
    */
   public void setNationalPrefixes( String nationalPrefixes );

}
