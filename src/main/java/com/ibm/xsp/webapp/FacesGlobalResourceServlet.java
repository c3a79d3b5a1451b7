/*
 * Serves class-path resources under a configured root and answers 404 when a path is absent or
 * refused. It also publishes a URL prefix for other code. init sets the root and the prefix, and
 * doGet maps the path info to a resource name. The send method is shared with the module servlet.
 */
package com.ibm.xsp.webapp;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the resources shared by all applications (themes, images, scripts) from the class
 * path folder named by the init parameter "root". The init parameter "prefix" is the path
 * under which global resource URLs are written.
 */
public class FacesGlobalResourceServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so callers see the prefix of the instance initialized last, and null before any
     * init.
     */
    private static String s_prefix;
    private String _root = ""; //$NON-NLS-1$

    /** The path prepended to global resource URLs, null when none is set. */
    public static String getResourcePathPrefix() {
        return s_prefix;
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        s_prefix = config.getInitParameter("prefix"); //$NON-NLS-1$
        String root = config.getInitParameter("root"); //$NON-NLS-1$
        if (root != null) {
            // Root "res" and path "/img/a.png" resolve to "res/img/a.png".
            _root = root.endsWith("/") ? root : root + "/"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getPathInfo();
        // substring(1) drops the leading '/'. A path containing ".." gets a null stream and so a
        // 404.
        InputStream in = path != null && !path.contains("..") ? getClass().getClassLoader().getResourceAsStream(_root + path.substring(1)) : null; //$NON-NLS-1$
        send(this, path, in, response);
    }

    /** Sends the resource of the path, 404 when there is none. */
    static void send(HttpServlet servlet, String path, InputStream in, HttpServletResponse response) throws IOException {
        if (in == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        try {
            // The type is looked up from the file name, and an unknown type leaves it unset.
            String type = servlet.getServletContext().getMimeType(path);
            if (type != null) {
                response.setContentType(type);
            }
            in.transferTo(response.getOutputStream());
        } finally {
            // Closed even when copying fails.
            in.close();
        }
    }
}
