// Stand-in for the meeting room framework: shares the room's content (documents, recordings) with the room.
package com.ibm.rtc.meetings.core.content;

public class ContentController {
	/** Shares the content with the room as it now is (here: with no one). */
	public void updateContent(Object content) {
	}

	/** Asks for the content now shown; the room answers with a "ContentActive" notification when it shows any. */
	public void updateActiveContentRequest() {
	}
}
