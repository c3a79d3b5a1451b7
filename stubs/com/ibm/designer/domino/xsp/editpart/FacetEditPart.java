// Stand-in for the page designer's canvas edit parts: FacetEditPart, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editpart;

public interface FacetEditPart {
}
