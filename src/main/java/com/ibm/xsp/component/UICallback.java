package com.ibm.xsp.component;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.complex.Attr;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.page.FacesComponentBuilder;
import com.ibm.xsp.util.FacetsAndChildrenUtil;
import com.ibm.xsp.util.StateHolderUtil;
import com.ibm.xsp.util.TypedUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * This is a special component that acts as a placeholder in the XSP template.
 * It will be replaced at view build-time by an matching element containing the actual XSP template.
 */
public class UICallback extends UIComponentBase implements NamingContainer, FacesComponent, FacesAttrsObject {
    
    // State
    private String    _facetName;
    private List<Attr> _attrs;
    
    /** component type */
    public static final String COMPONENT_TYPE = "com.ibm.xsp.UICallback"; // $NON-NLS-1$

    /** component family */
    public static final String COMPONENT_FAMILY = "com.ibm.xsp.Include"; // $NON-NLS-1$

    /** renderer type. Use the same renderer as the Include component.*/
    public static final String RENDERER_TYPE = "com.ibm.xsp.Include"; // $NON-NLS-1$

    /**
     * Create a new callback component.
     */
    public UICallback() {
        setRendererType(RENDERER_TYPE);
    }
    
    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
    
    public String getFacetName() {
        if( _facetName!=null ) {
            return _facetName;
        }
        ValueBinding vb = getValueBinding("facetName");
        if( vb!=null ) {
            return (String)vb.getValue(getFacesContext());
        }
        return null;
    }
    public void setFacetName(String value) {
        _facetName = value;
    }

    public List<Attr> getAttrs() {
        return _attrs;
    }
    public void addAttr(Attr a) {
        if(_attrs==null) {
            _attrs = new ArrayList<Attr>();
        }
        _attrs.add(a);
    }
    public void setAttrs(List<Attr> attrs) {
        _attrs = attrs;
    }
    
    // =========================================================================
    // FacesComponent interface
    // =========================================================================

    @Override
    public void initBeforeContents(FacesContext facesContext) throws FacesException {
    }

    /**
     * The callback either takes on the named facet as a child or builds the children of the
     * enclosing composite, then removes itself from the tree when all resulting children are
     * naming containers.
     */
    @Override
    public void buildContents(FacesContext facesContext, FacesComponentBuilder builder) throws FacesException {
        // Get the ancestor composite builder
        FacesComponentBuilder compositeBuilder = getAncestorCompositeBuilder(builder);
        // Without a composite ancestor there is nothing to pull content from, so the placeholder
        // stays empty and only a warning is logged.
        if(compositeBuilder==null) {
            logNoAncestorComposite();
            return;
        }
        // Build the facet or childs
        String facetName = getFacetName();
        if(!StringUtil.isEmpty(facetName)) {
            // Search any composite builders up the hierarchy that knows about this facet
            boolean b = false;
            FacesComponentBuilder b2 = compositeBuilder;
            // Walks outward through nested composites until one can supply the facet; when the
            // loop ends without a match, b2 is null and is not used.
            while(b2!=null) {
                b = b2.isFacetAvailable(facesContext, this, facetName);
                if(b) {
                    break;
                }
                b2 = getAncestorCompositeBuilder(b2);
            }
            if(!b) {
                // No such facet defined, do nothing
                logNoFacetAvailable(facetName);
            } else if(b2.buildFacet(facesContext, this, facetName)) { // Found it?
                // Transform the facet into a child
                UIComponent c = getFacet(facetName);
                // The built facet is moved under children so it renders in the callback's place;
                // it must be removed from the facets first so it has a single parent.
                getFacets().remove(facetName); // Changing the facet will invalidate the saved state
                TypedUtil.getChildren(this).add(c); // Changing this child too, but the change can be detected (see saveState)
            }
        } else {
            compositeBuilder.buildChildren(facesContext, this);
        }
        
        // Keep the callback component if any child is not a naming container
        if(getChildCount()>0) {
            for(Iterator<UIComponent> it=getChildren().iterator(); it.hasNext(); ) {
                UIComponent child = it.next();
                if(!(child instanceof NamingContainer)) {
                    return;
                }
            }
        }
        
        UIComponent parent = getParent();
        List<UIComponent> c = TypedUtil.getChildren(parent);
        int index = c.indexOf(this);
        // A negative index means this component is not among its parent's children, so it cannot
        // be replaced there and is kept.
        if(index<0) {
            return;
        }
        // Replace ourself by our children
        c.remove(this);
        // The children are inserted at the old index so they render where the callback was, in
        // their original order.
        FacetsAndChildrenUtil.moveChildren(parent,index,this);
    }
    
    @Override
    public void initAfterContents(FacesContext facesContext) throws FacesException {
    }

    private void logNoFacetAvailable(String facetName) {
        if(CoreLogger.COMPONENTS.isTraceDebugEnabled()) {
            CoreLogger.COMPONENTS.traceDebugp(this,"logNoFacetAvailable", "The callback component could not build a facet named {0} because there is no such facet.", new Object[]{facetName});  // $NON-NLS-1$  // $NON-NLS-2$
        }
    }
    private void logNoAncestorComposite() {
        if(CoreLogger.COMPONENTS.isWarnEnabled()) {
            String msg = ResourceHandler.getLoggingString("warn.UICallback.Theparentofacallbackcomponentmust"); 
            CoreLogger.COMPONENTS.warnp(this,"getAncestorBuilder", msg, new Object[]{});  // $NON-NLS-1$  // $NON-NLS-2$
        }
    }
    private FacesComponentBuilder getAncestorCompositeBuilder(FacesComponentBuilder builder) {
        // Look up for a parent builder included in a composite
        FacesComponentBuilder b = builder;
        while(b!=null) {
            UIComponent c = b.getUIComponent();
            if(c instanceof FacesPageIncluder) {
                // Returns the builder above the page includer, not the includer's own builder,
                // because that outer builder holds the content supplied to the composite.
                return b.getParent(); // Return the parent of the composite
            }
            b = b.getParent();
        }
        return null;
    }
    
    // ================================================================
    // State management
    // ================================================================

    @Override
    public Object saveState(FacesContext context) {
        // Slot layout is [superclass state, facet name, attrs]; restoreState depends on the same
        // order.
        Object[] values = new Object[3];
        values[0] = super.saveState(context);
        values[1] = _facetName;
        values[2] = StateHolderUtil.saveList(context, _attrs);
        return values;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[])state;
        super.restoreState(context, values[0]);
        _facetName = (String)values[1];
        _attrs     = StateHolderUtil.restoreList(context,this,values[2]);
    }
}
