package com.ibm.xsp.controller;

import com.ibm.commons.xml.xpath.xml.XmlXPathExpressionFactory;
import com.ibm.designer.runtime.Application;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.binding.id.ClientIdBindingFactory;
import com.ibm.xsp.binding.javascript.JavaScriptBindingFactoryImpl;
import com.ibm.xsp.binding.xpath.XPathBindingFactoryImpl;
import com.ibm.xsp.designer.DesignerLogger;
import com.ibm.xsp.designer.ResourceHandler;
import com.ibm.xsp.designer.context.ServletXSPContextFactory;
import com.ibm.xsp.el.DesignerImplicitObjectFactory;
import com.ibm.xsp.factory.FactoryLookup;
import com.ibm.xsp.javascript.JSONPropertyResolverFactory;
import com.ibm.xsp.javascript.JavaScriptFactoryImpl;
import com.ibm.xsp.javascript.JavaScriptPropertyResolverFactory;
import com.ibm.xsp.library.ApplicationFacesClassLoader;
import com.ibm.xsp.library.XspContributor;
import com.ibm.xsp.model.ExtsnDataModelFactory;
import com.ibm.xsp.page.FacesPageDriver;
import com.ibm.xsp.page.compiled.CompiledPageDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the FacesController class.
 * <p>This version of the default FacesController registers the standard set of
 * binding factories.</p>
 */

public class DesignerFacesController extends FacesControllerImpl {
    /*
     * The builtin binding factory keys.
     */

    /**
     * Key to the xpath binding factory.
     */
    public static final String XPATH_BINDING_FACTORY      = "xpath"; // $NON-NLS-1$
    /**
     * Key to the javascript binding factory.
     */
    public static final String JAVASCRIPT_BINDING_FACTORY = "javascript"; // $NON-NLS-1$
    /**
     * Key to the client id binding factory.
     */
    public static final String CLIENTID_BINDING_FACTORY   = "id"; // $NON-NLS-1$

    /**
     * Key for finding an XML XPath expression factory.
     */
    public static final String XML_XPATH_FACTORY     = "com.ibm.xsp.XML_XPATH_FACTORY"; // $NON-NLS-1$

    /**
     * Key for finding a JavaScript factory.
     */
    public static final String JAVASCRIPT_FACTORY         = "com.ibm.xsp.JAVASCRIPT_FACTORY"; // $NON-NLS-1$

    /**
     * Key for finding an XSPContext factory.
     */
    public static final String XSP_CONTEXT_FACTORY   = "com.ibm.xsp.XSP_CONTEXT_FACTORY"; // $NON-NLS-1$

    /**
     * Key to the extension data model factory.
     */
    public static final String EXTSN_DATAMODEL_FACTORY = "com.ibm.xsp.EXTSN_DATAMODEL_FACTORY"; // $NON-NLS-1$

    /**
     * Key to the extension JavaScript property resolver factory.
     */
    public static final String EXTSN_JSRESOLVER_FACTORY = "com.ibm.xsp.EXTSN_JSRESOLVER_FACTORY"; // $NON-NLS-1$

    /**
     * Key to the extension JSON property resolver factory.
     */
    public static final String EXTSN_JSONRESOLVER_FACTORY = "com.ibm.xsp.EXTSN_JSONRESOLVER_FACTORY"; // $NON-NLS-1$

    /**
     * Key to the designer implicit objects factory.
     */
    public static final String DESIGNER_IMPLICITOBJECTS_FACTORY = "com.ibm.xsp.DESIGNER_IMPLICITOBJECTS_FACTORY"; // $NON-NLS-1$

    /**
     * Key to the REST model update factory.
     */
    public static final String REST_MODELUPDATE_FACTORY = "com.ibm.xsp.REST_MODELUPDATE_FACTORY"; // $NON-NLS-1$

    /**
     * Name of the getWebService method.
     */
    public static final String GETWEBSERVICE = "getWebService"; // $NON-NLS-1$
    // Used to override the list of factories to load
    protected static Object[][] s_factories = DesignerFacesController.getFactories();

