// Stand-in for the vendor commons' virtual file system folder.
package com.ibm.commons.vfs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class VFSFolder extends VFSResource {

    VFSFolder(VFS vfs, String path) {
        super(vfs, path);
    }

    public boolean isDirectory() {
        return vfs.accepts(this) && vfs.isFolder(path);
    }

    public VFSFile getFile(String name) throws VFSException {
        return new VFSFile(vfs, VFS.concat(path, name));
    }

    /** Files whose name matches a '*'/'?' pattern, in this folder and, when recursive, below it. */
    public List<VFSFile> findFiles(String pattern, boolean recursive) throws VFSException {
        Pattern p = Pattern.compile(pattern.replace(".", "\\.").replace("?", ".").replace("*", ".*"));
        List<VFSFile> result = new ArrayList<VFSFile>();
        collect(this, p, recursive, result);
        return result;
    }

    private void collect(VFSFolder folder, Pattern p, boolean recursive, List<VFSFile> result) throws VFSException {
        for (String name : vfs.list(folder.path)) {
            String child = VFS.concat(folder.path, name);
            if (vfs.isFolder(child)) {
                VFSFolder sub = new VFSFolder(vfs, child);
                if (recursive && vfs.accepts(sub)) {
                    collect(sub, p, true, result);
                }
            } else {
                VFSFile f = new VFSFile(vfs, child);
                if (p.matcher(name).matches() && vfs.accepts(f)) {
                    result.add(f);
                }
            }
        }
    }
}
