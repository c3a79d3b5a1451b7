// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): ILoader, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node;

public interface ILoader {
	com.ibm.commons.iloader.node.IClassDef getClassOf(org.w3c.dom.Node a0);
	com.ibm.commons.iloader.node.IClassDef getClassOf(org.w3c.dom.Element a0);
	java.lang.Object getObject(org.w3c.dom.Element a0, com.ibm.commons.iloader.node.IAttribute a1);
}
