/*
 * Wraps lists and collections as read-only views; null or empty input always gives the shared
 * empty list.
 */
package com.ibm.xsp.registry;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Read-only views of the registry's lists, empty when there is nothing.
 */
public class UnmodifiableUtil {

    public static <T> List<T> list(List<T> l) {
        // A non-empty list is wrapped, not copied, so later changes to it show through the view.
        return l == null || l.isEmpty() ? Collections.<T>emptyList() : Collections.unmodifiableList(l);
    }

    public static <T> Collection<T> collection(Collection<T> c) {
        return c == null || c.isEmpty() ? Collections.<T>emptyList() : Collections.unmodifiableCollection(c);
    }
}
