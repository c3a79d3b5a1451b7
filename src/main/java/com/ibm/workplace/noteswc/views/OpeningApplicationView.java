/*
 * Fills a view with a single bold, centered label on a white background while an application
 * opens. The label text comes from a resource string built around the active perspective's label,
 * and the same text also becomes the part name. The enlarged font is created in createPartControl
 * and released with the label in dispose.
 */
package com.ibm.workplace.noteswc.views;

import com.ibm.workplace.noteswc.NoteswcPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * A view showing a label while an application is being opened.
 */
public class OpeningApplicationView extends ViewPart {
    private CLabel _label;
    private Font _font;
    
    /**
     * Create a view part contributed label
     * 
     * @param parent the parent Composite
     */
    public void createPartControl(Composite parent) {
        // The outer one-column grid is white, and the inner composite grabs the excess space on
        // both axes with CENTER alignment, so the label sits in the middle of the view.
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        comp.setLayout(new GridLayout(1, true));
        Composite ocomp = new Composite(comp, SWT.NONE);
        ocomp.setLayout(new GridLayout(1, false));
        GridData data = new GridData();
        data.horizontalAlignment = GridData.CENTER;
        data.verticalAlignment = GridData.CENTER;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;   
        ocomp.setLayoutData(data);
        _label = new CLabel(ocomp, SWT.WRAP);
        _label.setForeground((parent.getDisplay().getSystemColor(SWT.COLOR_BLACK)));
        // new font based on default font but with increased size
        FontData[] fontData = Display.getDefault().getSystemFont().getFontData();
        fontData[0].setHeight(fontData[0].getHeight()+3);
        fontData[0].setStyle(SWT.BOLD);
        // This font is created here, so it must be disposed explicitly, which dispose does.
        _font = new Font(parent.getDisplay(), fontData);
        _label.setFont(_font);
        _label.setText(getLabelText());
        _label.setAlignment(SWT.CENTER);
        setPartName(_label.getText());
    }


    /**
     * Passing the focus request to the viewer's control.
     */
    public void setFocus() {
        if (_label != null) {
            _label.setFocus();
        }
    }

    private String getLabelText() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow().getActivePage();
        String nameToDisplay = null;
        // When there is no active page, the text stays null.
        if(activePage != null) {
            IPerspectiveDescriptor perspective = workbench.getActiveWorkbenchWindow().getActivePage().getPerspective();
            // The perspective's label is passed as the argument that fills the resource string.
            nameToDisplay = NoteswcPlugin.getResourceString("str.openingview.text", perspective.getLabel()); 
        }
        return nameToDisplay;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPart#dispose()
     */
    @Override
    public void dispose() {
        // Each resource is disposed only if it exists and is not already disposed, so dispose also
        // works when createPartControl never ran.
        if (_label != null && !_label.isDisposed()) {
            _label.dispose();
        }
        if (_font != null && !_font.isDisposed()) {
            _font.dispose();
        }
        super.dispose();
    }
}
