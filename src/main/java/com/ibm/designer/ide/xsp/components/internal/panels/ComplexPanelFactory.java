/*
 * Builds a property panel from a class name. loadClass loads the class through the components
 * plugin's bundle, and loadPanel then calls its public constructor that takes one parent
 * Composite. In each step any exception is caught, its stack trace printed and null returned, so
 * createPanel hands back either a panel or null.
 */
package com.ibm.designer.ide.xsp.components.internal.panels;

import java.lang.reflect.Constructor;

import com.ibm.designer.domino.xsp.api.panels.complex.IComplexPanel;
import com.ibm.designer.domino.xsp.api.panels.complex.IComplexPanelFactory;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.ide.xsp.components.ComponentsPlugin;

import org.eclipse.swt.widgets.Composite;

public class ComplexPanelFactory implements IComplexPanelFactory {
    /**
     * The constructor signature that loadPanel looks up: exactly one Composite argument, so each
     * panel class needs a public constructor of that form.
     */
    private static final Class[] PARAM_TYPES = new Class[] {
        Composite.class
    };
    /*
     * (non-Javadoc)
     * @see com.ibm.designer.domino.xsp.api.panels.complex.IComplexPanelFactory#createPanel(java.lang.String, com.ibm.designer.domino.xsp.api.util.XPagesKey, java.lang.String,
     * org.eclipse.swt.widgets.Composite)
     */
    public IComplexPanel createPanel(String feature, XPagesKey key, String panelClassName, Composite parent) {
        IComplexPanel panel = null;
        if( panelClassName != null ) {
            Class pc = loadClass( panelClassName );
            if( pc != null ) {
                panel = loadPanel(pc,parent);
            }
        }
        return panel;
    }
    
    protected IComplexPanel loadPanel(Class<? extends IComplexPanel> clazz, Composite parent) {
        IComplexPanel panel = null;
        try {
            Constructor<? extends IComplexPanel> constructor = clazz.getConstructor(PARAM_TYPES);
            panel = constructor.newInstance(parent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return panel;
    }
    
    protected Class<? extends IComplexPanel> loadClass( String className ) {
        Class c = null;
        try {
            c = ComponentsPlugin.getDefault().getBundle().loadClass(className);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

}
