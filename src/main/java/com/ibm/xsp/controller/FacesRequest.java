/*
 * Exposes what a page run needs from a request: parameters and attributes as raw Hashtables, the
 * view id and method, and the user's name, principal and roles.
 */
package com.ibm.xsp.controller;

import java.security.Principal;
import java.util.Hashtable;

/**
 * A page request made inside the client, without a servlet container.
 */
public interface FacesRequest {

    Hashtable getParameters();

    Hashtable getAttributes();

    String getViewId();

    String getMethod();

    String getLocalUser();

    boolean isUserInRole(String role);

    Principal getUserPrincipal();
}
