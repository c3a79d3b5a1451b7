// Stand-in for the panel toolkit's dialog base: a titled dialog whose client area the subclass fills (bound to the
// object the dialog edits, when given one); the dialog is validated when its buttons are made and again on each edit
// in it, which makes it dirty; OK runs the dialog's operation, closing only when that succeeds.
package com.ibm.commons.swt.data.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.swt.data.controls.DCPanel;

public class LWPDCommonDialog extends TitleAreaDialog {
	/** Whether the dialog takes the platform's dialog look; the stand-in always does. */
	protected boolean useEclipseDialog = true;
	private DCPanel client;
	private boolean dirty;

	public LWPDCommonDialog(Shell shell) {
		super(shell);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(getDialogTitle());
	}

	protected Layout createContainerLayout() {
		return new GridLayout(1, false);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		ScrolledComposite scroll = useScrollableContents() ? new ScrolledComposite(area, SWT.V_SCROLL | SWT.H_SCROLL) : null;
		client = new DCPanel(scroll != null ? scroll : area, SWT.NONE);
		client.setLayout(createContainerLayout());
		(scroll != null ? (Control) scroll : client).setLayoutData(new GridData(GridData.FILL_BOTH));
		setTitle(getDialogTitle());
		fillClientArea(client);
		watch(client);
		if (scroll != null) {
			scroll.setContent(client);
			scroll.setExpandHorizontal(true);
			scroll.setExpandVertical(true);
			scroll.setMinSize(client.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
		return area;
	}

	/** The dialog opens with OK in the state its fields allow. */
	protected Control createButtonBar(Composite parent) {
		Control bar = super.createButtonBar(parent);
		validateDialog();
		return bar;
	}

	/** Every edit of a field, or choice of a button or list, makes the dialog dirty and validates it again. */
	private void watch(Control c) {
		c.addListener(SWT.Modify, e -> edited());
		c.addListener(SWT.Selection, e -> edited());
		if (c instanceof Composite) for (Control child : ((Composite) c).getChildren()) watch(child);
	}

	private void edited() {
		dirty = true;
		validateDialog();
	}

	/** The class of the object the dialog's fields edit (its client area is bound to it). */
	public void setClassDef(IClassDef classDef) {
		client.setClassDef(classDef);
	}

	public void setDataProvider(IObjectCollection objects) {
		client.setObjectCollection(objects);
	}

	public void setDataChangeNotifier(DataChangeNotifier notifier) {
		client.getDataNode().setDataChangeNotifier(notifier);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	protected String getDialogTitle() {
		return ""; //$NON-NLS-1$
	}

	protected void fillClientArea(Composite parent) {
	}

	/** The dialog is valid: no error shown, OK enabled. */
	protected void validateDialog() {
		setErrorMessage(null);
		if (getButton(IDialogConstants.OK_ID) != null) getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	/** Shows what is wrong and holds OK back. */
	public void invalidateDialog(String message) {
		setErrorMessage(message);
		if (getButton(IDialogConstants.OK_ID) != null) getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/** Whether the client area scrolls. */
	protected boolean useScrollableContents() {
		return false;
	}

	/** Whether the operation runs with a progress dialog. */
	protected boolean needsProgressMonitor() {
		return false;
	}

	protected boolean performDialogOperation(IProgressMonitor monitor) {
		return true;
	}

	protected void okPressed() {
		boolean[] done = { false };
		if (needsProgressMonitor()) {
			try {
				new ProgressMonitorDialog(getShell()).run(false, false, m -> done[0] = performDialogOperation(m));
			} catch (InvocationTargetException | InterruptedException e) {
				setErrorMessage(String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
			}
		} else {
			done[0] = performDialogOperation(new NullProgressMonitor());
		}
		if (done[0]) super.okPressed();
	}
}
