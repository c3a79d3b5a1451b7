// Stand-in for the page designer's page-model commands and helpers: IElementModelListener, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.model.util;

public interface IElementModelListener {
}
