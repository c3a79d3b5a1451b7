// Stand-in for the visual editor renderer's painters: draws the form controls the canvas shows inside a figure.
package com.ibm.etools.xve.renderer.painter;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ControlPainter {
	/** A check box in the rectangle: its frame, and its check mark when checked. */
	public static void paintCheckbox(Graphics g, Rectangle r, boolean checked, boolean disabled) {
		g.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
		if (checked) {
			g.drawLine(r.x + 3, r.y + r.height / 2, r.x + r.width / 2 - 1, r.bottom() - 4);
			g.drawLine(r.x + r.width / 2 - 1, r.bottom() - 4, r.right() - 3, r.y + 3);
		}
	}
}
