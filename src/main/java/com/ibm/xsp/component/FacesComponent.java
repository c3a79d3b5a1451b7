/*
 * Three hooks for page creation, each able to throw FacesException. buildContents receives the
 * FacesComponentBuilder through which the contents are built, while the two init hooks get only
 * the context.
 */
package com.ibm.xsp.component;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;

import com.ibm.xsp.page.FacesComponentBuilder;

/**
 * A component that builds its own contents when a page creates it.
 */
public interface FacesComponent {

    void initBeforeContents(FacesContext context) throws FacesException;

    void buildContents(FacesContext context, FacesComponentBuilder builder) throws FacesException;

    void initAfterContents(FacesContext context) throws FacesException;
}
