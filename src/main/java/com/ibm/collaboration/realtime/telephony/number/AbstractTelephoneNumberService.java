package com.ibm.collaboration.realtime.telephony.number;

import com.ibm.collaboration.realtime.LocationInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;

/**
 * Common telephone number service.
 */
public abstract class AbstractTelephoneNumberService implements TelephoneNumberService
{
   /** Java logger */
   protected static final Logger LOGGER = Logger
         .getLogger( AbstractTelephoneNumberService.class.getPackage(  ).getName(  ) );

   /** Canonical class name */
   private static final String CNAME =
         AbstractTelephoneNumberService.class.getName(  );

   /**
    * Replaces a matched international prefix, and the final character filter keeps it in the
    * number.
    */
   private static final String         PLUS                   = "+"; //$NON-NLS-1$

   private String       _extensionDelimiters   = null;
   private String       _internationalPrefixes = null;
   private String       _nationalPrefixes      = null;
   /**
    * Set on every getTelephoneNumber call and read later by transformTelephoneNumber, so
    * concurrent calls on one instance can overwrite each other's person.
    */
   private Person       _person                = null;

   /**
    * {@inheritDoc}<br>
    * Specifically:<br>
    * <ol>
    *   <li>The address URI is returned if it does not match the person's phone
    *       number stored in a DirectoryInfo object</li>
    *   <li>Otherwise, for anyone but the local user without a directory number,
    *       the phone number stored in a LocationInfo object is returned</li>
    *   <li>Otherwise the directory number is transformed and returned.</li>
    * </ol>
    *    
    * @see com.ibm.collaboration.realtime.telephony.number.TelephoneNumberService#getTelephoneNumber(com.ibm.collaboration.realtime.telephony.Address)
    */
   public String getTelephoneNumber( Address address )
         throws TelephonyServiceException
   {
      // Stays null when there is no DirectoryInfo, and the URI comparison below then runs against
      // null.
      String phoneNumber = null;
      String addressUri = address.getAddressUri();
      // _person must be assigned before transformTelephoneNumber runs, because the extension step
      // stores its result on this person.
      _person =
            PeopleUtil.getPerson( address.getParticipantId(  ),
                                  address.getCommunityId(  ) );

      DirectoryInfo dirInfo =
            TelephonyCoreUtil.getDirectoryInfo( _person );
      boolean isLocal = PeopleUtil.isMe( _person );
      
      if( dirInfo != null )
         phoneNumber = (String)dirInfo.get( "Telephone" ); //$NON-NLS-1$
      
      if( LOGGER.isLoggable( Level.FINE ) )
      {
         StringBuffer sb = new StringBuffer(  );
         sb.append( "getTelephoneNumber: " ); //$NON-NLS-1$
         sb.append( "addressUri=" ).append( address.getAddressUri(  ) ); //$NON-NLS-1$
         // Dereferences _person, so a null from getPerson fails here whenever FINE logging is on.
         sb.append( ", person=" ).append( _person.getName(  ) ); //$NON-NLS-1$
         sb.append( ", isLocalPerson=" ).append( isLocal ); //$NON-NLS-1$
         sb.append( ", DirectoryInfo telephone=" ).append( phoneNumber ); //$NON-NLS-1$
         LOGGER.logp( Level.FINE, CNAME, "getTelephoneNumber", sb.toString(  ) ); //$NON-NLS-1$
      }

      // Does the address URI match the directory info telephone number
      if( addressUri != null &&
            !TelephonyCoreUtil.isSamePhoneNumber( addressUri, phoneNumber, null, false ) )
      {
         // If not, prefer the address value
         if( LOGGER.isLoggable( Level.FINE ) )
            LOGGER.logp( Level.FINE, CNAME, "getTelephoneNumber", //$NON-NLS-1$
                         "getTelephoneNumber: Returning Address.addressUri because it doesn't match " + //$NON-NLS-1$
                         "the directory number (" + phoneNumber + ")" ); //$NON-NLS-1$ //$NON-NLS-2$
         // An address URI that differs from the directory number always wins and skips all prefix
         // and extension handling.
         return addressUri;
      }
      
      // Look at the location info
      if( ( !isLocal ) && ( phoneNumber == null || phoneNumber.length(  ) == 0 ) )
      {
         LocationInfo locInfo = _person.getLocationInfo(  );
         if( locInfo != null )
         {
            phoneNumber = locInfo.getPhoneNumber(  );

            if( phoneNumber != null && phoneNumber.length(  ) > 0 )
            {
               if( LOGGER.isLoggable( Level.FINE ) )
                  LOGGER.logp( Level.FINE, CNAME, "getTelephoneNumber",  //$NON-NLS-1$
                               "getTelephoneNumber: Returning telephone number from location profile: "  //$NON-NLS-1$
                               + phoneNumber );
               // A location profile number is returned as is, without transformation.
               return phoneNumber;
            }
         }
      }
      
      if( phoneNumber == null || phoneNumber.length(  ) == 0 )
      {
         // Raises the service exception when neither source gave a number, so
         // transformTelephoneNumber never receives null or an empty string.
         ExceptionThrower
         .throwServiceException( new TelephonyServiceException(
               NLS.bind( Errors.telephone_number_not_found, 
                     _person.getName(  ) ) ) );
      }
      
      // Filter the telephone number
      String telephoneNumber = transformTelephoneNumber( phoneNumber );

      if( LOGGER.isLoggable( Level.FINE ) )
         LOGGER.logp( Level.FINE, CNAME, "getTelephoneNumber", //$NON-NLS-1$
                      "address=" + address + " telephoneNumber=" + telephoneNumber ); //$NON-NLS-1$ //$NON-NLS-2$

      return telephoneNumber;
   }
   
