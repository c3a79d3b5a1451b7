/*
 * Shared string keys for the servlet classes: the JSONP request parameter, the JSON content type,
 * and property and attribute names used in responses.
 */
package com.ibm.collaboration.realtime.webapi.servlet;

public interface ServletConstants {
	/**
	 * Read by ResponseWriter, while the listservices route in DispatchServlet reads a separate
	 * "callback" parameter.
	 */
	public final static String JSONP_CALLBACK = "jsonp";
	
	public static final String JSON_CONTENT_TYPE = "application/json"; //$NON-NLS-1$
	
	public static final String ERROR_PROPERTY = "error"; //$NON-NLS-1$
	
	//attributes
	public static final String UPDATER_ATTR = "updater"; //$NON-NLS-1$
	public static final String QUEUE_ATTR = "queue"; //$NON-NLS-1$
	public static final String MAP_ATTR = "map"; //$NON-NLS-1$
	public static final String LOCAL_PERSON = "localPerson"; //$NON-NLS-1$
	
	public static final String RETURN_CODE = "returnCode"; //$NON-NLS-1$
}
