/*
 * Adapts a FacesRequest to HttpServletRequest so that code written for a servlet container can
 * serve a page in-process. The method, view id, user, role checks, parameters and attributes come
 * from the FacesRequest. The LocalServletContext supplies the context path, dispatchers, real
 * paths and sessions. There is no body, no headers and no cookies, so those methods give empty
 * values or -1. The session is looked up through the sessionid parameter once and then cached on
 * this object.
 */
package com.ibm.xsp.servlet.local;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.ibm.xsp.controller.FacesRequest;

/**
 * A local page request as a servlet request: the view id is the servlet path, the parameters
 * (a String or String[] each) and attributes are the request's own, the user is the local
 * one, and the session is the one of the id in the parameter "sessionid", else a new one.
 */
public class LocalHttpServletRequest implements HttpServletRequest {

    /**
     * The session id travels as a request parameter, since there are no cookies.
     */
    public static final String SESSION_ID_PARAM = "sessionid"; //$NON-NLS-1$

    private final LocalServletContext _context;
    private final FacesRequest _request;
    /**
     * Taken from the FacesRequest once, in the constructor. setAttribute and removeAttribute write
     * to this table, and because a Hashtable refuses null values, a null is turned into a removal.
     */
    private final Hashtable _attributes;
    /**
     * Only recorded by setCharacterEncoding and reported back, since the body is always empty.
     */
    private String _encoding = "UTF-8"; //$NON-NLS-1$
    /**
     * Stays null until a session is asked for, then is returned on every later call.
     */
    private LocalServletContext.LocalHttpSession _session;

    public LocalHttpServletRequest(LocalServletContext context, FacesRequest request) {
        this._context = context;
        this._request = request;
        this._attributes = request.getAttributes();
    }

    public String getAuthType() {
        return null;
    }

    public Cookie[] getCookies() {
        return new Cookie[0];
    }

    public long getDateHeader(String name) {
        return -1;
    }

    public String getHeader(String name) {
        return null;
    }

    public Enumeration getHeaders(String name) {
        return Collections.enumeration(Collections.emptyList());
    }

    public Enumeration getHeaderNames() {
        return Collections.enumeration(Collections.emptyList());
    }

    public int getIntHeader(String name) {
        return -1;
    }

    public String getMethod() {
        return _request.getMethod();
    }

    public String getPathInfo() {
        return null;
    }

    public String getPathTranslated() {
        return null;
    }

    public String getContextPath() {
        return _context.getContextPath();
    }

    public String getQueryString() {
        return null;
    }

    public String getRemoteUser() {
        return _request.getLocalUser();
    }

    public boolean isUserInRole(String role) {
        return _request.isUserInRole(role);
    }

    public Principal getUserPrincipal() {
        return _request.getUserPrincipal();
    }

    public String getRequestedSessionId() {
        return getParameter(SESSION_ID_PARAM);
    }

    public String getRequestURI() {
        // With context "/app" and view "/home.xsp" this gives "/app/home.xsp", and getRequestURL
        // gives "local:/app/home.xsp".
        return getContextPath() + getServletPath();
    }

    public StringBuffer getRequestURL() {
        return new StringBuffer("local:").append(getRequestURI()); //$NON-NLS-1$
    }

    public String getServletPath() {
        return _request.getViewId();
    }

    /**
     * Synchronized so that concurrent callers share one lookup. Once a session is cached it is
     * returned even when create is false. If a first call with false found none, a later call with
     * true still creates one.
     */
    public synchronized HttpSession getSession(boolean create) {
        if (_session == null) {
            _session = _context.getSession(getRequestedSessionId(), create);
        }
        return _session;
    }

    public HttpSession getSession() {
        return getSession(true);
    }

    public boolean isRequestedSessionIdValid() {
        // Asks the context without creating a session. A valid session still has its access time
        // updated by this lookup, and it stops being new.
        return getRequestedSessionId() != null && _context.getSession(getRequestedSessionId(), false) != null;
    }

    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    public boolean isRequestedSessionIdFromURL() {
        return getRequestedSessionId() != null;
    }

    public boolean isRequestedSessionIdFromUrl() {
        return isRequestedSessionIdFromURL();
    }

    public Object getAttribute(String name) {
        return _attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return _attributes.keys();
    }

    public String getCharacterEncoding() {
        return _encoding;
    }

    public void setCharacterEncoding(String env) {
        _encoding = env;
    }

    public int getContentLength() {
        return 0;
    }

    public String getContentType() {
        return null;
    }

    /**
     * A new empty stream on each call, so read always returns -1.
     */
    public ServletInputStream getInputStream() {
        final ByteArrayInputStream in = new ByteArrayInputStream(new byte[0]);
        return new ServletInputStream() {
            public int read() {
                return in.read();
            }
        };
    }

    public String getParameter(String name) {
        Object v = _request.getParameters().get(name);
        // An array value gives its first element, or null when the array is empty. Any other value
        // is cast, so each parameter must be a String or a String[].
        return v instanceof String[] ? (((String[]) v).length > 0 ? ((String[]) v)[0] : null) : (String) v;
    }

    public Enumeration getParameterNames() {
        return _request.getParameters().keys();
    }

    public String[] getParameterValues(String name) {
        Object v = _request.getParameters().get(name);
        // A single String is wrapped in a one-element array, and a missing name gives null.
        return v instanceof String[] ? (String[]) v : v != null ? new String[] {(String) v} : null;
    }

    public Map getParameterMap() {
        // Built anew on each call, so changes to the returned map do not reach the request.
        Map<String, String[]> m = new HashMap<String, String[]>();
        for (Object name : _request.getParameters().keySet()) {
            m.put((String) name, getParameterValues((String) name));
        }
        return m;
    }

    public String getProtocol() {
        return "HTTP/1.1"; //$NON-NLS-1$
    }

    public String getScheme() {
        return "local"; //$NON-NLS-1$
    }

    public String getServerName() {
        return "localhost"; //$NON-NLS-1$
    }

    public int getServerPort() {
        return -1;
    }

    public BufferedReader getReader() {
        return new BufferedReader(new StringReader("")); //$NON-NLS-1$
    }

    public String getRemoteAddr() {
        return "127.0.0.1"; //$NON-NLS-1$
    }

    public String getRemoteHost() {
        return "localhost"; //$NON-NLS-1$
    }

    public void setAttribute(String name, Object o) {
        // A Hashtable cannot hold null, so a null value removes the name, as the servlet API
        // expects.
        if (o == null) {
            _attributes.remove(name);
        } else {
            _attributes.put(name, o);
        }
    }

    public void removeAttribute(String name) {
        _attributes.remove(name);
    }

    public Locale getLocale() {
        // The JVM default locale, since a local request carries no Accept-Language header.
        return Locale.getDefault();
    }

    public Enumeration getLocales() {
        return Collections.enumeration(Collections.singletonList(getLocale()));
    }

    public boolean isSecure() {
        // Always true, so code that requires a secure channel accepts local requests.
        return true;
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        // The context gives null for every path, so forwarding and including are not available.
        return _context.getRequestDispatcher(path);
    }

    public String getRealPath(String path) {
        return _context.getRealPath(path);
    }

    public int getRemotePort() {
        return -1;
    }

    public String getLocalName() {
        return "localhost"; //$NON-NLS-1$
    }

    public String getLocalAddr() {
        return "127.0.0.1"; //$NON-NLS-1$
    }

    public int getLocalPort() {
        return -1;
    }
}
