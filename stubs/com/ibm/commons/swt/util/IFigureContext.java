// Stand-in for the panel toolkit's SWT helpers: IFigureContext, with only the members the components plug-in calls.
package com.ibm.commons.swt.util;

public interface IFigureContext {
}
