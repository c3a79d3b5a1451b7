/*
 * Declares the hub service that hands out the directory of a given community session, under the
 * SERVICE_TYPE name.
 */
package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.RtcSession;

/**
 * Gives the directory of a community session; a service of the service hub.
 */
public interface DirectoryServiceFactory {

	String SERVICE_TYPE = "com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory"; //$NON-NLS-1$

	DirectoryService getDirectoryService(RtcSession session);
}
