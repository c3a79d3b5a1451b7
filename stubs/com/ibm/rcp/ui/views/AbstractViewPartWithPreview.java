// Stand-in for the platform's views with a preview pane (com.ibm.rcp.ui.views).
package com.ibm.rcp.ui.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * A view split into a main pane and a preview pane that can be collapsed.
 */
public abstract class AbstractViewPartWithPreview extends ViewPart {
	private SashForm sash;
	private Composite preview;

	public void createPartControl(Composite parent) {
		sash = new SashForm(parent, SWT.VERTICAL);
		createMainControl(new Composite(sash, SWT.NONE));
		preview = new Composite(sash, SWT.NONE);
		createPreviewControl(preview);
	}

	protected abstract void createMainControl(Composite parent);

	protected abstract void createPreviewControl(Composite parent);

	/** @return the controls of the preview pane */
	public Control[] getControls() {
		return preview == null ? new Control[0] : preview.getChildren();
	}

	public void setPreviewCollapsed(boolean collapsed) {
		if (sash != null && !sash.isDisposed())
			sash.setMaximizedControl(collapsed ? sash.getChildren()[0] : null);
	}

	public void setFocus() {
		if (sash != null)
			sash.setFocus();
	}
}
