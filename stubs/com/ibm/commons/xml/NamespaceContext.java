// Stand-in for the vendor commons' namespace context: the JAXP one plus the list of all prefixes.
package com.ibm.commons.xml;

import java.util.Iterator;

public interface NamespaceContext extends javax.xml.namespace.NamespaceContext {

    Iterator<String> getPrefixes();
}
