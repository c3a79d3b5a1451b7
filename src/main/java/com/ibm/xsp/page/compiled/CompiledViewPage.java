/*
 * A page compiled to a class that numbers its components. It reports each number's children and
 * facets, maps component ids to numbers, and creates, builds and initializes components by number.
 * An unknown number is reported through NoSuchComponentException.
 */
package com.ibm.xsp.page.compiled;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.page.FacesComponentBuilder;
import com.ibm.xsp.page.FacesPage;
import com.ibm.xsp.page.FacesPageException;

/**
 * A page compiled to a Java class: its components are numbered, each with its children and
 * facets; the class creates a component by number.
 */
public interface CompiledViewPage extends FacesPage {

    /**
     * CompiledPageDriver calls this on each new page before returning the page.
     */
    void init(PageParam pageParam);

    String getSourcePageName();

    /** Creates the component of the number with its properties set; null to leave it out. */
    UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException;

    UIComponent buildComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException;

    void initComponent(FacesContext context, FacesComponentBuilder builder, UIComponent component, int index, PageExpressionEvaluator evaluator, boolean isLoadInclude) throws FacesPageException;

    boolean isNonMarkup(int index) throws NoSuchComponentException;

    int[] getChildrenForId(int index) throws NoSuchComponentException;

    String[] getFacetsForId(int index) throws NoSuchComponentException;

    /**
     * CompiledComponentBuilder reads a negative result as "no such facet".
     */
    int getFacetForId(int index, String facetName) throws NoSuchComponentException;

    int getComponentForId(String id) throws NoSuchComponentException;
}
