/*
 * Includes a page as a composite, making this component's property map available as composite data
 * while the page's components are created. buildContents loads the named page through the page
 * driver, pushes the property map on the context's data publisher, adds the page beneath this
 * component, then pops it again. If auto-remove applies and exactly one child results, this
 * component can be swapped out of its parent for that child. Like the plain include, most setters
 * pass page-level settings on to the enclosing UIViewRootEx, and lifecycle bindings are chained
 * rather than replaced. buildPageContents can wrap the included content in a new form component.
 */
package com.ibm.xsp.component;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.acl.ACL;
import com.ibm.xsp.actions.ActionGroup;
import com.ibm.xsp.application.NavigationRule;
import com.ibm.xsp.application.ViewHandlerEx;
import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.binding.PropertyMap;
import com.ibm.xsp.complex.ViewRootBaseUrl;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.page.FacesComponentBuilder;
import com.ibm.xsp.page.FacesPage;
import com.ibm.xsp.page.FacesPageDispatcher;
import com.ibm.xsp.page.FacesPageDriver;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.util.DataPublisher;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.FacetsAndChildrenUtil;
import com.ibm.xsp.util.StateHolderUtil;
import com.ibm.xsp.util.TypedUtil;

import java.util.ArrayList;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

public class UIIncludeComposite extends UIPanelEx implements NamingContainer, FacesPageProvider, FacesPageIncluder, FacesPropertyProvider {

	static public final String COMPONENT_TYPE = "com.ibm.xsp.IncludeComposite";
	static public final String COMPONENT_FAMILY = "com.ibm.xsp.Include";
	static public final String RENDERER_TYPE = "com.ibm.xsp.Include";
	

	private 	String 			_pageName;
	/**
	 * Auto-remove defaults to true; the _set flag marks a value given through the setter, which
	 * then wins over any "autoRemove" value binding.
	 */
	private 	boolean 		_isAutoRemove = true;
	private 	boolean 		_isAutoRemove_set;
	/**
	 * The same set-flag pattern as auto-remove, except the default is false.
	 */
	private 	boolean 		_createForm;
	private 	boolean 		_createForm_set;
	/**
	 * The properties published as composite data while the included page builds; they are saved
	 * and restored with the component state.
	 */
	private 	PropertyMap 	_properties = new PropertyMap();
	
	private 	MethodBinding 	_beforePageLoad;
	private 	MethodBinding 	_afterPageLoad;
	

    public UIIncludeComposite() {
        super();
        // specifies the renderer used in UIViewRoot's default renderKitId
        setRendererType(RENDERER_TYPE);
    }
    
    public String getFamily() {
    	return COMPONENT_FAMILY;
    }

    /**
     * Returns the live map, so changes a caller makes apply to the next build.
     */
    public PropertyMap getPropertyMap() {
    	return _properties;
    }
    
	// ---------------------------------------------------------------------
	// Converting Include properties into ViewRoot properties
	// ---------------------------------------------------------------------

