package com.ibm.rtc.web.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Public fields filled in by the HTTP helper; mStatusCodeVal is 0 until a status is set.
 */
public class HTTPRequestResponse 
{ 
    public InputStream mIS = null;
	public String mStatusCode = null;
	public String mStatusMessage = null;
	public int mStatusCodeVal = 0;

    private final static Logger logger = Logger.getLogger(HTTPRequestResponse.class.getName());
    
    public HTTPRequestResponse() {}
    
	/**
	 * Reads an InputStream and converts it to a String.  The caller must 
	 * have an open inputstream in mIS.  If the inputstream was successfully
	 * read, then its contents (with line breaks removed) will be returned.
	 * If the inputstream is missing, an empty string is returned; if reading
	 * fails, the content read so far is returned.
	 * @param strCharset Optional encoding specifier as documented in the
	 * InputStreamReader class.  Common codes are "UTF-8" and "UTF8".
	 * If not provided, the platform default charset will be used.
	 * @return the content of the stream as a String
	 */
	public String readStreamToString(String strCharset)
	{
		BufferedReader br = null;
        String strLine;
        String strContent = "";
		// Without a stream the result is "", not null.
		if (mIS != null)	// must have an inputstream opened first
		{
	        try {
	            InputStreamReader isr;
	            // Both null and empty select the platform default charset.
	            if (strCharset == null || strCharset.length() == 0)
	        		isr = new InputStreamReader(mIS);	// use default charset
	            else
	        		isr = new InputStreamReader(mIS, strCharset);
	            // The reader is never closed here, so closing mIS is left to the caller.
	            br = new BufferedReader(isr);
	            // put the file into a string
	            while ((strLine = br.readLine()) != null) 
	                strContent += strLine;
	        		// @TODO change to buffers in order to remove string concats
	        }      
	        catch (Exception e) {
	        	// Errors are only logged, so the caller gets whatever was read before the failure.
	        	if (logger.isLoggable(Level.FINE))
		        	logger.log(Level.FINE,"Stream exception ",e); //$NON-NLS-1$
	        }
	    }		
		return strContent;
	}
}
