/*
 * Presents a servlet context that passes almost every call to a delegate, but answers the JSF
 * config-files init parameter and the two shared-config parameters itself by merging its own file
 * lists with the delegate's values. Resource lookups for any name in either list are served from
 * the class loader instead of the delegate. Every method that delegates checks for a null delegate
 * and then returns null or zero, or does nothing. The two lists are read without null checks, so
 * they must not be null. getContextPath is the one method that always throws.
 */
package com.ibm.xsp.config;

import com.ibm.commons.util.NotImplementedException;
import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.webapp.FacesServlet;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Wraps around a delegate ServletContext and provides access to additional config paths.
 */
public class ServletContextWrapper implements ServletContext {

    /**
     * The three names below are answered by getInitParameter without consulting the delegate.
     */
    public static final String IBM_PREFIX = "com.ibm.xsp.";
    public static final String SHARED_CONFIG = IBM_PREFIX + "SHARED_CONFIG";
    public static final String SHARED_CONFIG_FILES = IBM_PREFIX + "SHARED_CONFIG_FILES";

    private ServletContext _delegate;
    /**
     * File names listed first in the shared config files parameter. Any name in this list is
     * loaded from the class loader by getResource and getResourceAsStream.
     */
    private List<String> _configFiles;
    /**
     * File names listed first in the JSF config files parameter. Like the other list, these names
     * are loaded from the class loader.
     */
    private List<String> _extraFiles;

    /**
     * The delegate may be null, but both lists must be non-null because they are read without
     * checks.
     */
    public ServletContextWrapper(ServletContext delegate, List<String> configFiles, List<String> extraFiles) {
        _delegate = delegate;
        _configFiles = configFiles;
        _extraFiles = extraFiles;
    }

    /**
     * Retrieves the config files of this wrapper
     * <b>plus</b> those of the delegate's shared config files parameter.
     *
     * @return A comma delimited list of mappings found
     */
    private String getSharedConfigFilesString() {
        // The joined result is this wrapper's own files followed by the delegate's value. For
        // example, ["a.xml","b.xml"] with a parameter of "c.xml" gives "a.xml,b.xml,c.xml".
        StringBuilder result = new StringBuilder();

        for (Iterator<String> it = _configFiles.iterator(); it.hasNext();) {
            result.append(it.next());
            if (it.hasNext()) {
                result.append(',');
            }
        }

        // The delegate's value is appended as a whole string, so any commas it contains are kept
        // as they are.
        String jsfSharedFiles = getSharedFilesParam();
        if (jsfSharedFiles != null) {
            result.append(",");
            result.append(jsfSharedFiles);
        }

        return result.toString();
    }

    /**
     * The delegate's {@link #SHARED_CONFIG_FILES} init parameter.
     *
     * @return The application defined list if any
     */
    protected String getSharedFilesParam() {
        if (null != _delegate) {
            return _delegate.getInitParameter(SHARED_CONFIG_FILES);
        }
        return null;
    }

    /**
     * Retrieves the extra faces configuration files
     * <b>plus</b> those of the delegate's javax.faces.CONFIG_FILES parameter.
     *
     * @return A comma delimited list of mappings found, or null if there are none
     */
    protected String getConfigFilesString() {
        // This builds extra files, then the delegate's JSF value. For example, ["x.xml"] and
        // "y.xml" give "x.xml,y.xml", and ["x.xml"] with no parameter gives "x.xml".
        StringBuilder result = new StringBuilder();
        if (!_extraFiles.isEmpty()) {
            for (Iterator<String> it = _extraFiles.iterator(); it.hasNext();) {
                result.append(it.next());
                if (it.hasNext()) {
                    result.append(',');
                }
            }
        }

        String jsfFiles = getConfigFilesParam();
        if (jsfFiles != null) {
            // A comma is added only when something precedes it, so a lone delegate value is
            // returned unchanged.
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(jsfFiles);
        }
        // With no extra files and no delegate parameter, the result is null rather than an empty
        // string, matching an unset parameter.
        if (result.length() == 0) {
            return null;
        }
        return result.toString();
    }

