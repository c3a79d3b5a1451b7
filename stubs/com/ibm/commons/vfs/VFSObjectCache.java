// Stand-in for the vendor commons' cache of objects made from virtual files: an entry is loaded again
// when its file changed.
package com.ibm.commons.vfs;

import java.util.HashMap;
import java.util.Map;

public class VFSObjectCache {

    public interface ObjectLoader {
        Object loadObject(VFSFile file) throws VFSException;
    }

    private static final class Entry {
        final Object value;
        final long modified;

        Entry(Object value, long modified) {
            this.value = value;
            this.modified = modified;
        }
    }

    private final VFS vfs;
    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public VFSObjectCache(VFS vfs) {
        this.vfs = vfs;
    }

    public synchronized Object get(String path, ObjectLoader loader) throws VFSException {
        VFSFile f = vfs.getFile(path);
        long modified = f.exists() ? f.getLastModificationDate() : -1;
        Entry e = entries.get(path);
        if (e == null || e.modified != modified) {
            e = new Entry(loader.loadObject(f), modified);
            entries.put(path, e);
        }
        return e.value;
    }

    public synchronized void refresh() {
        entries.clear();
    }
}
