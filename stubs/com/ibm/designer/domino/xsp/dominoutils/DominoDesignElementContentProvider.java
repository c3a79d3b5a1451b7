// Stand-in for the page designer's document-server lookups (no server here): DominoDesignElementContentProvider, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.dominoutils;

public class DominoDesignElementContentProvider extends com.ibm.commons.swt.viewers.AbstractDeferredContentProvider {
}
