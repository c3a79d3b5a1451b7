/*
 * A page made ready for a render kit and a locale. It either creates the view root of a request or
 * adds its components under a parent, together with a builder to chain to.
 */
package com.ibm.xsp.page;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * A page loaded for a render kit and a locale: it makes the view of a request, or adds its
 * components (or the one with the given id) under a component of another page.
 */
public interface FacesPage {

    UIViewRoot createViewRoot(FacesContext context) throws FacesPageException;

    void addComponent(FacesContext context, FacesComponentBuilder builder, UIComponent parent, String id) throws FacesPageException;
}
