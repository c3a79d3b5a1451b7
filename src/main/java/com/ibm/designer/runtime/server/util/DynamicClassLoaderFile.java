/*
 * Loads classes from .class files under a base directory ahead of the system and parent loaders,
 * caching each class it defines. loadClass answers from the cache, runs optional security manager
 * package checks, maps the name to a file under basePath and defines it. When no file exists or
 * reading fails, it falls back to findSystemClass, then the parent. findResource resolves resource
 * names against the same directory.
 */
package com.ibm.designer.runtime.server.util;

import com.ibm.commons.util.TDiag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Hashtable;

public class DynamicClassLoaderFile extends DynamicClassLoader
{
	private static final int debug = 0;

	protected static SecurityManager sm;

    /**
     * Holds only classes this loader defined from basePath; names resolved by the system or parent
     * loader are never stored here.
     */
    private Hashtable cache;
    private File basePath;
    /**
     * Name prefixes that isDynamicClass keeps out of basePath lookup; null lets every name
     * through.
     */
    private String[] excludes;
    
    private static int debugIDCounter = 0;
    private int debugID;
    
    
    //-----------------------------------------
    // Constructor
    //-----------------------------------------
    
    public DynamicClassLoaderFile(ClassLoader parent, File basePath) {
        super(parent);
       
        // Locks the class because the counter is static, so concurrent constructors get distinct
        // ids.
        synchronized (DynamicClassLoaderFile.class) {
            debugID = debugIDCounter++;
        }
        
        this.basePath = basePath;
        cache = new Hashtable();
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
        ClassCacheEntry oldEntry = (ClassCacheEntry) cache.get(name);
        // A cache hit never touches the disk, so a class file changed after its first load is not
        // re-read by this instance.
        if (oldEntry != null) {
            clazz = oldEntry.loadedClass;
            if (resolve) {
                resolveClass(clazz);
            }
            return clazz;
        }

        // Check whether we can load that class or not
        if (sm != null) {
            // For pkg.sub.Foo the checks receive pkg.sub; default-package names have no dot and
            // skip the checks.
            int i = name.lastIndexOf('.');
            if (i >= 0) {
                sm.checkPackageAccess(name.substring(0, i));
                sm.checkPackageDefinition(name.substring(0, i));
            }
        }

        // Try to load it as a Dynamic Class
        if (isDynamicClass(name)) {
            try {
                // For example, pkg.sub.Foo becomes pkg/sub/Foo.class where the separator is '/'.
                String cname = name.replace('.', File.separatorChar) + ".class";
                
                File f = new File(basePath, cname);
                if (f.exists()) {
                    ClassCacheEntry entry = new ClassCacheEntry(f);
                    InputStream fileI = new FileInputStream(f);
                    try {
                        byte data[] = loadBytesFromStream(fileI, (int)f.length());
                        // The entry is cached only once defineClass succeeds, so a failure leaves no
                        // cache entry.
                        entry.loadedClass = clazz = doDefineClass(name, data, null);
                        cache.put(name, entry);
                        if (resolve) {
                            resolveClass(clazz);
                        }
                        return clazz;
                    } finally {
                        fileI.close();
                    }
                }
            }
            catch(SecurityException se) {
                // Rethrown rather than falling back, so a denied class is not then loaded through
                // the system or parent loader.
                TDiag.exception(se);
                throw se;
            }
            catch (IOException ioe) {
                // A read failure is only logged, and the name goes on to the system and parent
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
            // Any Exception here, including ClassNotFoundException, is swallowed so the parent
            // still gets its turn.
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
        // Reached once the cache, basePath, the system loader and the parent have all failed to
        // supply the class.
        throw new ClassNotFoundException(name);
    }
 
    /**
     * With excludes {"java."}, java.util.List gives false and pkg.Foo gives true.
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
     * loadClass passes null, so defineClass uses the default protection domain; a subclass may
     * override this to supply one.
     */
    protected Class doDefineClass(String name, byte[] data, Object domain) {
        return defineClass(name, data, 0, data.length, (ProtectionDomain)domain);
    }

    /**
     * Loops because read may return fewer bytes than asked; it stops once size bytes are in or the
     * stream ends.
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
        // Produces text such as "DynamicClassLoader, id=2, path=/app/classes".
        StringBuilder buf = new StringBuilder("DynamicClassLoader, id=");
        buf.append(debugID).append(", path=").append(basePath);
        return buf.toString();
    }
    
    //-----------------------------------------
    // Internal classes
    //-----------------------------------------
    
    private static class ClassCacheEntry {
        Class loadedClass; // Class object
        File  origin;      // Origin for the source file
        long  lastModified;// Last known time of modification

        private ClassCacheEntry(File orig) {
            this.origin = orig;
            this.lastModified = orig.lastModified();
        }
        /**
         * origin is the constructor argument and loadClass always passes a non-null File, so
         * entries made here return false.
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
        File f = new File(basePath, name);
        if (f.exists()) {
            // This returns a file url, not a url from this class loader
            try {
                // The file URL is read directly, not back through this loader.
                return f.toURL();
            }
            catch(MalformedURLException ex) {
            	TDiag.exception(ex);
                return null;
            }
        }
        return null;
    }
}
