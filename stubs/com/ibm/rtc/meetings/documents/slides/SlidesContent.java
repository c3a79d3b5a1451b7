// Stand-in for the meeting room framework: a presentation shown in the room.
package com.ibm.rtc.meetings.documents.slides;

import com.ibm.rtc.meetings.core.appkit.image.CacheImage;
import com.ibm.rtc.meetings.core.content.Content;

public class SlidesContent implements Content {
	private CacheImage activePageImage;
	private boolean active;

	public String getType() {
		return "Slides";
	}

	public boolean isActive() {
		return active;
	}

	public CacheImage getActivePageImage() {
		return activePageImage;
	}
}
