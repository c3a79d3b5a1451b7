/*
 * Configures the softphone logger and turns maps, properties and thread stacks into text for
 * logging. addHandler routes a logger's records through a wrapper handler that masks Basic
 * credentials before writing to an optional trace file, or re-logs them through the shared LOGGER.
 * The map and properties formatters share appendProperty, which filters keys by relevance unless
 * filtering is off or FINEST is enabled, and which stars out values of keys naming a password or
 * certificate.
 */
package com.ibm.collaboration.realtime.telephony.softphone.util;

import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import java.util.regex.Pattern;

public class LoggingUtil
{
    private static final String CNAME = LoggingUtil.class.getName();

    /**
     * Shared softphone logger; the other classes alias it, and addHandler re-logs records here
     * when no trace file handler exists.
     */
    public static final Logger LOGGER = Logger.getLogger("com.ibm.collaboration.realtime.telephony.softphone");
    
    /**
     * Keys printed under relevance filtering, in addition to the names returned by the
     * preferences.
     */
    private static final List<String> RELEVANT_PROPERTY_NAMES = Arrays.asList(
    		"communityId", "placeId",
    		
    		"ConferenceServerInstalled",
    		"ExpectedConferenceAddresses",
    		
            "MediaServerBuildId",
            "MediaServerBuildVersion",
            
    		"ComputerEndpointAddressUri",
            
            "UnifiedNumber",
            
    		"TelephoneConferenceEnabled",
    		"VideoConferenceEnabled",
    		"SIPConferenceEnabled",
    		"ServiceProviderId",
    		"ConferenceServiceName",
    		"MeetingRoomId",
    		
    		"MaximumConferenceUsers",
    		"MaximumAudioConferenceUsers",
    		"MaximumVideoConferenceUsers",
    		"MaximumExternalConferenceUsers",
    		"AutoMuteSupported"
    		);

	/**
	 * Matches a whole key that contains password or cert in any letter case, such as SipPassword
	 * or clientCertPath.
	 */
	private static final Pattern PATTERN_SENSITIVE = Pattern.compile(".*(password|cert).*", Pattern.CASE_INSENSITIVE);

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Static initialization.
     */
    static
    {
        // Sets the level to INFO only when INFO is currently filtered out; a finer level that is
        // already set, such as FINE, is kept.
        if (!LoggingUtil.LOGGER.isLoggable(Level.INFO))
        {
            LoggingUtil.LOGGER.setLevel(Level.INFO);
        }
    }
    
    /**
     * 
     * @param logger
     * @param level
     * @param traceFile
     */
    public static void addHandler(
            final Logger    logger,
            Level           level,
            String			traceFile)
    {           
        // Stays null when no trace file is given or the FileHandler cannot be created; the wrapper
        // below then forwards to LOGGER instead.
        StreamHandler handler = null;
        
        if (traceFile != null)
        {
	        try 
	        {
	        	// The trace file is placed beside the file named by system.trace.file; when that
	        	// property is unset, the parent is null and the name resolves against the working
	        	// directory.
	        	String filePath = System.getProperty("system.trace.file", "");
	        	File parent     = new File(filePath);
	        	traceFile		= new File(parent.getParentFile(), traceFile).toString(); 

	        	handler = new FileHandler(traceFile);
	        	handler.setFormatter(new SimpleFormatter());
	        }
	        catch (Throwable t)
	        {
	        	// The failure is only logged, and the wrapper is still installed.
	        	LOGGER.logp(Level.WARNING, CNAME, "addHandler", traceFile, t);
	        }
        }
        
        final StreamHandler proxyHandler = handler;
         
        logger.addHandler(
        		new StreamHandler()
        		{
        			@Override
        			public synchronized void publish(LogRecord record)
        			{
        				// Without a file handler, each record is re-logged through LOGGER with its
        				// level, source class, method and message, but without its parameters or
        				// thrown exception.
        				if (proxy != null)
        				{
        					if(record != null 
        							&& record.getMessage() != null 
        							&& record.getMessage().indexOf("Basic cred") != -1)
        					{
        						// If the quotes are missing and substring throws, the exception is
        						// swallowed and the record is dropped rather than published.
        						try
        						{
        							String message = record.getMessage();
        							// Takes the text between cred=" and the next quote. For
        							// example, Basic cred="abc" becomes Basic cred="*******".
        							// Every occurrence of that text in the message is replaced,
        							// and the fixed seven stars hide its length.
        							int start = message.indexOf("cred=\"") + "cred=\"".length(); 
        							int end = message.indexOf("\"", start);

        							String credential = message.substring(start, end);
        							record.setMessage(message.replace(credential, "*******"));

        							proxy.publish(record);
        						}catch(Exception ex)
        						{
        							//do nothing just be extra safe
        						}
        					}else
        					{
        						proxy.publish(record);
        					}
        				}
        				else
        				{
        					LOGGER.logp(record.getLevel(), record.getSourceClassName(), record.getSourceMethodName(), record.getMessage());
        				}
        			}

        			private Handler proxy = proxyHandler;        		
        		}
        		);
        // Stops records from also reaching the handlers of ancestor loggers, so output goes only
        // through the handlers on this logger.
        logger.setUseParentHandlers(false);
        
        logger.setLevel(level);
    }
    
