// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node;

public interface ILoader {
	com.ibm.commons.iloader.node.IClassDef getClassOf(org.w3c.dom.Node a0);
	com.ibm.commons.iloader.node.IClassDef getClassOf(org.w3c.dom.Element a0);
	java.lang.Object getObject(org.w3c.dom.Element a0, com.ibm.commons.iloader.node.IAttribute a1);
}
