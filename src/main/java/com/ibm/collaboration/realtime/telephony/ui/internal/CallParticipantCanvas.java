/*
 * Paints a participant's picture stretched over the whole canvas, falling back to a shared call
 * image when the participant has none. setParticipant swaps the participant, rebuilds the image
 * the canvas owns, sets the tooltip to the display name and repaints.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The picture of a call participant: the participant's own image, else the call picture.
 */
public class CallParticipantCanvas extends Canvas implements PaintListener {
	private ParticipantInternal _participant;
	private Image _image;

	public CallParticipantCanvas(Composite parent, int style, ParticipantInternal participant) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addPaintListener(this);
		setParticipant(participant);
	}

	/**
	 * The canvas owns _image: the previous image is disposed before a new one is created, so
	 * switching participants releases it. A null participant clears both the image and the
	 * tooltip.
	 */
	public void setParticipant(ParticipantInternal participant) {
		_participant = participant;
		if (_image != null) {
			_image.dispose();
			_image = null;
		}
		ImageDescriptor d = participant == null ? null : participant.getImage();
		if (d != null) {
			_image = d.createImage(false);
		}
		setToolTipText(participant == null ? null : participant.getDisplayName());
		redraw();
	}

	public ParticipantInternal getParticipant() {
		return _participant;
	}

	public void paintControl(PaintEvent e) {
		// Unlike _image, the fallback image is never disposed by this canvas; if neither image
		// exists, nothing is painted.
		Image image = _image != null ? _image : ImageUtils.getImage("images/call/Call_48x48.png"); //$NON-NLS-1$
		if (image == null) {
			return;
		}
		Rectangle area = getClientArea();
		Rectangle b = image.getBounds();
		// Draws the full source image scaled into the client area, so a canvas that is not square
		// distorts the picture.
		e.gc.drawImage(image, 0, 0, b.width, b.height, area.x, area.y, area.width, area.height);
	}

	public void dispose() {
		if (_image != null) {
			_image.dispose();
			_image = null;
		}
		super.dispose();
	}
}