    /**
     * Get a map as a string.
     * 
     * @param   map         The map.
     * @param   isRelevant  Whether to output only relevant keys.
     * 
     * @return  The string.
     */
    public static String getMapAsString(
			Map map, 
			boolean isRelevant)
	{
		// Returns null for a null map and an empty string for an empty one; each printed entry
		// becomes one key=value line.
		String string = null;
		
		if (map != null)
		{
			StringBuffer stringBuffer = new StringBuffer();
			
			// A null value is written as null by appendProperty; key order follows the
			// map's iteration order.
			for (Object object : map.keySet()) 
			{
				appendProperty(map, isRelevant, object.toString(), stringBuffer);
			}
			
			string = stringBuffer.toString();
		}
		
		return string;
	}

	public static String getMapAsString(Map map)
	{
		String string = null;
		
		if (map != null)
			string = getMapAsString(map, true);
		
		return string;
	}

	/**
     * Get properties as a string.
     * 
     * @param   properties    The properties.
     * 
     * @return  The string.
     */
	public static String getPropertiesAsString(Properties properties)
	{
		String string = null;
		
		if (properties != null)
		{
			// Formats a shallow copy, so the loop does not walk the caller's table while it may be
			// changing.
			properties = (Properties)properties.clone();
			
			string     = getMapAsString(properties);
		}
		
		return string;
	}
	
	/**
	 * Lists keys of properties1 whose values differ in properties2, printing properties2's value.
	 * A key present only in properties2 is not listed, and one missing from properties2 is printed
	 * with the value null.
	 */
	public static String getPropertiesDeltasAsString(
			Properties properties1,
			Properties properties2)
	{
		String string = null;
		
		if ((properties1 != null) && (properties2 != null))
		{
			properties1 = (Properties)properties1.clone();
			StringBuffer stringBuffer = new StringBuffer();
			
			for (Iterator iterator = properties1.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry entry = (Map.Entry)iterator.next();
				Object    key	   = entry.getKey();
				
				Object    object2 = properties2.get(key);
				
				// Properties values are never null, so calling equals cannot throw. A key missing
				// from properties2 compares against null and counts as changed.
				if (!entry.getValue().equals(object2))
                {
				    // The printed value comes from properties2, and the relevance filter still
				    // applies, so a changed key outside the relevant names is left out unless
				    // FINEST is on.
				    appendProperty(properties2, true, entry.getKey().toString(), stringBuffer);
				}
			}
			string     = stringBuffer.toString();
		}
		
		return string;
	}

	private static void appendProperty(
	            Map 		map, 
	            boolean 	isRelevant, 
	            final String	key, 
	            StringBuffer 	stringBuffer)
    {
        //only output key value pair if not filtering, finest logging, or the key is in the preference list or the relevant list. 
        if(
                (!isRelevant) 
                || (LoggingUtil.LOGGER.isLoggable(Level.FINEST)) 
                || (Preferences.getPreferences().getPreferenceNames().contains(key))
                || (RELEVANT_PROPERTY_NAMES.contains(key))
        )           				
        {
            Object objectKey    = key;
            // The lookup uses the key's string form, so it finds a value only in maps keyed by
            // that string; a missing value prints as null.
            Object objectValue  = map.get(objectKey);
            
            String keyString    = objectKey.toString();    
            String valueString  = String.valueOf(objectValue);

            // Each character of the value becomes a star: password=abc12 prints as password=*****,
            // and a null value prints as four stars.
            if (PATTERN_SENSITIVE.matcher(keyString).matches())
                valueString = valueString.replaceAll(".", "*");

            stringBuffer.append(keyString);
            stringBuffer.append('=');
            stringBuffer.append(valueString);
            stringBuffer.append(LINE_SEPARATOR);
        }
    }
	
	public static String getAllThreadsAsString()
	{
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    
	    PrintStream printStream = new PrintStream(byteArrayOutputStream);

        // The leading empty line makes the first stack start on its own line when the result is
        // appended to a log message.
        printStream.println();
	    
		// Takes one snapshot of all live threads and their stacks; threads started afterwards are
		// not included.
		final Map map = Thread.getAllStackTraces();
		
		final Thread[] threads = (Thread[])map.keySet().toArray(new Thread[map.size()]);

        for (int i = 0; i < threads.length; i++)
        {
            {
                Thread    thread    = threads[i];
                // A Throwable carries each thread's stack so that printStackTrace formats it. Its
                // message is the thread name twice, for example main-main, so the header reads
                // java.lang.Throwable: main-main.
                Throwable throwable = new Throwable(thread.getName() + '-' + thread.getName());
                
                throwable.setStackTrace((StackTraceElement[])map.get(thread));
                
                throwable.printStackTrace(printStream);
                printStream.println();
            }
        }
        
        return byteArrayOutputStream.toString();
	}
}
