/*
 * A single setter through which a component is attached to a binding object.
 */
package com.ibm.xsp.binding;

import javax.faces.component.UIComponent;

/**
 * An object that evaluates relative to the component it is attached to.
 */
public interface ComponentBindingObject {

    void setComponent(UIComponent component);
}
