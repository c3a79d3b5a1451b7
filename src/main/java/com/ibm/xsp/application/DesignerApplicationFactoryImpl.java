/*
 * Supplies the Designer variant of the JSF application factory. It keeps the base factory logic
 * and overrides only createApplicationInstance, so each Application it wraps becomes a
 * DesignerApplicationEx. Both constructors pass straight through to the base, one with a base
 * factory and one without.
 */
package com.ibm.xsp.application;

import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;

public class DesignerApplicationFactoryImpl extends ApplicationFactoryImpl {
    
    // ========================================================================
    // Constructor    
    // ========================================================================
    
    public DesignerApplicationFactoryImpl(ApplicationFactory base) {
        super(base);
    }

    public DesignerApplicationFactoryImpl() {
        super();
    }
    
    // ========================================================================
    // Implementation    
    // ========================================================================

    protected ApplicationEx createApplicationInstance(javax.faces.application.Application base) {
        // Can call the protected DesignerApplicationEx constructor because both classes share a
        // package.
        return new DesignerApplicationEx(base);
    }

}
