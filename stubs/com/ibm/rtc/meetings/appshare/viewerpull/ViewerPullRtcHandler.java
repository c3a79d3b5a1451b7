// Stands in for the 8.5 meeting-room client library's passive-viewer mode of a room: while shown it pulls the share's
// messages from the meeting server's record of the room's share channel (GET /stmeetings/rooms/<space>/events) and
// tells the room's notification center of the share's size (AppShareSizeChangeEvent) and region images
// (AppShareImageChangeEvent, a list of ShareImage); when the room's share ends (sharingStopped) while it is shown it
// tells the room's notification center that the host stopped (StoppedHosting); closed with the room.
package com.ibm.rtc.meetings.appshare.viewerpull;

import com.ibm.collaboration.realtime.appshare.connection.MeetingConnection;
import com.ibm.collaboration.realtime.appshare.message.ImageDataMessage;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.message.ServerImageUpdateMessage;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.util.Size;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;

public class ViewerPullRtcHandler {
	private static final String CHANNEL = "advanced.channel.appshare"; //$NON-NLS-1$
	private final Session session;
	private final String spaceId;
	private boolean visible;
	private boolean closed;
	private Thread puller;
	private long since = 0;

	private final NotificationListener stopped = this::sharingStopped;

	public ViewerPullRtcHandler(Session session, String spaceId) {
		this.session = session;
		this.spaceId = spaceId;
		session.getNotificationCenter().addNotificationListener("sharingStopped", stopped); //$NON-NLS-1$
	}

	public synchronized void setVisible(boolean visible) {
		this.visible = visible && !closed;
		if (this.visible && puller == null) {
			puller = new Thread(this::pull, "viewer pull " + spaceId); //$NON-NLS-1$
			puller.setDaemon(true);
			puller.start();
		}
	}

	public synchronized boolean isVisible() {
		return visible;
	}

	public synchronized void close() {
		closed = true;
		visible = false;
		session.getNotificationCenter().removeNotificationListener("sharingStopped", stopped); //$NON-NLS-1$
	}

	private void pull() {
		try {
			while (isVisible()) {
				GetMethod get = new GetMethod("/stmeetings/rooms/" + URIUtil.encodePath(spaceId) //$NON-NLS-1$
						+ "/events?startTime=" + since + "&endTime=0"); //$NON-NLS-1$ //$NON-NLS-2$
				String[] body = new String[1];
				session.getConnection().execMethod(get, (status, method) -> {
					try {
						body[0] = status == 200 ? method.getResponseBodyAsString() : null;
					} catch (IOException e) {
						// no body: nothing found
					}
				});
				if (body[0] != null) {
					JSONArray events = (JSONArray) JSONObject.parse(body[0]).get("roomEvents"); //$NON-NLS-1$
					for (Object o : events) {
						JSONObject e = (JSONObject) o;
						since = ((Number) e.get("time")).longValue() + 1; //$NON-NLS-1$
						if (CHANNEL.equals(e.get("channel"))) //$NON-NLS-1$
							deliver(MeetingConnection.decode((String) e.get("text"))); //$NON-NLS-1$
					}
				}
				Thread.sleep(250);
			}
		} catch (IOException | InterruptedException e) {
			close();
		}
		synchronized (this) {
			puller = null;
		}
	}

	private void sharingStopped(Notification n) {
		if (isVisible())
			session.getNotificationCenter().notify(this, "StoppedHosting", null); //$NON-NLS-1$
	}

	private void deliver(Message m) {
		if (m == null || !isVisible())
			return;
		if (Message.START_HOSTING.equals(m.getMessageType())) {
			session.getNotificationCenter().notify(this, "AppShareSizeChangeEvent", //$NON-NLS-1$
					new Size(Integer.parseInt(m.getField("width")), Integer.parseInt(m.getField("height")))); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (m instanceof ServerImageUpdateMessage) {
			List<ShareImage> images = new ArrayList<ShareImage>();
			for (ImageDataMessage i : ((ServerImageUpdateMessage) m).getImages()) {
				images.add(new ShareImage(Integer.parseInt(i.getField("x")), Integer.parseInt(i.getField("y")), i.getData())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			session.getNotificationCenter().notify(this, "AppShareImageChangeEvent", images); //$NON-NLS-1$
		}
	}
}
