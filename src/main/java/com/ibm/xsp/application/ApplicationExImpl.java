/*
 * The concrete runtime application. Standard JSF calls go to the wrapped application, and this
 * class adds its own services. An expression whose prefix has a registered BindingFactory is built
 * by that factory; all others are built by JSF. Bean managers map a scope name onto the matching
 * map of the current context. The persistence service, the static properties and the resource
 * bundles are each created on first use and cached under the object's lock. destroy clears the
 * bundle cache and the controller.
 */
package com.ibm.xsp.application;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.faces.application.Application;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.beanmanagement.FacesBeanManager;
import com.ibm.xsp.binding.BindingFactory;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.controller.FacesController;
import com.ibm.xsp.factory.FactoryLookup;
import com.ibm.xsp.persistence.FilePersistenceService;
import com.ibm.xsp.persistence.PersistenceService;
import com.ibm.xsp.util.ValueBindingUtil;

/**
 * The runtime's application: the JSF application it wraps, plus the factories, the bean
 * managers of the scopes, the persistence service, the application properties and the
 * resource bundles of the runtime.
 */
public class ApplicationExImpl extends ApplicationEx {

    /** The scopes beans can be kept in. */
    public static final String SCOPE_REQUEST = "request"; //$NON-NLS-1$
    public static final String SCOPE_VIEW = "view"; //$NON-NLS-1$
    public static final String SCOPE_SESSION = "session"; //$NON-NLS-1$
    public static final String SCOPE_APPLICATION = "application"; //$NON-NLS-1$

    /**
     * getWrapped returns this application, so ApplicationWrapper forwards to it every call not
     * overridden here.
     */
    private final Application _base;
    /**
     * There is one lookup per application; getBindingFactory and ChangeDocumentModeAction both
     * find their factories in it.
     */
    private final FactoryLookup _factoryLookup = new FactoryLookup();
    /**
     * Bundles are cached by base name and locale. A null bundle is cached too, so a missing bundle
     * is not searched for again.
     */
    private final Map<String, ResourceBundle> _bundles = new HashMap<String, ResourceBundle>();
    private FacesController _controller;
    private PersistenceService _persistenceService;
    /**
     * Loaded on the first getPropertyDefault call and kept for the life of the application.
     */
    private Properties _staticProperties;

    /**
     * Protected, so instances come from ApplicationFactoryImpl.createApplicationInstance or from a
     * subclass.
     */
    protected ApplicationExImpl(Application base) {
        this._base = base;
    }

    public Application getWrapped() {
        return _base;
    }

    public FactoryLookup getFactoryLookup() {
        return _factoryLookup;
    }

    public void setController(FacesController controller) {
        this._controller = controller;
    }

    public FacesController getController() {
        return _controller;
    }

    /** The binding factory registered for the prefix of the expression ("#{prefix:...}"), if any. */
    private BindingFactory getBindingFactory(String ref) {
        // With no prefix the result is null and the caller falls back to JSF. A prefix registered
        // with an object that is not a BindingFactory is ignored in the same way.
        String prefix = ValueBindingUtil.getPrefix(ref);
        Object f = prefix != null ? _factoryLookup.getFactory(prefix) : null;
        return f instanceof BindingFactory ? (BindingFactory) f : null;
    }

    /** Expressions of another language go to the binding factory of their prefix, EL to JSF. */
    @SuppressWarnings("deprecation")
    public ValueBinding createValueBinding(String ref) {
        BindingFactory f = getBindingFactory(ref);
        // When the expression's prefix has a BindingFactory, that factory builds the binding and
        // receives this application; otherwise the wrapped application builds it.
        return f != null ? f.createValueBinding(this, ref) : super.createValueBinding(ref);
    }

    @SuppressWarnings("deprecation")
    public MethodBinding createMethodBinding(String ref, Class[] params) {
        BindingFactory f = getBindingFactory(ref);
        // Uses the same prefix dispatch as createValueBinding; the parameter types are passed on
        // unchanged.
        return f != null ? f.createMethodBinding(this, ref, params) : super.createMethodBinding(ref, params);
    }

    public SessionData createSessionData(FacesContextEx context) {
        // Creates a new SessionData on every call; nothing is cached here.
        return new SessionData(context);
    }

    /** Keeps beans in one of the maps of the external context (or of the view). */
    private static final class MapBeanManager implements FacesBeanManager {
        /**
         * The scope is fixed at construction, but the map is fetched from the context on every
         * call, so one manager serves any request.
         */
        private final String scope;

        MapBeanManager(String scope) {
            this.scope = scope;
        }

