package com.ibm.designer.runtime.script;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.profiler.Profiler;
import com.ibm.commons.vfs.VFSException;
import com.ibm.commons.vfs.VFSFile;
import com.ibm.designer.runtime.Application;
import com.ibm.designer.runtime.DesignerRuntime;
import com.ibm.designer.runtime.ResourceHandler;
import com.ibm.jscript.ILibraryFactory;
import com.ibm.jscript.InterpretException;
import com.ibm.jscript.JSContext;
import com.ibm.jscript.JSExpression;
import com.ibm.jscript.types.FBSObject;
import com.ibm.jscript.types.JavaWrapperObject;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.security.AccessControlContext;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Script context options for the runtime: strict mode, language extensions, application-scoped
 * class loading, libraries and class-info caching.
 */
public final class WorkplaceDesignerOptions extends JSContext {


    /**
     * Extension name used to get implementation classes for JavaScript libraries.
     */
    public static final String JSLIB_FACTORY_SERVICE = "com.ibm.xsp.JavaScriptLibFactory";
    
    static {
        // MAKE SURE THE RUNTIME IS INITIALIZED
        DesignerRuntime.initialize();
    }
    
    /**
     * Calling this only forces the class to load, which runs the static block that initializes the
     * runtime.
     */
    public static void init() {
        // MAKE SURE THE RUNTIME IS INITIALIZED
    }

    /**
     * Returns the current JavaScript context of the runtime.
     */
    public static JSContext getJSContext() {
    	// Returns the runtime's shared context, not a new instance of this class.
    	return DesignerRuntime.getJSContext();
    }
    
    //--------------------------------------------------------------------------
    // JSContext Implementation
    //--------------------------------------------------------------------------

    public WorkplaceDesignerOptions() {
        // Strict mode
        super(true);
    }

    /**
     * Scripts run with the current application's access control context when one exists, else the
     * default.
     */
    public AccessControlContext getAccessControlContext() {
        Application app = Application.getRuntimeApplicationObject();
        if(app!=null) {
            return app.getAccessControlContext();
        }
        return super.getAccessControlContext();
    }
    
