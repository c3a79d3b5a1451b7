// Stand-in for the meeting room client library's listener of a meeting server login.
package com.ibm.rtc.meetings.shelf.utilities;

public interface IShelfSessionLoginListener {
	void login(boolean success);
}
