/*
 * Shows a two-party video call: the remote video canvas fills the area, the local video canvas
 * sits inside it in the lower right corner, and the inherited participant renderer draws the other
 * party's name and status in a band below. The canvases are held by the call window; the
 * constructor reparents existing ones or creates new ones, and dispose destroys them unless
 * preserveVideoCanvasesOnDispose(true) was called first, so the next renderer can take them over.
 * VideoLayout sizes all three parts whenever the viewer lays out.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.ICallWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * The participant area of a two-party video call: the remote video fills the area above the other
 * participant's name and status, and the user's own video sits in its lower right corner. The
 * video canvases belong to the call window, which starts the media in them; the renderer creates
 * or takes them over.
 */
public class OneToOneVideoParticipantsRendererEx extends OneToOneParticipantsRendererEx implements PositionConstants {
	/**
	 * Set by the viewer before dispose when another renderer will take over the canvases.
	 */
	protected boolean _preserveVideoCanvases;
	private final Layout _videoLayout = new VideoLayout();

	public OneToOneVideoParticipantsRendererEx(CallParticipantsViewerEx viewer) {
		super(viewer);
		ICallWindow window = viewer.getCallWindow();
		Canvas remote = window.getRemoteVideoCanvas();
		// An existing remote canvas is moved into the viewer; setParent returns false when the
		// platform cannot reparent, and then a new canvas replaces it.
		if (remote == null || remote.isDisposed() || !remote.setParent(viewer)) {
			window.setRemoteVideoCanvas(new CallParticipantVideoCanvas(viewer, SWT.LEFT_TO_RIGHT, window));
		}
		Canvas local = window.getLocalVideoCanvas();
		// Read again because the line above may have replaced the remote canvas, and the local
		// canvas must be a child of the one now in use.
		remote = window.getRemoteVideoCanvas();
		// The local canvas is a child of the remote one, so it is drawn over the remote video and
		// its bounds are relative to it.
		if (local == null || local.isDisposed() || !local.setParent(remote)) {
			window.setLocalVideoCanvas(new CallParticipantVideoCanvas(remote, SWT.LEFT_TO_RIGHT, window));
		}
	}

	public void dispose() {
		// Without the preserve flag both canvases die with the renderer.
		if (!_preserveVideoCanvases && _viewer != null && _viewer.getCallWindow() != null) {
			disposeCanvas(_viewer.getCallWindow().getLocalVideoCanvas());
			disposeCanvas(_viewer.getCallWindow().getRemoteVideoCanvas());
		}
		super.dispose();
	}

	private static void disposeCanvas(Canvas canvas) {
		// Only canvases of this class are disposed here; any other canvas the window holds is left
		// alone.
		if (canvas instanceof CallParticipantVideoCanvas) {
			((CallParticipantVideoCanvas) canvas).forceDispose();
		}
	}

	public void preserveVideoCanvasesOnDispose(boolean preserve) {
		_preserveVideoCanvases = preserve;
	}

	public boolean isSupportedOnGoingCall() {
		return true;
	}

	public void participantAdded(ParticipantInternal participant) {
		super.participantAdded(participant);
		// The layout runs again so the new participant's name and status get their place under the
		// video.
		_viewer.layout(true);
	}

	public String getAccessibleText() {
		ParticipantInternal other = _viewer.getCallWindow().getHelper().getOtherParticipant();
		return other == null ? "" : String.valueOf(other.getDisplayName()); //$NON-NLS-1$
	}

	public Layout getLayout() {
		return _videoLayout;
	}

	private class VideoLayout extends Layout {
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			// With no hints, the default is the area width at a 4:3 ratio: 393 by 393 * 3 / 4 =
			// 294 pixels.
			return new Point(wHint == SWT.DEFAULT ? AREA_WIDTH : wHint, hHint == SWT.DEFAULT ? AREA_WIDTH * 3 / 4 : hHint);
		}

		protected void layout(Composite composite, boolean flushCache) {
			if (_viewer == null) {
				return;
			}
			Rectangle area = composite.getClientArea();
			if (_renderer != null) {
				// the other participant's name and status under the video
				area.height = Math.max(0, area.height - IMAGE_SIZE - 10);
				_renderer.layout(new Rectangle(area.x + 14, area.height + 10, area.width - 16, IMAGE_SIZE), flushCache);
			}
			Canvas remote = _viewer.getCallWindow().getRemoteVideoCanvas();
			Canvas local = _viewer.getCallWindow().getLocalVideoCanvas();
			if (remote != null && !remote.isDisposed()) {
				remote.setBounds(area);
				if (local != null && !local.isDisposed()) {
					// The local video is a quarter of the width at 4:3 with a 4-pixel margin: for
					// a width of 393 and a height of 178 it is 98 by 73 at (291, 101).
					int w = area.width / 4;
					int h = w * 3 / 4;
					local.setBounds(area.width - w - 4, area.height - h - 4, w, h);
					// Keeps the local video on top of its siblings so nothing covers it.
					local.moveAbove(null);
				}
			}
		}

		protected boolean flushCache(Control control) {
			return true;
		}
	}
}
