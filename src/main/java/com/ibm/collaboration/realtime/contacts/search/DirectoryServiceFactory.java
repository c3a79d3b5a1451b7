package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.RtcSession;

/**
 * Makes the directory service of a community session; a community offers its factory as the
 * service SERVICE_TYPE.
 */
public interface DirectoryServiceFactory {

	String SERVICE_TYPE = "com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory"; //$NON-NLS-1$

	DirectoryService getDirectoryService(RtcSession session);
}
