// Stand-in for the meeting room framework: shares the room's content (documents, recordings) with the room.
package com.ibm.rtc.meetings.core.content;

import java.util.ArrayList;
import java.util.List;

public class ContentController {
	private final List<Object> contents = new ArrayList<Object>();

	/** Adds the content to the room, or keeps it as it now is. */
	public synchronized void updateContent(Object content) {
		if (!contents.contains(content))
			contents.add(content);
	}

	/** Asks for the content now shown; the room answers with a "ContentActive" notification when it shows any. */
	public void updateActiveContentRequest() {
	}

	public synchronized List<Object> getContents() {
		return new ArrayList<Object>(contents);
	}
}
