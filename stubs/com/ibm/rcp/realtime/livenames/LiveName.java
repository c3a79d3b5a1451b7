// Stand-in for the client's live names API (com.ibm.rcp.realtime.livenames): people shown with their online status.
package com.ibm.rcp.realtime.livenames;

import org.eclipse.swt.graphics.Image;

/**
 * A person as the instant-messaging community knows them, with their status.
 */
public interface LiveName {
	String getName();

	String getDisplayName();

	String getCommunityId();

	String getContactId();

	String getId();

	int getStatus();

	Image getStatusImage();

	String getStatusText();

	String getStatusMessage();
}
