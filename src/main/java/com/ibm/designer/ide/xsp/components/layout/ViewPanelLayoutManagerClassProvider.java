/*
 * Chooses a layout class from the figure's style: view column styles get ViewColumnLayout and
 * computed-values styles get ViewComputedValuesLayout.
 */
package com.ibm.designer.ide.xsp.components.layout;

import com.ibm.designer.ide.xsp.components.styles.XFStyleAbstractViewColumn;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewComputedValues;
import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.layout.LayoutManagerClassProvider;
import com.ibm.etools.xve.renderer.style.Style;

public class ViewPanelLayoutManagerClassProvider implements LayoutManagerClassProvider {

    public Class getLayoutManagerClass(IElementFigure figure) {
        if (figure != null) {
            Style style = figure.getStyle();
            if (style instanceof XFStyleAbstractViewColumn) 
                return ViewColumnLayout.class;
            else if (style instanceof XFStyleViewComputedValues) 
                return ViewComputedValuesLayout.class;
        }
        // Null is returned for a null figure or for any other style, including a null style, since
        // instanceof is false for null.
        return null;
    }
}
