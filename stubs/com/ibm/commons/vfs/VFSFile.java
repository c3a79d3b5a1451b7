// Stand-in for the vendor commons' virtual file system file.
package com.ibm.commons.vfs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VFSFile extends VFSResource {

    VFSFile(VFS vfs, String path) {
        super(vfs, path);
    }

    public boolean exists() throws VFSException {
        return vfs.accepts(this) && vfs.isFile(path);
    }

    public InputStream getInputStream() throws VFSException {
        if (!exists()) {
            throw new VFSException(null, "File {0} does not exist", path);
        }
        return vfs.openStream(path);
    }

    public long getSize() throws VFSException {
        return vfs.getSize(path);
    }

    public long getLastModificationDate() throws VFSException {
        return vfs.getLastModified(path);
    }

    public String getNameWithoutExtension() {
        String n = getName();
        int p = n.lastIndexOf('.');
        return p > 0 ? n.substring(0, p) : n;
    }

    public String loadAsString(String encoding) throws VFSException {
        try (InputStream is = getInputStream()) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0;) {
                os.write(buf, 0, n);
            }
            return os.toString(encoding);
        } catch (IOException e) {
            throw new VFSException(e, "Error reading {0}", path);
        }
    }
}
