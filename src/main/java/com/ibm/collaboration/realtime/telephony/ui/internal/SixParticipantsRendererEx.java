/*
 * Shows up to six remote participants in a grid three cells wide, one CallParticipantRendererEx
 * per participant, in the order they were added. The constructor adds the call's current
 * participants through participantAdded, and later arrivals come the same way, each triggering a
 * new layout. GridLayout places the renderers cell by cell, and paint, accessible text and dispose
 * go over the same list.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * The image view of a conference: the pictures of up to six other participants in a grid of
 * three by two, each with its name and status.
 */
public class SixParticipantsRendererEx implements ICallParticipantsRenderer, PositionConstants {
	/**
	 * Counts remote participants only; isSupported adds one for the local user.
	 */
	private static final int MAX = 6;
	private static final int COLUMNS = 3;

	protected CallParticipantsViewerEx _viewer;
	private final List<CallParticipantRendererEx> _renderers = new ArrayList<CallParticipantRendererEx>();
	private final Layout _layout = new GridLayout();

	public SixParticipantsRendererEx(CallParticipantsViewerEx viewer) {
		_viewer = viewer;
		for (ParticipantInternal p : viewer.getCallWindow().getHelper().getParticipants()) {
			participantAdded(p);
		}
	}

	public void participantAdded(ParticipantInternal participant) {
		// The local user gets no cell, and a participant beyond the sixth is dropped without a
		// cell.
		if (participant.isLocalUser() || _renderers.size() >= MAX) {
			return;
		}
		for (CallParticipantRendererEx r : _renderers) {
			// Duplicates are matched by exact id here, while getParticipantCanvas compares ids
			// ignoring case.
			if (r.getParticipant().getId().equals(participant.getId())) {
				return;
			}
		}
		CallParticipantRendererEx r = new CallParticipantRendererEx(_viewer, participant, false, true);
		r.setFocusedLivenames(true);
		_renderers.add(r);
		_viewer.layout(true);
	}

	public boolean isSupported(ParticipantInternal[] participants) {
		// Seven participants (six plus the local user) fit, eight do not; a null array is never
		// supported.
		return participants != null && participants.length <= MAX + 1;
	}

	public boolean isSupportedOnGoingCall() {
		// This view is used only before the call is going on; the viewer replaces it afterwards.
		return false;
	}

	public CallParticipantCanvas getParticipantCanvas(String userId) {
		for (CallParticipantRendererEx r : _renderers) {
			if (r.getParticipant().getId().equalsIgnoreCase(userId)) {
				return r.getCanvas();
			}
		}
		return null;
	}

	public ParticipantInternal getSelectedParticipant() {
		return null;
	}

	public void paint(GC gc) {
		for (CallParticipantRendererEx r : _renderers) {
			r.paint(gc);
		}
	}

	public String getAccessibleText() {
		StringBuilder sb = new StringBuilder();
		for (CallParticipantRendererEx r : _renderers) {
			sb.append(sb.length() > 0 ? ", " : "").append(r.getFocusAccessibleText()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}

	public void preserveVideoCanvasesOnDispose(boolean preserve) {
	}

	public void dispose() {
		for (CallParticipantRendererEx r : _renderers) {
			r.dispose();
		}
		_renderers.clear();
	}

	public Layout getLayout() {
		return _layout;
	}

	private class GridLayout extends Layout {
		/**
		 * 106 + 8 = 114 pixels wide; each cell is 106 + 50 = 156 pixels high, leaving 50 below the
		 * picture for the texts.
		 */
		private static final int CELL_WIDTH = IMAGE_SIZE + GAP;
		private static final int CELL_HEIGHT = IMAGE_SIZE + 50;

		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			// Rows are rounded up, with at least one: 4 renderers give 2 rows, 0 give 1; the width
			// is max(393, 3 * 114) = 393.
			int rows = Math.max(1, (_renderers.size() + COLUMNS - 1) / COLUMNS);
			return new Point(Math.max(AREA_WIDTH, COLUMNS * CELL_WIDTH), rows * CELL_HEIGHT);
		}

		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = composite.getClientArea();
			// Cells share the width but never get narrower than 114 pixels: a width of 393 gives
			// cells of 131.
			int cellWidth = Math.max(CELL_WIDTH, area.width / COLUMNS);
			for (int i = 0; i < _renderers.size(); i++) {
				// Fills rows left to right: renderer 4 goes to column 1 of row 1, at x = 131 and y
				// = 156 from the area's corner.
				int x = area.x + (i % COLUMNS) * cellWidth;
				int y = area.y + (i / COLUMNS) * CELL_HEIGHT;
				_renderers.get(i).layout(new Rectangle(x, y, cellWidth, CELL_HEIGHT), true);
			}
		}

		protected boolean flushCache(Control control) {
			return true;
		}
	}
}
