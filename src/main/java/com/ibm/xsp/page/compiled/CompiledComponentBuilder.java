/*
 * Builds, into a tree component, the children and facets that a compiled page assigns to one
 * component number. For each number it asks the page to build the component and attaches it to the
 * tree. It then has the page initialize the component, passing this builder, so the chain of
 * builders follows the nesting of the page.
 */
package com.ibm.xsp.page.compiled;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.page.FacesComponentBuilder;
import com.ibm.xsp.page.FacesPageException;

/**
 * Builds the children and facets a compiled page gives one of its components (by number) into
 * a component of the tree; each built component is added to its parent, then initialized with
 * a builder of its own.
 */
public class CompiledComponentBuilder implements FacesComponentBuilder {

    private final FacesContext _context;
    private final CompiledViewPage _page;
    private final FacesComponentBuilder _parent;
    private final UIComponent _component;
    /**
     * The page's number for the component this builder was made for; every lookup of children and
     * facets uses it.
     */
    private final int _index;
    private final PageExpressionEvaluator _evaluator;

    public CompiledComponentBuilder(FacesContext context, CompiledViewPage page, FacesComponentBuilder parent, UIComponent component, int index, PageExpressionEvaluator evaluator) {
        this._context = context;
        this._page = page;
        this._parent = parent;
        this._component = component;
        this._index = index;
        this._evaluator = evaluator;
    }

    public CompiledViewPage getPage() {
        return _page;
    }

    public FacesComponentBuilder getParent() {
        return _parent;
    }

    public UIComponent getUIComponent() {
        return _component;
    }

    public void buildAll(FacesContext context, UIComponent component, boolean includeFacets) throws FacesPageException {
        buildChildren(context, component);
        if (includeFacets) {
            buildFacets(context, component);
        }
    }

    public void buildChildren(FacesContext context, UIComponent component) throws FacesPageException {
        // An unknown number makes getChildrenForId throw NoSuchComponentException, which reaches
        // the caller as a FacesPageException.
        for (int child : _page.getChildrenForId(_index)) {
            UIComponent c = _page.buildComponent(child, context, component, _evaluator);
            // A null component is one the page leaves out, so it is neither added nor initialized.
            if (c != null) {
                // Added before initComponent, so the component is already in the tree when the
                // page initializes it.
                component.getChildren().add(c);
                _page.initComponent(context, this, c, child, _evaluator, false);
            }
        }
    }

    public void buildFacets(FacesContext context, UIComponent component) throws FacesPageException {
        for (String name : _page.getFacetsForId(_index)) {
            // The result is ignored, so a facet the page builds as null is simply not set.
            buildFacet(context, component, name);
        }
    }

    public boolean isFacetAvailable(FacesContext context, UIComponent component, String facetName) throws FacesPageException {
        // A negative number means the page has no such facet; the context and the component are
        // not consulted.
        return _page.getFacetForId(_index, facetName) >= 0;
    }

    public boolean buildFacet(FacesContext context, UIComponent component, String facetName) throws FacesPageException {
        int facet = _page.getFacetForId(_index, facetName);
        if (facet < 0) {
            return false;
        }
        UIComponent c = _page.buildComponent(facet, context, component, _evaluator);
        if (c == null) {
            return false;
        }
        // The map's put replaces any facet already under that name.
        component.getFacets().put(facetName, c);
        _page.initComponent(context, this, c, facet, _evaluator, false);
        return true;
    }
}
