/*
 * Base for view dialog UI contributors that leaves the four contributor methods abstract and
 * supplies SWT GridLayout helpers. createLabelAndSepComposite combines them into a two-column row:
 * a left-aligned label followed by a horizontal separator that takes the remaining width.
 */
package com.ibm.designer.ide.xsp.components.viewdatacontributor;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class AbstractVQDialogUI implements IViewDialogUIContributor 
{
		public abstract Composite getTopComposite(Composite dialogComposite,IViewDialog dialog);
		public abstract Composite getBottomComposite(Composite dialogComposite,IViewDialog dialog);
		public abstract List getUncheckedColumns(); 
		public abstract boolean  isInErrorState();
		
		protected void createLabelAndSepComposite(Composite dialogComposite, String label)
		{
	        Composite labelAndSep = new Composite(dialogComposite, SWT.NONE); 
	        labelAndSep.setLayout(createNoBorderGridLayout(2));
	        // The row spans two columns of the parent's grid layout.
	        labelAndSep.setLayoutData(createHFillGD(2));

	        Label labelSpec = new Label(labelAndSep, SWT.NONE);
	        labelSpec.setText(label); 
	        labelSpec.setLayoutData(createCenterAlignGD());
	        
	        Label sep = new Label(labelAndSep, SWT.HORIZONTAL | SWT.SEPARATOR);
	        // Only the separator grabs excess horizontal space, so it stretches while the label
	        // keeps its natural width; centring it vertically lines it up with the label text.
	        GridData gd = createHFillGD();
	        gd.verticalAlignment = GridData.CENTER;
	        sep.setLayoutData(gd);
		}
		
		protected GridData createHFillGD(int span)
	    {
	        GridData gd = new GridData();
	        gd.horizontalAlignment = GridData.FILL;
	        gd.grabExcessHorizontalSpace = true;
	        gd.horizontalSpan = span;
	        return gd;
	    }

	    protected GridData createHFillGD()
	    {
	        // Single-column variant of the horizontal fill data.
	        return createHFillGD(1);
	    }

	    protected GridLayout createNoBorderGridLayout(int numColumns)
	    {
	        GridLayout gridLayout = new GridLayout(numColumns, false);
	        // Zero margins let nested composites line up with the parent's edges.
	        gridLayout.marginHeight = 0;
	        gridLayout.marginWidth = 0;
	        return gridLayout;
	    }	    

	    protected GridData createCenterAlignGD()
	    {
	        GridData gd = new GridData();
	        gd.horizontalAlignment = GridData.BEGINNING;
	        gd.verticalAlignment = GridData.CENTER;
	        gd.grabExcessHorizontalSpace = false;
	        gd.grabExcessVerticalSpace = false;
	        return gd;
	    }

}
