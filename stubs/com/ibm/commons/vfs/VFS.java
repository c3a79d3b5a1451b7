// Stand-in for the vendor commons' virtual file system: files and folders under a root, seen through
// filters; subclasses give the storage.
package com.ibm.commons.vfs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class VFS {

    private final List<VFSFilter.IFilter> filters = new ArrayList<VFSFilter.IFilter>();
    private boolean entryCache;

    public void open() throws VFSException {
    }

    /** Drops what is cached of the storage, so that changed files are read again. */
    public void refresh() {
    }

    public void addFilter(VFSFilter.IFilter filter) {
        filters.add(filter);
    }

    public void setEntryCache(boolean entryCache) {
        this.entryCache = entryCache;
    }

    public boolean isEntryCache() {
        return entryCache;
    }

    public VFSFolder getRoot() {
        return new VFSFolder(this, "");
    }

    public VFSFile getFile(String path) throws VFSException {
        return new VFSFile(this, normalize(path));
    }

    public VFSFolder getFolder(String path) {
        return new VFSFolder(this, normalize(path));
    }

    /** A resource is visible when every filter accepts it and each of its parent folders. */
    boolean accepts(VFSResource r) {
        String p = r.getPath();
        for (int i = p.indexOf('/'); ; i = p.indexOf('/', i + 1)) {
            VFSResource part = i < 0 ? r : new VFSFolder(this, p.substring(0, i));
            for (VFSFilter.IFilter f : filters) {
                if (!f.accept(part)) {
                    return false;
                }
            }
            if (i < 0) {
                return true;
            }
        }
    }

    static String normalize(String path) {
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    static String concat(String folder, String name) {
        String n = normalize(name);
        return folder.length() == 0 ? n : n.length() == 0 ? folder : folder + "/" + n;
    }

    protected abstract boolean isFile(String path);

    protected abstract boolean isFolder(String path);

    protected abstract InputStream openStream(String path) throws VFSException;

    protected abstract long getSize(String path);

    protected abstract long getLastModified(String path);

    /** Names of the entries of a folder. */
    protected abstract String[] list(String folderPath);

    protected String getSystemFileName(String path) {
        return null;
    }
}
