// Stand-in for the page designer's page tools: XSPCustomSelectionHandler, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.tools;

public interface XSPCustomSelectionHandler {
}
