/*
 * Checks that getStandardRegistry returns the same registry on every call, and that the registry
 * holds the core library's components, definitions and complex types under the core namespace.
 */
package com.ibm.xsp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.xsp.component.UICallback;
import com.ibm.xsp.registry.FacesSharableRegistry;

public class StandardRegistryMaintainerTest {

    /**
     * The namespace URI is only a lookup key for the registry; nothing is fetched from it.
     */
    private static final String CORE = "http://www.ibm.com/xsp/core";

    @Test
    public void theStandardRegistryHoldsTheCoreLibrary() {
        FacesSharableRegistry registry = StandardRegistryMaintainer.getStandardRegistry();
        assertSame(registry, StandardRegistryMaintainer.getStandardRegistry());
        // The "callback" tag resolves to UICallback, and the lookups below also expect include's
        // pageName to be required and the library's default prefix to be "xp".
        assertSame(UICallback.class, registry.findComponent(CORE, "callback").getJavaClass());
        assertTrue(registry.findComponent(CORE, "include").getProperty("pageName").isRequired());
        assertEquals("validateRequired", registry.findDef(CORE, "validateRequired").getTagName());
        assertEquals("converter", registry.findComplex(CORE, "converter").getTagName());
        assertEquals("xp", registry.getLibrary(CORE).getFirstDefaultPrefix());
    }
}
