/*
 * Starts and stops the JSF implementation for one web application by handing its ConfigureListener
 * a wrapped servlet context. The wrapper carries the shared and extra config file lists from the
 * two overridable methods. It reports the real context path and answers the force-load init
 * parameter with "true". init must run before destroy so that both events see the same wrapper;
 * destroy falls back to the raw context when init never ran.
 */
package com.ibm.xsp.config;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import com.sun.faces.config.ConfigureListener;
import com.sun.faces.config.InitFacesContext;

/**
 * Starts and stops the JSF implementation of a web application with the runtime's own faces
 * configuration: the JSF bootstrap sees the context through a {@link ServletContextWrapper}
 * that adds the runtime's config files, read from the class path.
 */
public class BootStrap {

    /** The faces-config files of the runtime, found on the class path. */
    public static final String RUNTIME_CONFIG = "com/ibm/xsp/config/xsp-faces-config.xml"; //$NON-NLS-1$

    /**
     * One listener per bootstrap, used for both the initialized and the destroyed event.
     */
    private final ConfigureListener _jsfListener = new ConfigureListener();
    private ServletContextWrapper _context;

    /**
     * This is the override point for subclasses; the default list holds only the runtime's own
     * config file.
     */
    protected List<String> getExtraConfigFiles() {
        List<String> files = new ArrayList<String>(1);
        files.add(RUNTIME_CONFIG);
        return files;
    }

    /**
     * The default is an empty list, meaning no shared config files.
     */
    protected List<String> getSharedConfigFiles() {
        return new ArrayList<String>(0);
    }

    /** Makes the JSF implementation load although no FacesServlet is declared: the runtime serves the pages. */
    public static final String FORCE_LOAD = "com.sun.faces.forceLoadConfiguration"; //$NON-NLS-1$

    /**
     * The JSF implementation names the application by its context path (Servlet 2.5), which the
     * wrapper does not answer; the bootstrap's wrapper gives the container's.
     */
    public void init(final ServletContext servletContext) {
        // Both config lists are computed once here, when init runs, and later changes to what the
        // methods return are not seen.
        _context = new ServletContextWrapper(servletContext, getSharedConfigFiles(), getExtraConfigFiles()) {
            public String getContextPath() {
                return servletContext.getContextPath();
            }

            public String getInitParameter(String name) {
                // Every other init parameter goes through the wrapper's own lookup.
                return FORCE_LOAD.equals(name) ? "true" : super.getInitParameter(name); //$NON-NLS-1$
            }
        };
        // The JSF configuration is read during this call, through the wrapper's overridden
        // methods.
        _jsfListener.contextInitialized(new ServletContextEvent(_context));
        // The JSF servlet would drop the start-up context when it starts; the page servlet
        // does not, so it is dropped here, else it would stand as the context of every request.
        InitFacesContext.cleanupInitMaps(_context);
    }

    public void destroy(ServletContext servletContext) {
        // This uses the same wrapper that init passed in, and falls back to the given context when
        // init never ran. The field is cleared afterwards so a second destroy uses the raw
        // context.
        _jsfListener.contextDestroyed(new ServletContextEvent(_context != null ? _context : servletContext));
        _context = null;
    }
}
