// Stand-in for the page designer's page-model helpers: hears of changes to an element model.
package com.ibm.designer.domino.xsp.internal.model.util;

public interface IElementModelListener {
	void notifyModelUpdated(ElementModel source);
}
