/*
 * Holds per-request state for an XSP page and exposes it to page code: the user, locale and time
 * zone kept in PersistentSessionData, the request URL and user agent built lazily from the servlet
 * request, component data, history URLs and page navigation. Subclasses made by an
 * XSPContextFactory decide the kind of runtime. renderPage is the shared path that reloadPage and
 * each redirect method end in. The constructor runs init, which casts the session data to
 * PersistentSessionData, so the FacesContext passed in must be a FacesContextEx carrying that kind
 * of session data.
 */
package com.ibm.xsp.designer.context;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.directory.DirectoryServer;
import com.ibm.designer.runtime.directory.DirectoryUser;
import com.ibm.designer.runtime.directory.EmfDirectoryFactory;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.acl.RedirectSignal;
import com.ibm.xsp.actions.ChangeDocumentModeAction;
import com.ibm.xsp.actions.document.DocumentAdapter;
import com.ibm.xsp.application.ComponentData;
import com.ibm.xsp.application.DesignerApplicationEx;
import com.ibm.xsp.application.NavigationHandlerImpl;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.designer.DesignerLogger;
import com.ibm.xsp.util.FacesUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.faces.application.ViewHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * XSP context.
 */
public abstract class XSPContext {
	
	private FacesContextEx _context;
	private PersistentSessionData _sessionData;
	/**
	 * Built on first use by getUrlInternal and cached until resetUrlInternal clears it.
	 */
	private XSPUrl			_requestUrl;
	/**
	 * Built from the user-agent header on the first getUserAgent call and reused for the rest of
	 * this context's life.
	 */
	private XSPUserAgent	_userAgent;
	
	public static final String CONTEXT	= "context"; //$NON-NLS-1$
	public static final String COOKIE	= "cookie"; //$NON-NLS-1$
	public static final String COMPONENT_PARAMETERS = "componentParameters"; //$NON-NLS-1$
	
    public static final String  DELIMITER       = "/"; //$NON-NLS-1$
    
    public static final String TRUE = "true"; //$NON-NLS-1$
    public static final String FALSE = "false"; //$NON-NLS-1$
    
    /**
     * Returns whatever the variable resolver gives for the name "context", cast to XSPContext.
     */
    public static XSPContext getXSPContext(FacesContext facesContext) {
    	return (XSPContext)FacesUtil.resolveVariable(facesContext, CONTEXT);
    }
    
    /**
     * The context is stored before init runs, so an init override can already call
     * getFacesContext.
     */
    protected XSPContext(FacesContext context) {
    	_context = (FacesContextEx)context;
    	init(context);
    }
    
    protected void init(FacesContext context) {
    	_sessionData = (PersistentSessionData)((FacesContextEx)context).getSessionData();
    }
    
    public FacesContext getFacesContext() {
    	return _context;
    }
    public FacesContextEx getFacesContextEx() {
    	return _context;
    }
    
    protected PersistentSessionData getPersistentSessionData() {
    	return _sessionData;
    }
    protected void setDirectoryUser(DirectoryUser dirUser) {
    	_sessionData.setDirectoryUser(dirUser);
    }
    
	protected Object resolveVariable(String name) {
		FacesContext context = getFacesContext();
		return context.getApplication().getVariableResolver().resolveVariable(context, name);
	}
	
    protected DirectoryServer getDirectoryServer(){
    	return ((DesignerApplicationEx)getFacesContext().getApplication()).getDirectoryServer();
    }
    
    /**
     * Authentication is tried only when asked for and a directory server exists. Any exception
     * from the lookup leaves dirUser null, so the plain user below is used. The fallback user
     * carries only the given name, and the password argument is never read.
     */
    protected DirectoryUser createUser(String userName, String password, boolean authenticate) {
    	DirectoryUser dirUser = null;
    	if(authenticate) {
        	DirectoryServer directoryServer = getDirectoryServer();
        	if(directoryServer!=null){
        		try {
        			dirUser = directoryServer.getAuthenticatedUser(userName);
        		}catch(Exception e){
        		
        		}
        	}
    	}
		if(dirUser==null) {
	        dirUser = EmfDirectoryFactory.eINSTANCE.createDirectoryUser();
	        dirUser.setName(userName);
		}
		return dirUser;
    }

