// Stand-in for the page designer's page chooser: lists the pages (.xsp files) of the project beside the current one.
package com.ibm.designer.domino.xsp.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ChoosePageDialog extends org.eclipse.jface.dialogs.Dialog {
	private final IFile current;
	private org.eclipse.swt.widgets.List list;
	private final List<String> pages = new ArrayList<String>();
	private String selected;

	public ChoosePageDialog(Shell shell, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject project, IFile current) {
		super(shell);
		this.current = current;
	}

	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		list = new org.eclipse.swt.widgets.List(c, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		IContainer folder = current == null ? null : current.getParent();
		try {
			for (IResource r : folder == null ? new IResource[0] : folder.members()) {
				if (r instanceof IFile && "xsp".equals(r.getFileExtension())) pages.add(r.getName()); //$NON-NLS-1$
			}
		} catch (CoreException e) {
			// an unreadable folder lists no page
		}
		list.setItems(pages.toArray(new String[0]));
		return c;
	}

	protected void okPressed() {
		int i = list.getSelectionIndex();
		selected = i < 0 ? null : pages.get(i);
		super.okPressed();
	}

	/** The chosen page's file name; null when none was chosen. */
	public String getSelectedPageFilePath() {
		return selected;
	}
}
