package com.ibm.workplace.noteswc;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The template perspective that bookmark placeholder tabs are cloned from: the "opening
 * application" view, named by the clone's label, fills it until the application itself opens.
 */
public class OpeningApplicationPerspectiveFactory implements IPerspectiveFactory {

	public static final String OPENING_VIEW_ID = "com.ibm.workplace.noteswc.views.OpeningApplicationView"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		layout.addStandaloneView(OPENING_VIEW_ID, false, IPageLayout.TOP, 1.0f, layout.getEditorArea());
		layout.setEditorAreaVisible(false);
	}
}
