package com.ibm.workplace.noteswc.preferences.regional;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.icu.util.ULocale;
import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is responsible to receive the Regional Settings data
 * fetched from Notes and store it in a PlatformGlobalizationPreferences
 * object.
 */
public class NotesRegionalResponse extends SAXReader {

  /**
   * This holds the instance returned by getInstance(), not a private copy, so every setter below
   * changes that shared object.
   */
  private PlatformGlobalizationPreferences _pref;
  
  public PlatformGlobalizationPreferences getGlobalizationPreferences() {
    return _pref;
  }
  
  public Object getResultObject() {
    return _pref;
  }
    
  public NotesRegionalResponse( InputStream is ) throws ParserException {
    super( is );

    String localeString = null;
    // The locale is set here, before parsing, because the dateformat and timeformat handlers read
    // getLocale(0).
    _pref = (PlatformGlobalizationPreferences) PlatformGlobalizationPreferences.getInstance();

    //
    // set locale for the Globalization Preferences from the system properties
    //
    String country = System.getProperty( "user.country" );
    String language = System.getProperty( "user.language" );
    // Builds "language_country", or just "language" when there is no country. If there is no
    // language, the locale is left unchanged. For example, en and US give "en_US".
    if( language != null && language.length() > 0 ) {
      if( country != null && country.length() > 0 )
        localeString = language + "_" + country;
      else
        localeString = language;
    }
    
    if( localeString != null ) {
      ULocale Locale = ULocale.createCanonical( localeString );
      _pref.setLocale( Locale );
    }
  }
  
  /**
   * Turns a list with unknown number of entries separated by | into an
   * array of strings.
   * 
   * @param theList The list of strings
   * @param addAtStart If TRUE add an empty entry at the beginning of the
   *        returned string array.
   */
  final private String[] tokenizeList( final String theList, final boolean addAtStart ) {
    // The tokenizer skips empty fields between delimiters, so "|Jan|Feb" gives 2 tokens. With
    // addAtStart the result is ["", "Jan", "Feb"], and index 0 becomes the blank entry.
    StringTokenizer tokens = new StringTokenizer( theList, "|" );
    int numOfTokens = tokens.countTokens();

    // add one to allow for an additional start element
    if( addAtStart )
      numOfTokens++;
    
    String[] tokens_array = new String[numOfTokens];
    int pos = 0;
    if( addAtStart ) {
      tokens_array[pos] = "";
      pos++;
    }
    while( tokens.hasMoreTokens() ) {
      tokens_array[pos] = tokens.nextToken();
      pos++;
    }
    return tokens_array;
  }
  
