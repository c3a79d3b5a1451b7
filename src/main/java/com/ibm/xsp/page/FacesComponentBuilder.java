/*
 * Fills a component of the tree with what a page defines for it: its children, its facets, or a
 * single facet by name.
 */
package com.ibm.xsp.page;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Builds the contents a page gives one of its components (its children and facets) into a
 * component of the tree. Builders are chained: the parent is the builder of the enclosing
 * component.
 */
public interface FacesComponentBuilder {

    FacesComponentBuilder getParent();

    /** The component the builder was made for. */
    UIComponent getUIComponent();

    /**
     * With includeFacets false, only the children are built; CompiledComponentBuilder builds the
     * children before the facets.
     */
    void buildAll(FacesContext context, UIComponent component, boolean includeFacets) throws FacesPageException;

    void buildChildren(FacesContext context, UIComponent component) throws FacesPageException;

    void buildFacets(FacesContext context, UIComponent component) throws FacesPageException;

    /**
     * Answers without building anything, so a facet can be checked before buildFacet is called.
     */
    boolean isFacetAvailable(FacesContext context, UIComponent component, String facetName) throws FacesPageException;

    /** Builds the named facet into the component; false when the page has no such facet. */
    boolean buildFacet(FacesContext context, UIComponent component, String facetName) throws FacesPageException;
}
