/*
 * Shows a style sheet list spanning two columns above New and Import buttons. Each button opens a
 * wizard in a one-page dialog scoped to the root's designer project. The list is refreshed only
 * when the dialog returns OK. The list is filled once at construction, after init has created it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.swt.SWTACCUtils;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.dialog.LWPDOnePageDialog;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.domino.ui.dialog.AbstractNewDesignElementWizard;
import com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ComponentStyleSheetsComposite extends Composite {
	private StyleSheetList sheets;
	private StyleSheetElementRoot _root;

	public ComponentStyleSheetsComposite(Composite parent, int style, boolean label,  StyleSheetElementRoot root, GridData layoutData) {
		super(parent, style);
		_root = root;
		setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
		init(label, layoutData);
		// Must follow init, which creates the list.
		sheets.updateSheets();
	}

	protected void checkSubclass() {
	}

	public StyleSheetList getStyleSheetList() {
		return sheets;
	}

	public void init(boolean label, GridData layoutData) {
		int styles = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
		// With a label the list allows multiple selection, otherwise a single one.
		if(label) {
			styles = styles | SWT.MULTI;
		} else{
			styles = styles | SWT.SINGLE;
		}
		// Changes the caller's layout data, so the list spans both columns above the two buttons.
		layoutData.horizontalSpan=2;
		sheets = new StyleSheetList(this, styles, _root);
		sheets.setLayoutData(layoutData);
		Button addWPBtn = new Button(this, SWT.PUSH);
		addWPBtn.setText(ResourceHandler.getString("ComponentStyleSheetsComposite.New")); //$NON-NLS-1$
		SWTACCUtils.setToolTipAndAccessibleName(addWPBtn, ResourceHandler.getString("ComponentStyleSheetsComposite.Createnewstylesheet")); //$NON-NLS-1$
		addWPBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LWPDOnePageDialog dialog = new LWPDOnePageDialog(
						"com.ibm.designer.domino.navigator.wizard.NewStyleSheetWizard",
						new StructuredSelection(_root.getDesignerProject()),	
						getShell());
						((AbstractNewDesignElementWizard)dialog.getWizard()).setShowOpenEditorCheckbox(true);
						int ret =  dialog.open();
				if(ret == Window.OK) {								 
					sheets.updateSheets();
				}
			}
		});
		Button addNPBtn = new Button(this, SWT.PUSH);
		addNPBtn.setText(ResourceHandler.getString("ComponentStyleSheetsComposite.Import")); //$NON-NLS-1$
		SWTACCUtils.setToolTipAndAccessibleName(addNPBtn, ResourceHandler.getString("ComponentStyleSheetsComposite.Importstylesheetfromfile")); //$NON-NLS-1$
		// Attaches the style sheets help context to the whole Shell, not just this composite.
		UIUtils.setInfoHelp(getShell(), "com.ibm.designer.domino.ui.doc.designerStyles");
		addNPBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				LWPDOnePageDialog dialog = new LWPDOnePageDialog(
						"com.ibm.workplace.designer.ide.navigator.wizard.ImportStyleSheetWizard",
						new StructuredSelection(_root.getDesignerProject()),	
						getShell(),
						LWPDOnePageDialog.IMPORT_WIZARD);
				int ret =  dialog.open();
				if(ret == Window.OK) {								 
					sheets.updateSheets();
				}
			}
		});

	}
}
