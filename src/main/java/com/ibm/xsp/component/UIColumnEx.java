/*
 * Adds to the standard JSF column only a component type name it can be registered under.
 */
package com.ibm.xsp.component;

import javax.faces.component.UIColumn;

/**
 * A column of the runtime's tables.
 */
public class UIColumnEx extends UIColumn {

    public static final String COMPONENT_TYPE = "com.ibm.xsp.Column"; //$NON-NLS-1$
}
