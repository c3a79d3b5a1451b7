/*
 * Includes another page by name into the component tree and pushes page-level settings from the
 * include up to the view root that holds it. buildContents asks the view handler's page driver for
 * a dispatcher, loads the page for the root's render kit and locale, and adds its components under
 * this include with the configured component id. The page's contents are built between
 * initBeforePageContents and initAfterPageContents, which run the before and after page-load
 * bindings kept on this component. Most setters forward their value to the enclosing UIViewRootEx
 * instead of storing it, so they only take effect once the component sits in such a tree.
 * Lifecycle bindings are chained onto whatever the root already holds rather than replacing it.
 */
package com.ibm.xsp.component;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.acl.ACL;
import com.ibm.xsp.actions.ActionGroup;
import com.ibm.xsp.application.NavigationRule;
import com.ibm.xsp.application.ViewHandlerEx;
import com.ibm.xsp.binding.MethodBindingEx;
import com.ibm.xsp.complex.ViewRootBaseUrl;
import com.ibm.xsp.page.FacesComponentBuilder;
import com.ibm.xsp.page.FacesPage;
import com.ibm.xsp.page.FacesPageDispatcher;
import com.ibm.xsp.page.FacesPageDriver;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.StateHolderUtil;

import java.util.Iterator;

import javax.faces.FacesException;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

public class UIInclude extends UIPanelEx implements NamingContainer, FacesComponent, FacesPageProvider, FacesPageIncluder {

	static public final String COMPONENT_TYPE = "com.ibm.xsp.Include";
	static public final String COMPONENT_FAMILY = "com.ibm.xsp.Include";
	static public final String RENDERER_TYPE = "com.ibm.xsp.Include";
	

	/**
	 * Name handed to the page driver's loadPage; while it is null, buildContents adds nothing.
	 */
	private 	String 			_pageName;
	/**
	 * Passed to FacesPage.addComponent as the id for the included content.
	 */
	private 	String 			_componentId;
	/**
	 * Both page-load bindings are held here rather than on the root and are invoked with no
	 * arguments, one on each side of page-contents construction.
	 */
	private 	MethodBinding 	_beforePageLoad;
	private 	MethodBinding 	_afterPageLoad;
	

    public UIInclude() {
        super();
        // specifies the renderer used in UIViewRoot's default renderKitId
        setRendererType(RENDERER_TYPE);
    }
    
    public String getStyleKitFamily() {
    	return "Panel";
	}
	