   // @ibm-api
   public String getExtensionDelimiters(  )
   {
      return _extensionDelimiters;
   }
   
   // @ibm-api
   public String getInternationalPrefixes(  )
   {
      return _internationalPrefixes;
   }

   // @ibm-api
   public String getNationalPrefixes(  )
   {
      return _nationalPrefixes;
   }
  
   // @ibm-api
   public void setExtensionDelimiters( String extensionDelimiters )
   {
      _extensionDelimiters = extensionDelimiters;
   }
   
   // @ibm-api
   public void setInternationalPrefixes( String internationalPrefixes )
   {
      _internationalPrefixes = internationalPrefixes;
   }
   
   // @ibm-api
   public void setNationalPrefixes( String nationalPrefixes )
   {
      _nationalPrefixes = nationalPrefixes;
   }
   
   /**
    * Subclasses can override this method to filter the Telephone Number.
    * 
    * @param telephoneNumber Telephone Number to filter.
    * 
    * @return Filtered telephone number
    */
   protected String transformTelephoneNumber( String telephoneNumber )
   {
      // Order matters. The extension is cut first so the prefix rules see only the main number,
      // and the international prefix is applied before punctuation is stripped. For example, with
      // prefix "00" and delimiter "x", the number "0044 (20) 123 x45" becomes "+44 (20) 123", then
      // "+4420123".
      String splitTelephoneNumber = telephoneNumber;

      // split the extension
      splitTelephoneNumber = handleExtensionDelimiters( _person, splitTelephoneNumber );

      // split the national prefixes
      splitTelephoneNumber = handleNationalPrefixes( splitTelephoneNumber );

      // split the international prefixes
      splitTelephoneNumber = handleInternationalPrefixes( splitTelephoneNumber );

      // Strip punctuation and whitespace; '+' (plus) is kept
      String filteredTelephoneNumber =
         splitTelephoneNumber.replaceAll("([\\{\\}\\[\\]\\'\\<\\>\\(\\)\\!\\$\\^\\&\\|\\,\\?\\*\\\\\\-\\s])", ""); //$NON-NLS-1$ //$NON-NLS-2$
      
      return filteredTelephoneNumber;
   }

   /**
    * Split the input by comma to get strings for handling
    * 
    * @param patternStr String that may contain commas
    * 
    * @return Array of split strings
    */
   private String[] split( String patternStr )
   {
      // A null setting gives no entries, so the step is skipped. An empty string gives one empty
      // entry.
      String[] splitStr = ( patternStr == null ) ? new String[0] : patternStr
            .split( "," ); //$NON-NLS-1$
      return splitStr;
   }

