// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): IObjectCollection, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node;

public interface IObjectCollection {
	java.lang.Object getParentObject();
	java.lang.Object size();
	com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject get(int a0);
	java.lang.Object add(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2);
}