    public boolean hasStringLengthAsMethod() {
        return true;
    }
    public boolean hasStringExtendedMethods() {
        return true;
    }
    public boolean hasGlobalObjectExtensions() {
        return true;
    }
    public boolean hasObjectPrototypeExtensions() {
        return true;
    }
    public boolean hasMathExtensions() {
        return true;
    }
    /**
     * Blocks every method named getClassLoader whatever its class, so scripts cannot reach class
     * loaders through reflection-style calls.
     */
    public boolean isJavaMethodAllowed(Method m) {
        // Scripts may not call getClassLoader
        String name = m.getName();
        if(name.equals("getClassLoader")) {
            return false;
        }
        return true;
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // Java Beans
    /////////////////////////////////////////////////////////////////////////////////
    
    /**
     * If the operation is supported
     * @return true or false if Java beans are supported
     */
    public boolean hasJavaBeanAccess() {
        return true;
    }
    
    /**
     * Returns the bean information used for Java bean access.
     */
    public BeanInfo getBeanInfo(Class<?> beanClass) throws IntrospectionException {
        // This branch never runs; the introspection below is always used.
        if(false) {
            return Introspector.getBeanInfo(getClass());
        }
        // Ignore all explicit BeanInfo classes
        return Introspector.getBeanInfo(beanClass,Introspector.IGNORE_ALL_BEANINFO);
    }
    
    public boolean hasRhinoExtensions() {
        return true;
    }
    public PrintStream getStandardStream() {
        return System.out;
    }

    public boolean includeCallerFunctionContext() {
        return true;
    }
    
    public boolean hasDefaultListOp() {
        return true;
    }
    
    public boolean isProfilerEnabled() {
        return Profiler.isEnabled();
    }
    
    /////////////////////////////////////////////////////////////////////////////////
    // Libraries Management
    /////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Entry of a library.
     */
    private static class LibraryEntry implements ILibrary { 
        /**
         * The application whose VFS and services are searched for the library source.
         */
        Application app;
        String name;
        /**
         * Set only when the source came from the application VFS; such libraries get a security
         * check on every use.
         */
        String vfsFileName;
        JSExpression jsExpression;
        String sourceReferenceId;
        
        private LibraryEntry(Application app,String name) throws InterpretException {
            this.app = app;
            this.name = name;
            loadLibrary();
        }

        public String toString() {
            return name;
        }
        
        /**
         * The name is given a .jss suffix when missing, so "lib" and "lib.jss" load the same file.
         * The VFS is tried first, then each library factory service; if neither has content an
         * InterpretException is raised.
         */
        private void loadLibrary() throws InterpretException {
        
            String uri = name; 
           
            // Normalize the URI
            if(!uri.endsWith(".jss")) {
                uri = uri+".jss"; //$NON-NLS-1$
            }

            // Look for the script file in the VFS
            try {
                VFSFile file = app.getVFS().getFile(uri);
                if(file.exists()) {
                    String content = file.loadAsString("UTF-8");
                    setSourceReferenceId(file);
                    loadLibrary(content);
                    this.vfsFileName = uri;
                    return;
                }
            } catch (VFSException ex) {
                // VFS read errors stop the search; factory services are not tried.
                throw new InterpretException(ex,ResourceHandler.getString("WorkplaceDesignerOptions.ReadingLibraryError.Exception"),new Object[]{name}); //$NON-NLS-1$
            }
            
            // If not found, try to find it with an extension...
            List<ILibraryFactory> factories = app.findServices(JSLIB_FACTORY_SERVICE);
            for (Iterator<ILibraryFactory>it = factories.iterator(); it.hasNext();) {
                ILibraryFactory factory = it.next();
                String content = factory.loadLibrary(uri);
                // A factory returning null or empty content counts as not having the library.
                if (StringUtil.isNotEmpty(content)) {
                    setSourceReferenceId(null);
                    loadLibrary(content);
                    return;
                }
            }
            
            // If everything failed, raise an exception
            throw new InterpretException(null,ResourceHandler.getString("WorkplaceDesignerOptions.JavaScriptlibrary0isnotavailable"),new Object[]{name}); //$NON-NLS-1$
        }
        
        /**
         * A registered library initializer takes over evaluation; otherwise the expression
         * evaluates itself. Any failure becomes an InterpretException.
         */
        private void loadLibrary(String content) throws InterpretException {
            // Parse the expression
           JSContext context = DesignerRuntime.getJSContext();
           try {
                this.jsExpression = context.createExpression(content,getSourceReferenceId());
                if(context.getLibraryInitializer()!=null) {
	                context.getLibraryInitializer().evaluateLibrary(this, jsExpression);
                } else {
                	jsExpression.evaluateLibrary(this);
                }
            } catch (Exception ex) {
                throw new InterpretException(ex,ResourceHandler.getString("WorkplaceDesignerOptions.ParsingJavaScriptcode.Exception"),new Object[0]); //$NON-NLS-1$
            }
        }
        
        public String getName() {
            return name;
        }
        public JSExpression getExpression() {
            return jsExpression;
        }
        /**
         * Factory-loaded libraries have no file, so the library name serves as the source
         * reference.
         */
        protected void setSourceReferenceId(VFSFile file) {
            if(file==null) {
                this.sourceReferenceId = name;                
            } else {
                this.sourceReferenceId = JSExpression.composeSourceReference(file.getPath(),null);                
            }
        }
        public String getSourceReferenceId() {
            return sourceReferenceId;
        }
        public FBSObject getGlobalObject() throws InterpretException {
            if (jsExpression == null) {
                // Only reachable if loading did not set the expression.
                throw new InterpretException();
            }
            return jsExpression.getGlobalObject();
        }
        /**
         * Applied on every lookup, not only on the first load.
         */
        public void checkSecurity() {
            if(vfsFileName!=null) {
                app.setSecurity(vfsFileName);
            }
        }
    }
    
    public boolean hasJSLibrary() {
        return true;
    }
    /**
     * Libraries are cached per application under "com.ibm.xsp.jslibs"; both the map creation and
     * the entry creation use double-checked locking on the application object. A load failure
     * caches nothing, so the next call retries.
     */
    public ILibrary loadLibrary(String name) throws InterpretException {
        Application app = Application.get();
        // Check if this library has been loaded
        HashMap<String, ILibrary> jsLibs = (HashMap<String, ILibrary>)app.getObject("com.ibm.xsp.jslibs"); //$NON-NLS-1$
        if( jsLibs == null ) {
            synchronized( app ) {
                jsLibs = (HashMap<String, ILibrary>)app.getObject("com.ibm.xsp.jslibs"); //$NON-NLS-1$
                if( jsLibs == null ) {
                    jsLibs = new HashMap<String, ILibrary>();
                    app.putObject("com.ibm.xsp.jslibs",jsLibs); //$NON-NLS-1$
                }
            }
        }
        // The lookup reads the plain HashMap under the application lock, as other threads may be writing.
        ILibrary lib;
        synchronized(app) {
            lib = jsLibs.get(name);
            if(lib==null) {
                // Create the library entry
                lib = new LibraryEntry(app,name);
                jsLibs.put(name,lib);
            }
        }
        // Before returning the library, always check that it can be used within the
        // context
        lib.checkSecurity();
        return lib;
    }
    
    /**
     * Uses the application's script class loader when an application is active, otherwise this
     * class's loader via Class.forName.
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        Application app = Application.getRuntimeApplicationObject();
        if(app!=null) {
            return app.loadClassForScript(name);
        }
        return Class.forName(name);

    }
    /**
     * Returning null leaves wrapping to the generated wrappers.
     */
    public JavaWrapperObject wrapObject(Object obj) {
    	// Use the generated wrappers => null
    	return null;
    }
    public boolean useGeneratedWrappers() {
        return true;
    }

    private static final String CLASSINFO = "javascript.classinfos"; //$NON-NLS-1$
    /**
     * Static and shared by all applications; only classes that are not application classes are
     * stored here, so the cache never holds an application's own classes.
     */
    private static final IdentityHashMap<Class<?>,Object> globalClassInfoCache = new IdentityHashMap<Class<?>,Object>();
    /**
     * The global cache is checked first, then the current application's cache; null means no info
     * stored.
     */
    public Object getClassInfo(Class clazz) {
        // First, look into a global cache for this non-guest class
        Object ci;
        synchronized(globalClassInfoCache) {
            ci = globalClassInfoCache.get(clazz);
        }
        if(ci!=null) {
            return ci;
        }
        // Then, look for the per-application cache
        IdentityHashMap<Class<?>,Object> classInfos = (IdentityHashMap<Class<?>,Object>)
                Application.get().getObject(CLASSINFO);
        if(classInfos!=null) {
            ci = classInfos.get(clazz);
            return ci;
        }
        return null;
    }
    /**
     * Application classes are cached per application so their info is dropped with the
     * application. The per-application map is not synchronized here.
     */
    public void putClassInfo(Class clazz, Object ci) {
        Application app = Application.get();
        if (app.isApplicationClass(clazz)) {
            // Guest class => store in the application context
            IdentityHashMap<Class<?>,Object> classInfos = (IdentityHashMap<Class<?>,Object>)app.getObject(CLASSINFO);
            if (classInfos == null) {
                classInfos = new IdentityHashMap<Class<?>,Object>();
                Application.get().putObject(CLASSINFO, classInfos);
            }
            classInfos.put(clazz, ci);
        } else {
            // Not a guest class, can be cached as a static
            synchronized(globalClassInfoCache) {
                globalClassInfoCache.put(clazz, ci);
            }
        }
    }
}