        private Map<String, Object> map(FacesContext context) {
            ExternalContext ec = context.getExternalContext();
            if (SCOPE_VIEW.equals(scope)) {
                // View scope needs a current view root; getViewMap creates the view's map if it
                // does not exist yet.
                return context.getViewRoot().getViewMap();
            }
            if (SCOPE_SESSION.equals(scope)) {
                return ec.getSessionMap();
            }
            if (SCOPE_APPLICATION.equals(scope)) {
                return ec.getApplicationMap();
            }
            // Request is the fallback for any other scope string, though getBeanManager only
            // builds managers for the four known scopes.
            return ec.getRequestMap();
        }

        public void putBean(FacesContext context, String id, Object bean) {
            // Putting a bean under an existing id replaces the earlier bean.
            map(context).put(id, bean);
        }

        public Object getBean(FacesContext context, String id) {
            return map(context).get(id);
        }

        public void removeBean(FacesContext context, String id) {
            map(context).remove(id);
        }
    }

    /** The bean manager of the scope, or null for an unknown scope. */
    public FacesBeanManager getBeanManager(String scope) {
        // A new manager is made on each call. Managers hold only the scope name, so two managers
        // for the same scope see the same beans.
        if (SCOPE_REQUEST.equals(scope) || SCOPE_VIEW.equals(scope) || SCOPE_SESSION.equals(scope) || SCOPE_APPLICATION.equals(scope)) {
            return new MapBeanManager(scope);
        }
        // A null, unknown or differently cased scope name gives null, because equals is
        // case-sensitive.
        return null;
    }

    /** Content kept between requests goes to the folder "xsppers" of the container's temporary directory. */
    public synchronized PersistenceService getPersistenceService() {
        // Created on the first call only; synchronization ensures that concurrent requests create
        // a single service.
        if (_persistenceService == null) {
            FacesContext context = FacesContext.getCurrentInstance();
            // Uses the temporary directory that the servlet container publishes under this
            // application-map key. With no current context, or a value that is not a File, it
            // falls back to java.io.tmpdir.
            Object tempDir = context != null ? context.getExternalContext().getApplicationMap().get("javax.servlet.context.tempdir") : null; //$NON-NLS-1$
            // A temporary directory D gives the folder D/xsppers.
            File root = new File(tempDir instanceof File ? (File) tempDir : new File(System.getProperty("java.io.tmpdir")), "xsppers"); //$NON-NLS-1$ //$NON-NLS-2$
            try {
                _persistenceService = new FilePersistenceService(root);
            } catch (IOException e) {
                // A setup failure surfaces as an unchecked FacesExceptionEx and leaves the field
                // null, so the next call tries again.
                throw new FacesExceptionEx(e);
            }
        }
        return _persistenceService;
    }

    /** The properties the runtime defaults to; none here. */
    protected Properties loadStaticProperties() {
        // Subclasses override this to supply defaults; it runs on the first getPropertyDefault
        // call.
        return new Properties();
    }

    /** The default value of an application property. */
    public synchronized String getPropertyDefault(String name) {
        if (_staticProperties == null) {
            _staticProperties = loadStaticProperties();
        }
        return _staticProperties.getProperty(name);
    }

    public String getApplicationProperty(String name, String defaultValue) {
        String value = getPropertyDefault(name);
        // Only the static defaults are consulted, so a name with no default yields defaultValue;
        // NavigationHandlerImpl.isDefaultRedirect relies on this fallback.
        return value != null ? value : defaultValue;
    }

    /** The bundle of the application by base name for the locale, loaded once. */
    public synchronized ResourceBundle getResourceBundle(String baseName, Locale locale) {
        // The key joins base name and locale, for example "messages|fr_FR". A null locale gives
        // "messages|null", which is cached separately from the default locale's entry.
        String key = baseName + "|" + locale; //$NON-NLS-1$
        if (_bundles.containsKey(key)) {
            return _bundles.get(key);
        }
        ResourceBundle bundle;
        try {
            bundle = loadResourceBundle(baseName, locale);
        } catch (IOException e) {
            // An IOException from an overriding loader is rethrown unchecked and nothing is
            // cached, so the next call retries.
            throw new FacesExceptionEx(e);
        }
        _bundles.put(key, bundle);
        return bundle;
    }

    /** Loads a bundle from the class path; applications with their own files override it. */
    protected ResourceBundle loadResourceBundle(String fileName, Locale locale) throws IOException {
        try {
            // The calling thread's context class loader finds the bundle, and a null locale means
            // the JVM default.
            return ResourceBundle.getBundle(fileName, locale != null ? locale : Locale.getDefault(), Thread.currentThread().getContextClassLoader());
        } catch (MissingResourceException e) {
            // A missing bundle yields null instead of an exception, and getResourceBundle caches
            // that null.
            return null;
        }
    }

    public synchronized void destroy() {
        // Only the bundle cache and the controller are dropped; the persistence service and the
        // properties are kept.
        _bundles.clear();
        _controller = null;
    }
}
