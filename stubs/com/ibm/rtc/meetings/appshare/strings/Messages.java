// Stand-in for the meeting room client library's share strings: the texts of the shared frame's stop control.
package com.ibm.rtc.meetings.appshare.strings;

public class Messages {
	public static String stopsharing_title = "Stop Sharing"; //$NON-NLS-1$
	public static String sharedframe_stop = "Stop sharing this frame"; //$NON-NLS-1$
}
