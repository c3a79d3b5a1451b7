package com.ibm.workplace.noteswc;

import com.ibm.workplace.util.ResourceBundleHelper;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotesWcLogger
{
    /**
     * Uses the package name as the logger name, with the noteswc resource bundle for messages.
     */
    private static final Logger _logger = Logger.getLogger( NotesWcLogger.class.getPackage().getName(),
                                                                         "com.ibm.workplace.noteswc.noteswc" );

    private NotesWcLogger()
    {
        // Prevent instantiation.
    }

    /**
     * Obtain the logger instance
     * 
     * @return Logger instance
     */
    public static final Logger get()
    {
        return _logger;
    }

    /**
     * This method returns the resource string ("value"), that corresponds to the passed in resource
     * string id ("key"). The key itself is returned if the bundle or the key is missing.
     * 
     * @param key
     *            Resource bundle key.
     * 
     * @return Corresponding String value from the resource bundle
     */
    public static String getResourceString( String key )
    {
        ResourceBundle bundle = null;
        String resourceString = null;
        
        // The bundle may be null, for example when no bundle is attached to the logger.
        bundle = NotesWcLogger.get().getResourceBundle();
        
        try
        {
        	if (bundle != null)
        		resourceString = bundle.getString(key);
        	else
        		resourceString = key;
        }
        catch (MissingResourceException e)
        {
        	// A missing key returns the key itself, so callers always get a non-null string for a
        	// non-null key.
        	resourceString = key;
        }
        
        return resourceString;
    }

    /**
     * This method returns the resource string ("value"), that corresponds to the passed in resource
     * string id ("key").
     * 
     * @param property
     *            resource bundle key.
     * @param resoruceString
     *            default resource string value.
     * 
     * @return Corresponding String value from the resource bundle
     */
    public static String getResourceString( String property, String resoruceString )
    {
        ResourceBundle bundle = null;
        String result = null;

        try
        {
            bundle = NotesWcLogger.get().getResourceBundle();
            result = new ResourceBundleHelper( bundle ).getString( property, resoruceString );
        }
        catch (Exception e)
        {
            // The error message also goes through the one-argument lookup, so it falls back to its
            // key and cannot throw.
            String message = NotesWcLogger.getResourceString( "err.notes.plugin.resourcestring.exception" );
            NotesWcLogger.get().log( Level.SEVERE, message, e );
            // On failure the key is returned, or its bundle value, not the given default.
            result = getResourceString( property );
        }

        return result;
    }

}
