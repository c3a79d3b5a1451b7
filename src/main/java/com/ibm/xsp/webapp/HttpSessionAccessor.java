/*
 * Presents the current request's HTTP session attributes as a Map, looking the session up through
 * the current FacesContext on every call instead of holding it. Reads and writes go straight to
 * the session, with each key converted by toString. get, put, containsKey, keySet and toString are
 * supported; the remaining operations throw UnsupportedOperationException.
 */
package com.ibm.xsp.webapp;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.ResourceHandler;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HttpSessionAccessor implements Map {

    /**
     * Outside a faces request this throws NullPointerException, and a non-HTTP request gives
     * UnsupportedOperationException. HttpServletRequest.getSession() with no argument creates a
     * session when none exists, so any read can start one.
     */
    private HttpSession getSession() {
        FacesContext context = FacesContext.getCurrentInstance();
        if(context!=null) {
            Object req = context.getExternalContext().getRequest();
            if(req instanceof HttpServletRequest) {
                return ((HttpServletRequest)req).getSession();
            }
            String m = StringUtil.format(
                ResourceHandler.getString("HttpSessionAccessor.RuntimeerrorSessionmustbeoftype0"),
                new Object[]{HttpSession.class.getName()}
            );
            throw new UnsupportedOperationException(m);
        }
        throw new NullPointerException("FacesContext.getCurrentInstance()");
    }
    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean containsKey(Object key) {
        // Gives true only for an attribute with a non-null value; a null key fails with
        // NullPointerException at toString.
        if(getSession().getAttribute(key.toString())!=null) {
            return true;
        }
        return false;
    }
    public boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }
    public Set entrySet() {
        throw new UnsupportedOperationException();
    }
    public Object get(Object key) {
        return getSession().getAttribute(key.toString());
    }
    public boolean isEmpty() {
        throw new UnsupportedOperationException();
    }
    public Set keySet() {
        // Returns a new set holding the attribute names at the time of the call, so changing the
        // set does not change the session.
        Set keys = new HashSet();
        Enumeration e = getSession().getAttributeNames();
        while(e.hasMoreElements()) {
            keys.add(e.nextElement().toString());
        }
        return keys;
    }
    public Object put(Object key, Object value) {
        // If there was already an object, returns it
        Object old = getSession().getAttribute(key.toString());
        getSession().setAttribute(key.toString(), value);
        return old;
    }
    public void putAll(Map t) {
        throw new UnsupportedOperationException();
    }
    public Object remove(Object key) {
        throw new UnsupportedOperationException();
    }
    public int size() {
        throw new UnsupportedOperationException();
    }
    public Collection values() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        // Writes one name=value line per attribute, each ending in CRLF, for example
        // "count=3\r\n".
        StringBuffer b = new StringBuffer();
        for(Object o: keySet()) {
            String k = o.toString();
            b.append(k);
            b.append("=");
            b.append(get(k));
            b.append("\r\n");
        }
        return b.toString();
    }
}