  @Override
  public void startElement( String uri, String localName, String qName,
      Attributes atts ) throws SAXException {

    // Falls back to localName when the parser supplies no qualified name.
    String element = ( qName.length() > 0 ) ? qName : localName;

    // Only the attributes of the response element are read. Every other element is ignored.
    if( element.equals( "response" ) ) {
      int count = atts.getLength(); // Number of attributes
      
      for( int i = 0; i < count; i++ ) {
        String name = atts.getQName( i ); 
        String value = atts.getValue( i );

        // dateformat = "yyyy.MM.dd"
        if( name.equals( "dateformat" ) ) {
          ULocale locale = _pref.getLocale( 0 );
          // The same pattern is stored for the first argument 0 to 3 with the second argument
          // fixed at 4. The time handler below mirrors this with the arguments swapped.
          _pref.setDateFormat( 3, 4, new SimpleDateFormat( value, locale ) );
          _pref.setDateFormat( 2, 4, new SimpleDateFormat( value, locale ) );
          _pref.setDateFormat( 1, 4, new SimpleDateFormat( value, locale ) );
          _pref.setDateFormat( 0, 4, new SimpleDateFormat( value, locale ) );
        }

        else if( name.equals( "timeformat" ) ) {
          ULocale locale = _pref.getLocale( 0 );
          _pref.setDateFormat( 4, 3, new SimpleDateFormat( value, locale ) );
          _pref.setDateFormat( 4, 2, new SimpleDateFormat( value, locale ) );
          _pref.setDateFormat( 4, 1, new SimpleDateFormat( value, locale ) );
          _pref.setDateFormat( 4, 0, new SimpleDateFormat( value, locale ) );
        }

        //
        // is24hourclock = "true" = 24, "false" = 12
        //
        else if( name.equals( "is24hourclock" ) ) {
          // Any value other than exactly "true", including "TRUE", gives a 12-hour clock.
          _pref.setIs24HourClock( value.equals("true") );
        }

        //
        // ampmstrings = "AM|PM"
        //
        else if( name.equals( "ampmstrings" ) ) {
          // The strings are applied only when exactly two entries result. One, or three or more,
          // leaves the current strings as they are.
          String[] AmPmStrings = tokenizeList( value, false );
          if( AmPmStrings != null && AmPmStrings.length == 2 )
            _pref.setAmPmStrings( AmPmStrings );  // set AM/PM strings
        }
        
        //
        // monthnames = "|January|February|March|April|May|June|July|August|September|October|November|December"
        //
        else if( name.equals( "monthnames" ) ) {
          // Month and day name lists are tokenized with a leading blank, but the results are not
          // stored in the preferences.
          String[] monthNames = tokenizeList( value, true );
          if( monthNames != null ) {
            int monthNum = monthNames.length;
          }
        }
        
        //
        // abbr_monthnames = "|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec"
        //
        else if( name.equals( "abbr_monthnames" ) ) {
          String[] abbrMonthNames = tokenizeList( value, true );
          if( abbrMonthNames != null ) {
            int monthNum = abbrMonthNames.length;
          }
        }
        
        //
        // daynames = "|Sunday|Monday|Tuesday|Wednesday|Thursday|Friday|Saturday"
        //
        else if( name.equals( "daynames" ) ) {
          String[] dayNames = tokenizeList( value, true );
          if( dayNames != null ) {
            int weekNum = dayNames.length;
          }
        }
        
        //
        // abbr_daynames = "|Sun|Mon|Tue|Wed|Thu|Fri|Sat"
        //
        else if( name.equals( "abbr_daynames" ) ) {
          String[] weekDayAbbrNames = tokenizeList( value, true );
          if( weekDayAbbrNames != null ) {
            int weekNum = weekDayAbbrNames.length;
          }
        }
        
        else if( name.equals( "weekstart" ) ) {
          // Integer.parseInt throws NumberFormatException on a non-numeric value, and that
          // propagates out of startElement. The same holds for every numeric attribute below.
          int start = Integer.parseInt( value );

          // it will be set only if we actually have a valid value
          if( start > 0 ) {
            _pref.setPopUpCalendarFirstDayOfWeek( start );
          }
        }
        
        else if( name.equals( "view_weekstart" ) ) {
          int start = Integer.parseInt( value );

          // it will be set only if we actually have a valid value
          if( start > 0 ) {
            // One value sets both the first day and the first work day of the calendar view.
            _pref.setCalendarViewFirstDayOfWeek( start );
            _pref.setCalendarViewFirstWorkDayOfWeek( start );
          }
        }
        
        else if( name.equals( "nav_weekstart" ) ) {
          int start = Integer.parseInt( value );
          
          // it will be set only if we actually have a valid value
          if( start > 0 ) {
            _pref.setDatePickerStartDay( start );
          }
        }
        
        else if( name.equals( "date_picker_direction" ) ) {
          int direction = Integer.parseInt( value );
          // check whether we actually have a valid value
          if( direction == 0 ||
              direction == 1 )
            _pref.setDatePickerDirection( direction );
        }
        
        else if( name.equals( "AdditionalTZMainCal" ) ) {
          int timezoneno = Integer.parseInt( value );
          // check whether we actually have a valid value
          if( timezoneno == 0 ||
              timezoneno == 1 )
            _pref.setAdditionalTimeZoneMainCal( timezoneno );
        } 
        
        else if ( name.equals( "AdditionalTZSideCal" ) ) {
          int timezoneno = Integer.parseInt( value );
          // check whether we actually have a valid value
          if( timezoneno <= 1 ||
              timezoneno == 1 )
            _pref.setAdditionalTimeZoneSideCal( timezoneno );
        }
        //
        // Week numbering
        //
        else if ( name.equals( "FooterWeekNo" ) ) {
          int footerweekno = Integer.parseInt( value );
          // check whether we actually have a valid value
          if ( footerweekno == 1 )
            _pref.setWeekNumberPref( footerweekno );
          else if ( footerweekno == 2 )
            _pref.setWeekNumberPref( footerweekno );
          else if ( footerweekno == 3 )
            _pref.setWeekNumberPref( footerweekno );
          else
            _pref.setWeekNumberPref( 1 );
        }
        //
        // First Day in Year
        //
        else if ( name.equals( "FirstDayInYear" ) ) {
          int weekStart = Integer.parseInt( value );
          
          // it will be set only if we actually have a valid value
          if(weekStart > 0) {
            _pref.setFirstDayInYear( weekStart );
          }
        }
        //
        // Minimal Days in First Week
        //
        else if ( name.equals( "MinDaysInFirstWeek" )) {
          int minDays = Integer.parseInt( value );
          // Zero or a negative value keeps the existing minimum.
          if( minDays > 0 ) {
            _pref.setMinNoOfDaysInFirstWeek( minDays );
          }
        }
      }     
    }
  }
}
