// Stand-in for com.ibm.content.operations.eclipse.api.EclipseUIContext of the host platform (written from its callers in this tree).
package com.ibm.content.operations.eclipse.api;

public class EclipseUIContext {
}
