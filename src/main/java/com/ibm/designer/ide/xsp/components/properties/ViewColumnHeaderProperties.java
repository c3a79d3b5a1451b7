/*
 * Column header properties that take height and width through the style tag.
 */
package com.ibm.designer.ide.xsp.components.properties;

public class ViewColumnHeaderProperties extends ViewColumnProperties {
    @Override
    public boolean usesStyleTagForHeightAndWidth() {
        return true;
    }

}