    /**
     * Set while renderPage is navigating, so a nested renderPage call made during view creation
     * returns at once instead of rendering twice.
     */
    private boolean preventRecurse;
	
	/**
	 * Does nothing for an empty URL, during a nested call, or once the response is already being
	 * rendered. Otherwise it creates the target view and throws RedirectSignal so the current
	 * request processing does not go on.
	 */
	protected void renderPage(String pageURL, boolean redirect) {
		if(StringUtil.isEmpty(pageURL))
			return;
		// Prevent the double render
		if(preventRecurse){
			return;
		}
		FacesContext faces = getFacesContext();
    	if(faces.getRenderResponse()){
    		return;
    	}
		try {
			preventRecurse = true;
			try {
				NavigationHandlerImpl.createView(faces, pageURL, redirect);
				throw new RedirectSignal();
			} finally {
				// Cleared in finally so that a failure during view creation does not leave the
				// flag set and block later navigation.
				preventRecurse = false;
			}
		} catch(Exception ex) {
			// Exceptions from the navigation step reach callers wrapped in FacesExceptionEx.
			throw new FacesExceptionEx(ex);
		}
    }

    public ResourceBundle bundle(String baseName) throws IOException {
    	return _context.getApplicationEx().getResourceBundle(baseName, getLocale());
    }
    /**
     * A null locale falls back to getLocale(), so the result then matches bundle(baseName).
     */
    public ResourceBundle bundle(String baseName, Locale l) throws IOException {
    	return _context.getApplicationEx().getResourceBundle(baseName, l!=null? l: getLocale());
	}

    public XSPUserAgent getUserAgent(){
		if(_userAgent==null) {
			HttpServletRequest request = (HttpServletRequest)getFacesContext().getExternalContext().getRequest();
			String userAgent = request.getHeader("user-agent"); //$NON-NLS-1$
			_userAgent = new XSPUserAgent(userAgent);
		}
    	return _userAgent;
    }
    
    public String getThemeId(){
    	return getFacesContextEx().getStyleKitId();
    }
    
    /**
     * Returns def only when FacesContextEx has no value for key; an empty string is returned as it
     * is.
     */
    public String getProperty(String key, String def) {
        String value = getFacesContextEx().getProperty(key);
        return value!=null ? value : def;
    }
    public String getProperty(String key) {
        return getProperty(key,null);
    }
    
    public String getSessionProperty(String key) {
        return getFacesContextEx().getSessionProperty(key);
    }

    public void setSessionProperty(String key, String value) {
    	getFacesContextEx().setSessionProperty(key,value);
    }
    
    //
    // Component data
    //
    public boolean isComponent() {
    	// True exactly when the session holds component data; the getters below return null in the
    	// opposite case.
    	ComponentData compData = _sessionData.getComponentData();
    	if(compData!=null) {
    		return true;
    	}
    	return false;
    }
    public String getComponentInstanceId() {
    	ComponentData compData = _sessionData.getComponentData();
    	if(compData!=null) {
    		return compData.getId();
    	}
    	return null;
    }
    public String getComponentMode() {
    	ComponentData compData = _sessionData.getComponentData();
    	if(compData!=null) {
    		return compData.getMode();
    	}
    	return null;
    }
    
    public void setComponentMode(String mode) {
    	setComponentMode(mode,true);
    }
    /**
     * Does nothing outside a component. applyValues true passes state 2 to closeProcess and false
     * passes state 1, together with the new mode.
     */
    public void setComponentMode(String mode, boolean applyValues) {
    	ComponentData compData = _sessionData.getComponentData();
    	if(compData!=null) {
			FacesContextEx ctx = getFacesContextEx();
	    	int state = applyValues?2:1;
			ctx.closeProcess(state,mode);
    	}
    }
    public Object getComponentParameter(String name) {
    	return _sessionData.getComponentParameters().getValue(name);
    }
    public final void setComponentParameter(String name,Object value) {
    	_sessionData.getComponentParameters().setValue(name,value);
    }

