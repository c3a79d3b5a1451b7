// Stand-in for the meeting room framework: shares the room's content (documents, recordings) with the room, and
// keeps the room's contents and which one is shown.
package com.ibm.rtc.meetings.core.content;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentController {
	private final List<Content> contents = new CopyOnWriteArrayList<Content>();

	/** Shares the content with the room as it now is (here: with no one). */
	public void updateContent(Object content) {
	}

	/** Asks for the content now shown; the room answers with a "ContentActive" notification when it shows any. */
	public void updateActiveContentRequest() {
	}

	public void addContent(Content content) {
		contents.add(content);
	}

	/** The content is shown; the one shown before no longer is. */
	public synchronized void activateRequest(Content content) {
		for (Content c : contents) {
			if (c instanceof AbstractContent) {
				((AbstractContent) c).setActive(c == content);
			}
		}
	}

	public synchronized void deactivateRequest(Content content) {
		if (content instanceof AbstractContent) {
			((AbstractContent) content).setActive(false);
		}
	}
}
