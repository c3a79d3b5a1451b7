/*
 * Holds the runtime state of one application: local properties read from its VFS, a map of global
 * objects, a services cache, a lazily created resource factories pool and a dynamic class loader
 * over WebContent/WEB-INF/classes. The static initializer runs DesignerRuntime.initialize and then
 * fetches a finder from the Platform object registry, and get or getRuntimeApplicationObject use
 * that finder to locate the current instance. Given a context, the constructor runs initialize,
 * which stores the context, loads the properties and builds the VFS cache. Deployment
 * notifications and recycle drop the class loader and global objects, and the next access rebuilds
 * them.
 */
package com.ibm.designer.runtime;

import com.ibm.commons.Platform;
import com.ibm.commons.extension.ExtensionManager;
import com.ibm.commons.util.FastStringBuffer;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.TDiag;
import com.ibm.commons.vfs.VFS;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFile;
import com.ibm.commons.vfs.VFSFolder;
import com.ibm.commons.vfs.VFSObjectCache;
import com.ibm.designer.runtime.directory.DirectoryServer;
import com.ibm.designer.runtime.resources.ResourceFactoriesPool;
import com.ibm.designer.runtime.server.ServletExecutionContext;
import com.ibm.designer.runtime.server.util.DynamicClassLoader;
import com.ibm.designer.runtime.server.util.DynamicClassLoaderVFS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Represents an application
 */
public class Application {
    
    /**
     * Platform object key of the application finder
     */
    public static final String APPLICATION_FINDER = "com.ibm.xsp.designer.ApplicationFinder";
    
    /**
     * xsp.properties
     */
    public static final String GLOBAL_PROPS = "WEB-INF/xsp.properties";
    
    /**
     * Name of the file containing the resources
     */
    public static final String RESOURCES_XML = "WEB-INF/resources.xml";
    public static final String RESNAME_RESOURCESXML    = "resources.xml";
    
    /**
     * Name of the properties file for the DDL
     */
    public static final String RESNAME_SQLDDLPROPS     = "sqlddl.properties";

    ///////////////////////////////////////////////////////////////////////////////

    public static interface IApplicationFinder {
    	/**
    	 * Application.get and getRuntimeApplicationObject both treat a null return from this
    	 * method as no application being available.
    	 */
    	public Application get(); 
    }

    //
    // Application controler
    //
    private static IApplicationFinder applicationFinder;
    public static IApplicationFinder getApplicationFinder() {
        return applicationFinder;
    }
    public static void setApplicationFinder(IApplicationFinder appFinder) {
        applicationFinder = appFinder;
    }
    /**
     * Throws IllegalStateException when no finder is set or the finder returns null;
     * getRuntimeApplicationObject does the same lookup but returns null instead.
     */
    public static Application get() {
    	if(applicationFinder!=null) {
    		Application app = applicationFinder.get();
    		if(app!=null) {
    			return app; 
    		}
    	}
    	throw new IllegalStateException(ResourceHandler.getString("Application.Applicationhasnotbeeninitializedf")); //$NON-NLS-1$
    }
	public static Application getRuntimeApplicationObject() {
    	if(applicationFinder!=null) {
    		Application app = applicationFinder.get();
    		if(app!=null) {
    			return app; 
    		}
    	}
    	return null;
    }
	
    public InputStream getGlobalResourcesXml() throws ApplicationException {
    	// Reads resources.xml from the platform's global resources, not from the application's own
    	// WEB-INF folder.
    	return Platform.getInstance().getGlobalResource(RESNAME_RESOURCESXML);
    }

    ///////////////////////////////////////////////////////////////////////////////
    
    // The application context
    protected IAppExecutionContext context;
    
    // Services cache
    private Map<String,List<Object>>  services = new HashMap<String,List<Object>>();
    
    // Application properties    
    private Properties      localProperties;
    /**
     * Set to true by the constructor, so profiling is on until setProfilerEnabled(false) is
     * called.
     */
    private boolean         enabledProfiler;
    
    // The vfs directory cache
    protected VFSObjectCache	vfsCache;

    // Force a class loader
    protected	ResourceFactoriesPool	resourceFactoriesPool;
    /**
     * Stays null until getClassLoader builds it; recycle, both deployment notifications and
     * clearCachedClasses reset it to null, which forces a new loader on the next lookup.
     */
    protected	DynamicClassLoader		dynamicClassLoader;

    // Objects local to this application to be used instead of static variables
    protected	HashMap<String,Object>	globalObjects; 
    
    // A class cache for scripts
    private		HashMap<String,Class<?>>	scriptClasses;
    

