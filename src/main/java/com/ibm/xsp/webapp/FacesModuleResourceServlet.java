/*
 * Serves the web application's own content by path info through FacesGlobalResourceServlet.send.
 * It publishes its own URL prefix in a static field set at init, which the instance initialized
 * last overwrites.
 */
package com.ibm.xsp.webapp;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the resources of the application from its folder under a path of their own: the init
 * parameter "prefix" is inserted after the context path in resource URLs.
 */
public class FacesModuleResourceServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static String s_prefix;

    /** The path inserted after the context path in resource URLs, null when none is set. */
    public static String getResourcePathPrefix() {
        return s_prefix;
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        s_prefix = config.getInitParameter("prefix"); //$NON-NLS-1$
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo();
        // A null path, or one with a WEB-INF or META-INF segment, gets a null stream, which send
        // answers with 404.
        FacesGlobalResourceServlet.send(this, path, path != null && !isPrivatePath(path) ? getServletContext().getResourceAsStream(path) : null, response);
    }

    private static boolean isPrivatePath(String path) {
        // Backslashes count as separators and case is ignored, so "/x\web-inf/a" is private.
        for (String segment : path.replace('\\', '/').split("/")) { //$NON-NLS-1$
            if ("WEB-INF".equalsIgnoreCase(segment) || "META-INF".equalsIgnoreCase(segment)) { //$NON-NLS-1$ //$NON-NLS-2$
                return true;
            }
        }
        return false;
    }
}
