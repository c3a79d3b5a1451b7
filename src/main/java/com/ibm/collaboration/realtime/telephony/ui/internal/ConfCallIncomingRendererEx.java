package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.collaboration.realtime.ui.util.FontCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Renderer for conf call incoming *
 */
public class ConfCallIncomingRendererEx extends CallParticipantRendererEx {

	protected CallParticipantsViewerEx _viewer;

	protected Rectangle _participantsRect; // rect for number participants

	protected static int hNameFontsize;
	protected static int hpartsFontsize;

	private static int _bottomInviteFontHeight = 0;

	static {
		FontColorUtils.populateAllCaches();

		GC gc = new GC(Display.getDefault());
		// A sample with tall capitals and a sample of digits and dashes, measured so a row is tall
		// enough for either.
		final String str = "AbcdeTF"; //$NON-NLS-1$
		final String num = "1-2-3-4"; //$NON-NLS-1$
		gc.setFont(FontCache.getCachedFont("CONF_INCOMING_NAME_FONT")); // picking big face for name rect //$NON-NLS-1$
		final int namefontsize = gc.textExtent(str).y;
		hNameFontsize = Math.max(gc.textExtent(num).y, namefontsize);

		// The participants row is measured with the name font, so both rows get the same height.
		gc.setFont(FontCache.getCachedFont("CONF_INCOMING_NAME_FONT")); //$NON-NLS-1$
		hpartsFontsize = Math.max(gc.textExtent(str).y, gc.textExtent(num).y);
		
		// Extra height for the invite text applies only in high contrast; otherwise it stays 0.
		if (SwtUtils.usingHighContrast()) {
			gc.setFont(FontCache.getCachedFont("CONF_INCOMING_NUMBER_PARTICIPANTS_FONT")); //$NON-NLS-1$
			_bottomInviteFontHeight = gc.textExtent(str).y + 10;
		}

		// The GC was built here on the Display and must be freed here.
		gc.dispose();
		gc = null;
	}

	/**
	 * @param viewer
	 *            the viewer for the callerRenderer
	 * @param participant
	 *            the ParticipantInterna object being rendered
	 */
	public ConfCallIncomingRendererEx(CallParticipantsViewerEx viewer, ParticipantInternal participant) {
		super(viewer, participant, true, true);

		_viewer = viewer;

		// Turns off the debug outlines that drawRedRect would otherwise draw.
		_debug = false;

	}
	
	/**
	 * paint the component
	 * 
	 * @param gc
	 *            graphics context
	 */
	public void paint(GC gc) {
		drawRedRect(gc, _bounds);

		if (_canvas != null && !_canvas.isDisposed()) {
			drawRedRect(gc, _canvas.getBounds());
		}

		drawRedRect(gc, _nameRect);

		paintName(gc);

		drawRedRect(gc, _participantsRect);
		paintNumberParticipants(gc);

	}
	
	/**
	 * Left empty on purpose, so this renderer adds no live name support.
	 */
	protected void addLiveNameSupport() {

	}

	/**
	 * paint name of caller
	 * 
	 * @param gc
	 *            graphics context
	 */
	protected void paintName(GC gc) {

		if (_nameRect == null) {
			return;
		}

		int x = _nameRect.x;
		int y = _nameRect.y;

		// save current
		Font ofont = gc.getFont();
		Color ofg = gc.getForeground();
		gc.setFont(FontCache.getCachedFont("CONF_INCOMING_NAME_FONT")); //$NON-NLS-1$
		gc.setForeground(ColorCache.getCachedColor("FONT_COLOR")); //$NON-NLS-1$

		String str = getDisplayName(gc, 0);

		gc.drawString(str, x, y, true);

		// restore
		gc.setFont(ofont);
		gc.setForeground(ofg);
	}

	/**
	 * maxWidth is ignored and the full name is always returned without cutting.
	 */
	protected String getDisplayName(GC gc, int maxWidth) {
		return _participant.getPerson().getDisplayName();
	}

	/**
	 * compute the size of the item
	 */
	public Point computeSize(int x, int y, boolean flag) {
		// Fixed size, 393 by 168, plus the high contrast invite height when that mode is on.
		int height = 168;
		
		if (SwtUtils.usingHighContrast()) {
			height += _bottomInviteFontHeight;
		}
		
		return new Point(393, height);
	}

	/**
	 * paint the participants
	 * 
	 * @param gc
	 *            graphics context
	 */
	protected void paintNumberParticipants(GC gc) {

		if (_participantsRect == null) {
			return;
		}

		int x = _participantsRect.x;
		int y = _participantsRect.y;

		Font ofont = gc.getFont();
		Color ofg = gc.getForeground();

		gc.setFont(FontCache.getCachedFont("CONF_INCOMING_NUMBER_PARTICIPANTS_FONT")); //$NON-NLS-1$
		gc.setForeground(ColorCache.getCachedColor("FONT_COLOR")); //$NON-NLS-1$

		String str = null;

		// Assumes the parent is a CallParticipantsViewerEx whose call window is a CallWindow;
		// anything else throws ClassCastException.
		if (((CallWindow) ((CallParticipantsViewerEx) _parent).getCallWindow()).isMissedCall()) {
			str = Messages.incoming_conf_call_missed;
		} else {
			str = Messages.incoming_conf_call_and_no_number_participants;
		}
		gc.drawString(str, x, y, true);

		// restore
		gc.setFont(ofont);
		gc.setForeground(ofg);
	}

	/**
	 * layout the item
	 * 
	 * @param rect
	 *            the rectangle to layout in
	 * @param all
	 *            actually do the layout
	 */
	public void layout(Rectangle rect, boolean all) {
		_bounds = rect;

		// layout the canvas component
		if (_canvas != null && !_canvas.isDisposed()) {
			// An existing rectangle is kept unless a full layout is asked for.
			if (all || _canvasRect == null) {
				_canvasRect = new Rectangle(rect.x, rect.y, 106, 106); // align
																		// it
																		// at
																		// the
																		// top
				
			}
			_canvas.setBounds(_canvasRect);

		} else {
			// With no live canvas a zero rectangle is used, so the name row starts at rect.y + 8.
			_canvasRect = new Rectangle(0, 0, 0, 0);
		}

		// layout the name/participant below
		if (all || _nameRect == null) {
			// For example, with rect.y = 0 the name sits at y = 106 + 8 = 114, and the
			// participants row sits 3 pixels below it.
			_nameRect = new Rectangle(rect.x, rect.y + _canvasRect.height + 8, 106, hNameFontsize); // picking
																									// 8
																									// for
																									// some
																									// padding
																									// below
																									// 106x106

			_participantsRect = new Rectangle(rect.x, _nameRect.y + _nameRect.height + 3, 106, hpartsFontsize);
		}
	}

}