    /**
     * This method returns the submitted form element value.
     */
    public String getSubmittedValue() {
    	// The value comes from the "$$xspsubmitvalue" request parameter and is null when that
    	// parameter is absent.
    	Map<String, String> requestParams = getFacesContext().getExternalContext().getRequestParameterMap();
		Object objValue = requestParams.get("$$xspsubmitvalue"); //$NON-NLS-1$
		return objValue!=null? objValue.toString(): null; 
    }
    
    
    public boolean isRunningContext(String agent){
    	// Uses the thread's current FacesContext, not the one this context was created with.
    	return ((FacesContextEx)FacesContext.getCurrentInstance()).isRunningContext(agent);
    }
    public boolean isServletContext(){
   		// These three return false by default; ServletXSPContext overrides isServletContext and
   		// LocalXSPContext overrides isRcpContext.
   		return false;
    }
    public boolean isPortletContext(){
   		return false;
    }
    public boolean isRcpContext(){
   		return false;
    }

    //
    // Region: Locale and timezone
    //
    public Locale getLocale() {
    	Locale l = _sessionData.getLocale();
    	if(l!=null) {
    		return l;
    	}
        FacesContext context = getFacesContext();
    	UIViewRoot uv = context.getViewRoot();
    	if(uv!=null) {
    		return uv.getLocale();
    	}
    	ViewHandler vh = context.getApplication().getViewHandler();
    	return vh.calculateLocale(context);
    }
    public void setLocale(Locale l) {
    	_sessionData.setLocale(l);
    }
    /**
     * Uses Locale.toString, so a locale of language en and country US gives "en_US".
     */
    public String getLocaleString() {
    	Locale l = getLocale();
        return l.toString();
    }
    /**
     * Splits at the first two underscores: "en_US_POSIX" gives language en, country US and variant
     * POSIX; "fr" gives Locale("fr"); "en_" has an empty country and so gives Locale("en"); "_"
     * leaves all parts empty and stores null. A null or empty string also clears the session
     * locale.
     */
    public void setLocaleString(String localeString) {
    	if(StringUtil.isNotEmpty(localeString)) {
    		// language_country_variant
            int index = localeString.indexOf('_');
            if (-1 == index) {
              setLocale(new Locale(localeString));
            } else {
              String language = localeString.substring(0,index);
              // Holds everything after the first underscore until the check below splits off a
              // variant.
              String country = localeString.substring(index+1);
              String variant = null;
              int variantIndex = country.indexOf('_');
              if (-1 != variantIndex) {
                variant = country.substring(variantIndex+1);
                country = country.substring(0, variantIndex);
              }
              
              Locale locale;
              if (!StringUtil.isEmpty(variant) ) {
            	locale = new Locale(language, country, variant);
              }
              else if (!StringUtil.isEmpty(country)) {
            	locale = new Locale(language, country);
              }
              else if (!StringUtil.isEmpty(language)) {
            	locale = new Locale(language);
              }
              else {
            	  locale = null;
              }
              setLocale(locale);
            }
    	} else {
    		setLocale(null);
    	}
    }

    // Timezone
    public TimeZone getTimeZone() {
    	// Returns the session's time zone, which is null after setTimeZoneString was given an
    	// empty id.
    	return _sessionData.getTimeZone();
	}
    public void setTimeZone(TimeZone tz) {
    	_sessionData.setTimeZone(tz);
	}
    public String getTimeZoneString() {
    	TimeZone tz = getTimeZone();
        return tz.getID();
	}
    public void setTimeZoneString(String id) {
    	if(StringUtil.isNotEmpty(id)) {
    		// TimeZone.getTimeZone returns GMT for an id it does not recognize, so an unknown id
    		// stores GMT rather than failing.
    		setTimeZone(TimeZone.getTimeZone(id));
    	} else {
    		setTimeZone(null);
    	}
	}
    
