/*
 * Serves the VFS operations from the resources of the servlet context that the execution context
 * holds. Paths are relative to the web application root with no leading slash; each call adds the
 * slash and asks the context again. A path is a folder when the context lists entries under it,
 * and a file when a resource exists and it is not a folder. Lookup failures read as absent, false
 * or 0, and only openStream throws.
 */
package com.ibm.designer.runtime.server.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.VFSException;
import com.ibm.designer.runtime.server.ServletExecutionContext;

/**
 * The files of a web application read through its servlet context, for applications that run
 * from a war file with no folder on disk.
 */
public class WarVFS extends VFS {

    private final ServletExecutionContext context;

    public WarVFS(ServletExecutionContext context) {
        this.context = context;
    }

    private ServletContext servletContext() {
        return context.getServletContext();
    }

    private URL url(String path) {
        try {
            // E.g. "WEB-INF/web.xml" is looked up as "/WEB-INF/web.xml"; a malformed path reads as
            // no resource.
            return servletContext().getResource("/" + path); //$NON-NLS-1$
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }

    protected boolean isFile(String path) {
        // The empty path is the root, which is never a file.
        return path.length() > 0 && url(path) != null && !isFolder(path);
    }

    protected boolean isFolder(String path) {
        // The trailing slash asks for the folder's own entries, and the root becomes "/" rather
        // than "//". An empty folder lists nothing and so reads as not a folder.
        Set<?> s = servletContext().getResourcePaths("/" + path + (path.length() > 0 ? "/" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return s != null && !s.isEmpty();
    }

    protected InputStream openStream(String path) throws VFSException {
        InputStream is = servletContext().getResourceAsStream("/" + path); //$NON-NLS-1$
        if (is == null) {
            throw new VFSException(null, "Cannot open {0}", path); //$NON-NLS-1$
        }
        return is;
    }

    private URLConnection connection(String path) {
        try {
            URL u = url(path);
            return u != null ? u.openConnection() : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    protected long getSize(String path) {
        URLConnection c = connection(path);
        // No resource, or a connection that cannot be opened, reads as size 0. A length the
        // connection does not know comes back as -1.
        return c != null ? c.getContentLengthLong() : 0;
    }

    protected long getLastModified(String path) {
        URLConnection c = connection(path);
        return c != null ? c.getLastModified() : 0;
    }

    protected String[] list(String folderPath) {
        Set<?> s = servletContext().getResourcePaths("/" + folderPath + (folderPath.length() > 0 ? "/" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        List<String> names = new ArrayList<String>();
        if (s != null) {
            for (Object o : s) {
                String p = o.toString();
                // Entries ending in '/' are subfolders. Stripping the slash first lets the last
                // segment be taken as the name, e.g. "/WEB-INF/lib/" gives "lib".
                if (p.endsWith("/")) { //$NON-NLS-1$
                    p = p.substring(0, p.length() - 1);
                }
                names.add(p.substring(p.lastIndexOf('/') + 1));
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
