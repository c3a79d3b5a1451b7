/*
 * Builds the announcement of the share's pixel size and grid size as decimal text. MeetingViewer
 * parses width and height, and treats the first positive width as the share becoming available.
 */
package com.ibm.collaboration.realtime.appshare.message;

/**
 * A host announces its share: size of the shared area and of its region grid.
 */
public class StartHostingMessage extends Message {
	public StartHostingMessage(String sourceID, String meetingID, String sessionID, int width, int height,
			int rows, int columns) {
		super(START_HOSTING, sourceID, meetingID, sessionID);
		fields.setProperty("width", String.valueOf(width));
		fields.setProperty("height", String.valueOf(height));
		fields.setProperty("rows", String.valueOf(rows));
		fields.setProperty("columns", String.valueOf(columns));
	}
}