   /**
    * Splits the extension off the telephone number at each configured
    * delimiter, storing it on the person unless the person is the current user.
    *
    * @param person The person the number belongs to
    * @param telephoneNumber The telephone number
    * 
    * @return The telephone number without the extension
    */
   private String handleExtensionDelimiters( Person person, String telephoneNumber )
   {
      String result = telephoneNumber;

      LOGGER.entering( CNAME, "handleExtensionDelimiters", telephoneNumber ); //$NON-NLS-1$

      // walk through the delimiters to find one that may be in the telephone number
      if( telephoneNumber != null )
      {
         // Every delimiter is tried in turn against the result left by the previous one, so
         // several delimiters can each cut the number.
         String[] delimitersArray = split( getExtensionDelimiters(  ) );
         for( int i = 0; i < delimitersArray.length; i++ )
         {
            // trim the delimiter
            String delimiter = delimitersArray[i].trim(  );

            // if the telephone number has the delimiter in it
            if( delimiter.length(  ) > 0 && result.contains( delimiter ) )
            {
               // split the telephone number by the delimter
               String[] split = result.split( Pattern.quote( delimiter ), -1 );

               // update the telephone number
               result = split[0].trim(  );

               // the extension (trim it)
               String extension = split[1].trim(  );

               if( LOGGER.isLoggable( Level.FINER ) )
                  LOGGER.finer( "Extension for: " + person.getContactId(  ) + " is: " + extension ); //$NON-NLS-1$ //$NON-NLS-2$

               // If the current user is not this user (all other users) and the
               // extension is not "" (we never set "" as the extension) then set
               // the extension.
               if( ( !CommunityUtil.getCommunity( person.getCommunityId(  ) )
                     .getUserId(  ).equals( person.getContactId(  ) ) ) &&
                     ( extension != null ) && ( extension.length(  ) > 0 ) )
               {
                  if( LOGGER.isLoggable( Level.FINER ) )
                     LOGGER.finer( "Setting extension for: " + person.getContactId(  ) + " is: " + extension ); //$NON-NLS-1$ //$NON-NLS-2$

                  ( (PersonInternal)person ).setData( "phoneExtension", //$NON-NLS-1$
                                                      extension );
               }
            }
         }
      }

      LOGGER.exiting( CNAME, "handleExtensionDelimiters", result ); //$NON-NLS-1$

      return result;
   }

   /**
    * Removes the first configured national prefix found in the telephone
    * number, unless it is at the start of the number.
    *
    * @param telephoneNumber The telephone number
    * 
    * @return The telephone number without the national prefix
    */
   private String handleNationalPrefixes( String telephoneNumber )
   {
      String result = telephoneNumber;

      LOGGER.entering( CNAME, "handleNationalPrefixes", telephoneNumber ); //$NON-NLS-1$

      // walk through the prefixes array
      if( telephoneNumber != null )
      {
         String[] prefixesArray = split( getNationalPrefixes(  ) );
         for( int i = 0; i < prefixesArray.length; i++ )
         {
            // found a prefix to remove and the prefix is not at the start of the
            // number
            String prefix = prefixesArray[i].trim(  );
            // The search uses the original number each time, not the result, so at most one prefix
            // is removed.
            if( telephoneNumber.contains( prefix ) )
            {
               // remove the prefix
               int startIndex = telephoneNumber.indexOf( prefix );

               // don't strip if the prefix is at the start of the phone number
               if( startIndex != 0 )
               {
                  // Example: prefix "(0)" in "+44 (0)20 123" gives "+44 20 123".
                  result =
                        telephoneNumber.substring( 0, startIndex ) +
                              telephoneNumber
                                    .substring( startIndex + prefix.length(  ) );

                  if( LOGGER.isLoggable( Level.FINER ) )
                     LOGGER.finer( "Removed national prefix: " + prefix + " leaving: " + result ); //$NON-NLS-1$ //$NON-NLS-2$
                  // Stops after the first prefix removed, so list order sets priority.
                  break;
               }
            }
         }
      }

      LOGGER.exiting( CNAME, "handleNationalPrefixes", result ); //$NON-NLS-1$

      return result;
   }

   /**
    * Replaces the first configured international prefix at the start of the
    * telephone number with a plus sign.
    *
    * @param telephoneNumber The telephone number
    * 
    * @return The telephone number with the international prefix replaced
    */
   private String handleInternationalPrefixes( String telephoneNumber )
   {
      String result = telephoneNumber;

      LOGGER.entering( CNAME, "handleInternationalPrefixes", telephoneNumber ); //$NON-NLS-1$

      // walk through prefixes to find a prefix at the start of the telephone number
      // to remove
      if( telephoneNumber != null )
      {
         String[] prefixesArray = split( getInternationalPrefixes(  ) );
         for( int i = 0; i < prefixesArray.length; i++ )
         {
            // found a prefix to remove
            String prefix = prefixesArray[i].trim(  );
            // Empty entries are skipped here, since every string starts with "". Only a match at
            // position 0 counts.
            if( prefix.length(  ) > 0 && telephoneNumber.startsWith( prefix ) )
            {
               if( LOGGER.isLoggable( Level.FINER ) )
                  LOGGER.finer( "Removing international prefix: " + prefix //$NON-NLS-1$
                                + " from: " + telephoneNumber ); //$NON-NLS-1$

               // take the prefix off the telephone number
               result = PLUS +
                        ( telephoneNumber.substring( prefix.length(  ),
                                                     telephoneNumber.length(  ) ) );
               // The first matching prefix wins, so a longer prefix must be listed before any
               // shorter one it begins with.
               break;
            }
         }
      }

      LOGGER.exiting( CNAME, "handleInternationalPrefixes", result ); //$NON-NLS-1$

      return result;
   }
}
