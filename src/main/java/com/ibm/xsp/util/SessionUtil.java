/*
 * Keeps an explicit session id as a request attribute, so it lasts only for the current request.
 * Reads fall back to the container's HTTP session id.
 */
package com.ibm.xsp.util;

import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * The id of the user's session: the one set for the request (local requests), else the id of
 * the container's session.
 */
public class SessionUtil {

    private static final String SESSION_ID = "com.ibm.xsp.SessionId"; //$NON-NLS-1$

    public static void setSessionId(FacesContext context, String id) {
        context.getExternalContext().getRequestMap().put(SESSION_ID, id);
    }

    public static String getSessionId(FacesContext context) {
        Map<String, Object> request = context.getExternalContext().getRequestMap();
        Object id = request.get(SESSION_ID);
        if (id != null) {
            return id.toString();
        }
        // getSession(true) creates a container session when there is none yet. A session that is
        // not an HttpSession gives null.
        Object session = context.getExternalContext().getSession(true);
        return session instanceof javax.servlet.http.HttpSession ? ((javax.servlet.http.HttpSession) session).getId() : null;
    }
}
