/*
 * Holds the persistent chat log message text as public static String fields, which Eclipse NLS
 * fills once from the properties bundle named by BUNDLE_NAME when the class is first initialized;
 * callers just read a field such as handleLoginEnter.
 */
package com.ibm.collaboration.realtime.persistentchat.strings;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {

	/**
	 * Base name of the properties bundle, resolved by NLS through the class loader with locale
	 * suffixes; renaming it or the file breaks every lookup at once.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.persistentchat.strings.logmessages"; //$NON-NLS-1$

	/**
	 * Each field name is the key looked up in the bundle. Fields must stay public, static and
	 * non-final for NLS to assign them, and a key missing from the bundle leaves an NLS
	 * missing-message placeholder in its field rather than null.
	 */
	public static String GetInputStreamViaApacheEnter;
	public static String ExecuteHTTPRequestException;
	public static String GetInputStreamViaApacheExit;
	public static String ExecuteHTTPRequestIOException;
	public static String GetRedirectException;
	public static String GetTreeDataFromServerEnter;
	public static String GetTreeDataFromServerExit;

	public static String handleLoginEnter;
	public static String handleLoginException;
	public static String handleLoginExit;

	public static String handleServiceEventEnter;
	public static String handleServiceEventExit;
	
	public static String PCTFactoryException;
	public static String PCTGenException;
	public static String PCTIOException;
	public static String PCTParserException;
	public static String PCTSAXException;
	
	public static String PCXMLStartElementChat;
	public static String PCXMLStartElementFolder;
	
	public static String PersistentChatWindowOpenEnter;
	public static String PersistentChatWindowOpenExit;
	public static String PersistentChatWindowOpenURLEnter;
	public static String PersistentChatWindowOpenURLExit;
	public static String PersistentChatWindowRedirectURL;
	
	public static String UnexpectedMultiCommunity;
	
	public static String CommunityDetermingException;
	
	public static String URLToServer;
	
	public static String SendToPCSvrExc;
	
	public static String ExecuteHTTPRequestStatusCode;
	public static String ExecuteHTTPRequestStatusMessage;
	public static String ExecuteHTTPRequestIS;
	
	public static String PersistentChatTreeAddFolderFailed;
	
	public static String PersistentChatTreeSendActionFailed;
	
	public static String PersistentChatBCSFailInit;
	
	public static String MapMessageProcessingException;
	public static String CouldNotFindFolder;

	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

	/**
	 * Private so that no instance is made; the class only holds static fields.
	 */
	private LogMessages() {
	}
	
}
