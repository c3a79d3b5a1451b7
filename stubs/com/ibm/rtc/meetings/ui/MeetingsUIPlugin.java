// Stand-in for the meeting room framework's UI plug-in: its shared images (none here: dialogs show no icon).
package com.ibm.rtc.meetings.ui;

import org.eclipse.swt.graphics.Image;

public class MeetingsUIPlugin {
	private static final MeetingsUIPlugin plugin = new MeetingsUIPlugin();

	public static MeetingsUIPlugin getDefault() {
		return plugin;
	}

	public Image getImage(String key) {
		return null;
	}
}
