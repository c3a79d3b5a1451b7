/*
 * Reads key-value settings from a file named stun.properties, resolved against the working
 * directory, and answers lookups as text, booleans or integers. The file is read once, on the
 * first call to instance(), and later calls reuse that single object. If the file cannot be opened
 * or read, the settings table stays empty or partly filled. Lookups of missing keys then give
 * null, false or 0.
 */
package com.ibm.stun.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Configuration
{
    private static final String PROPERTIES_FILE_NAME = "stun.properties";
    
    private Properties _properties;
    
    private static Configuration _configuration;
    
    private Configuration()
    {
        FileInputStream propertiesFile = null;
        try 
        {
            // The table is created before the file is opened, so a missing file still leaves a
            // non-null, empty table for later lookups.
            _properties = new Properties();
            propertiesFile = new FileInputStream(PROPERTIES_FILE_NAME);
            _properties.load(propertiesFile);
            
            propertiesFile.close();
         } 
        catch (IOException e)   
        {
            // cannot load properties ...
        }
        finally
        {
            if (propertiesFile != null)
            {
                try
                {
                    propertiesFile.close();
                }
                catch (IOException e)
                {   // cannot close file ...
                }
            }
        }
        
    }
    
    public static Configuration instance()
    {
        if (_configuration == null)
        {
            _configuration = new Configuration();
        }
        
        return _configuration;
    }
    
    public String getProperty(String name)
    {
        return _properties.getProperty(name);
    }
    
    public boolean getBooleanProperty(String name)
    {
        String value = _properties.getProperty(name);
        
        // Only the exact lowercase text "true" counts; "TRUE", "yes" or a missing key all give
        // false.
        return "true".equals(value);
    }
    
    public int getIntegerProperty(String name)
    {
        String value = _properties.getProperty(name);
        
        if (value == null) 
        {
            return 0;
        }
        
        // Text that is not a whole number, such as "12a", makes parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(value);
    }
    
    public Properties getProperties()
    {
        return _properties;
    }
}
