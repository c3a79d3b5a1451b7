package com.ibm.collaboration.realtime.imhub;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The client's main window: the contact list alone.
 */
public class ImHubPerspective implements IPerspectiveFactory {

	public static final String ID = "com.ibm.collaboration.realtime.imhub.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView(ImHubView.ID, false, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
		layout.getViewLayout(ImHubView.ID).setCloseable(false);
	}
}