    //
    //  filtering
    //
    public String filterHTML(String html){
    	// The one-argument form always uses the filter named "acf"; the two-argument form hands
    	// the filter name to FacesContextEx.filterHtml.
    	return filterHTML(html,"acf"); //$NON-NLS-1$
    }
    
    public String filterHTML(String html,String filter){
    	return getFacesContextEx().filterHtml(html,filter);
    }
    
	// Region: Directory user and role resolution
    public DirectoryUser		getUser() {
    	// Returns the stored session user as it is; subclasses override this to create or check
    	// the user first.
    	return _sessionData.getDirectoryUser();
    }
    public XSPUrl		getUrl() {
    	// Hands out cloneUrl() of the cached URL rather than the cached instance, so callers work
    	// on their own object.
    	return getUrlInternal().cloneUrl();
    }
    public String getUrlParameter(String name) {
        return getUrlInternal().getParameter(name);
    }
    private XSPUrl getUrlInternal() {
		// When no URL can be built, an empty XSPUrl is returned without caching it, so the next
		// call tries to build it again.
		if(_requestUrl==null) {
			_requestUrl = createRequestUrl(getFacesContext());
			if(_requestUrl==null) {
				return new XSPUrl(null);
			}
		}
		return _requestUrl;
    }
    public void	 resetUrlInternal() { 
   		_requestUrl = null;
    }
    
    /**
     * Returns null when there is no view root or it has no request URL. Otherwise it joins scheme,
     * server name, port, context path and the view's relative URL. The port is added only when it
     * is not the default: http on 8080 gets ":8080", http on 80 gets none, https is checked
     * against 443, and any other scheme never gets a port.
     */
    protected XSPUrl createRequestUrl(FacesContext facesContext) {
    	UIViewRootEx fv = (UIViewRootEx)facesContext.getViewRoot();
    	if(fv==null) {return null;}
    	String relativeUrl = fv.getRequestUrl();
    	if(StringUtil.isEmpty(relativeUrl)) {return null;}
    
    	HttpServletRequest request = (HttpServletRequest)facesContext.getExternalContext().getRequest();
        
    	StringBuilder urlBuffer = new StringBuilder();
    	String s = request.getScheme();
    	urlBuffer.append(s);
    	urlBuffer.append("://"); 
    	urlBuffer.append(request.getServerName());
    	if(s.equals("http")) {
    		if(request.getServerPort()!=80) {
    			urlBuffer.append(":"); 
    			urlBuffer.append(request.getServerPort());
    		}
    	}
    	if(s.equals("https")) {
    		if(request.getServerPort()!=443) {
    			urlBuffer.append(":"); 
    			urlBuffer.append(request.getServerPort());
    		}
    	}
    	urlBuffer.append(request.getContextPath());
    	urlBuffer.append(relativeUrl);
        String url = urlBuffer.toString();
        XSPUrl xspUrl = new XSPUrl(url);
        return xspUrl;
    }
    
    protected void addUrlParameter(XSPUrl url,String name,String value) {
    	// A null value leaves the URL unchanged instead of setting an empty parameter.
    	if(value!=null) {
    		url.setParameter(name,value.toString());
    	}
    }
    
    /**
     * Adds ".xsp" when missing and strips one leading "/", so the view id "/page" becomes
     * "page.xsp". A null view id gives null.
     */
    protected XSPUrl createRequestUrlFromViewId(UIViewRoot rootView) {
    	String viewID = rootView.getViewId();
    	if(viewID!=null) {
    		if(!viewID.endsWith(".xsp")) { //$NON-NLS-1$
    			viewID = viewID+".xsp"; //$NON-NLS-1$
    		}
    		if(viewID.startsWith(DELIMITER)) {
    			viewID = viewID.substring(DELIMITER.length());
    		}
    		XSPUrl url = new XSPUrl(viewID);
    		return url;
    	}
    	return null;
    }

