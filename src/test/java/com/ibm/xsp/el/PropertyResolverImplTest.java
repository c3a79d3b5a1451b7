/*
 * Checks that PropertyResolverImpl reads a key out of a ResourceBundle and, for a DataObject,
 * reads, writes, types and tests read-only status by delegating to the object's own four methods.
 */
package com.ibm.xsp.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Map;

import org.junit.Test;

import com.ibm.xsp.model.DataObject;

public class PropertyResolverImplTest {

    /**
     * A DataObject backed by a map. Every property is typed String and is writable, and a property
     * never set reads as null.
     */
    static class Fields implements DataObject {
        final Map<Object, Object> values = new HashMap<Object, Object>();

        public Class<?> getType(Object property) {
            return String.class;
        }

        public Object getValue(Object property) {
            return values.get(property);
        }

        public void setValue(Object property, Object value) {
            values.put(property, value);
        }

        public boolean isReadOnly(Object property) {
            return false;
        }
    }

    @Test
    public void resolvesBundleKeysAndDataObjectFields() {
        PropertyResolverImpl resolver = new PropertyResolverImpl();
        ListResourceBundle bundle = new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{"title", "Welcome"}};
            }
        };
        assertEquals("Welcome", resolver.getValue(bundle, "title"));
        Fields doc = new Fields();
        // The write goes through setValue into the map, which is why the getValue that follows
        // sees "Hello".
        resolver.setValue(doc, "subject", "Hello");
        assertEquals("Hello", resolver.getValue(doc, "subject"));
        assertEquals(String.class, resolver.getType(doc, "subject"));
        assertFalse(resolver.isReadOnly(doc, "subject"));
    }
}
