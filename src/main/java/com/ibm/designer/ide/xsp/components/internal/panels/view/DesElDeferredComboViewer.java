package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.viewers.DCComboBoxDeferredViewer;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.prj.resources.commons.CommonProjectSynchronizer;
import com.ibm.designer.prj.resources.commons.DesignerProjectAdapter;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener;

/**
 * Extension of DCComboBoxDeferredViewer which refreshes its content when the design elements of the project are refreshed
 * 
 */
public class DesElDeferredComboViewer extends DCComboBoxDeferredViewer {

	protected ICommonDesignerProjectChangeListener projectChangeListener = null;
	private IDominoDesignerProject _project = null;
	
	public DesElDeferredComboViewer(DCCompositeCombo dcComboBox,
			IDominoDesignerProject project) {
		super(dcComboBox, ProductUtil.getProductNameWithoutIBM());
		_project = project;
	}
	
	/**
	 * Registers a listener that refreshes this viewer whenever its own project is refreshed; other
	 * projects are ignored.
	 */
	protected void hookControl() {
		super.hookControl();
		// If design elements are refreshed - refresh the content of this ComboBox. 
		projectChangeListener = new DesignerProjectAdapter() {

			public void designerProjectRefreshed(ICommonDesignerProject dProject) {
				// Only refresh if the project that is refreshed is this viewer's designer project
				if (dProject == _project){
					refresh();
				}
			}
		};
		CommonProjectSynchronizer.addCommonDesignerProjectChangeListener(projectChangeListener);	
		
		}

	/**
	 * The listener is removed before the superclass dispose so a later project refresh no longer
	 * reaches this viewer.
	 */
	public void dispose() {
		if (projectChangeListener != null ){
			CommonProjectSynchronizer.removeCommonDesignerProjectChangeListener(projectChangeListener);
		}
		super.dispose();
	}
}
