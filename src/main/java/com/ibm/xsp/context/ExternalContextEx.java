/*
 * Wraps a JSF external context and forwards most calls to it, while adding three things. First, a
 * request parameter override that replaces the request's parameters with ones parsed from a query
 * string or taken from a map. Second, URL encoding that applies global and module resource
 * prefixes, an optional proxy prefix and a per-request URL processor. Third, a redirect that,
 * during an Ajax partial refresh, sends a normal 200 response carrying the target instead of an
 * HTTP redirect. Wrappers can be chained: parameter changes and home page lookups pass down to the
 * innermost ExternalContextEx, whose override maps the outer wrappers then reach through
 * getRequestParameterMap.
 */
package com.ibm.xsp.context;

import com.ibm.commons.util.PathUtil;
import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.ajax.AjaxUtil;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.application.ViewHandlerEx;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.JSUtil;
import com.ibm.xsp.util.URLEncoding;
import com.ibm.xsp.webapp.FacesGlobalResourceServlet;
import com.ibm.xsp.webapp.FacesModuleResourceServlet;
import com.ibm.xsp.webapp.XspHttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalContextEx extends ExternalContext {
    private ExternalContext _delegate;
    /**
     * Null until changeParameters runs on this instance. Once set, it replaces the delegate's
     * parameters completely, even when it is empty.
     */
    private Map<String, String> _requestParameterMap;
    /**
     * Holds every value per name, parallel to the single-value map. It is set at the same time as
     * that map.
     */
    private Map<String, String[]> _requestParameterValuesMap;
    /**
     * When true, the delegate's encoding step is skipped for action and non-global resource URLs.
     * The URL processor still runs.
     */
    private boolean _donotEncodeUrl;

    /**
     * A null delegate is rejected at once with a NullPointerException carrying a localized
     * message, so later calls can use the delegate without checks.
     */
    public ExternalContextEx(ExternalContext delegate) {
        if (null == delegate) {
            String msg = ResourceHandler.getString("ExternalContextEx.InvaliddelgateExternalContext");
            throw new NullPointerException(msg);
        }
        _delegate = delegate;
    }

    public boolean isDonotEncodeUrl() {
        return _donotEncodeUrl;
    }

    public void setDonotEncodeUrl(boolean donotEncodeUrl) {
        _donotEncodeUrl = donotEncodeUrl;
    }

    public ExternalContext getDelegate() {
        return _delegate;
    }

    public Conversation getConversation() {
        // The cast requires the current FacesContextEx to be a FacesContextExImpl; otherwise a
        // ClassCastException is thrown.
        return ((FacesContextExImpl) FacesContextEx.getCurrentInstance()).getConversation();
    }

    public String getHomePage() {
        // At this level the result is null unless the delegate is another ExternalContextEx, which
        // is then asked instead.
        if (_delegate instanceof ExternalContextEx) {
            return ((ExternalContextEx) _delegate).getHomePage();
        }

        return null;
    }

    public void changeParameters(String query) {
        // In a chain of wrappers, only the innermost ExternalContextEx stores the override. Outer
        // wrappers leave their own maps null and so fall through to it.
        if (_delegate instanceof ExternalContextEx) {
            ((ExternalContextEx) _delegate).changeParameters(query);
        } else {
            // Fresh maps are created on every call, so an empty or null query leaves the request
            // with no parameters at all.
            _requestParameterMap = new HashMap<String, String>();
            _requestParameterValuesMap = new HashMap<String, String[]>();
            if (StringUtil.isNotEmpty(query)) {
                String[] command = StringUtil.splitString(query, '&', true);
                for (int i = 0; i < command.length; i++) {
                    String s = command[i];
                    int equal = s.indexOf('=');
                    // Segments with no '=' are skipped. For example, "a=1&a=2&b" gives the single
                    // map {a=1} and the values map {a=[1,2]}, and b is dropped.
                    if (equal >= 0) {
                        String name = s.substring(0, equal);
                        try {
                            // Names and values are decoded as UTF-8. If the charset were rejected,
                            // the raw text would be kept.
                            name = URLDecoder.decode(name, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        String value = s.substring(equal + 1);
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        // The first value of a name is the one the single-value map keeps. Later
                        // values are only appended to the values array.
                        if (!_requestParameterMap.containsKey(name)) {
                            _requestParameterMap.put(name, value);
                            _requestParameterValuesMap.put(name, new String[] { value });
                        } else {
                            String[] values = _requestParameterValuesMap.get(name);
                            // The array is copied one element larger for each repeated name, so
                            // the values stay in query order.
                            String[] newValues = new String[values.length + 1];
                            System.arraycopy(values, 0, newValues, 0, values.length);
                            newValues[values.length] = value;
                            _requestParameterValuesMap.put(name, newValues);
                        }
                    }

                }
            }
        }
    }

    public void changeParameters(Map<String, String> parameters) {
        if (_delegate instanceof ExternalContextEx) {
            ((ExternalContextEx) _delegate).changeParameters(parameters);
        } else {
            // As with the query form, the maps are replaced on each call, and null parameters
            // leave an empty parameter set.
            _requestParameterMap = new HashMap<String, String>();
            _requestParameterValuesMap = new HashMap<String, String[]>();
            if (null != parameters) {
                Map.Entry<String, String> entry;
                for (java.util.Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
                    entry = (Map.Entry<String, String>) i.next();
                    String name = entry.getKey();
                    String value = entry.getValue();
                    // Keys of a standard Map are unique, so each name normally ends up with a
                    // one-element values array.
                    if (!_requestParameterMap.containsKey(name)) {
                        _requestParameterMap.put(name, value);
                        _requestParameterValuesMap.put(name, new String[] { value });
                    } else {
                        String[] values = _requestParameterValuesMap.get(name);
                        String[] newValues = new String[values.length + 1];
                        System.arraycopy(values, 0, newValues, 0, values.length);
                        newValues[values.length] = value;
                        _requestParameterValuesMap.put(name, newValues);
                    }
                }
            }
        }
    }

    public void dispatch(String path) throws IOException {
        _delegate.dispatch(path);
    }

    public String encodeActionURL(String url) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        String s;
        // Without delegate encoding the URL is passed as given, but the request's URL processor
        // below is still applied.
        if (_donotEncodeUrl) {
            s = url;
        } else {
            s = _delegate.encodeActionURL(url);
        }
        // A URL processor registered for the request gets the last word on action URLs.
        RequestParameters parameters = FacesUtil.getRequestParameters(facesContext);
        if (null != parameters.getUrlProcessor()) {
            s = parameters.getUrlProcessor().processActionUrl(s);
        }
        return s;
    }

    public String encodeNamespace(String id) {
        return _delegate.encodeNamespace(id);
    }

    public String encodeResourceURL(String url) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ViewHandlerEx vh = (ViewHandlerEx) facesContext.getApplication().getViewHandler();
        // Global resources are served through the global resource servlet
        if (vh.isGlobalResource(facesContext, url)) {
            // Global resources return early: they skip both the delegate's encoding and
            // processResourceUrl, and use processGlobalUrl instead.
            String s = url;
            // if set, the global resource prefix is prepended to the URL
            String p = FacesGlobalResourceServlet.getResourcePathPrefix();
            if (StringUtil.isNotEmpty(p)) {
                s = PathUtil.concatPath(p, url, '/');
            }
            // The proxy prefix is applied after the global prefix, so it ends up outermost in the
            // path.
            s = handleProxyPrefix(s);
            // use the url processor for encoding the link
            RequestParameters parameters = FacesUtil.getRequestParameters(facesContext);
            if (null != parameters.getUrlProcessor()) {
                s = parameters.getUrlProcessor().processGlobalUrl(s);
            }
            return s;
        } else {
            // if set, the module resource prefix is inserted right after the
            // request context path
            String s = FacesModuleResourceServlet.getResourcePathPrefix();
            if (StringUtil.isNotEmpty(s)) {
                String c = facesContext.getExternalContext().getRequestContextPath();
                if (url.startsWith(c)) {
                    url = c + s + url.substring(c.length());
                }
            }
        }

        String s;
        // Non-global resources fall through to here after any module prefix has been inserted.
        if (_donotEncodeUrl)
            s = url;
        else
            s = _delegate.encodeResourceURL(url);
        RequestParameters parameters = FacesUtil.getRequestParameters(facesContext);
        if (null != parameters.getUrlProcessor()) {
            s = parameters.getUrlProcessor().processResourceUrl(s);
        }
        return s;
    }

    public Map getApplicationMap() {
        return _delegate.getApplicationMap();
    }

    public String getAuthType() {
        return _delegate.getAuthType();
    }

    public Object getContext() {
        return _delegate.getContext();
    }

    public String getInitParameter(String name) {
        return _delegate.getInitParameter(name);
    }

    public Map getInitParameterMap() {
        return _delegate.getInitParameterMap();
    }

    public String getRemoteUser() {
        return _delegate.getRemoteUser();
    }

    public Object getRequest() {
        return _delegate.getRequest();
    }

    public String getRequestContextPath() {
        return _delegate.getRequestContextPath();
    }

    public Map getRequestCookieMap() {
        return _delegate.getRequestCookieMap();
    }

    public Map getRequestHeaderMap() {
        return _delegate.getRequestHeaderMap();
    }

    public Map getRequestHeaderValuesMap() {
        return _delegate.getRequestHeaderValuesMap();
    }

    public Locale getRequestLocale() {
        return _delegate.getRequestLocale();
    }

    public Iterator getRequestLocales() {
        return _delegate.getRequestLocales();
    }

    public Map getRequestMap() {
        return _delegate.getRequestMap();
    }

    public Map getRequestParameterMap() {
        // The override set by changeParameters wins over the real request.
        if (null != _requestParameterMap) {
            return _requestParameterMap;
        }
        return _delegate.getRequestParameterMap();
    }

    public Iterator getRequestParameterNames() {
        if (null != _requestParameterMap) {
            return _requestParameterMap.keySet().iterator();
        }
        return _delegate.getRequestParameterNames();
    }

    public Map getRequestParameterValuesMap() {
        if (null != _requestParameterValuesMap) {
            return _requestParameterValuesMap;
        }
        return _delegate.getRequestParameterValuesMap();
    }

    public String getRequestPathInfo() {
        return _delegate.getRequestPathInfo();
    }

    public String getRequestServletPath() {
        return _delegate.getRequestServletPath();
    }

    public URL getResource(String path) throws MalformedURLException {
        return _delegate.getResource(path);
    }

    public InputStream getResourceAsStream(String path) {
        return _delegate.getResourceAsStream(path);
    }

    public Set getResourcePaths(String path) {
        return _delegate.getResourcePaths(path);
    }

    public Object getResponse() {
        return _delegate.getResponse();
    }

    public Object getSession(boolean create) {
        return _delegate.getSession(create);
    }

    public Map getSessionMap() {
        return _delegate.getSessionMap();
    }

    public Principal getUserPrincipal() {
        return _delegate.getUserPrincipal();
    }

    public boolean isUserInRole(String role) {
        return _delegate.isUserInRole(role);
    }

    public void log(String message) {
        _delegate.log(message);
    }

    public void log(String message, Throwable throwable) {
        _delegate.log(message, throwable);
    }

    /**
     * An Ajax partial refresh cannot follow an HTTP redirect in the page, so the target is
     * returned in the body and a header instead.
     */
    public void redirect(String url) throws IOException {
        // For partial refresh, redirect must be handled differently
        FacesContext context = FacesContext.getCurrentInstance();
        if (AjaxUtil.isAjaxPartialRefresh(context)) {
            // Reply normally and pass the target in a header and a script,
            // so that the client side performs the redirect
            HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
            HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
            // reset discards any buffered output and headers before the redirect reply is written.
            response.reset();
            response.setStatus(200);
            
            // The target is made absolute against the current request URL, so the client resolves
            // it the same way wherever the script runs.
            String uri = toAbsolute(request,response,url);
            response.setHeader("X-XspLocation", uri);
            // Write the redirect
            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
            StringBuilder b = new StringBuilder();
            // The body is a script that sets window.location.href to the same URI, which is added
            // through JSUtil.addString.
            b.append("<script>");
            b.append("window.location.href=");
            JSUtil.addString(b, uri);
            b.append("</script>");
            response.getWriter().print(b.toString());
            // Flush everything
            if(response instanceof XspHttpServletResponse){
                XspHttpServletResponse r = (XspHttpServletResponse)response;
                r.commitResponse();
            }
            // responseComplete tells the JSF lifecycle to skip its remaining phases, so nothing
            // else writes to this response.
            context.responseComplete();
        } else {
            // No rewrite for bots
            url = FacesUtil.normalizeLinkForBots(context, url);
            _delegate.redirect(url);
        }
    }
    /**
     * Returns null for null. An absolute URL keeps its own host, while a relative one is resolved
     * against the request URL. The result is then URI-encoded as UTF-8, and the unencoded text is
     * returned if encoding fails.
     */
    private String toAbsolute(HttpServletRequest request,HttpServletResponse resp,String url) {
        if (url == null) {
            return url;
        }
        URL uurl = null;

        try {
            uurl = new URL(url);
            // An absolute URL with no authority part is only encoded, not resolved.
            if (uurl.getAuthority() == null) {
                
                try {
                    return URLEncoding.encodeURIString(url, "UTF-8", 0, false);
                } catch (Exception e) { }
            
                return url;
            }
        } catch (MalformedURLException me) {
            // Relative URL: resolve it against the request URL
            String spec = request.getRequestURL().toString();

            try {
                uurl = new URL(new URL(spec), url);
            } catch (MalformedURLException me2) {

                // A URL that cannot be resolved even against the request URL is rejected with its
                // text as the message.
                throw new IllegalArgumentException(url); 
            }
        }
        
        String s = uurl.toExternalForm(); 
        
        try {
            return URLEncoding.encodeURIString(s, "UTF-8", 0, false);
        } catch (Exception e) { }
   
        return s;
    }
    
    /**
     * Prepends the application's xsp.application.context.proxy property with a leading slash. For
     * example, "proxy" and "/res/a.js" give "/proxy/res/a.js", while an empty or missing property
     * leaves the URL unchanged.
     */
    private String handleProxyPrefix(String url) {
        ApplicationEx app = ApplicationEx.getInstance();
        String prefix = app.getApplicationProperty("xsp.application.context.proxy", null);
        if(StringUtil.isNotEmpty(prefix)) {
            url = "/"+prefix+url;
        }
        return url;
    }
}
