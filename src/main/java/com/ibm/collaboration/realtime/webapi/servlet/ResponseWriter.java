/*
 * Writes a CommandResponse to the servlet response as JSON, wrapped as a JSONP call when asked and
 * passed through an active content filter when configured. It then flushes and closes the writer,
 * so nothing more can be written after this call.
 */
package com.ibm.collaboration.realtime.webapi.servlet;

import com.ibm.collaboration.realtime.ui.util.ACFUtils;
import com.ibm.collaboration.realtime.webapi.Activator;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResponseWriter {
	private static final Logger logger = Logger.getLogger( ResponseWriter.class.getName() );

	/**
	 * Matches dotted JavaScript-style names with numeric index suffixes, such as app.cb or
	 * handlers[2].fn. Anything with parentheses, quotes or spaces fails, so only a plain name is
	 * placed before the payload.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile( "[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*|\\[\\d+\\])*" ); //$NON-NLS-1$

	private ResponseWriter() {
	}
	
	public static void write(HttpServletRequest request, HttpServletResponse response, CommandResponse cmd) throws IOException, ServletException {
		if ( logger.isLoggable( Level.FINER ) ) {
			logger.entering( ResponseWriter.class.getName(), "write(request, response, cmd)", cmd ); //$NON-NLS-1$
		}

		String jsonpCallback = request.getParameter(ServletConstants.JSONP_CALLBACK);
		
		// The HTTP status is always 200, and the CommandResponse status reaches the client only
		// through the returnCode in its JSON.
		response.setStatus(200);
		if (cmd.getJSON() != null) {
			response.setContentType(ServletConstants.JSON_CONTENT_TYPE);
			String responseString = null;
			// With jsonp=cb and payload {"returnCode":200}, the body becomes
			// cb({"returnCode":200});. An empty or non-matching value falls back to the bare JSON.
			if (jsonpCallback != null && !jsonpCallback.equals("") && CALLBACK_NAME.matcher( jsonpCallback ).matches()) { //$NON-NLS-1$
				responseString = new StringBuilder( jsonpCallback ).append( "(" ).append( cmd.getJSON().serialize() ).append( ");" ).toString(); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				responseString = cmd.getJSON().serialize();
			}
			
			if ( logger.isLoggable( Level.FINEST ) ) {
				logger.finest( "Sending response string = " + responseString ); //$NON-NLS-1$
			}
			
			// The filter runs on the final string, callback wrapper included, and only when the
			// useActiveContentFilter plugin preference is true.
			if( Activator.getDefault().getPluginPreferences().getBoolean("useActiveContentFilter") ){
				//Before any JSON response string is to be sent back to the client, run it through the active content filter
				String filteredJson = ACFUtils.filterHTMLCustom( responseString );
				responseString = filteredJson.toString();
				if ( logger.isLoggable( Level.FINEST ) ) {
					logger.finest( "Response string sanitized = " + responseString ); //$NON-NLS-1$
				}
			}
			
			response.setContentLength(responseString.length());
			response.getWriter().print(responseString);
		}
		// This also runs when the payload is null, so such a response ends with status 200 and an
		// empty body.
		response.getWriter().flush();
		response.getWriter().close();

		if ( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( ResponseWriter.class.getName(), "write(request, response, cmd)", cmd ); //$NON-NLS-1$
		}
	}
}
