/*
 * Holds an in-memory request made of a view id, a method, and parameter and attribute tables that
 * start empty. It carries no user: getLocalUser and getUserPrincipal return null and isUserInRole
 * returns false for every role. FacesControllerImpl wraps a FacesRequest like this in a
 * LocalHttpServletRequest under a LocalServletContext.
 */
package com.ibm.xsp.controller;

import java.net.MalformedURLException;
import java.security.Principal;
import java.util.Hashtable;

public class FacesRequestImpl implements FacesRequest {

    private String              _viewId;
    private String              _method;
    private Hashtable           _parameters;
    private Hashtable           _attributes;
    
    public FacesRequestImpl( String viewId, String method ) throws MalformedURLException {

        // Init data
        _viewId       = viewId;
        _method       = method;
        _parameters   = new Hashtable();
        _attributes   = new Hashtable();
    }
    
    public Hashtable getParameters() {
        return _parameters;
    }

    public Hashtable getAttributes() {
        return _attributes;
    }

    public String getViewId() {
        return _viewId;
    }

    public String getMethod() {
        return _method;
    }

    public String getLocalUser() {
        return null;
    }

    public boolean isUserInRole(String role) {
        return false;
    }

    public Principal getUserPrincipal() {
        return null;
    }
}
