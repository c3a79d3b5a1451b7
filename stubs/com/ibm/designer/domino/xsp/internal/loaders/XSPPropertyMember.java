// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.loaders;

public interface XSPPropertyMember {
	com.ibm.xsp.registry.FacesProperty getFacesProperty();
}
