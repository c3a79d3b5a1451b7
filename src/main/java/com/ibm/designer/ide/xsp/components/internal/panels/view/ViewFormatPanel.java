/*
 * Supplies the names of a view's style and style-class attributes to the shared multi-style
 * formatting panel. One static provider is both passed to the superclass constructor and returned
 * by populateStyleAttributeNames, so every instance sees the same lists.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.designer.ide.xsp.components.internal.panels.format.AbstractMultiStylePanel;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Formatting panel for the style and style class attributes of a view.
 */
public class ViewFormatPanel extends AbstractMultiStylePanel{

    /**
     * This provider is shared by all instances. Each call builds a new fixed-size list with
     * Arrays.asList.
     */
    private static StyleAttributeProvider provider = new StyleAttributeProvider() {
        public List<String> getStyleAttributes() {
            return Arrays.asList("dataTableStyle", "viewStyle");
        }

        public List<String> getStyleClassAttributes() {
            return Arrays.asList("captionStyleClass", "columnClasses", 
                    "dataTableStyleClass", "readMarksClass", 
                    "rowClasses", "unreadMarksClass", 
                    "viewStyleClass");
        }
    };

    public ViewFormatPanel(Composite parent, int style) {
        super(parent, style,provider);
    }

    @Override
    protected StyleAttributeProvider populateStyleAttributeNames() {
        return provider;
    }
}
