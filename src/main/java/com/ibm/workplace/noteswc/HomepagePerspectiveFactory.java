/*
 * Lays out the home perspective as a single untitled homepage view that fills the window above a
 * hidden editor area.
 */
package com.ibm.workplace.noteswc;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class HomepagePerspectiveFactory implements IPerspectiveFactory {

	public static final String HOMEPAGE_VIEW_ID = "com.ibm.workplace.noteswc.views.NotesHomepage"; //$NON-NLS-1$	
	public static final String HOME_PERSPECTIVE_ID = "com.ibm.workplace.noteswc.homepage.perspective"; //$NON-NLS-1$
	 
	public HomepagePerspectiveFactory() {
		super();
	}
	
	public void createInitialLayout(IPageLayout layout) {
		
	  // A ratio of 1.0 relative to the editor area gives the view all the space.
	  layout.addStandaloneView(HOMEPAGE_VIEW_ID, false,
		        IPageLayout.TOP, 1.0f, layout.getEditorArea());
	  layout.setEditorAreaVisible(false);
	}
}
