/*
 * Declares the viewer side of application sharing. A viewer is set up from a meeting or from a raw
 * parameter array and draws onto an SWT Canvas. It takes event, data and remote-controller
 * listeners and exposes the remote-control objects used to drive the host.
 */
package com.ibm.collaboration.realtime.appshare85tk;

import com.ibm.collaboration.realtime.appshare.RemoteController;
import com.ibm.collaboration.realtime.appshare.RemoteControllerListener;
import com.ibm.collaboration.realtime.appshare.ViewerDataListener;
import com.ibm.collaboration.realtime.appshare.ViewerEventListener;
import com.ibm.collaboration.realtime.appshare85tk.peertopeer.RemoteControlHandler;
import com.ibm.collaboration.realtime.meeting.Meeting;

import org.eclipse.swt.widgets.Canvas;

public interface Viewer85 {
	public abstract void init(Meeting currentMeeting, ViewerEventListener eventListener);
	public abstract void addRemoteControllerListener(RemoteControllerListener listener);
	public abstract void setCanvas(Canvas canvas);
	public abstract void togglePerformRemoteControl(boolean perform);
	/**
	 * The Object[] overload takes untyped parameters whose layout this interface does not fix;
	 * isAppshareMeeting accepts the same form.
	 */
	public abstract void init(Object[] params);
	public abstract void destroy();
	public abstract boolean isAppshareMeeting(Object[] params);
	public abstract RemoteControlHandler getRemoteControlHandler();
	public abstract RemoteController getRemoteController();
	public abstract void addEventListener(ViewerEventListener eventListener);
	public abstract void addDataListener(ViewerDataListener dataListener);
	public abstract void removeEventListener(ViewerEventListener eventListener);
	public abstract void removeDataListener(ViewerDataListener dataListener);
}
