package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.ICallWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * The participant area of a two-party video call: the remote video fills the area and the
 * user's own video sits in its lower right corner. The video canvases belong to the call
 * window, which starts the media in them; the renderer creates or takes them over.
 */
public class OneToOneVideoParticipantsRendererEx implements ICallParticipantsRenderer, PositionConstants {
	protected CallParticipantsViewerEx _viewer;
	protected boolean _preserveVideoCanvases;
	private final Layout _layout = new VideoLayout();

	public OneToOneVideoParticipantsRendererEx(CallParticipantsViewerEx viewer) {
		_viewer = viewer;
		ICallWindow window = viewer.getCallWindow();
		Canvas remote = window.getRemoteVideoCanvas();
		if (remote == null || remote.isDisposed() || !remote.setParent(viewer)) {
			window.setRemoteVideoCanvas(new CallParticipantVideoCanvas(viewer, SWT.LEFT_TO_RIGHT, window));
		}
		Canvas local = window.getLocalVideoCanvas();
		remote = window.getRemoteVideoCanvas();
		if (local == null || local.isDisposed() || !local.setParent(remote)) {
			window.setLocalVideoCanvas(new CallParticipantVideoCanvas(remote, SWT.LEFT_TO_RIGHT, window));
		}
	}

	public void dispose() {
		if (!_preserveVideoCanvases && _viewer != null && _viewer.getCallWindow() != null) {
			disposeCanvas(_viewer.getCallWindow().getLocalVideoCanvas());
			disposeCanvas(_viewer.getCallWindow().getRemoteVideoCanvas());
		}
		_viewer = null;
	}

	private static void disposeCanvas(Canvas canvas) {
		if (canvas instanceof CallParticipantVideoCanvas) {
			((CallParticipantVideoCanvas) canvas).forceDispose();
		}
	}

	public void preserveVideoCanvasesOnDispose(boolean preserve) {
		_preserveVideoCanvases = preserve;
	}

	public boolean isSupported(ParticipantInternal[] participants) {
		return !_viewer.getCallWindow().getHelper().isConferenceCall() && participants != null && participants.length <= 2;
	}

	public boolean isSupportedOnGoingCall() {
		return true;
	}

	public CallParticipantCanvas getParticipantCanvas(String userId) {
		return null;
	}

	public ParticipantInternal getSelectedParticipant() {
		return null;
	}

	public void participantAdded(ParticipantInternal participant) {
		_viewer.layout(true);
	}

	public void paint(GC gc) {
	}

	public String getAccessibleText() {
		ParticipantInternal other = _viewer.getCallWindow().getHelper().getOtherParticipant();
		return other == null ? "" : String.valueOf(other.getDisplayName()); //$NON-NLS-1$
	}

	public Layout getLayout() {
		return _layout;
	}

	private class VideoLayout extends Layout {
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			return new Point(wHint == SWT.DEFAULT ? AREA_WIDTH : wHint, hHint == SWT.DEFAULT ? AREA_WIDTH * 3 / 4 : hHint);
		}

		protected void layout(Composite composite, boolean flushCache) {
			if (_viewer == null) {
				return;
			}
			Rectangle area = composite.getClientArea();
			Canvas remote = _viewer.getCallWindow().getRemoteVideoCanvas();
			Canvas local = _viewer.getCallWindow().getLocalVideoCanvas();
			if (remote != null && !remote.isDisposed()) {
				remote.setBounds(area);
				if (local != null && !local.isDisposed()) {
					int w = area.width / 4;
					int h = w * 3 / 4;
					local.setBounds(area.width - w - 4, area.height - h - 4, w, h);
					local.moveAbove(null);
				}
			}
		}

		protected boolean flushCache(Control control) {
			return true;
		}
	}
}
