/*
 * Decorates the JSF application factory. The first getApplication call wraps the implementation's
 * application once, and later calls return that same object.
 */
package com.ibm.xsp.application;

import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;

/**
 * Gives the runtime's application, made once over the application of the JSF implementation.
 */
public class ApplicationFactoryImpl extends ApplicationFactory {

    private final ApplicationFactory _base;
    private ApplicationEx _application;

    public ApplicationFactoryImpl(ApplicationFactory base) {
        this._base = base;
    }

    public ApplicationFactoryImpl() {
        // Without a base factory, setApplication must run before getApplication, which otherwise
        // dereferences the null base.
        this(null);
    }

    public ApplicationFactory getWrapped() {
        return _base;
    }

    /**
     * Synchronized so that two threads asking at the same moment receive the same instance.
     */
    public synchronized Application getApplication() {
        if (_application == null) {
            _application = createApplicationInstance(_base.getApplication());
        }
        return _application;
    }

    /** The application set here replaces the runtime's one; a plain JSF application gets wrapped first. */
    public synchronized void setApplication(Application application) {
        // An ApplicationEx is kept as it is, so it is never wrapped twice.
        _application = application instanceof ApplicationEx ? (ApplicationEx) application : createApplicationInstance(application);
    }

    /**
     * Subclasses override this to supply their own ApplicationEx.
     */
    protected ApplicationEx createApplicationInstance(Application base) {
        return new ApplicationExImpl(base);
    }
}
