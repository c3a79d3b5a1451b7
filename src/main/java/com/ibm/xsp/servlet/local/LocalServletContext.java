/*
 * Stands in for a servlet container's context for one application whose files live under a root
 * folder. Resource lookups map a path onto that folder through file(), which refuses anything that
 * resolves outside it. It keeps attributes, init parameters and a table of sessions created on
 * demand. LocalHttpServletRequest asks it for sessions, and LocalHttpServletResponse logs errors
 * through it. Dispatchers and servlets are not available, so those methods give null or empty
 * enumerations.
 */
package com.ibm.xsp.servlet.local;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * The servlet context of an application run inside the client, without a servlet container:
 * its files come from the application folder, and it keeps the sessions of its local requests.
 */
public class LocalServletContext implements ServletContext {

    private static final Logger LOG = Logger.getLogger(LocalServletContext.class.getName());

    private final String _name;
    private final File _root;
    /**
     * A Hashtable refuses null values, so setAttribute turns a null into a removal.
     */
    private final Hashtable<String, Object> _attributes = new Hashtable<String, Object>();
    private final Hashtable<String, String> _initParameters = new Hashtable<String, String>();
    /**
     * Only read and written inside the synchronized getSession. Entries are never removed here,
     * even after invalidation or expiry.
     */
    private final Map<String, LocalHttpSession> _sessions = new HashMap<String, LocalHttpSession>();
    /**
     * Counts the sessions made, giving ids such as "app-1" and "app-2" for a context named app.
     */
    private int _sessionCount;

    public LocalServletContext(String name, File root) {
        this._name = name;
        this._root = root;
    }

    /** The session of the id, a new one when there is none and create is true. */
    public synchronized LocalHttpSession getSession(String id, boolean create) {
        // A null id never matches, so it leads straight to creation or to null.
        LocalHttpSession s = id != null ? _sessions.get(id) : null;
        // An invalidated or expired session is treated as absent. With create true, a session
        // under a new id is made, and the old entry stays in the map under its own id.
        if (s != null && s.isValid()) {
            // Every successful lookup counts as an access: the session stops being new and its
            // idle time restarts.
            s.access();
            return s;
        }
        if (!create) {
            return null;
        }
        // Because the counter only grows, each new id is distinct within this context.
        s = new LocalHttpSession(this, _name + "-" + (++_sessionCount)); //$NON-NLS-1$
        _sessions.put(s.getId(), s);
        return s;
    }

    public void setInitParameter(String name, String value) {
        _initParameters.put(name, value);
    }

    public String getContextPath() {
        return "/" + _name; //$NON-NLS-1$
    }

