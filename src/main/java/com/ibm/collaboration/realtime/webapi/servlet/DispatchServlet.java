/*
 * Handles every GET under the servlet's path. Optional path checks run first, then a referrer
 * domain check, then routing on the path info. A request goes to one of a few built-in pages, to a
 * registered Web API function, or to a static resource in the servlet context. A function either
 * has a message event, which is filled from the query parameters and posted to the
 * MessageProcessor before a {"returnCode":200} reply, or a RequestForwarder that writes the reply
 * itself. isPermitted reads preferences on each request to decide whether a function may run. Two
 * text resources are read once, have host placeholders filled, and are kept in static fields that
 * all requests share.
 */
package com.ibm.collaboration.realtime.webapi.servlet;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.webapi.Activator;
import com.ibm.collaboration.realtime.webapi.RequestForwarder;
import com.ibm.collaboration.realtime.webapi.WebApiFunction;
import com.ibm.collaboration.realtime.webapi.WebApiParameter;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;

public class DispatchServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger( DispatchServlet.class.getName() );

	/**
	 * Same callback pattern as in ResponseWriter: a JavaScript-style dotted name with optional
	 * numeric indexes, such as stw.cb or list[0], but not text with parentheses, quotes or spaces.
	 * Here it checks the listservices callback parameter.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile( "[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*|\\[\\d+\\])*" ); //$NON-NLS-1$

	/**
	 * Both stay null until the first successful read, and a failed read leaves them null so the
	 * next request tries again. They are static, so every servlet instance and thread shares them.
	 */
	private static String cachedCss = null;
	private static String cachedJs  = null;

	public DispatchServlet() {
		super();
	}   	

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if ( logger.isLoggable( Level.FINER ) ) {
			logger.entering( DispatchServlet.class.getName(), "doGet(request, response)" ); //$NON-NLS-1$
		}

		// When validation is on, a match in validateRequest ends the request with only the
		// returned status set and no body.
		if( Activator.getDefault().validateRequests() ) {
			int errorCode = validateRequest( request );
			if( errorCode > -1) { //We detected suspicious parameters...
				response.setStatus( errorCode );
				return; 
			}
		}

		// If the Referer header fails the domain check, nothing is written and the method just
		// returns.
		if(Activator.getDefault().checkAllowedDomain(request.getHeader("Referer") )) {

			String requestURI = request.getPathInfo();

			if ( logger.isLoggable( Level.FINER ) ) {
				logger.log( Level.FINER, requestURI ); 
			}

			// A null path info falls through without any reply.
			if ( requestURI != null && requestURI.charAt(0) == '/' ) {
				// Only the first segment is used below, so "/foo/bar" gives the method name "foo".
				String[] pathParams = requestURI.substring( 1 ).split( "/" ); //$NON-NLS-1$
				try {

					// The built-in routes match by prefix, so "/listservicesX" also reaches the
					// services list. They are checked before function lookup, so a function
					// registered under one of these names is never reached.
					if( requestURI.startsWith("/isvinit") ){
						// These headers stop browsers from caching the stub script that declares
						// the global stwebapi object.
						response.setHeader("Pragma", "no-cache");
						response.setHeader("Expires", "-1");
						response.setHeader("Cache-Control", "no-cache");
						response.setContentType("text/javascript");
						response.getWriter().write("var stwebapi = {};");
						return;
					}
					else if( requestURI.startsWith("/listservices") ){
						// JSONP here reads the "callback" parameter, not
						// ServletConstants.JSONP_CALLBACK. A callback that fails the pattern gets
						// status 400 with no body, and a request with no callback gets the HTML
						// listing.
						String jsonpCallback = request.getParameter("callback");
						if (jsonpCallback != null) {
							if (CALLBACK_NAME.matcher(jsonpCallback).matches()) {
								printServicesJsonp(jsonpCallback, response);
							} else {
								response.setStatus(400);
							}
						} else {
							printServices( response );
						}
						return;
					}
					else if( requestURI.startsWith("/loadingWait") ){
						StringBuffer html = new StringBuffer();
						html.append("<html><head></head><body><textarea id=\"textarea\" style=\"width:100%;height:100%\">Loading...</textarea></body></html>");

						ServletOutputStream output = response.getOutputStream();
						output.print( html.toString() );
						return;
					}
					else {
						String methodName = pathParams[0];

						/* look up the Web API function registered for the first path segment */
						WebApiFunction function = Activator.getDefault().getFunctionForPath( methodName );
						if (function != null) {
							if( isPermitted( function.getPath() ) ){
								if ( logger.isLoggable( Level.FINER ) ) {
									logger.finer( "permitting web api method " + function.getPath() ); //$NON-NLS-1$
								}
								MessageEvent event = function.getMessageEvent();
								if (event != null) {
									/* if we have a message event defined, fill it with the request parameters and post it */
									request.setCharacterEncoding("UTF-8");
									// Parameters are read only after the UTF-8 encoding is set,
									// because the servlet API ignores setCharacterEncoding once
									// the parameters have been parsed.
									java.util.Enumeration params = request.getParameterNames();
									if (params != null) {
										while (params.hasMoreElements()) {
											String param = (String) params.nextElement();

											// Only the first value of a repeated parameter is
											// copied, since getParameter returns a single value.
											event.setProperty(param, request.getParameter(param));
										}
									}
									// The reply is written right after posting and carries no
									// result from handling the event.
									MessageProcessor.getInstance().postMessageEvent(event);
									ResponseWriter.write(request, response, new CommandResponse(200, null) );
								}
								else {
									/* otherwise, hand the request to the function's forwarder */
									RequestForwarder requestForwarder = function.getRequestForwarder();
									// A function with neither an event nor a forwarder gets no
									// reply from this servlet.
									if (requestForwarder != null) {
										requestForwarder.forward(request, response);
									}
								}
							}
							else {
								// A denied call is only logged, and the client receives no body.
								handleDeniedRequest(function.getPath() );
							}
						}
						else {
							try{
								// Paths that match no function are served as static resources.
								// main.css and the two status scripts go through readAndCache, and
								// everything else is streamed unchanged.
								if("/main.css".equals(requestURI)){
									if(cachedCss==null ){
										cachedCss = readAndCache( requestURI );
									}

									if( cachedCss != null ){
										response.setContentType("text/css");
										response.getWriter().write( cachedCss );
									}
								}
								else if("/getStatus.js".equals(requestURI) || "/getStatusNonDojo.js".equals(requestURI)){
									// Both script names are answered from getStatus.js, so they
									// share one cached copy.
									if(cachedJs==null ){
										cachedJs = readAndCache( "/getStatus.js" );
									}
									if( cachedJs != null) {
										response.setContentType("text/javascript");
										response.getWriter().write( cachedJs );
									}
								}
								else{
									// A resource that the servlet context lacks falls through with
									// no reply.
									InputStream is = getServletContext().getResourceAsStream( requestURI );
									if (is != null) {
										BufferedInputStream buffIO = new BufferedInputStream( is );
										byte[] buffer = readFully(buffIO);

										is.close();
										buffIO.close();

										// The type is chosen by substring, checked in this order,
										// so "/img/logo.png" gets image/png. A path containing
										// none of the three leaves the content type unset.
										if( requestURI.indexOf(".png")>-1 )
											response.setContentType("image/png");
										else if( requestURI.indexOf(".css")>-1 )
											response.setContentType("text/css");
										else if( requestURI.indexOf(".js")>-1 )
											response.setContentType("text/javascript");

										ServletOutputStream output = response.getOutputStream();
										output.write(buffer);
										output.close();
										return;
									}
								}
							}
							catch(IOException ieEx){
							}
						}
					}
				} catch(Exception e) {
					if ( logger.isLoggable( Level.INFO ) ) {
						logger.log( Level.INFO, "error: " + e.getMessage(), e ); //$NON-NLS-1$
					}

					// An exception from the dispatch becomes an ErrorResponse with returnCode 500
					// and the exception message. It is written as JSON, and the HTTP status is
					// still 200.
					ResponseWriter.write(request, response, new ErrorResponse(e.getMessage()) );
				}
			}
		}

		if ( logger.isLoggable( Level.FINER ) ) {
			logger.exiting( DispatchServlet.class.getName(), "doGet(request, response)" ); //$NON-NLS-1$
		}
	}

	/**
	 * Returns -1 when no check matches, otherwise 404. The path and rebuilt query are tested
	 * together, so "/x" with a=../b becomes "x?a=../b" and is rejected. The scheme and web-inf
	 * tests ignore case, so "/WEB-INF/web.xml" is rejected too.
	 */
	private int validateRequest( HttpServletRequest request ){
		int errorCode = -1;
		String requestPath = getRequstPath( request );

		if( requestPath.toLowerCase(Locale.ENGLISH).startsWith("file:") 
				|| requestPath.toLowerCase(Locale.ENGLISH).startsWith("jar:") 
				|| requestPath.toLowerCase(Locale.ENGLISH).startsWith("platform:") ){
			errorCode = 404;
		}
		else if( requestPath.toLowerCase(Locale.ENGLISH).startsWith("web-inf") ){
			errorCode = 404;
		}
		else if( requestPath.indexOf("..\\")!=-1 || requestPath.indexOf("../")!=-1 ){
			errorCode = 404;
		}

		return errorCode;
	}

	/**
	 * Joins the path info with a query rebuilt from the decoded parameters, in getParameterNames
	 * order, so "/foo" with a=1 and a=2 gives "foo?a=1&a=2". One leading slash is removed so the
	 * startsWith checks in validateRequest see "foo…" and not "/foo…".
	 */
	private String getRequstPath( HttpServletRequest request ){
		String parameters = "";
		boolean firstParameter = true;
		Enumeration<String> paramNames = request.getParameterNames();
		while( paramNames.hasMoreElements() ) {
			String parameterName = paramNames.nextElement();
			String[] parameterValueArray = request.getParameterValues( parameterName );
			if( parameterValueArray != null ){
				for( int nIndex=0; nIndex<parameterValueArray.length; nIndex++ ){
					if( firstParameter ) {
						parameters += "?" + parameterName + "=" + parameterValueArray[nIndex];
						firstParameter = false;
					}
					else
						parameters += "&" + parameterName + "=" + parameterValueArray[nIndex];
				}
			}
		}
		String requestPath = request.getPathInfo() + parameters;
		if( requestPath.startsWith("/") )
			requestPath = requestPath.substring(1);
		return requestPath;
	}

	/**
	 * Writes callback([...]); with one object per function holding its label as name and its full
	 * http URL as path. A params array of parameter names is added only when the function has
	 * parameters. A null function list still yields callback([]);.
	 */
	private void printServicesJsonp(String jsonpCallback, HttpServletResponse response) throws IOException {
		WebApiFunction[] functions = Activator.getDefault().getFunctions();
		StringBuffer output = new StringBuffer();
		output.append(jsonpCallback);
		output.append("([");

		if (functions != null) {			
			for( int i = 0; i < functions.length; i++) {
				String label = functions[i].getLabel();
				String path = functions[i].getPath();
				WebApiParameter params[] = functions[i].getParameters();

				JSONObject json = new JSONObject();
				json.put("name", label);
				json.put("path", "http://" + Activator.getDefault().getDomain() + ":" + Activator.getDefault().getPort() + "/stwebapi/" + path);

				if (params != null) {
					JSONArray jsonParams = new JSONArray(params.length);
					for (int index = 0; index < params.length; index++) {
						JSONObject param = new JSONObject();
						param.put("name", params[index].name);
						jsonParams.add(param);
					}
					json.put("params", jsonParams);
				}
				output.append(json.serialize());
				// Commas go only between entries and never after the last, so two functions give
				// cb([{...},{...}]);.
				if (i < functions.length - 1) {
					output.append(",");
				}
			}
		}

		output.append("]);");
		response.setContentType("text/javascript");
		response.getWriter().print(output.toString());
	}

	/**
	 * Builds the HTML listing page. The getextendedstatus function and any row that printFunction
	 * failed to build are left out. A null function list prints a notice in place of the table.
	 */
	private void printServices(HttpServletResponse response) throws IOException {
		WebApiFunction[] functions = Activator.getDefault().getFunctions();

		StringBuffer output = new StringBuffer();
		output.append("<html><head><title>Sametime Local WebApi Services List</title>\n");
		output.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		output.append("<style type=\"text/css\">td { vertical-align:top }</style>\n");
		output.append("<script type=\"text/javascript\" src=\"http://" + Activator.getDefault().getDomain() + ":" + Activator.getDefault().getPort() + "/stwebapi/services.js\"></script>");
		output.append("</head>\n");
		output.append("<body>\n");
		output.append("<h1>Sametime Local WebApi Services List</h1>\n");

		if( functions != null ){
			String baseUrl = "http://" + Activator.getDefault().getDomain() + ":" + Activator.getDefault().getPort() + "/stwebapi/";
			output.append("<table border=\"1\" width=\"80%\">\n");
			output.append("<tr><th>Function Name</th><th>URL path</th><th>Description</th><th>Parameters</th></tr>");
			for( int i = 0; i < functions.length; i++) {
				StringBuffer functionBlock = printFunction(functions[i], baseUrl);
				if (functionBlock != null && !functions[i].getPath().equals("getextendedstatus")) {
					output.append( functionBlock );
				}
			}
			output.append("</table>");
		}
		else {
			output.append("No Services Registered.");
		}

		output.append("</body></html>");

		response.setCharacterEncoding("UTF-8");
		response.getWriter().print(output.toString());
	}

	/**
	 * Returns one table row with the label, the path (a link only when permitted), the
	 * description, and either a test form or a grey Disabled cell. Any exception while building
	 * returns null, so printServices drops the row instead of emitting half a row.
	 */
	private StringBuffer printFunction(WebApiFunction function, String baseUrl){
		StringBuffer output = new StringBuffer();

		try {
			output.append("<tr>\n");
			output.append("<td>" + function.getLabel() + "</td>\n");
			output.append("<td>");
			if( isPermitted( function.getPath() ) ){
				output.append("<a href=\"");
				output.append( baseUrl + function.getPath() );
				output.append("\">");
				output.append( function.getPath() );
				output.append("</a>");
			}
			else{
				output.append( function.getPath() );
			}
			output.append("</td>\n");

			//Description
			output.append("<td>");
			String functionDescription = function.getDescription() != null ? function.getDescription() : ""; //$NON-NLS-1$
			output.append(functionDescription);
			output.append("</td>\n");

			if( isPermitted( function.getPath() ) ){
				//Params
				output.append("<td>");
				output.append("<form id=\""+function.getPath()+"\" method=\"get\" action=\"");
				output.append( baseUrl + function.getPath() );
				output.append("\">");
				output.append("<table width=\"100%\" cellpadding=\"0\">");

				WebApiParameter[] parameters = function.getParameters();
				if( parameters != null ){
					for( int x=0; x<parameters.length; x++ ){
						output.append("<tr><td>");
						output.append(parameters[x].name);
						output.append(" ");
						output.append("<input ");
						if( parameters[x].isPathInfo )
							output.append("class=\"pathInfo\" ");
						output.append("type=\"text\" name=\"");
						output.append(parameters[x].name);
						output.append("\" /> ");
						if (parameters[x].description != null) {
							output.append("<i style=\"font-size:small\">(");
						    output.append(parameters[x].description);
						    output.append(")</i>");
						}
						output.append("</td>");

						// The Test button sits in the first row with a rowspan equal to the
						// parameter count, so three parameters give rowspan="3" and one button
						// spans all the input rows.
						if( x == 0 )
							output.append("<td align=\"right\" valign=\"top\" rowspan=\""+parameters.length+"\"><input type=\"button\" name=\"submit\" value=\"Test\" onclick=\"javascript:appendPathInfo('"+function.getPath()+"');\" /></td>");

						output.append("</tr>");
					}
				}
				else{
					//Parameter less function
					output.append("<tr><td align=\"right\" valign=\"top\"><input type=\"button\" name=\"submit\" value=\"Test\" onclick=\"javascript:appendPathInfo('"+function.getPath()+"');\" /></td></tr>");
				}

				output.append("</table>");
				output.append("</form>");
				output.append("</td>");
			}
			else{
				output.append("<td bgcolor=\"#dfdfdf\" valign=\"top\"><br>Disabled<br><br></td>");
			}
			output.append("</tr>\n");
		} catch (Exception e) {
			if ( logger.isLoggable( Level.FINE ) ) {
				logger.log( Level.FINE, NLS.bind( "Exception printing function [{0}]", function.getLabel() ), e ); //$NON-NLS-1$
			}
			output = null;
		}

		return output;
	}

	private String readAndCache( String pathInfo ) {
		try {
			InputStream is = getServletContext().getResourceAsStream(pathInfo);
			if(is==null)
				return null;

			BufferedInputStream buffIO = new BufferedInputStream( is );
			byte[] buffer = readFully(buffIO);

			is.close();
			buffIO.close();

			String cachedContent = new String( buffer, "UTF-8" );
			cachedContent = cachedContent.replaceAll("<PORT>", Activator.getDefault().getPort()+"" );
			if( Activator.getDefault().isSecurePortEnabled() ){
				cachedContent = cachedContent.replaceAll("<SSLPORT>", Activator.getDefault().getSSLPort()+"" );
				cachedContent = cachedContent.replaceAll("<PROTOCOL>", "https:" );
			} else {
				cachedContent = cachedContent.replaceAll("<SSLPORT>", Activator.getDefault().getPort()+"" );
				cachedContent = cachedContent.replaceAll("<PROTOCOL>", "http:" );
			}
			cachedContent = cachedContent.replaceAll("<DOMAIN>", Activator.getDefault().getDomain()+"" );
			System.out.println( cachedContent );
			return cachedContent;
		}
		catch(Throwable t) {
			return null;
		}
	}

	/**
	 * Copies the stream into memory in 4096-byte chunks until read returns -1. The caller still
	 * has to close the stream.
	 */
	private static byte[] readFully( InputStream in ) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while( (n = in.read(chunk)) != -1 )
			out.write(chunk, 0, n);
		return out.toByteArray();
	}

	/**
	 * Permits a function if the enableAllWebApisOverride preference is true, otherwise only if its
	 * own "<path>Enabled" preference is true, so path foo reads fooEnabled. Both default to false,
	 * so a function with no preference set is denied. The lookup runs on every call, so preference
	 * changes take effect at once.
	 */
	private boolean isPermitted( String path ){
		IPreferencesService prefService = Platform.getPreferencesService();
		if( prefService.getBoolean( "com.ibm.collaboration.realtime.webapi", "enableAllWebApisOverride", false, null ) ) {
			return true;
		}
		return prefService.getBoolean( "com.ibm.collaboration.realtime.webapi", path + "Enabled", false, null );
	}

	/**
	 * Only logs at FINER, and nothing is written to the response.
	 */
	private void handleDeniedRequest(String path) {
		if ( logger.isLoggable( Level.FINER ) ) {
			logger.finer( "Ignoring disallowed call [" + path + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
