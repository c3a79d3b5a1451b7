/*
 * Service that a pool asks, in turn, to create a factory for a type, name and scope; returning
 * null lets the next provider try.
 */
package com.ibm.designer.runtime.resources;

/**
 * Resource factory provider.
 *
 */
public interface ResourceFactoryProvider { 
    public static final String EXTENSION_NAME = "com.ibm.xsp.runtime.resources"; //$NON-NLS-1$
    
    public IResourceFactory loadResource(ResourceFactoriesPool factoryPool, String type, String name, int scope) throws ResourceFactoriesException;
}
