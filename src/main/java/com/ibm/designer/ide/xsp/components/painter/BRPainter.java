/*
 * Line-break painter whose icon depends on a Domino editor preference.
 */
package com.ibm.designer.ide.xsp.components.painter;

import com.ibm.designer.domino.preferences.DominoPreferenceManager;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.painter.LineBreakPainter;
import com.ibm.etools.xve.renderer.style.Style;

import org.eclipse.swt.graphics.Image;

public class BRPainter extends LineBreakPainter {
    protected Image getIconImage(IElementFigure element, Style style) {
        if (style != null) {
            // With a style present, the inherited icon is shown only when the show-returns
            // preference is true (default false); a null style always gets the inherited icon.
            if (DominoPreferenceManager.getInstance().getBooleanValue("domino.prefs.editor.show.returns", false))
                return super.getIconImage(element, style);
            else
                return null;
        }
        return super.getIconImage(element, style);
    }
}
