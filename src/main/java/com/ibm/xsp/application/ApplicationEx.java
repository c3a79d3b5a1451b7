/*
 * The abstract base for the runtime application. ApplicationWrapper supplies the delegation to the
 * wrapped JSF application. Subclasses provide the factories, per-scope bean managers, persistence,
 * bundles, properties and the controller.
 */
package com.ibm.xsp.application;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.application.ApplicationWrapper;
import javax.faces.context.FacesContext;

import com.ibm.xsp.beanmanagement.FacesBeanManager;
import com.ibm.xsp.controller.FacesController;
import com.ibm.xsp.factory.FactoryLookup;
import com.ibm.xsp.persistence.PersistenceService;

/**
 * The JSF application of the runtime, with the runtime's factories, bean managers, persistence
 * and properties. It wraps the application of the JSF implementation.
 */
public abstract class ApplicationEx extends ApplicationWrapper {

    /** The application of the current request. */
    public static ApplicationEx getInstance() {
        FacesContext context = FacesContext.getCurrentInstance();
        // Returns null outside a request, when there is no current FacesContext. The cast throws
        // ClassCastException if the installed application is not an ApplicationEx.
        return context != null ? (ApplicationEx) context.getApplication() : null;
    }

    public abstract FactoryLookup getFactoryLookup();

    public abstract FacesBeanManager getBeanManager(String scope);

    public abstract PersistenceService getPersistenceService();

    public abstract ResourceBundle getResourceBundle(String baseName, Locale locale);

    public abstract String getApplicationProperty(String name, String defaultValue);

    public abstract void setController(FacesController controller);

    public abstract FacesController getController();

    /**
     * In ApplicationExImpl this clears the bundle cache and the controller.
     */
    public abstract void destroy();
}
