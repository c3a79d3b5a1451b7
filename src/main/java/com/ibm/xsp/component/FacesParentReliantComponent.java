/*
 * Declares one callback that receives the context and both the old and the new parent component.
 */
package com.ibm.xsp.component;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * A component told when it is moved to another parent.
 */
public interface FacesParentReliantComponent {

    void changedParent(FacesContext context, UIComponent oldParent, UIComponent newParent);
}
