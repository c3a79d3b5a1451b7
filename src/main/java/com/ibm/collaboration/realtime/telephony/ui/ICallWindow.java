/*
 * Declares what a window showing one telephony call exposes. It reports the call's state flags:
 * connected, declined, accepted, paused, incoming, conference and video. It also gives access to
 * the SWT shell, the local and remote video canvases, both call action bars, the call itself and a
 * helper for participant data. Property-change listeners can be registered on it.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallActionBar;
import com.ibm.collaboration.realtime.telephony.ui.widgets.CallActionToolBar;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

public interface ICallWindow {

	/**
	 * These four string constants hold their own names as values. The NON-NLS markers keep them
	 * out of translation.
	 */
	public static final String PARTICIPANT_ADDED = "PARTICIPANT_ADDED";//$NON-NLS-1$

	public static final String VIDEO_ADDED = "VIDEO_ADDED";//$NON-NLS-1$

	public static final String IMAGE_VIEW = "IMAGE_VIEW";//$NON-NLS-1$

	public static final String PARTICIPANT_REMOVED = "PARTICIPANT_REMOVED";//$NON-NLS-1$

	public boolean hasVideo();

	public boolean isIncomingCall();

	public boolean isConferenceCall();

	public boolean isConnected();

	public boolean isDeclined();

	public boolean isCallAccepted();

	public boolean isCallPaused();

	public void setConnected(boolean b);

	public void setDeclined(boolean b);

	/**
	 * Returns the helper that answers this window's participant and call-type queries.
	 */
	public ICallWindowHelper getHelper();

	public void addPropertyChangeListener(final PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);

	public String getCallID();

	/**
	 * check if the status view is visible
	 * @return returns true if telephony is hidden, and status view is visible
	 */
	public abstract boolean isImageView();

	public abstract boolean isVideoCameraAvailable();

	public abstract boolean isLocalVideoCanvasAvailable();

	public abstract Shell getShell();

	public abstract Canvas getLocalVideoCanvas();

	/**
	 * Paired with getLocalVideoCanvas, and the remote pair below works the same way.
	 */
	public abstract void setLocalVideoCanvas(final Canvas localVideoCanvas);

	public abstract Canvas getRemoteVideoCanvas();

	public abstract void setRemoteVideoCanvas(final Canvas remoteVideoCanvas);

	public abstract void disposeVideoCanvases();

	public abstract boolean isShellMaximized();

	public abstract Call getCall();

	public abstract CallActionBar getCallActionBar();

	public abstract CallActionToolBar getCallActionToolBar();

}
