/*
 * Maps Java view parts to native control ids in both directions, so that native menus can be
 * routed to a view and its preview control. A view registers with a control id string and
 * unregisters when it is done.
 */
package com.ibm.workplace.osgi.services.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The service through which Java views take part in the native client's menus.
 */
public interface IMenuHandler {
	void registerForMenus(IViewPart part, String notesControlIdStr);

	boolean unregisterForMenus(IViewPart part);

	void setPreviewControl(IViewPart part, Composite previewControl);

	int getControlIdForPart(IViewPart viewPart);

	IViewPart getJavaViewPart(int controlId);

	IViewPart getPreviewPart(int controlId);

	Composite getPreviewControl(IWorkbenchPart part);

	void refreshMenus(int controlId, IViewPart hiddenmenuPart);
}
