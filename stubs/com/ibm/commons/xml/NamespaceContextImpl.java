// Stand-in for the vendor commons' editable namespace context (prefix to namespace URI).
package com.ibm.commons.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NamespaceContextImpl implements NamespaceContext {

    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public void addNamespace(String prefix, String uri) {
        map.put(prefix != null ? prefix : "", uri);
    }

    public void remove(String prefix) {
        map.remove(prefix);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    /**
     * An unbound prefix gives null here, not the empty string the JAXP NamespaceContext contract
     * asks for, and a null prefix throws nothing.
     */
    public String getNamespaceURI(String prefix) {
        return map.get(prefix);
    }

    public String getPrefix(String uri) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() != null && e.getValue().equals(uri)) {
                return e.getKey();
            }
        }
        return null;
    }

    public Iterator<String> getPrefixes(String uri) {
        List<String> l = new ArrayList<String>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() != null && e.getValue().equals(uri)) {
                l.add(e.getKey());
            }
        }
        return l.iterator();
    }

    public Iterator<String> getPrefixes() {
        return new ArrayList<String>(map.keySet()).iterator();
    }
}