    // First column the name of the factory
    private static Object[][] getFactories() {
        try {
            List factories = new ArrayList();
            /*
             * The implicit factories and function instances need to be accessible
             * from the Faces Lifecycle.
             */
            factories.add(new Object[]{XPATH_BINDING_FACTORY, XPathBindingFactoryImpl.class});
            factories.add(new Object[]{XML_XPATH_FACTORY, XmlXPathExpressionFactory.class});
            factories.add(new Object[]{JAVASCRIPT_BINDING_FACTORY, JavaScriptBindingFactoryImpl.class});
            factories.add(new Object[]{CLIENTID_BINDING_FACTORY, ClientIdBindingFactory.class});
            factories.add(new Object[]{JAVASCRIPT_FACTORY, JavaScriptFactoryImpl.class});
            factories.add(new Object[]{XSP_CONTEXT_FACTORY, ServletXSPContextFactory.class});
            factories.add(new Object[]{EXTSN_DATAMODEL_FACTORY, ExtsnDataModelFactory.class});
            factories.add(new Object[]{EXTSN_JSRESOLVER_FACTORY, JavaScriptPropertyResolverFactory.class});
            factories.add(new Object[]{EXTSN_JSONRESOLVER_FACTORY, JSONPropertyResolverFactory.class});
            factories.add(new Object[]{DESIGNER_IMPLICITOBJECTS_FACTORY, DesignerImplicitObjectFactory.class});
            List contributors = XspContributor.getContributors();
            for (int i = 0; i < contributors.size(); i++) {
                Object[][] cf = ((XspContributor) contributors.get(i)).getFactories();
                if (null != cf) {
                    for (int j = 0; j < cf.length; j++) {
                        factories.add(cf[j]);
                    }
                }
            }
            // Each row is {String key, Class implementation}. Built-in rows come first and
            // contributor rows follow in contributor order. A contributor returning null adds
            // nothing.
            return (Object[][]) factories.toArray(new Object[factories.size()][]);
        } catch (Throwable t) {
            if (DesignerLogger.get().isErrorEnabled()) {
                String s = ResourceHandler.getLoggingString("err.DesignerFacesController.Errorloadingfactoryclass0"); // $NLS-err.DesignerFacesController.Errorloadingfactoryclass0-1$
                Object[] params = new Object[] { t.getLocalizedMessage() };
                DesignerLogger.get().error(t, s, params);
            }
            // This runs from a static initializer, so throwing here makes the class fail to load.
            // The error is logged first because the cause is reduced to its message.
            throw new RuntimeException(t.getLocalizedMessage());
        }
    }
    protected DesignerFacesController() {
    }

    // ========================================================================
    // Initialization
    // ========================================================================

        
    public void init(Object context) throws FacesExceptionEx {
        // Base initialization runs first. Implicit factories are registered before the built-in
        // function hook runs.
        super.init(context);

        registerImplicitFactories();
        registerBuiltinFunctions();
    }

    // ========================================================================
    // Implementation
    // ========================================================================

    protected void registerImplicitFactories() {
        // Register the implicit factories
        FactoryLookup factoryLookup = getApplication().getFactoryLookup();
        // Rows are registered in array order. A row with the wrong types stops registration at
        // that row, and earlier rows stay registered.
        Object[][] factories = getImplicitFactories();
        Object key = null, impl = null;
        int len = factories.length;
        for (int i = 0; i < len; i++) {
            try {
                key = factories[i][0]; // Must be a string
                impl = factories[i][1];// Must be a class

                factoryLookup.setFactory((String) key, (Class) impl);
            } catch (Exception e) {
                throw new FacesExceptionEx(e);
            }
        }
    }

    /**
     * Empty hook. Subclasses override it to register functions after the implicit factories are in
     * place.
     */
    protected void registerBuiltinFunctions() {
        // To overwrite the implicit functions
    }

    // ========================================================================
    // Protected methods
    // ========================================================================
    /**
     * Get the factories that will be registered by the implicit factories.
     * <p>
     * This method returns the name of the factory as the first item of the pair.
     * </p>
     */
    protected Object[][] getImplicitFactories() {
        // Returns the shared static array itself. Changing its contents affects every controller
        // instance.
        return s_factories;
    }

    /**
     * Create an instance of the page driver.
     */
    protected FacesPageDriver createPageDriver() {
        // Page classes are resolved through a class loader bound to the current designer
        // application.
        final Application app = Application.get();
        ApplicationFacesClassLoader c = new ApplicationFacesClassLoader(app);
        return new CompiledPageDriver(c);
    }
}
