/*
 * Dialog for a new view query column, built on a two-column property layout with a name text, a
 * data type combo, a data binding and formula radio pair with their inputs, and a push button. The
 * constructor keeps the project and the DOM document. Sizing narrows the inherited width and sets
 * seven-pixel spacing. performDialogOperation returns true and validateDialog has an empty body.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.swt.data.dialog.LWPDCommonDialog;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Document;

public class ViewQueryDialog extends LWPDCommonDialog {
	private Document doc;

	private Button okButton;

	private Button cancelButton;


	public ViewQueryDialog(Shell parent, IDominoDesignerProject project, Document doc) {
		super(parent);
		// project is declared further down the class but assigned here along with the document.
		this.project = project;
		this.doc = doc;
	}

	
	/**
	 * Takes 75 pixels off the inherited width; for example an initial width of 500 becomes 425,
	 * and the height is unchanged.
	 */
	protected Point getInitialSize() {
		Point p = super.getInitialSize();
		int num = 75;
		p.x = p.x - num;
		return p;
	}

	protected Layout createContainerLayout() {
		// The cast assumes the superclass container layout is a GridLayout.
		GridLayout layout = (GridLayout) super.createContainerLayout();
		layout.verticalSpacing = 7;
		layout.horizontalSpacing = 7;

		return layout;
	}


	private void update(Widget w) {
	}

	/**
	 * Forwards every selection to update with the widget that fired it.
	 */
	private SelectionAdapter selAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			update(e.widget);
		}
	};

	private IDominoDesignerProject project;
	private IDesignElement[] designSheets;

	/**
	 * okButton and cancelButton are never assigned here, so their listeners are only added
	 * when they have been set.
	 */
	protected void fillClientArea(Composite parent) {
		createNewDialogContents(parent);


		if (okButton != null) okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
		
		if (cancelButton != null) cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
	}

	protected String getDialogTitle() {
		return "New View Query column";
	}

	protected boolean performDialogOperation(IProgressMonitor monitor) {

		return true;
	}

	/**
	 * The layout reports two child columns, so each label and control pair fills one row; the
	 * formula radio and its four-line text each span both columns.
	 */
	protected void createNewDialogContents(Composite pArent) {
		PropLayout1 layout = new PropLayout1(pArent, SWT.NONE) {
			protected void createContents(Composite parent1) {
				createLabel("Name", createControlGDNoWidth(1));
				createDCText("", createControlGDFill(1));
				createLabel("Data type", createControlGDNoWidth(1));
				createCombo("", null, createControlGDFill(1),false);
				createDCRadioButton("", "", "Data binding", createControlGDDefWidth(1));
				createDCText("", createControlGDFill(1));
				createDCRadioButton("", "", "Formula", createControlGDFill(2));
				createMultiLineText("", createControlGDFill(2), 4);
				
				Button deleteRow = new Button(parent1, SWT.PUSH);
			}

			protected int getNumChildColumns() {
				return 2;
			}
		};
	}


	protected void validateDialog() {
	
	}
}
