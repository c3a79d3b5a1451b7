package com.ibm.xsp.core;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.context.FacesContextEx;

import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads message bundles that sit in the package of classInPackage: user messages follow the client
 * locale and are cached per locale, and logging messages use the JVM default locale.
 */
public class ResourceHandlerImpl {
    private final Class classInPackage;

    protected final String userPropsInPackage;

    protected final String loggingPropsInPackage;

    private ResourceBundle _loggingResourceBundle;

    private boolean _isComputedLoggingResourceBundle;

    private final Map _clientLocaleToLocaleBundle = Collections.synchronizedMap(new HashMap());

    public ResourceHandlerImpl(Class classInPackage, String userPropsInPackage,
            String loggingPropsInPackage) {
        this.classInPackage = classInPackage;
        this.userPropsInPackage = userPropsInPackage;
        this.loggingPropsInPackage = loggingPropsInPackage;
    }

    public String getString(String key) {
        ResourceBundle clientLocaleResourceBundle = getClientLocaleResourceBundle(userPropsInPackage);
        return getResourceBundleValue(clientLocaleResourceBundle, key);
    }

    public String getLoggingString(String key) {
        // The logging bundle is resolved once, even when it is missing, so a null result is not
        // retried.
        if (!_isComputedLoggingResourceBundle) {
            _loggingResourceBundle = getResourceBundle(loggingPropsInPackage, Locale.getDefault(),
                    false);
            _isComputedLoggingResourceBundle = true;
        }
        return getResourceBundleValue(_loggingResourceBundle, key);
    }

    private String buildResourcePath(String path) {
        String className = classInPackage.getName();
        // Keeps the trailing dot, so class a.b.C with path "messages" gives "a.b.messages".
        String package_ = className.substring(0, className.lastIndexOf('.') + 1);
        String fullpath = package_ + path;
        return fullpath;
    }

    /**
     * Checks the view root first, then session data, then the first request locale; returns null
     * without a current FacesContext.
     */
    protected Locale getClientLocale() {
        Locale locale = null;
        javax.faces.context.FacesContext context = javax.faces.context.FacesContext
                .getCurrentInstance();
        if (context != null) {
            javax.faces.component.UIViewRoot view = context.getViewRoot();
            if (view != null) {
                locale = view.getLocale();
            }
            // Try to read the locale information. We can read it either from
            // the viewRoot locale or from the session.
            if (locale == null && context instanceof FacesContextEx) {
                FacesContextEx xContext = (FacesContextEx)context;
                locale = xContext.getSessionData().getLocale();
            }
            if (locale == null) {
                Iterator j = context.getExternalContext().getRequestLocales();
                if (j.hasNext()) {
                    locale = (Locale)j.next();
                }
            }
        }
        return locale;
    }

    protected ResourceBundle getClientLocaleResourceBundle(String propertyFile) {
        Locale locale = getClientLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // Compute the key
        ResourceBundle bundle = (ResourceBundle)_clientLocaleToLocaleBundle.get(propertyFile + " "
                + locale);

        // Compute the bundle if not in the cache
        if (bundle == null && !_clientLocaleToLocaleBundle.containsKey(propertyFile + " " + locale)) {

            bundle = getResourceBundle(propertyFile, convertBrowserLocaleToPropertiesLocale(locale),
                    true);
            // The map is synchronized; concurrent requests may load the same bundle twice, and the
            // last put wins.
            _clientLocaleToLocaleBundle.put(propertyFile + " " + locale, bundle);
        }
        return bundle;
    }

    protected Locale convertBrowserLocaleToPropertiesLocale(Locale locale) {
        Locale ret;

        String lang = locale.getLanguage();
        // Assumes a non-empty language; an empty language string makes charAt(0) throw.
        if (lang.charAt(0) == 'n' && (lang.equals("nb") || lang.equals("nn"))) { //$NON-NLS-1$ //$NON-NLS-2$
            // With Norwegian we have 'nb' or 'nn' variants but the properties
            // files use the 'no' locale.
            if (!StringUtil.isEmpty(locale.getCountry())) {
                ret = new Locale("no", locale.getCountry()); //$NON-NLS-1$
            } else {
                ret = new Locale("no"); //$NON-NLS-1$
            }
        } else {
            ret = locale;
        }

        return ret;
    }

    /**
     * Gets the resource bundle
     * 
     * @param bundleName
     *            the name of the resource bundle
     * @param locale
     *            the Locale
     * @param isEnHandling
     *            controls whether we should handle the potential _en extension
     * @return the resource bundle for the given locale, or null if it cannot
     *         be found. When isEnHandling is set to true, a lookup of
     *         xxx_en.properties that does not exist falls back to
     *         xxx.properties.
     */
    protected ResourceBundle getResourceBundle(String bundleName, Locale locale,
            final boolean isEnHandling) {
        String path = buildResourcePath(bundleName);
        final ClassLoader classloader = (ClassLoader)AccessController
                .doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        ClassLoader loader = classInPackage.getClassLoader();
                        if (loader == null) {
                            // Falls back to this class's loader when classInPackage has none, as
                            // with bootstrap classes.
                            loader = getClass().getClassLoader();
                        }
                        if (isEnHandling) {
                            loader = new BundleClassLoader(loader);
                        }
                        return loader;
                    }
                });

        ResourceBundle bundle = null;
        try {
            // The lookup falls back along the usual locale chain and ends at the base bundle.
            bundle = ResourceBundle.getBundle(path, locale, classloader);
        } catch (MissingResourceException e) {
            // Bundle file does not exist
        }
        return bundle;
    }

    /**
     * Helper classloader for locating .properties files
     */
    private static class BundleClassLoader extends ClassLoader {
        BundleClassLoader(ClassLoader parent) {
            super(parent);
        }

        public URL getResource(String resName) {
            return getParent().getResource(getActualResName(resName));
        }

        private String getActualResName(String resName) {
            // This code is called indirectly by
            // ResourceBundle.getBundle(path,locale,classloader).
            // A requested xxx_en.properties file is used if it exists;
            // otherwise the request is redirected to xxx.properties.
            if (resName.endsWith("_en.properties")) {
                if (getParent().getResource(resName) == null) {
                    // It looks like we will NOT find the requested resource from the parent.
                    // Substitute it with the default properties file instead.
                    resName = resName.substring(0, resName.length() - 14) + ".properties"; //$NON-NLS-1$
                }
            }
            return resName;
        }
    }

    /**
     * A missing bundle or key yields "!key!" rather than an exception, so the gap shows in the
     * output.
     */
    protected String getResourceBundleValue(ResourceBundle bundle, String key) {
        try {
            if (bundle != null) {
                return bundle.getString(key);
            }
        } catch (MissingResourceException ex) {
        }
        return "!" + key + "!";
    }

}
