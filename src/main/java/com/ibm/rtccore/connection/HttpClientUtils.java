package com.ibm.rtccore.connection;

import com.ibm.json.java.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * Static helpers for reading Apache Commons HttpClient responses; every method returns null or a
 * default instead of throwing an IOException.
 */
public class HttpClientUtils
{

	private static Logger logger = Logger.getLogger(HttpClientUtils.class.getName());

	public final static String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Returns the given string as a json object, or null if it is not valid json.
	 *
	 * @param responseAsString
	 * @return
	 */
	public static JSONObject getResponseAsJson(String responseAsString)
	{
    	// Stays null when parsing throws, so callers must null-check the result before reading any
    	// key.
    	JSONObject jsonResponse = null;
		try {
			//check if the response is not json
			jsonResponse = JSONObject.parse(responseAsString);
		} catch (IOException ioe) {
			// The whole raw body is logged at WARNING, so large or sensitive responses end up in
			// the log.
			if(logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "Did not receive a valid JSON response - " + responseAsString);
		}
		return jsonResponse;
	}

	/**
	 * Reads the response body of the given method and decodes it with the
	 * charset of its Content-Type header.
	 *
	 * @param httpMethod
	 * @return the response body, or null if there is none or it could not be read
	 */
	public static String getResponseAsString(HttpMethod httpMethod)
    {
		String responseAsString = null;
        byte[] responseBody = null;
        try {

        	// The body is read through the stream and buffered here, not fetched with a single
        	// buffered call, so it can only be consumed once per method.
        	InputStream stream = null;

        	stream = httpMethod.getResponseBodyAsStream();

            if (stream != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // A read of 0 also ends the loop, which a blocking stream only returns for a
                // zero-length buffer; -1 marks the end of stream.
                while ((len = stream.read(buffer)) > 0) {
                    baos.write(buffer, 0, len);
                }
                // The streams are closed only when reading succeeds; an IOException thrown
                // mid-read skips both close calls.
                baos.close();
                stream.close();
                responseBody = baos.toByteArray();
            }

            // A null stream leaves responseBody null, so the method returns null instead of an
            // empty string.
            if (responseBody != null) {

            	// An UnsupportedEncodingException from this lookup is an IOException, so it lands
            	// in the catch below and the method returns null.
            	String charset = getContentCharSet(httpMethod.getResponseHeader("Content-Type"));
            	responseAsString = EncodingUtil.getString(responseBody, charset);
            }

		} catch (IOException ioe) {
			if(logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, ioe.getMessage(), ioe);
            // The failure is logged twice, at WARNING and again at SEVERE.
            logger.log(Level.SEVERE, "validateResponse", ioe);
		}
		return responseAsString;
    }

	/**
     * Returns the charset specified in the Content-Type of this Header.
     *
     * @param contentTypeHeader The Content-Type Header.
     * @return The charset, or the default charset if none is specified.
     * @throws UnsupportedEncodingException If the HTTP character set is not supported
     */
    public static String getContentCharSet(final Header contentTypeHeader)
                        throws UnsupportedEncodingException
    {
        String charset = null;
        if (contentTypeHeader != null)
        {
            final HeaderElement values[] = contentTypeHeader.getElements();
            // A charset is taken only when the header has exactly one element; a header with
            // several comma-separated elements falls back to UTF-8.
            if (values.length == 1)
            {
                final NameValuePair param = values[0].getParameterByName("charset");
                if (param != null)
                {
                    charset = param.getValue();
                }
            }
        }
        // A missing header, a missing charset parameter or a multi-element header all end up with
        // DEFAULT_CHARSET.
        if (charset == null)
        {
            charset = DEFAULT_CHARSET;
            if(logger.isLoggable(Level.FINEST))
            	logger.finest("Default charset used: " + charset);
        }
        return charset;
    }
}