    /**
     * The delegate's javax.faces.CONFIG_FILES init parameter, as defined by the JSF spec.
     *
     * @return The application defined list if any
     */
    protected String getConfigFilesParam() {
        if (null != _delegate) {
            return _delegate.getInitParameter(FacesServlet.CONFIG_FILES_ATTR);
        }
        return null;
    }

    public String getContextPath() {
        // Always throws, even when a delegate is present.
        throw new NotImplementedException("Servlet 2.5 - not implemented");
    }

    public ServletContext getContext(String uripath) {
        if (null != _delegate) {
            return _delegate.getContext(uripath);
        }
        return null;
    }

    public int getMajorVersion() {
        if (null != _delegate) {
            return _delegate.getMajorVersion();
        }
        return 0;
    }

    public int getMinorVersion() {
        if (null != _delegate) {
            return _delegate.getMinorVersion();
        }
        return 0;
    }

    public String getMimeType(String file) {
        if (null != _delegate) {
            return _delegate.getMimeType(file);
        }
        return null;
    }

    public Set getResourcePaths(String path) {
        if (null != _delegate) {
            return _delegate.getResourcePaths(path);
        }
        return null;
    }

    /**
     * A name found in either list is resolved through the class loader and never reaches the
     * delegate. Every other name goes to the delegate.
     */
    public URL getResource(String name) throws MalformedURLException {
        if ((!_configFiles.isEmpty() && _configFiles.contains(name))
                || (!_extraFiles.isEmpty() && _extraFiles.contains(name))) {
            return getResourceURL(name);
        }
        if (null != _delegate) {
            return _delegate.getResource(name);
        }
        return null;
    }

    public InputStream getResourceAsStream(String name) {
        if ((!_configFiles.isEmpty() && _configFiles.contains(name))
                || (!_extraFiles.isEmpty() && _extraFiles.contains(name))) {
            // The URL comes from the class loader rather than the delegate. A failure to open the
            // stream is reported as null, the same as a missing resource.
            try {
                return getResourceURL(name).openStream();
            } catch (IOException e) {
                return null;
            }
        }
        if (null != _delegate) {
            return _delegate.getResourceAsStream(name);
        }
        return null;
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        if (null != _delegate) {
            return _delegate.getRequestDispatcher(path);
        }
        return null;
    }

    public RequestDispatcher getNamedDispatcher(String name) {
        if (null != _delegate) {
            return _delegate.getNamedDispatcher(name);
        }
        return null;
    }

    public Servlet getServlet(String name) throws ServletException {
        if (null != _delegate) {
            return _delegate.getServlet(name);
        }
        return null;
    }

    public Enumeration getServlets() {
        if (null != _delegate) {
            return _delegate.getServlets();
        }
        return null;
    }

    public Enumeration getServletNames() {
        if (null != _delegate) {
            return _delegate.getServletNames();
        }
        return null;
    }

    public void log(String msg) {
        if (null != _delegate) {
            _delegate.log(msg);
        }
    }

    /**
     * The arguments are swapped to fit the delegate's log(String, Throwable) signature.
     */
    public void log(Exception exception, String msg) {
        if (null != _delegate) {
            _delegate.log(msg, exception);
        }
    }

    public void log(String message, Throwable throwable) {
        if (null != _delegate) {
            _delegate.log(message, throwable);
        }
    }

    public String getRealPath(String path) {
        if (null != _delegate) {
            return _delegate.getRealPath(path);
        }
        return null;
    }

    public String getServerInfo() {
        if (null != _delegate) {
            return _delegate.getServerInfo();
        }
        return null;
    }

    /**
     * The config-files parameter and the shared-config-files parameter are always computed here
     * from the lists and the delegate's values. The delegate is asked only for other names.
     */
    public String getInitParameter(String name) {
        if (FacesServlet.CONFIG_FILES_ATTR.equals(name)) {
            return getConfigFilesString();
        } else if (SHARED_CONFIG_FILES.equals(name)) {
            return getSharedConfigFilesString();
        } else if (SHARED_CONFIG.equals(name)) {
            // The shared-config flag is always reported as set, whatever the delegate defines.
            return "true";
        }
        if (null != _delegate) {
            return _delegate.getInitParameter(name);
        }
        return null;
    }

