/*
 * Holds the page-level settings of a view root and carries them from one request to the next.
 * ViewHandlerExImpl.renderView stores what saveState returns in the session, and restoreView hands
 * it back through processRestoreState to restoreState. The two methods agree on a fixed 17-slot
 * Object array, so the slot order is the contract between them. Resources are kept once per key.
 * invokePhaseMethodBinding runs the page's three phase bindings when the lifecycle reaches their
 * phases.
 */
package com.ibm.xsp.component;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;

import com.ibm.xsp.acl.ACL;
import com.ibm.xsp.application.NavigationRule;
import com.ibm.xsp.complex.ViewRootBaseUrl;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.StateHolderUtil;

/**
 * The root of a page: the page's name, its resources and navigation rules, the method bindings
 * run around the phases, its client-side settings and its writing direction.
 */
public class UIViewRootEx extends UIViewRoot {

    public static final String COMPONENT_TYPE = "com.ibm.xsp.ViewRoot"; //$NON-NLS-1$

    private String pageName;
    private String requestUrl;
    private String dir;
    private String defaultLinkTarget;
    private String modifiedMessage;
    private String modifiedControl;
    private String pageManifest;
    private String onClientLoad;
    private boolean dojoTheme;
    private boolean dojoParseOnLoad;
    private boolean dojoForm;
    private boolean enableModifiedFlag;
    private ViewRootBaseUrl pageBaseUrl;
    private ACL acl;
    /**
     * The resource and rule lists start empty, and restoreState replaces a null restored list with
     * a new empty one, so neither field is ever null.
     */
    private List<Resource> resources = new ArrayList<Resource>();
    private List<NavigationRule> navigationRules = new ArrayList<NavigationRule>();
    /**
     * Each of these three bindings is run by invokePhaseMethodBinding only; while one is null,
     * nothing runs in its phase.
     */
    private MethodBinding afterRestoreView;
    private MethodBinding beforeRenderResponse;
    private MethodBinding afterRenderResponse;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** The URL of the page relative to the application, as it was requested. */
    public String getRequestUrl() {
        // createView sets this only while it is null, from the servlet path plus the path info. On
        // a post back, restoreView then calls processRestoreState, which overwrites it with the
        // saved value, so a restored view keeps the URL of its first rendering.
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /** The writing direction, "ltr" or "rtl"; null when the page does not set one. */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDefaultLinkTarget() {
        return defaultLinkTarget;
    }

    public void setDefaultLinkTarget(String defaultLinkTarget) {
        this.defaultLinkTarget = defaultLinkTarget;
    }

    public boolean isDojoTheme() {
        return dojoTheme;
    }

    public void setDojoTheme(boolean dojoTheme) {
        this.dojoTheme = dojoTheme;
    }

    public boolean isDojoParseOnLoad() {
        return dojoParseOnLoad;
    }

    public void setDojoParseOnLoad(boolean dojoParseOnLoad) {
        this.dojoParseOnLoad = dojoParseOnLoad;
    }

    public boolean isDojoForm() {
        return dojoForm;
    }

    public void setDojoForm(boolean dojoForm) {
        this.dojoForm = dojoForm;
    }

    public boolean isEnableModifiedFlag() {
        return enableModifiedFlag;
    }

    public void setEnableModifiedFlag(boolean enableModifiedFlag) {
        this.enableModifiedFlag = enableModifiedFlag;
    }

    public String getModifiedMessage() {
        return modifiedMessage;
    }

    public void setModifiedMessage(String modifiedMessage) {
        this.modifiedMessage = modifiedMessage;
    }

    public String getModifiedControl() {
        return modifiedControl;
    }

    public void setModifiedControl(String modifiedControl) {
        this.modifiedControl = modifiedControl;
    }

    public ViewRootBaseUrl getPageBaseUrl() {
        return pageBaseUrl;
    }

    public void setPageBaseUrl(ViewRootBaseUrl pageBaseUrl) {
        this.pageBaseUrl = pageBaseUrl;
    }

    public String getPageManifest() {
        return pageManifest;
    }

    public void setPageManifest(String pageManifest) {
        this.pageManifest = pageManifest;
    }

    public String getOnClientLoad() {
        return onClientLoad;
    }

    public void setOnClientLoad(String onClientLoad) {
        this.onClientLoad = onClientLoad;
    }

    public ACL getAcl() {
        return acl;
    }

    public void setAcl(ACL acl) {
        this.acl = acl;
    }

    /** Adds a resource, once per key. */
    public void addResource(Resource resource) {
        // The resource is dropped only if one already in the list has a non-null key equal to its
        // key. If "a" is added twice, the first one stays. A resource with a null key never
        // matches and is always added.
        for (Resource r : resources) {
            if (r.getKey() != null && r.getKey().equals(resource.getKey())) {
                return;
            }
        }
        resources.add(resource);
    }

    public List<Resource> getResources() {
        // Returns the live list, not a copy, so changes made through it are saved with the view's
        // state.
        return resources;
    }

    public void addNavigationRule(NavigationRule rule) {
        // Unlike resources, rules are not checked for duplicates: adding the same rule twice keeps
        // both.
        navigationRules.add(rule);
    }

    public List<NavigationRule> getNavigationRules() {
        return navigationRules;
    }

    public MethodBinding getAfterRestoreView() {
        return afterRestoreView;
    }

    public void setAfterRestoreView(MethodBinding afterRestoreView) {
        this.afterRestoreView = afterRestoreView;
    }

    public MethodBinding getBeforeRenderResponse() {
        return beforeRenderResponse;
    }

    public void setBeforeRenderResponse(MethodBinding beforeRenderResponse) {
        this.beforeRenderResponse = beforeRenderResponse;
    }

    public MethodBinding getAfterRenderResponse() {
        return afterRenderResponse;
    }

    public void setAfterRenderResponse(MethodBinding afterRenderResponse) {
        this.afterRenderResponse = afterRenderResponse;
    }

    /**
     * Runs the binding of the page for the phase: after restore view, before and after render
     * response. The phase event is the binding's argument.
     */
    public void invokePhaseMethodBinding(FacesContext context, PhaseEvent event, boolean after) {
        MethodBinding binding = null;
        // RESTORE_VIEW runs a binding only after the phase. Every other phase besides
        // RENDER_RESPONSE leaves the binding null and runs nothing.
        if (event.getPhaseId() == PhaseId.RESTORE_VIEW && after) {
            binding = afterRestoreView;
        } else if (event.getPhaseId() == PhaseId.RENDER_RESPONSE) {
            binding = after ? afterRenderResponse : beforeRenderResponse;
        }
        if (binding != null) {
            // The phase event is the only argument passed to the binding. Anything the binding
            // throws reaches the caller.
            binding.invoke(context, new Object[] {event});
        }
    }

    @Override
    public Object saveState(FacesContext context) {
        // Slot 0 holds the base UIViewRoot state, slots 1 to 8 the strings, and slot 9 the four
        // flags in a boolean array. Slots 10 to 16 hold the base URL, the two lists, the three
        // bindings and the ACL. A new field needs the same index here and in restoreState.
        return new Object[] {
            super.saveState(context), pageName, requestUrl, dir, defaultLinkTarget, modifiedMessage, modifiedControl,
            pageManifest, onClientLoad, new boolean[] {dojoTheme, dojoParseOnLoad, dojoForm, enableModifiedFlag},
            pageBaseUrl, StateHolderUtil.saveList(context, resources), StateHolderUtil.saveList(context, navigationRules),
            StateHolderUtil.saveMethodBinding(context, afterRestoreView), StateHolderUtil.saveMethodBinding(context, beforeRenderResponse),
            StateHolderUtil.saveMethodBinding(context, afterRenderResponse), FacesUtil.objectToSerializable(context, acl),
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restoreState(FacesContext context, Object state) {
        Object[] v = (Object[]) state;
        // Slot 0 goes to the superclass first, so UIViewRoot's own state is back before the page
        // settings are read.
        super.restoreState(context, v[0]);
        pageName = (String) v[1];
        requestUrl = (String) v[2];
        dir = (String) v[3];
        defaultLinkTarget = (String) v[4];
        modifiedMessage = (String) v[5];
        modifiedControl = (String) v[6];
        pageManifest = (String) v[7];
        onClientLoad = (String) v[8];
        // The flags are read in the order they were packed: dojoTheme, dojoParseOnLoad, dojoForm,
        // enableModifiedFlag.
        boolean[] flags = (boolean[]) v[9];
        dojoTheme = flags[0];
        dojoParseOnLoad = flags[1];
        dojoForm = flags[2];
        enableModifiedFlag = flags[3];
        pageBaseUrl = (ViewRootBaseUrl) v[10];
        // restoreList is given this root as well as the saved slot. A null result becomes an empty
        // list, so addResource can iterate without a null check.
        List<Resource> r = StateHolderUtil.restoreList(context, this, v[11]);
        resources = r != null ? r : new ArrayList<Resource>();
        List<NavigationRule> n = StateHolderUtil.restoreList(context, this, v[12]);
        navigationRules = n != null ? n : new ArrayList<NavigationRule>();
        // The three bindings come back in the order they were saved: after restore view, before
        // render response, after render response.
        afterRestoreView = StateHolderUtil.restoreMethodBinding(context, this, v[13]);
        beforeRenderResponse = StateHolderUtil.restoreMethodBinding(context, this, v[14]);
        afterRenderResponse = StateHolderUtil.restoreMethodBinding(context, this, v[15]);
        // The ACL is turned back from the form that objectToSerializable gave it in saveState.
        acl = (ACL) FacesUtil.objectFromSerializable(context, this, v[16]);
    }
}
