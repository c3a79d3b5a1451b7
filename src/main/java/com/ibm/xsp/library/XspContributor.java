/*
 * Base for libraries that hand the controller a table of factories, each row a key and a factory
 * class; the contributors are found as services under EXTENSION_NAME.
 */
package com.ibm.xsp.library;

import java.util.List;

import com.ibm.commons.extension.ExtensionManager;

/**
 * A library that adds factories to the controller: {key, factory class} rows. Contributors are
 * the services of this kind on the class path.
 */
public abstract class XspContributor {

    public static final String EXTENSION_NAME = "com.ibm.xsp.library.Contributor"; //$NON-NLS-1$

    /**
     * Looks the services up afresh on every call; nothing is cached here.
     */
    public static List<XspContributor> getContributors() {
        return ExtensionManager.findServices(null, XspContributor.class.getClassLoader(), EXTENSION_NAME, XspContributor.class);
    }

    public abstract Object[][] getFactories();
}