	/**
	 * Decodes each child in list order and nothing for this component itself; with no children the
	 * call has no effect.
	 */
	public void decode(FacesContext context) {
        // If we have to tree walk 
        if(getChildCount() > 0) {
            for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
                UIComponent kid = (UIComponent) iter.next();
                kid.decode(context);
            }
        }
	}
	
    public String getFamily() {
    	return COMPONENT_FAMILY;
    }
	public String getPageName() {
		return _pageName;
	}
	public void setPageName(String pageName){
		_pageName = pageName;
	}
	public String getComponentId(){
		return _componentId;
	}
	public void setComponentId(String id){
		_componentId = id;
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

	/**
	 * Keeps the value on this component and also copies it to the root, so a later include's value
	 * replaces an earlier one on the root.
	 */
	public void setOnClientLoad(String s) {
		super.setOnClientLoad(s);
		UIViewRootEx page = getViewRoot();
		if(page!=null) {
			page.setOnClientLoad(s);
		}
	}

	public void setAcl(ACL acl) {
		super.setAcl(acl);
	}

	/**
	 * Returns null when the root is not a UIViewRootEx, and every forwarding setter then drops its
	 * value silently.
	 */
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
	 * Chains a new lifecycle binding onto the root's existing one, binding it to the root first
	 * when it is a MethodBindingEx. Example: with root binding A (not a group), adding B returns a
	 * new group [A, B]; adding C later appends to that same group in place, giving [A, B, C].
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
     * result, so bindings from several includes all run.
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
	 * Only true is forwarded, so false never clears a flag already set by the page or another
	 * include; the next two setters follow the same rule.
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
	public void setEnableModifiedFlag(boolean b) {
		if(b) {
			UIViewRootEx page = getViewRoot();
			if(page!=null) {
				page.setEnableModifiedFlag(true);
			}
		}
	}
	/**
	 * Null or empty strings are ignored here, in setModifiedControl and in setPageManifest, so a
	 * blank value cannot erase a root setting.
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
	 * Unlike the boolean setters above, false is forwarded too and can turn off a value set
	 * earlier.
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

    public void buildContents(FacesContext context, final FacesComponentBuilder builder) throws FacesException {
		FacesPageDriver driver = ((ViewHandlerEx)context.getApplication().getViewHandler()).getPageDriver();
		// Without a page driver from the view handler no page can be loaded, so the include stays
		// empty.
		if(driver==null) {
			return;
		}
		
		String pageName = getPageName();
		if(pageName==null) {
			return;
		}
		// Dispatch
		FacesPageDispatcher p = driver.loadPage(context,pageName);

		UIViewRoot viewRoot = FacesUtil.getViewRoot(this);
		// Loading with the host root's render kit id and locale keeps the included page consistent
		// with the view it joins.
		FacesPage page = p.loadPage(context,viewRoot.getRenderKitId(),viewRoot.getLocale());
		
		page.addComponent(context, builder , this, getComponentId());

        // Facets are built only after the included page has been added beneath this component.
        builder.buildFacets(context,this);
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
		// Calls the superclass's initBeforeContents, not this class's empty override, so the
		// standard init runs at page-contents time and before the beforePageLoad binding.
		super.initBeforeContents(context);

    	MethodBinding mb = getBeforePageLoad();
    	if(mb!=null) {
    		mb.invoke(context,null);
    	}
	}

	// Layer#4 Custom Components - Page Part
	// @see com.ibm.xsp.component.FacesPageProvider#buildPageContents(javax.faces.context.FacesContext, com.ibm.xsp.page.FacesComponentBuilder)
	public void buildPageContents(FacesContext context, FacesComponentBuilder builder) throws FacesException {
        // Builds every part of the included page with this component as the parent.
        builder.buildAll(context, this, true);
	}

	// Layer#4 Custom Components - Page Part
	// @see com.ibm.xsp.component.FacesPageProvider#initAfterPageContents(javax.faces.context.FacesContext)
	public void initAfterPageContents(FacesContext context) throws FacesException {
    	MethodBinding mb = getAfterPageLoad();
    	if(mb!=null) {
    		mb.invoke(context,null);
    	}

        // Runs after the afterPageLoad binding, mirroring the order used in
        // initBeforePageContents.
        super.initAfterContents(context);
	}
	// Layer#4 Custom Components - Page Part
	// @see com.ibm.xsp.component.FacesPageProvider#setPageDriver(com.ibm.xsp.page.FacesPageDriver)
	public void setPageDriver(FacesPageDriver pageDriver) {
	}
	
	// Layer#3 FacesComponent implementation [Construction and Tree maintenance]
	public Object saveState(FacesContext context) {
		// Slot order here must match the indices read back in restoreState.
		Object[] values = new Object[6];
		values[0] = super.saveState(context);
		values[1] =  _pageName;
		values[2] =  _componentId;
		values[3] =  StateHolderUtil.saveMethodBinding(context,_beforePageLoad);
		values[4] =  StateHolderUtil.saveMethodBinding(context,_afterPageLoad);
		return values;
	}
	/**
	 * Expects the array produced by saveState; each binding is restored against this component.
	 */
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		_pageName = (String)values[1];
		_componentId = (String)values[2];
		_beforePageLoad =  StateHolderUtil.restoreMethodBinding(context,this,values[3]);
		_afterPageLoad =  StateHolderUtil.restoreMethodBinding(context,this,values[4]);
	}
}
