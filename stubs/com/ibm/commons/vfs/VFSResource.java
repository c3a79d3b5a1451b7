// Stand-in for the vendor commons' virtual file system entry: a '/'-separated path relative to the root.
package com.ibm.commons.vfs;

public abstract class VFSResource {

    protected final VFS vfs;
    protected final String path;

    protected VFSResource(VFS vfs, String path) {
        this.vfs = vfs;
        this.path = path;
    }

    public VFS getVFS() {
        return vfs;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        int p = path.lastIndexOf('/');
        return p >= 0 ? path.substring(p + 1) : path;
    }

    /** The file on disk, or null when the file system has no disk files. */
    public String getSystemFileName() {
        return vfs.getSystemFileName(path);
    }

    public String toString() {
        return path;
    }
}
