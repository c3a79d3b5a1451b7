// Stand-in for the meeting room client library's point (the share's pointer position): the share's own point.
package com.ibm.rtc.meetings.core.util;

import com.ibm.collaboration.realtime.appshare.spi.ASPoint;

public class Point extends ASPoint {
	public Point(int x, int y) {
		super(x, y);
	}
}
