// Stand-in for the page designer's page-model commands and helpers: ITableItemFactory, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.model.util;

public interface ITableItemFactory {
}
