/*
 * Lays out and paints one participant inside the participants viewer. It owns a
 * CallParticipantCanvas child for the picture and draws the name and status text itself with a GC.
 * The viewer calls computeSize, then layout with the slot rectangle, then paint; layout caches the
 * text rectangles until flushCache is called or a layout passes all. Changing the participant
 * updates the canvas and asks the viewer to redraw, and dispose releases the canvas.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.collaboration.realtime.ui.util.FontCache;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Draws one call participant in the participant area: the picture (a CallParticipantCanvas)
 * with the name and the participant's call status below it.
 */
public class CallParticipantRendererEx implements PositionConstants {
	protected Composite _parent;
	protected ParticipantInternal _participant;
	protected CallParticipantCanvas _canvas;
	protected Rectangle _bounds;
	protected Rectangle _canvasRect;
	protected Rectangle _nameRect;
	protected Rectangle _statusRect;
	protected boolean _debug;
	protected boolean _focusedFloorControls;
	protected boolean _focusedLivenames;
	/** In a conference's grid the name and status go under the picture, else beside it. */
	protected final boolean _conference;

	public CallParticipantRendererEx(CallParticipantsViewerEx viewer, ParticipantInternal participant,
			boolean isInitialRendering, boolean isConference) {
		// The viewer serves as both the canvas parent and _parent, which is what lets
		// getDisplayStatus reach its call window.
		_parent = viewer;
		_participant = participant;
		_conference = isConference;
		_canvas = new CallParticipantCanvas(viewer, SWT.NONE, participant);
		addLiveNameSupport();
	}

	/** Lets the picture open the person's menu; the incoming-call renderers show none. */
	protected void addLiveNameSupport() {
		// Stores the participant's person on the canvas under the data key person, for code that
		// reads it from the widget.
		if (_participant != null && _participant.getPerson() != null) {
			_canvas.setData("person", _participant.getPerson()); //$NON-NLS-1$
		}
	}

	public ParticipantInternal getParticipant() {
		return _participant;
	}

	public void setParticipant(ParticipantInternal participant) {
		_participant = participant;
		// Guards against a canvas that has already been disposed; the participant field is updated
		// either way.
		if (_canvas != null && !_canvas.isDisposed()) {
			_canvas.setParticipant(participant);
			addLiveNameSupport();
		}
		if (_parent != null && !_parent.isDisposed()) {
			_parent.redraw();
		}
	}

	public CallParticipantCanvas getCanvas() {
		return _canvas;
	}

	public void setFocusedFloorControls(boolean focused) {
		_focusedFloorControls = focused;
	}

	public void setFocusedLivenames(boolean focused) {
		_focusedLivenames = focused;
	}

	public Point computeSize(int wHint, int hHint, boolean flushCache) {
		// Returns a fixed size from PositionConstants, whatever hints are passed.
		return new Point(AREA_WIDTH, AREA_HEIGHT);
	}

	public boolean flushCache() {
		// Dropping the name rectangle makes the next layout recompute the name and status
		// rectangles, even when that layout passes all as false.
		_nameRect = null;
		return true;
	}

	public void layout(Rectangle rect, boolean all) {
		_bounds = rect;
		if (_canvas != null && !_canvas.isDisposed()) {
			// The picture is an IMAGE_SIZE square at the slot's top-left; with no live canvas, a
			// zero-size rectangle keeps the text offsets computable.
			_canvasRect = new Rectangle(rect.x, rect.y, IMAGE_SIZE, IMAGE_SIZE);
			_canvas.setBounds(_canvasRect);
		} else {
			_canvasRect = new Rectangle(rect.x, rect.y, 0, 0);
		}
		// The text rectangles are reused unless all is set or they were flushed, so a slot that
		// has moved needs all or flushCache first. Example: in a conference the name's x equals
		// the slot's x and its width equals the slot's width; otherwise x is the slot's x plus
		// IMAGE_SIZE plus GAP, and the width is the slot's width minus IMAGE_SIZE minus GAP,
		// clamped at 0.
		if (all || _nameRect == null) {
			int x = _conference ? _canvasRect.x : _canvasRect.x + _canvasRect.width + GAP;
			int width = Math.max(0, rect.x + rect.width - x);
			_nameRect = new Rectangle(x, _conference ? _canvasRect.y + _canvasRect.height + 4 : rect.y, width, 20);
			// The status line sits 4 pixels below the 20-pixel name line, with the same x and
			// width.
			_statusRect = new Rectangle(x, _nameRect.y + _nameRect.height + 4, width, 20);
		}
	}

	public void paint(GC gc) {
		drawRedRect(gc, _bounds);
		// Nothing is drawn before the first layout or when there is no participant.
		if (_nameRect == null || _participant == null) {
			return;
		}
		Font font = gc.getFont();
		Color fg = gc.getForeground();
		Font nameFont = FontCache.getCachedFont("CONF_INCOMING_NAME_FONT"); //$NON-NLS-1$
		if (nameFont != null) {
			gc.setFont(nameFont);
		}
		Color color = ColorCache.getCachedColor("FONT_COLOR"); //$NON-NLS-1$
		if (color != null) {
			gc.setForeground(color);
		}
		gc.drawString(getDisplayName(gc, _nameRect.width), _nameRect.x, _nameRect.y, true);
		// The original font is restored before the status is drawn, so only the name uses the
		// cached name font, while both lines use the cached colour.
		gc.setFont(font);
		String status = getDisplayStatus();
		if (status != null) {
			gc.drawString(status, _statusRect.x, _statusRect.y, true);
		}
		// Restores the foreground so the GC is left as it was received.
		gc.setForeground(fg);
	}

	/**
	 * This version ignores the GC and width it receives.
	 */
	protected String getDisplayName(GC gc, int maxWidth) {
		return CallParticipantStatus.getDisplayName(_participant);
	}

	/**
	 * The participant's call status; one still connecting when the window's call ended (the caller
	 * of a missed call, who gave up) is disconnected, as the call's own participants are then.
	 */
	protected String getDisplayStatus() {
		String status = CallParticipantStatus.getDisplayStatus(_participant);
		if (Messages.other_user_status_connecting.equals(status) && _parent instanceof CallParticipantsViewerEx
				&& ((CallParticipantsViewerEx) _parent).getCallWindow().getHelper().isCallTerminated()) {
			return Messages.other_user_status_disconnected;
		}
		return status;
	}

	public String getFocusAccessibleText() {
		if (_participant == null) {
			return ""; //$NON-NLS-1$
		}
		String status = getDisplayStatus();
		String name = _participant.getDisplayName();
		// With no status, only the name is returned; otherwise the name and status are separated
		// by a space.
		return status == null ? String.valueOf(name) : name + " " + status; //$NON-NLS-1$
	}

	/** Outlines an area while debugging the layout. */
	protected void drawRedRect(GC gc, Rectangle rect) {
		if (!_debug || rect == null) {
			return;
		}
		Color fg = gc.getForeground();
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_RED));
		gc.drawRectangle(rect);
		gc.setForeground(fg);
	}

	public void dispose() {
		if (_canvas != null && !_canvas.isDisposed()) {
			_canvas.dispose();
		}
		// Nulling the canvas makes the later null checks in setParticipant and layout skip it.
		_canvas = null;
	}
}
