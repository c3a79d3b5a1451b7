// Stands in for the platform's live name: a person shown with their online status.
package com.ibm.rcp.realtime.livenames;

import org.eclipse.swt.graphics.Image;

public interface LiveName {

	String getId();

	String getName();

	String getContactId();

	String getCommunityId();

	String getDisplayName();

	int getStatus();

	String getStatusMessage();

	/** The status as words. */
	String getStatusText();

	Image getStatusImage();
}
