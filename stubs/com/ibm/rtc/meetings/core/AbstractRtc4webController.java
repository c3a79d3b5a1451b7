// Stands in for the meeting room framework's controllers that share their state with the room: the
// controller joins the room's space on the meeting server, keeps its state as entries of the room's
// maps and hears the room's changes as updates.
package com.ibm.rtc.meetings.core;

import com.ibm.rtccore.HttpRtcController;
import com.ibm.rtccore.RtcController;
import com.ibm.rtccore.Update;
import com.ibm.rtccore.UpdateAdapter;
import com.ibm.rtccore.util.DefaultCommandDispatcher;

public abstract class AbstractRtc4webController extends AbstractController {
	private DefaultCommandDispatcher dispatcher;
	private HttpRtcController rtc;
	private UpdateAdapter updates;

	protected AbstractRtc4webController(String id) {
		super(id);
	}

	/**
	 * Hears the room the session joined, else joins the room over the session's connection; the room's state comes
	 * first to processUpdate.
	 */
	public void start() {
		super.start();
		Session s = getSession();
		rtc = s.getRtcController();
		if (rtc == null) {
			dispatcher = new DefaultCommandDispatcher("room " + s.getSpaceId()); //$NON-NLS-1$
			rtc = new HttpRtcController(1, s.getConnection(), s.getNotificationCenter(), dispatcher);
		}
		updates = new UpdateAdapter(s.getSpaceId(), rtc) {
			public void update(Update update) {
				processUpdate(update);
			}
		};
		if (dispatcher != null)
			rtc.join(s.getSpaceId(), "", s.getUserDisplayName()); //$NON-NLS-1$
	}

	public void stop() {
		if (rtc != null) {
			updates.close();
			if (dispatcher != null) {
				rtc.leave(getSession().getSpaceId());
				dispatcher.stop(false);
			}
		}
		super.stop();
	}

	public RtcController getRtcController() {
		return rtc;
	}

	protected abstract void processUpdate(Update update);

	protected void updateMapEntry(String mapName, String key, String value) {
		rtc.updateMapEntry(getSession().getSpaceId(), mapName, key, value, null);
	}

	protected void removeMapEntry(String mapName, String key) {
		rtc.removeMapEntry(getSession().getSpaceId(), mapName, key, null);
	}
}