    public ServletContext getContext(String uripath) {
        // Only this context is known, so a path that does not start with its path gives null.
        return uripath.startsWith(getContextPath()) ? this : null;
    }

    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 5;
    }

    public String getMimeType(String file) {
        // Guessed from the file name by the JDK's table, and an unknown name gives null.
        return URLConnection.guessContentTypeFromName(file);
    }

    /**
     * Both paths are made canonical, which resolves ".." segments before the prefix check. For
     * example, with root /apps/a the path "../b/x" becomes /apps/b/x, which does not start with
     * "/apps/a/", so the result is null. Appending the separator stops a sibling such as /apps/ab
     * from matching, and any I/O failure also gives null.
     */
    private File file(String path) {
        File f = new File(_root, path);
        try {
            String root = _root.getCanonicalPath();
            String p = f.getCanonicalPath();
            return p.equals(root) || p.startsWith(root.endsWith(File.separator) ? root : root + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    public Set getResourcePaths(String path) {
        File dir = file(path);
        // list() gives null for a missing path or a plain file, so those give null too.
        String[] names = dir != null ? dir.list() : null;
        if (names == null) {
            return null;
        }
        Set<String> paths = new TreeSet<String>();
        // Names are joined under the requested path, and folders get a trailing slash. The TreeSet
        // returns them sorted.
        String prefix = path.endsWith("/") ? path : path + "/"; //$NON-NLS-1$ //$NON-NLS-2$
        for (String n : names) {
            paths.add(prefix + n + (new File(dir, n).isDirectory() ? "/" : "")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return paths;
    }

    public URL getResource(String path) throws MalformedURLException {
        File f = file(path);
        // Only an existing file or folder gives a URL.
        return f != null && f.exists() ? f.toURI().toURL() : null;
    }

    public InputStream getResourceAsStream(String path) {
        File f = file(path);
        try {
            // Only regular files are opened, and the caller must close the stream.
            return f != null && f.isFile() ? new FileInputStream(f) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        return null;
    }

    public RequestDispatcher getNamedDispatcher(String name) {
        return null;
    }

    public Servlet getServlet(String name) {
        return null;
    }

    public Enumeration getServlets() {
        return Collections.enumeration(Collections.emptyList());
    }

    public Enumeration getServletNames() {
        return Collections.enumeration(Collections.emptyList());
    }

    public void log(String msg) {
        LOG.info(msg);
    }

    public void log(Exception exception, String msg) {
        // Reorders the arguments for the other overload, which logs at WARNING, while log(String)
        // logs at INFO.
        log(msg, exception);
    }

    public void log(String message, Throwable throwable) {
        LOG.log(Level.WARNING, message, throwable);
    }

    public String getRealPath(String path) {
        File f = file(path);
        // The file need not exist; only a path outside the root gives null.
        return f != null ? f.getAbsolutePath() : null;
    }

    public String getServerInfo() {
        return "local"; //$NON-NLS-1$
    }

    public String getInitParameter(String name) {
        return _initParameters.get(name);
    }

    public Enumeration getInitParameterNames() {
        return _initParameters.keys();
    }

    public Object getAttribute(String name) {
        return _attributes.get(name);
    }

    public Enumeration getAttributeNames() {
        return _attributes.keys();
    }

    public void setAttribute(String name, Object object) {
        if (object == null) {
            _attributes.remove(name);
        } else {
            _attributes.put(name, object);
        }
    }

    public void removeAttribute(String name) {
        _attributes.remove(name);
    }

    public String getServletContextName() {
        return _name;
    }

    /** A session of local requests. */
    public static class LocalHttpSession implements HttpSession {
        private final LocalServletContext _context;
        private final String _id;
        private final long _created = System.currentTimeMillis();
        private final Hashtable<String, Object> _values = new Hashtable<String, Object>();
        private long _accessed = _created;
        /**
         * In seconds. A negative value means the session never expires from idleness.
         */
        private int _maxInactive = -1;
        private boolean _valid = true;
        /**
         * Cleared by the first getSession lookup that finds this session after it was created.
         */
        private boolean _new = true;

        LocalHttpSession(LocalServletContext context, String id) {
            this._context = context;
            this._id = id;
        }

        boolean isValid() {
            // With a limit of 60 and a last access 61000 ms ago, 61000 is not below 60000, so the
            // session is invalid. The limit is widened to long before multiplying, so large limits
            // do not overflow.
            return _valid && (_maxInactive < 0 || System.currentTimeMillis() - _accessed < _maxInactive * 1000L);
        }

        void access() {
            _accessed = System.currentTimeMillis();
            _new = false;
        }

        public long getCreationTime() {
            return _created;
        }

        public String getId() {
            return _id;
        }

        public long getLastAccessedTime() {
            return _accessed;
        }

        public ServletContext getServletContext() {
            return _context;
        }

        public void setMaxInactiveInterval(int interval) {
            // Takes effect at the next isValid check. A value of zero makes the session invalid at
            // once.
            _maxInactive = interval;
        }

        public int getMaxInactiveInterval() {
            return _maxInactive;
        }

        @SuppressWarnings("deprecation")
        public javax.servlet.http.HttpSessionContext getSessionContext() {
            return null;
        }

        public Object getAttribute(String name) {
            return _values.get(name);
        }

        public Object getValue(String name) {
            return getAttribute(name);
        }

        public Enumeration getAttributeNames() {
            return _values.keys();
        }

        public String[] getValueNames() {
            // A snapshot array, so later changes to the session do not show in it.
            return _values.keySet().toArray(new String[0]);
        }

        public void setAttribute(String name, Object value) {
            if (value == null) {
                _values.remove(name);
            } else {
                _values.put(name, value);
            }
        }

        public void putValue(String name, Object value) {
            setAttribute(name, value);
        }

        public void removeAttribute(String name) {
            _values.remove(name);
        }

        public void removeValue(String name) {
            removeAttribute(name);
        }

        public void invalidate() {
            // The session stays in the context's map, but isValid now fails, so a lookup by its id
            // acts as if it were gone.
            _valid = false;
            _values.clear();
        }

        public boolean isNew() {
            return _new;
        }
    }
}