	public void addResource(Resource res) {
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			page.addResource(res);
		}
	}

	private UIViewRootEx getViewRoot() {
		UIViewRoot root = FacesUtil.getViewRoot(this);
		if(root instanceof UIViewRootEx) {
			return (UIViewRootEx)root;
		}
		return null;
	}

	public void addNavigationRule(NavigationRule navigationRule) {
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			page.addNavigationRule(navigationRule);
		}
	}

	/**
	 * Chains a new lifecycle binding onto the root's existing one. Example: root binding A plus
	 * new B gives a fresh group [A, B]; a later C is appended to that group in place.
	 */
	private MethodBinding updateMethodBinding(UIViewRoot root, MethodBinding actionToAdd, MethodBinding existingAction){
	    if(actionToAdd instanceof MethodBindingEx){
	        ((MethodBindingEx)actionToAdd).setComponent(root);
	    }
        if(existingAction == null){
            //there is no existing action, so use the new one straight away
            return actionToAdd;
        }
        if(existingAction instanceof ActionGroup){
            //append to the existing group
            ((ActionGroup)existingAction).addAction(actionToAdd);
            return existingAction;
        }
        //both the old and new action need a parent, so we create a parent for them both
        ActionGroup parent = new ActionGroup();
        parent.setComponent(root);
        parent.addAction(existingAction);
        parent.addAction(actionToAdd);
        return parent;
	}

    /**
     * Each of these three setters reads the root's current binding and writes back the chained
     * result.
     */
    public void setAfterRenderResponse(MethodBinding afterRenderResponse) {
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			MethodBinding existingAction = page.getAfterRenderResponse();
            page.setAfterRenderResponse(updateMethodBinding(page,afterRenderResponse,existingAction));
		}
    }
    public void setAfterRestoreView(MethodBinding afterRestoreView) {
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			MethodBinding existingAction = page.getAfterRestoreView();
            page.setAfterRestoreView(updateMethodBinding(page,afterRestoreView,existingAction));
		}
    }
    public void setBeforeRenderResponse(MethodBinding beforeRenderResponse) {
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			MethodBinding existingAction = page.getBeforeRenderResponse();
            page.setBeforeRenderResponse(updateMethodBinding(page,beforeRenderResponse,existingAction));
		}
    }
    
    
	public MethodBinding getAfterPageLoad() {
		return _afterPageLoad;
	}
	public void setAfterPageLoad(MethodBinding afterPageLoad) {
		_afterPageLoad = afterPageLoad;
	}
	public MethodBinding getBeforePageLoad() {
		return _beforePageLoad;
	}
	public void setBeforePageLoad(MethodBinding beforePageLoad) {
		_beforePageLoad = beforePageLoad;
	}

	/**
	 * Only true is forwarded, so false cannot clear a flag set elsewhere; setDojoParseOnLoad and
	 * setEnableModifiedFlag behave the same way.
	 */
	public void setDojoTheme(boolean b) {
		if(b) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setDojoTheme(true);
			}
		}
	}
	public void setDojoParseOnLoad(boolean b) {
		if(b) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setDojoParseOnLoad(true);
			}
		}
	}
	/**
	 * Forwards any value, null included, so it can overwrite a target set earlier.
	 */
	public void setDefaultLinkTarget(String s) {
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			page.setDefaultLinkTarget(s);
		}
	}
	public void setEnableModifiedFlag(boolean b) {
		if(b) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setEnableModifiedFlag(true);
			}
		}
	}
	/**
	 * Null or empty strings are ignored here, in setModifiedControl and in setPageManifest.
	 */
	public void setModifiedMessage(String message) {
		if(StringUtil.isNotEmpty(message)) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setModifiedMessage(message);
			}
		}
	}
	public void setModifiedControl(String control) {
		if(StringUtil.isNotEmpty(control)) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setModifiedControl(control);
			}
		}
	}
	/**
	 * Forwards false as well as true.
	 */
	public void setDojoForm(boolean b) {
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			page.setDojoForm(b);
		}
	}
	public void setPageBaseUrl(ViewRootBaseUrl b) {
		if(b!=null) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setPageBaseUrl(b);
			}
		}
	}
	public void setPageManifest(String url) {
		if(StringUtil.isNotEmpty(url)) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setPageManifest(url);
			}
		}
	}

	/**
	 * Precedence: a value given to the setter, then the "createForm" value binding, then false.
	 * Example: with no setter call and a binding that yields null, the result is false.
	 */
	public boolean isCreateForm() {
		if(_createForm_set) {
			return _createForm;
		}
		ValueBinding vb = getValueBinding("createForm");
        if (vb != null) {
    		Object o = vb.getValue(getFacesContext());
    		if(o==null) {
    			return false;
    		}
    		// The cast expects the binding to yield a Boolean.
    		return (Boolean)o;
    	}
		return false;
	}
	public void setCreateForm(boolean createForm){
		_createForm = createForm;
		_createForm_set = true;
	}

    public void buildContents(FacesContext context, final FacesComponentBuilder builder) throws FacesException {
		// Find the page to load ...
		String pageName = getPageName();
		
		// Dispatch
		ViewHandlerEx xvh=(ViewHandlerEx) context.getApplication().getViewHandler();
		// The driver and the page name are passed on without a null check, unlike in the plain
		// include.
		FacesPageDriver driver = xvh.getPageDriver();
		FacesPageDispatcher p = driver.loadPage(context,pageName);
		
		UIViewRoot viewRoot = FacesUtil.getViewRoot(this);
		FacesPage page = p.loadPage(context,viewRoot.getRenderKitId(),viewRoot.getLocale());
		
		// Context must be a FacesContextEx, since the data publisher is taken from it.
		DataPublisher dp = ((FacesContextEx)context).getDataPublisher();
		// Create a compositeData
		ArrayList data = new ArrayList(1);
		PropertyMap map = getPropertyMap();

		// Evaluate the properties lazily when publishing at view creation isn't allowed
		boolean lazy = isAllowCreateViewPublish(context)==false;  
		try {
			// Lazy evaluation is begun before the push and ended after the pop, so it spans the
			// whole page build.
			if(lazy) {
				map.beginLazyEvaluate(context, this);
			}
			// The property map is published as composite data only for the duration of
			// addComponent.
			dp.pushCompositeData(data, this, map);
			
			// Passes a null component id, where the plain include passes its configured one.
			page.addComponent(context, builder , this, null);

		} finally {
			// Sitting in finally, the pop and endLazyEvaluate run even when addComponent throws,
			// keeping the publisher's stack balanced.
			dp.popCompositeData(data, this, map);
			if(lazy) {
				map.endLazyEvaluate(context, this);
			}
		}

		// Auto Remove Support
		if(isAutoRemove() && (getChildCount()==1) && (getParent()!=null) && getParent().getChildren().contains(this)) {
			UIComponent parent = getParent();
			List parentKids = TypedUtil.getChildren(parent);
			UIComponent c = getChildren().get(0);
			// Only children that are FacesParentReliantComponent are swapped in; any other child
			// stays under this component.
			if(c instanceof FacesParentReliantComponent) {
				FacesParentReliantComponent p2 = (FacesParentReliantComponent)c;

				// Replace this component by its only child in the parent
				if(getFacetCount()>0) {
					// moveFacets is called with the child and this component only when this
					// component has facets.
					FacetsAndChildrenUtil.moveFacets(c, this);
				}
				// The child takes this component's exact position, so the order of the parent's
				// children is unchanged.
				parentKids.set(parentKids.indexOf(this),c);
		    	// The child is told that its parent went from this component to the new parent.
		    	p2.changedParent(context,this,parent);
				
			}
		}
    }
	// Layer#4 Custom Components - Standard Part
	// @see com.ibm.xsp.component.FacesPageProvider#setPageDriver(com.ibm.xsp.page.FacesPageDriver)
	public void setPageDriver(FacesPageDriver pageDriver) {
	}
	// Layer#4 Custom Components - Standard Part
	public String getPageName() {
		// Try the local value
		if(_pageName!=null) {
			// A locally set name beats the "pageName" value binding.
			return _pageName;
		}
		// Else try the vb
		ValueBinding vb = getValueBinding("pageName");
        // With neither a local value nor a binding, null is returned.
        if (vb != null) {
			return (String)vb.getValue(getFacesContext());
		}
		return null;
	}
	public void setPageName(String file) {
		_pageName = file;
	}
	/**
	 * Precedence: the setter's value, then the "autoRemove" binding (null there gives false), then
	 * the field default of true.
	 */
	public boolean isAutoRemove() {
		if(_isAutoRemove_set) {
			return _isAutoRemove;
		}
		ValueBinding vb = getValueBinding("autoRemove");
        if (vb != null) {
    		Object o = vb.getValue(getFacesContext());
    		if(o==null) {
    			return false;
    		}
    		return (Boolean)o;
    	}
		return _isAutoRemove;
	}
	public void setAutoRemove(boolean b){
		_isAutoRemove = b;
		_isAutoRemove_set = true;
	}
	public void setOnClientLoad(String s) {
		super.setOnClientLoad(s);
	}
	public void setDir(String s) {
		super.setDir(s);
	}
	public void setAcl(ACL acl) {
		super.setAcl(acl);
	}
	
	// Layer#3 FacesComponent implementation [Construction and Tree maintenance]
	public Object saveState(FacesContext context) {
		// Nine slots, with the booleans boxed; restoreState reads them back by the same indices
		// and unboxes them.
		Object[] values = new Object[9];
		values[0] = super.saveState(context);
		values[1] =  _pageName;
		values[2] =  _isAutoRemove?Boolean.TRUE:Boolean.FALSE;
		values[3] =  _isAutoRemove_set?Boolean.TRUE:Boolean.FALSE;
		values[4] =  StateHolderUtil.saveMethodBinding(context,_beforePageLoad);
		values[5] =  StateHolderUtil.saveMethodBinding(context,_afterPageLoad);
		values[6] =  _createForm?Boolean.TRUE:Boolean.FALSE;
		values[7] =  _createForm_set?Boolean.TRUE:Boolean.FALSE;
		values[8] =  StateHolderUtil.savePropertyMap(context,this,_properties);
		return values;
	}
	/**
	 * Expects the array laid out by saveState; bindings and the property map are restored against
	 * this component.
	 */
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		_pageName = (String)values[1];
		_isAutoRemove = (Boolean)values[2];
		_isAutoRemove_set = (Boolean)values[3];
		_beforePageLoad =  StateHolderUtil.restoreMethodBinding(context,this,values[4]);
		_afterPageLoad =  StateHolderUtil.restoreMethodBinding(context,this,values[5]);
		_createForm = (Boolean)values[6];
		_createForm_set = (Boolean)values[7];
		_properties =  StateHolderUtil.restorePropertyMap(context,this,values[8]);
	}
	// Layer#4 Custom Components - Standard Part
	// @see com.ibm.xsp.component.FacesComponent#initBeforeContents(javax.faces.context.FacesContext)
	public void initBeforeContents(FacesContext context) throws FacesException {
	}
	// Layer#4 Custom Components - Standard Part
	// @see com.ibm.xsp.component.FacesComponent#initAfterContents(javax.faces.context.FacesContext)
	public void initAfterContents(FacesContext context) throws FacesException {
	}

	// Layer#4 Custom Components - Page Part
	// @see com.ibm.xsp.component.FacesPageProvider#initBeforePageContents(javax.faces.context.FacesContext)
	public void initBeforePageContents(FacesContext context) throws FacesException {
		// Calls the superclass's initBeforeContents rather than this class's empty override,
		// before the beforePageLoad binding runs.
		super.initBeforeContents(context);
		
    	MethodBinding mb = getBeforePageLoad();
    	if(mb!=null) {
    		mb.invoke(context,null);
    	}
	}

	// Layer#4 Custom Components - Page Part
	// @see com.ibm.xsp.component.FacesPageProvider#buildPageContents(javax.faces.context.FacesContext, com.ibm.xsp.page.FacesComponentBuilder)
	public void buildPageContents(FacesContext context, FacesComponentBuilder builder) throws FacesException {
		// if create form, create a FORM component
		if(isCreateForm()) {
	        // The new form is added as a child and given this component's dir; the page is then
	        // built into the form, so the included content is nested one level down.
	        UIFormEx form = new UIFormEx();
	        form.setDir(getDir());
	        List kids = TypedUtil.getChildren(this);
	        kids.add(form);
	        // Attach
	        builder.buildAll(context, form, true);
		} else {
	        // With no form, the page's content is built directly under this component.
	        builder.buildAll(context, this, true);
		}
	}
	// Layer#4 Custom Components - Page Part
	// @see com.ibm.xsp.component.FacesPageProvider#initAfterPageContents(javax.faces.context.FacesContext)
	public void initAfterPageContents(FacesContext context) throws FacesException {
    	// The afterPageLoad binding runs first, and the superclass's initAfterContents follows it.
    	MethodBinding mb = getAfterPageLoad();
    	if(mb!=null) {
    		mb.invoke(context,null);
    	}

        super.initAfterContents(context);
	}
}
