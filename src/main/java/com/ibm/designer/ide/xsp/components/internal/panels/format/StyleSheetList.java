/*
 * Shows the style sheet design elements of the root's project in an SWT list. updateSheets fetches
 * them in a UI job, keeps the array in designSheets and fills the items with their names in the
 * same order, so a list index is also an index into designSheets, which getSelectedSheets relies
 * on.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.designer.domino.ide.resources.util.NsfUtil;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.progress.UIJob;

public class StyleSheetList extends List {

	private IDesignElement[] designSheets;
	private StyleSheetElementRoot _root;
	
	public StyleSheetList(Composite parent, int style, StyleSheetElementRoot root) {
		super(parent, style);
		this._root = root;		
	}

	/**
	 * Selection indices map straight into designSheets, so this holds only after updateSheets has
	 * filled items and array together.
	 */
	public java.util.List<IDesignElement> getSelectedSheets() {
		
		java.util.List selectedElements = new ArrayList(this.getSelectionCount());
		for (int i = 0; i < this.getSelectionIndices().length; i++) {
			int indx = this.getSelectionIndices()[i];
			if (indx != -1) {
				selectedElements.add(designSheets[indx]);
			}
		}

		return selectedElements;
	}

	/**
	 * SWT's default check throws when a widget class outside SWT subclasses List; the empty
	 * override allows this subclass.
	 */
	protected void checkSubclass() {
		
	}


	public void updateSheets() {
		// A UIJob is used because setItems touches the widget and must run on the display thread.
		UIJob job = new UIJob(ResourceHandler.getString("StyleSheetList.Retrievingstylesheetdesignelement")) { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
			    	StyleSheetList.this.designSheets = DesignElementUtil.getStyleSheets(StyleSheetList.this._root.getDesignerProject());			    	
			    	String[] listItems = new String[designSheets.length] ;
			    	
			    	for (int i = 0; i < StyleSheetList.this.designSheets.length; i++) {
						listItems[i] = StyleSheetList.this.designSheets[i].getName();
					}  
				    StyleSheetList.this.setItems(listItems);
				} catch (DesignerProjectException exception) {
					exception.printStackTrace();
				}			
					return Status.OK_STATUS;
			}
		};  
		job.setSystem(false);
	    job.setUser(true);
	    // The rule from NsfUtil makes this job wait for other jobs holding the same rule instead
	    // of running alongside them.
	    job.setRule(NsfUtil.getSerializedIpcRule());
	    job.schedule();

	}

	public IDesignElement[] getSheetDesignElements() {
		return designSheets;
	}
	

}
