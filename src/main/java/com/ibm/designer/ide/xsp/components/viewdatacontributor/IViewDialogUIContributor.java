package com.ibm.designer.ide.xsp.components.viewdatacontributor;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Interface definition for View Dialog UI Contributor to contribute UI stuff to 
 * the view dialog.
 */
public interface IViewDialogUIContributor {
		/**
		 * Top and bottom composites are created by the contributor inside the given dialog
		 * composite.
		 */
		public Composite getTopComposite(Composite dialogComposite, IViewDialog dialog);
		public Composite getBottomComposite(Composite dialogComposite, IViewDialog dialog);
		public List getUncheckedColumns(); 
		/**
		 * The result tells the dialog whether the contributed input is currently invalid.
		 */
		public boolean isInErrorState();
}
