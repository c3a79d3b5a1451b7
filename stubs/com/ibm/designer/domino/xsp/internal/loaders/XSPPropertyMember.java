// Stand-in for the page designer's page tools: XSPPropertyMember, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.loaders;

public interface XSPPropertyMember {
	com.ibm.xsp.registry.FacesProperty getFacesProperty();
}
