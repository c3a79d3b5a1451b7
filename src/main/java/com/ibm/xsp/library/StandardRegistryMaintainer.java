/*
 * Builds the standard registry once, on first request. It creates a registry with one project,
 * fills it by parsing the core config file found by this class's own class loader, and refreshes
 * its references before storing it. Every later caller gets the same object.
 */
package com.ibm.xsp.library;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.registry.FacesClassLoaderImpl;
import com.ibm.xsp.registry.FacesProject;
import com.ibm.xsp.registry.FacesSharableRegistry;
import com.ibm.xsp.registry.SharableRegistryImpl;
import com.ibm.xsp.registry.parse.ConfigParserImpl;

/**
 * Keeps the registry of the standard libraries: the runtime's core library, read once from its
 * xsp-config file and shared by all who ask (the designer's panels among them).
 */
public class StandardRegistryMaintainer {

    public static final String STANDARD_REGISTRY_ID = "com.ibm.xsp.StandardRegistry"; //$NON-NLS-1$

    /** The config file of the core library, on the class path. */
    public static final String CORE_CONFIG = "com/ibm/xsp/config/xsp-core.xsp-config"; //$NON-NLS-1$

    private static FacesSharableRegistry s_standardRegistry;

    /**
     * Synchronized so that two first callers cannot each build a registry. If building fails,
     * nothing is stored and the next call tries again.
     */
    public static synchronized FacesSharableRegistry getStandardRegistry() {
        if (s_standardRegistry == null) {
            SharableRegistryImpl registry = new SharableRegistryImpl(STANDARD_REGISTRY_ID);
            FacesProject project = registry.createProject(STANDARD_REGISTRY_ID);
            ClassLoader loader = StandardRegistryMaintainer.class.getClassLoader();
            try (InputStream in = loader.getResourceAsStream(CORE_CONFIG)) {
                new ConfigParserImpl(new FacesClassLoaderImpl(loader), null).parse(project, CORE_CONFIG, null,
                        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
            } catch (Exception e) {
                // Every failure is wrapped in FacesExceptionEx. This includes a missing config
                // file, because the null stream makes the parse throw.
                throw new FacesExceptionEx(e);
            }
            // Refreshed after the whole file is parsed and before the registry is stored, so no
            // caller ever gets it unrefreshed.
            registry.refreshReferences();
            s_standardRegistry = registry;
        }
        return s_standardRegistry;
    }
}
