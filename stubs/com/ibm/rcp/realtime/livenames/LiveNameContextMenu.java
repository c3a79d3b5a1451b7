// Stands in for the platform's context menu of live names shown in a control.
package com.ibm.rcp.realtime.livenames;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Control;

public interface LiveNameContextMenu {

	void registerContextMenu(String menuId, Control control, ISelectionProvider selectionProvider);

	void dispose();
}
