// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node;

public interface IClassDef {
	java.lang.Object newInstance(org.w3c.dom.Element a0);
}