    public Enumeration getInitParameterNames() {
        // With no delegate, the base enumeration is null. In that case the result holds only the
        // added names, or is null when both lists are empty.
        Enumeration parentEnumeration = null != _delegate ? _delegate.getInitParameterNames() : null;
        Enumeration configEnum;
        // Which extra parameter names are put in front of the delegate's names depends on which of
        // the two lists is non-empty.
        if ((!_configFiles.isEmpty()) && (!_extraFiles.isEmpty())) {
            configEnum = new AggregatedEnumeration(parentEnumeration, FacesServlet.CONFIG_FILES_ATTR,
                    SHARED_CONFIG_FILES);
        } else if (!_configFiles.isEmpty()) {
            configEnum = new AggregatedEnumeration(parentEnumeration, FacesServlet.CONFIG_FILES_ATTR);
        } else if (!_extraFiles.isEmpty()) {
            configEnum = new AggregatedEnumeration(parentEnumeration, SHARED_CONFIG_FILES);
        } else {
            configEnum = parentEnumeration;
        }
        return configEnum;
    }

    /**
     * Enumeration that first hands out a fixed set of values and then continues with a wrapped
     * enumeration, which may be null. Each instance can be walked only once, because the values
     * are consumed as they are returned.
     */
    private final class AggregatedEnumeration implements Enumeration<Object> {
        private Object[] values;
        private Enumeration<Object> enumeration;

        public AggregatedEnumeration(Enumeration<Object> e, Object... values) {
            this.values = values;
            this.enumeration = e;
        }

        public boolean hasMoreElements() {
            // Any value that has not yet been handed out means more elements remain, before the
            // wrapped enumeration is even asked.
            for (Object e : values) {
                if (e != null)
                    return true;
            }
            return enumeration != null ? enumeration.hasMoreElements() : false;
        }

        public Object nextElement() {
            for (int i = 0; i < values.length; i++) {
                Object e = values[i];
                if (e != null) {
                    // The returned slot is cleared so that each added value is yielded exactly
                    // once. Clearing it also lets hasMoreElements move on to the wrapped
                    // enumeration.
                    values[i] = null;
                    return e;
                }
            }
            return enumeration.nextElement();
        }
    }

    public Object getAttribute(String name) {
        if (null != _delegate) {
            return _delegate.getAttribute(name);
        }
        return null;
    }

    public Enumeration getAttributeNames() {
        if (null != _delegate) {
            return _delegate.getAttributeNames();
        }
        return null;
    }

    public void setAttribute(String name, Object object) {
        if (null != _delegate) {
            _delegate.setAttribute(name, object);
        }
    }

    public void removeAttribute(String name) {
        if (null != _delegate) {
            _delegate.removeAttribute(name);
        }
    }

    public String getServletContextName() {
        if (null != _delegate) {
            return _delegate.getServletContextName();
        }
        return null;
    }

    /**
     * Looks up a name on the class path. The thread's context class loader is preferred, and the
     * loader of this class is used when the thread has none.
     */
    private URL getResourceURL(String name) {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (null == classLoader) {
            classLoader = getClass().getClassLoader();
        }
        URL url = classLoader.getResource(name);

        // If the lookup yields nothing, a warning naming the file is logged and the method can
        // return null, which callers then have to handle.
        if (null == url) {
            url = classLoader.getResource(name);
            if (CoreLogger.get().isWarnEnabled()) {
                String msg = ResourceHandler.getLoggingString("warn.CLBootStrap.Unabletofindconfigurationfileoncl");
                CoreLogger.get().warn(msg, name);
            }
        } else {
            // A successful lookup is traced with both the name and the resolved URL.
            if (CoreLogger.get().isTraceDebugEnabled()) {
                String msg = StringUtil.format("Resource: {0} Path: {1}", name, url.toString());
                CoreLogger.get().traceDebug(msg);
            }
        }
        return url;
    }
}