    /**
     * Renders the current view's request URL again without a redirect. The trace message is built
     * only when debug tracing is enabled.
     */
    public void reloadPage() {
    	UIViewRootEx fv = (UIViewRootEx)getFacesContext().getViewRoot();
    	String relativeUrl = fv.getRequestUrl();
    	if(DesignerLogger.get().isTraceDebugEnabled()) {
    		String msg = StringUtil.format("Reloading page {0}.",relativeUrl); //$NON-NLS-1$
    		DesignerLogger.get().traceDebugp(this,"reloadPage",msg); //$NON-NLS-1$
    	}
    	renderPage(relativeUrl,false);
    }
    public void redirectToPage(String url, boolean enc) {
    	if(DesignerLogger.get().isTraceDebugEnabled()) {
    		String msg = StringUtil.format("Redirecting to page {0}.",url); //$NON-NLS-1$
    		DesignerLogger.get().traceDebugp(this,"redirectToPage",msg); //$NON-NLS-1$
    	}
    	renderPage(url,enc);
    }
    public void redirectToPage(String url) {
    	// The redirect flag comes from NavigationHandlerImpl.isDefaultRedirect.
    	redirectToPage(url,NavigationHandlerImpl.isDefaultRedirect());
    }
    
    public void redirectToPrevious() {
    	redirectToPage("/$$PreviousPage.xsp"); //$NON-NLS-1$
    }
    
    public void redirectToHome() {
    	redirectToPage("/$$HomePage.xsp"); //$NON-NLS-1$
    }
    
    public String getHistoryUrl(int index) {
    	// The sign of the index is dropped, so -1 and 1 read the same history entry.
    	index = Math.abs(index);
    	return getFacesContextEx().getSessionData().getUrl(index);
    }
    
    public String[] getHistoryUrls() {
    	return getFacesContextEx().getSessionData().getUrls();
    }
    
    public boolean isDirectionLTR() {
    	return !isDirectionRTL();
    }

    public boolean isDirectionRTL() {
		// Reads the thread's current FacesContext. Only a UIViewRootEx whose dir is exactly "rtl"
		// counts as right-to-left; any other kind of view root gives false.
		FacesContext context = FacesContext.getCurrentInstance();
		UIViewRoot uv = context.getViewRoot();
		if (uv instanceof UIViewRootEx) {
			String dir = ((UIViewRootEx) uv).getDir();
			return StringUtil.equals(dir, "rtl"); //$NON-NLS-1$
		}
		return false;
    }
    
    
    /**
     * Return true when the data is being loaded and false otherwise.
     */
    public boolean isDataBeingLoaded() {
        // Data source mode 1 counts as loading, and mode 2, checked in isDataBeingSaved, counts as
        // saving.
        if (((FacesContextEx)getFacesContext()).getDataSourceMode() == 1) {
            return true;
        }
    	return false;
    }
    
    
    /**
     * Return true when the data is being saved and false otherwise.
     */
    public boolean isDataBeingSaved() {
        if (((FacesContextEx)getFacesContext()).getDataSourceMode() == 2) {
            return true;
        }
    	return false;
    }
    
    //
    // Action methods
    //
    public void setDocumentMode(String rwMode) {
    	setDocumentMode(null,rwMode);
    }
    /**
     * A null bindingId is passed on to ChangeDocumentModeAction unchanged. When no document is
     * found nothing changes; otherwise rwMode is turned into a read-only flag that is set on the
     * document through its adapter.
     */
    public void setDocumentMode(String bindingId, String rwMode) {
        FacesContextEx context = (FacesContextEx)getFacesContext();
		Object doc = ChangeDocumentModeAction.getDocument(context, null, bindingId);
		if(doc!=null) {
	    	DocumentAdapter adapter = ChangeDocumentModeAction.getDocumentAdapter(context, null, bindingId);
			boolean readOnly = ChangeDocumentModeAction.isReadOnly(context, adapter, doc, rwMode);
			adapter.setUserReadOnly(context, doc, readOnly);
		}
    }
}
