/*
 * Loads classes from .class files held in a VFSFolder, ahead of the system and parent loaders,
 * caching each class it defines. loadClass checks its cache, applies optional security manager
 * package checks, reads the class file from the folder and defines it. Otherwise it falls back to
 * findSystemClass and then the parent. findResource does not search the folder.
 */
package com.ibm.designer.runtime.server.util;

import com.ibm.commons.util.TDiag;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFile;
import com.ibm.commons.vfs.VFSFolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Hashtable;

public class DynamicClassLoaderVFS extends DynamicClassLoader
{
	private static final int debug = 0;

	protected static SecurityManager sm;

    /**
     * Keyed by binary class name; filled only for classes defined from basePath.
     */
    private Hashtable<String,ClassCacheEntry> cache;
    private VFSFolder basePath;
    private String[] excludes;
    
    private static int debugIDCounter = 0;
    private int debugID;
    
    
    //-----------------------------------------
    // Constructor
    //-----------------------------------------
    
    public DynamicClassLoaderVFS(ClassLoader parent, VFSFolder basePath) {
        super(parent);
        // Locks DynamicClassLoader.class, not this class, to guard the static counter across
        // concurrent constructors.
        synchronized (DynamicClassLoader.class) {
            debugID = debugIDCounter++;
        }
        this.basePath = basePath;
        cache = new Hashtable<String,ClassCacheEntry>();
    }
    
    void log(String s) {
        TDiag.trace("DynamicClassLoader: {0}",new Object[]{s});
    }
    
    //-----------------------------------------
    // ClassLoader Overrides
    //-----------------------------------------
    
    protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class clazz = null;

        // Check if we have already loaded this class
        ClassCacheEntry oldEntry = cache.get(name);
        // Cached classes are returned without checking the folder again, so later edits to a class
        // file do not reach this instance.
        if (oldEntry != null) {
            clazz = oldEntry.loadedClass;
            if (resolve) {
                resolveClass(clazz);
            }
            return clazz;
        }

        // Check whether we can load that class or not
        if (sm != null) {
            int i = name.lastIndexOf('.');
            if (i >= 0) {
                sm.checkPackageAccess(name.substring(0, i));
                sm.checkPackageDefinition(name.substring(0, i));
            }
        }

        // Try to load it as a Dynamic Class
        if (isDynamicClass(name)) {
            try {
                // Uses '/' on every platform, so pkg.sub.Foo maps to pkg/sub/Foo.class.
                String cname = name.replace('.', '/') + ".class";
                VFSFile f = basePath.getFile(cname);
                // When the file is absent, the try block ends quietly and lookup moves on to the
                // system loader.
                if (f.exists()) {
                    ClassCacheEntry entry = new ClassCacheEntry(f);
                    InputStream fileI = f.getInputStream();
                    try {
                        byte data[] = loadBytesFromStream(fileI, (int)f.getSize());
                        // The entry is cached only after a successful
                        // define and resolve, so a failure leaves no cache entry.
                        entry.loadedClass = clazz = doDefineClass(name, data, null);
                        if (resolve) {
                            resolveClass(clazz);
                        }
                        cache.put(name, entry);
                        return clazz;
                    } finally {
                        // Closes the VFS stream even when defineClass or resolveClass throws.
                        fileI.close();
                    }
                }
            }
            catch(SecurityException se) {
                TDiag.exception(se);
                // Security failures stop the lookup here instead of falling back.
                throw se;
            }
            catch (IOException ioe) {
                // Read errors are only logged; the name then goes on to the system and parent
                // loaders.
                TDiag.exception(ioe);
            }
            catch (Exception e) {
                // any other error => do not try to load as dynamic class
               TDiag.exception(e);
            }
        }

        // check the parent classloader
        try {
            // Exceptions are swallowed so the parent loader is still tried.
            clazz = findSystemClass(name);
            if (clazz != null) {
                if (resolve) {
                    resolveClass(clazz);
                }
                return clazz;
            }
        } catch (Exception e) {
        }

        if (getParent() != null) {
            try {
                clazz = getParent().loadClass(name);
                if (clazz != null) {
                    if (resolve) {
                        resolveClass(clazz);
                    }
                    return clazz;
                }
            } catch (ClassNotFoundException cnfe) {
            } catch (Exception e) {
            }
        }
        // Thrown once every source (cache, folder, system loader and parent) has come up empty.
        throw new ClassNotFoundException(name);
    }
 
    /**
     * Returns false only for names starting with an entry of excludes; a null excludes makes every
     * name dynamic.
     */
    private boolean isDynamicClass(String name) {
        // Check if it is an excluded class
        if (excludes != null) {
            for (int i=0; i<excludes.length; i++) {
                if (name.startsWith(excludes[i])) 
                    return false;
            }
            return true;
        }
        return true;
    }

    /**
     * A null domain makes defineClass use the default protection domain; overriding this hook can
     * supply another.
     */
    protected Class doDefineClass(String name, byte[] data, Object domain) {
        return defineClass(name, data, 0, data.length, (ProtectionDomain)domain);
    }

    /**
     * Reads until size bytes have arrived or read returns -1, since one read may deliver fewer
     * bytes than requested.
     */
    private byte[] loadBytesFromStream(InputStream in, int size) throws IOException {
        int offset=0;
        byte data[] = new byte[size]; // Use the file length as an approximate maximum size
        while (size>0) {
            int n = in.read(data, offset, size);
            if (n==-1) break;
            offset += n;
            size -= n;
        }
        return data;
    }
    
    //-----------------------------------------
    // Object overrides
    //-----------------------------------------

    public String toString() {
        StringBuilder buf = new StringBuilder("DynamicClassLoader, id=");
        buf.append(debugID).append(", path=").append(basePath);
        return buf.toString();
    }
    
    //-----------------------------------------
    // Internal classes
    //-----------------------------------------
    
    private static class ClassCacheEntry {
        Class loadedClass; // Class object
        VFSFile  origin;      // Origin for the source file
        long  lastModified;// Last known time of modification

        private ClassCacheEntry(VFSFile orig) {
            this.origin = orig;
            try {
                // On a VFSException the failure is logged and lastModified keeps its default of 0.
                lastModified = orig.getLastModificationDate();
            } catch (VFSException e) {
                TDiag.exception(e);
            }
        }
        /**
         * Every entry created in loadClass gets a non-null VFSFile, so this returns false for
         * them.
         */
        public boolean isSystemClass() {
            if (origin==null) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    //-----------------------------------------
    // URL methods
    //-----------------------------------------

    protected URL findResource(String name) {
        // ClassLoader's default findResource returns null, so resources resolve only through
        // parent delegation.
        return super.findResource(name);
    }

}