    /**
     * A null context skips initialize, which leaves context, local properties and vfsCache unset;
     * the methods that delegate to context then need it to be supplied first.
     */
    public Application(IAppExecutionContext context) {
        this.localProperties = new Properties();
        this.enabledProfiler = true;
        this.scriptClasses = new HashMap<String,Class<?>>();
        this.globalObjects = new HashMap<String,Object>();
        if(context!=null) {
        	initialize(context);
        }
    }
    
    /**
     * Releases the resource factories, the class loader and the global objects
     */
    public void recycle() {
        // The old pool is recycled before the reference is dropped, and getResourceFactoriesPool
        // later creates a fresh one; unlike notifyDeploymentFinished, this leaves the services and
        // script class caches in place.
        if(resourceFactoriesPool!=null) {
    	    resourceFactoriesPool.recycle();
        }
    	resourceFactoriesPool = null;
        dynamicClassLoader = null;
        globalObjects.clear();
    }

    /**
     * Checks the resource factories for timeout
     */
    public void checkTimeout(long timeout) {
        if(resourceFactoriesPool!=null) {
    	    resourceFactoriesPool.checkTimeout(timeout);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Services
    ///////////////////////////////////////////////////////////////////////////////
    
    /*
     * Return the services associated with this application
     */
    public List findServices(String classOrInterface) {
        // The services map is handed to ExtensionManager as its cache, so lookups are reused until
        // notifyDeploymentFinished clears it.
        return ExtensionManager.findApplicationServices(services, getClassLoaderForServices(), classOrInterface);
    }
    
    /**
     * The default uses getClassLoader, so finding services can trigger creation of the dynamic
     * class loader.
     */
    protected ClassLoader getClassLoaderForServices() {
        return getClassLoader();
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // ServletContextListener
    ///////////////////////////////////////////////////////////////////////////////
    
    public void notifyDeploymentStarted() {
        // Reset the class loader and the global objects
        dynamicClassLoader = null;
        // Only the class loader and global objects are reset here; the VFS, properties and caches
        // are refreshed when deployment finishes.
        globalObjects.clear();
    }

    /**
     * Runs in this order: drop the loader and objects, refresh the VFS and its cache, recycle the
     * pool, reload properties from the refreshed files, then clear the services and script class
     * caches.
     */
    public void notifyDeploymentFinished() {
        // Reset the application properties
        dynamicClassLoader = null;
        globalObjects.clear();
        if(getVFS()!=null) {
		    getVFS().refresh();
        }
    	if(getVFSCache()!=null) {
    	    getVFSCache().refresh();
    	}
        if(resourceFactoriesPool!=null) {
    	    resourceFactoriesPool.recycle();
    	    resourceFactoriesPool = null;
        }
        // Must come after the VFS refresh so that the newly deployed xsp.properties is read; it
        // also discards any values set through setProperty.
        loadApplicationProperties();
        services.clear();
        // Takes the same lock that loadClassForScript holds while it reads and fills
        // scriptClasses.
        synchronized(this) {
            scriptClasses.clear();
        }
    }
   
    // No security by default
    public AccessControlContext getAccessControlContext() {
        // A null result means code runs without a restricted access control context.
        return null; 
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // Profiler
    ///////////////////////////////////////////////////////////////////////////////
    
    public boolean isProfilerEnabled() {
        return enabledProfiler;
    }
    public void setProfilerEnabled(boolean enabled) {
        enabledProfiler = enabled;
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // Local and global properties
    ///////////////////////////////////////////////////////////////////////////////
    
    public boolean isPropertyAvailable(String name) {
        if(getProperty(name)!=null)
            return true;
        else
            return false;
    }
    /**
     * Local properties shadow platform ones: with local a=1 and platform a=2, getProperty("a")
     * returns "1", and it returns "2" only after removeProperty("a").
     */
    public String getProperty(String name) {
        String value = localProperties.getProperty(name);
        if(value != null) {
            return value;
        }
        value = Platform.getInstance().getProperty(name);
        if(value != null) {
            return value;
        }
        return null;
    }

    /**
     * Returns a property in the LOCAL scope only.
     * With this method, one can get the xsp properties defined in WEB-INF/xsp.properties, 
     * which are not affected by the runtime.xsp.properties.
     * @return value of the property.
     */
    public String getLocalProperty(String name) {
        // Skips the platform fallback, so a key defined only at platform level returns null here.
        String value = localProperties.getProperty(name);
        if(value != null) {
            return value;
        }
        return null;
    }
    
    public boolean getPropertyAsBoolean(String name) {
        return getPropertyAsBoolean(name,false);
    }
    /**
     * Only "true", in any case, gives true; any other non-empty value such as "yes" gives false,
     * not dft, and dft is returned only for a missing or empty value.
     */
    public boolean getPropertyAsBoolean(String name, boolean dft) {
        String value = getProperty(name);
        if(StringUtil.isNotEmpty(value)) {
            try {
                return StringUtil.equalsIgnoreCase(value,"true");
            } catch(Exception ex) {
                return dft;
            }
        }
        return dft;
    }
    
    /**
     * An unparsable value falls back to dft: "12a" returns dft, and so does " 12", because
     * Integer.parseInt does not trim whitespace.
     */
    public int getPropertyAsInteger(String name, int dft) {
        String value = getProperty(name);
        if(StringUtil.isNotEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch(Exception ex) {
                return dft;
            }
        }
        return dft;
    }
    
    public int getPropertyAsInteger(String name) {
        return getPropertyAsInteger(name,0);
    }

    /**
     * Parsed the same way as the integer variant: a missing, empty or unparsable value returns
     * dft.
     */
    public long getPropertyAsLong(String name, long dft) {
        String value = getProperty(name);
        if(StringUtil.isNotEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch(Exception ex) {
                return dft;
            }
        }
        return dft;
    }
    
    public long getPropertyAsLong(String name) {
        return getPropertyAsLong(name,0);
    }
    
    public void setProperty(String name, String value) {
        // Writes only to local scope and shadows any platform value; Properties rejects a null
        // name or value with NullPointerException, and the next property reload clears the entry.
        localProperties.put(name, value);
    }
    
    public void removeProperty(String name) {
        localProperties.remove(name);
    }

    /**
     * Get a global object for a key
     */
    public Object getObject(String key) {
    	return globalObjects.get(key);
    }
    
    /**
     * Set a global object for a key
     */
    public void putObject(String key, Object value) {
    	// A null or empty key is ignored; a null value removes the key instead of storing null.
    	if(key!=null && key.length()>0) {
			if(value!=null) {
				globalObjects.put(key, value);
			} else {
				globalObjects.remove(key);
			}
    	}
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Application Context
    ///////////////////////////////////////////////////////////////////////////////

    public String getAppName() {
    	// This and the following context accessors dereference context, so they require an
    	// instance that has been initialized.
    	return context.getName();
    }
    
    public String getAppId() {
    	return context.getId();
    }
    
    public VFS getVFS() {
    	return context.getVFS();
    }
    
    public File getTemporaryDirectory() {
    	return context.getTemporaryDirectory();
    }

    public VFSObjectCache getVFSCache() {
        return vfsCache;
    }
    
    public boolean isServlet() {
    	return (context instanceof ServletExecutionContext);
    }
    
    public boolean isDeployedServlet() {
        // The cast is reached only after isServlet has confirmed the type.
        if(isServlet() && ((ServletExecutionContext)context).isDeployed()) {
            return true;
        }
        return false;
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // Resource factories
    ///////////////////////////////////////////////////////////////////////////////

    public ResourceFactoriesPool getResourceFactoriesPool() {
        // Creation failures are logged inside createResourceFactoriesPool and leave the field
        // null, so this returns null and retries creation on the next call.
        if(resourceFactoriesPool==null) {
            createResourceFactoriesPool();
        }
        return resourceFactoriesPool;
    }
    private void createResourceFactoriesPool() {
        try {
            resourceFactoriesPool = new ResourceFactoriesPool(this);
        } catch(Exception ex) {
            TDiag.exception(ex);
        }
    }

	/**
	 * The resource servers is not implemented here.
	 * Sub-classes should override this method to return a server. 
	 */
	public DirectoryServer getDirectoryServer() {
		// Returns null in this class.
		return null;
	}

    
    ///////////////////////////////////////////////////////////////////////////////
    // Class Loader
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * The method that should be called to obtain a proper ClassLoader
     * This methods take into parameter multiple factors, one is that
     * the server might have set the proper Application ClassLoader, 
     * another is if we should create a dynamic ClassLoader that looks
     * in the WEB-INF/classes directory ... 
     */
    public ClassLoader getClassLoader() {
        // A cached dynamic loader is returned as is; otherwise one is created if allowed. When
        // creation yields null because there is no VFS, the parent loader is returned and creation
        // is retried on every call.
        if(dynamicClassLoader==null && useDynamicClassloader()) {
            // Create the ClassLoader that will find the application classes
            dynamicClassLoader = createDynamicClassLoader();
        }
        if(dynamicClassLoader!=null) {
            return dynamicClassLoader;
        }
        return getDynamicClassLoaderParent();
    }
    
    protected boolean useDynamicClassloader() {
        // Always check for the installed deployed servlet
        if(isDeployedServlet()) {
            return false;
        }

        // Use the dynamic ClassLoader by default
        return true;
    }
    
    public boolean isApplicationClass(final Class<?> clazz) {
        // Class.getClassLoader may need permission when a security manager is present, hence the
        // privileged block. A class from an earlier dynamic loader that has since been reset
        // compares unequal and yields false.
        return Boolean.TRUE.equals(AccessController.doPrivileged( new PrivilegedAction<Object>() {
            public Object run() {
                ClassLoader cloader = clazz.getClassLoader();
                if(cloader==dynamicClassLoader 
                    || cloader==getDynamicClassLoaderParent()) {
                    return true;
                }
                return false;
            }
        } ));
    }
    
    protected DynamicClassLoader createDynamicClassLoader() {
        ClassLoader parent = getDynamicClassLoaderParent();
        
        if(getVFS()!=null) {

            // This path is only used in the error message; for example, application directory
            // /apps/x gives /apps/x/WEB-INF/classes with a slash separator.
            String clazzPath = compose(context.getApplicationDirectory(), "WEB-INF"+File.separator+"classes", null);
            
            // The classes folder is resolved relative to the VFS root, not from the composed file
            // system path.
            VFSFolder dir = getVFS().getFolder("WebContent/WEB-INF/classes");
            // The IllegalStateException propagates out of getClassLoader and out of anything that
            // loads classes through it.
            if(!dir.isDirectory()) {
        	    String msg = StringUtil.format(ResourceHandler.getString("Application.Notadirectory0"), new Object[]{clazzPath}); //$NON-NLS-1$
        	    throw new IllegalStateException(msg);
            }
        
            return new DynamicClassLoaderVFS(parent,dir);
        }
        return null;
    }
    
    public void clearCachedClasses() {
        dynamicClassLoader = null;
    }

    /**
     * The fallback order is the context's loader, then the loader of this object's runtime class,
     * then the system loader, so the result is normally non-null.
     */
    protected ClassLoader getDynamicClassLoaderParent() {
        ClassLoader cl;
        // execution context's classloader
        cl = context.getContextClassLoader();
        if (cl != null) { return cl; }
        // class's classloader
        cl = getClass().getClassLoader();
        if (cl != null) { return cl; }
        // system classloader
        cl = ClassLoader.getSystemClassLoader();
        return cl;
    }
    
    /*
     * Compose a directory, a file path and an extension to a valid path
     */
    private static String compose(String applicationDirectory, String classPath, String ext) {
        FastStringBuffer sb = new FastStringBuffer();
        if(!StringUtil.isEmpty(applicationDirectory)) {
            sb.append(applicationDirectory);
            if(sb.getLastChar()!=File.separatorChar) {
                sb.append(File.separatorChar);
            }
        }
        if(classPath.length()>0 && classPath.charAt(0)==File.separatorChar) {
            classPath = classPath.substring(1);
        }
        sb.append(classPath);
        if(!StringUtil.isEmpty(ext)) {
            if(ext.charAt(0)!='.') {
                sb.append('.');
            }
            sb.append(ext);
        }
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Script Class loader
    ///////////////////////////////////////////////////////////////////////////////
    
    public final Class<?> loadClassForScript(String cn) throws ClassNotFoundException {
    	// Failures are cached as null, so a missing class returns null without throwing or
    	// retrying until notifyDeploymentFinished clears the map; the lock on this is held while
    	// the class loads.
    	Class<?> ret;
        synchronized(this) {
            if(!scriptClasses.containsKey(cn)) {
            	try {
            		ret = loadClass(cn);
            	} catch(Exception ex) {
            		ret = null;
            	}
            	scriptClasses.put(cn, ret);
	    	} else {
	    		ret = (Class)scriptClasses.get(cn);
	    	}
        }
        return ret;
    }
    
    /**
     * Class.forName is only a fallback for a null loader, which the getClassLoader chain normally
     * prevents.
     */
    public Class<?> loadClass(String qualifiedClassName) throws ClassNotFoundException { 
        ClassLoader cl = getClassLoader();
        if(cl!=null) {
            return cl.loadClass(qualifiedClassName);
        }
        return Class.forName(qualifiedClassName);
    } 

    public Object newInstance(String qualifiedClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class<?> clazz = loadClass(qualifiedClassName);
        // Class.newInstance needs an accessible no-argument constructor and rethrows any exception
        // that constructor throws.
        return clazz.newInstance();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Diagnostic
    ///////////////////////////////////////////////////////////////////////////////

    private String __debugID = Long.toString((long)(Math.random()*Long.MAX_VALUE),Character.MAX_RADIX);
    
    /**
     * A random base-36 string fixed per instance, meant for telling instances apart in
     * diagnostics; uniqueness is not checked.
     */
    public String getDebugId() {
        return __debugID;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Initialization
    ///////////////////////////////////////////////////////////////////////////////
    
    static {
        // Runs first so the JavaScript context and runtime extensions exist before the finder is
        // looked up; the key equals APPLICATION_FINDER, and if nothing is registered the finder
        // stays null and get throws.
        DesignerRuntime.initialize();
        applicationFinder = (IApplicationFinder) Platform.getInstance().getObject("com.ibm.xsp.designer.ApplicationFinder");	//$NON-NLS-1$
    }
    
    protected void initialize(IAppExecutionContext context) {
        // Must be assigned before loadApplicationProperties, which returns early when context is
        // null.
        this.context = context;
        
        // Load the application xsp.properties
        loadApplicationProperties();
        TDiag.trace("Designer application started '{0}', directory={1}", //$NLX-Application.Designerapplicationstartedappname0-1$
            new Object[]{context.getName(),context.getApplicationDirectory()});

    	// Create the cache
        if(context.getVFS()!=null) {
    		// Created only when the context has a VFS, so getVFSCache can return null.
    		vfsCache = new VFSObjectCache(context.getVFS());
    	}
    }
	
    /**
     * Clears the local properties, loads WEB-INF/xsp.properties, then the context's properties
     * file, whose keys override earlier ones on conflict; a failure reading either file is logged
     * and the other is still processed.
     */
    private void loadApplicationProperties() {
    	if(context==null) return;    	
    	if(context.getVFS()==null) return;

    	try {
    		localProperties.clear();
    		VFSFile f = context.getVFS().getFile(GLOBAL_PROPS);
	        if(f.exists()) {
	        	try {
	    			InputStream is = f.getInputStream();
	    			try {
	    	        	localProperties.load(is);
	    			} finally {
	    				is.close();
	    			}
	        	} catch(Throwable e) {
	            	TDiag.tracep(this,"loadApplicationProperties", e, "Error loading global properties from {0}", new Object[]{f.getPath()}); //$NON-NLS-1$ //$NON-NLX-Application.Errorloadingglobalprope-1$
	        	}
	        }
	        String filename = context.getPropertiesFileName();
	        if(StringUtil.isNotEmpty(filename)) {
	        	try {
	        		VFSFile ff = context.getVFS().getFile(filename);
	        		if(ff.exists()) {
	        			InputStream is = ff.getInputStream();
	        			try {
	        				localProperties.load(is);
	        			} finally {
	        				is.close();
	        			}
	        		}
	        	} catch(Throwable e) {
	            	TDiag.tracep(this,"loadApplicationProperties", e, "Error loading context properties from {0}", new Object[]{filename});//$NON-NLS-1$ //$NON-NLX-Application.Errorloadingcontextpropert-1$
	        	}
	        }
    	} catch(VFSException ex) {
    		TDiag.tracep(this,"loadApplicationProperties", ex, "{0}", new Object[]{ex.getMessage()});
    	}
    }
    /**
     * Unlike the private loader, this merges into the existing local properties without clearing
     * them; the name is relative to the VFS, a missing file is ignored, and context and its VFS
     * must be non-null.
     */
    public void loadApplicationProperties(String filename) {
    	try {
	        if(StringUtil.isNotEmpty(filename)) {
	        	VFSFile f = context.getVFS().getFile(filename);
				if(f.exists()) {
	    	        TDiag.trace("Loading properties from {0}",new Object[]{f.getSystemFileName()});
	    			InputStream is = f.getInputStream();
	    			try {
	    	        	localProperties.load(is);
	    			} finally {
	    				is.close();
	    			}
				}
	        }
    	} catch(VFSException ex) {
    		TDiag.tracep(this,"loadApplicationProperties", ex, "{0}", new Object[]{ex.getMessage()});
    	} catch(IOException ex) {
    		TDiag.tracep(this,"loadApplicationProperties", ex, "{0}", new Object[]{ex.getMessage()});
    	}
    }

    /**
     * Does nothing in this class.
     */
    public void setSecurity(String arg) {}
}
