// Stand-in for the panel toolkit's deferred viewers: a viewer over a data-bound combo whose content provider fills it
// (the toolkit does it in the background; the stand-in when the input is set).
package com.ibm.commons.swt.data.viewers;

import org.eclipse.swt.widgets.Combo;

import com.ibm.commons.swt.data.controls.DCCompositeCombo;

public class DCComboBoxDeferredViewer extends org.eclipse.jface.viewers.ComboViewer {
	private final DCCompositeCombo combo;

	/** The title names the product whose elements the combo lists, in the toolkit's progress messages. */
	public DCComboBoxDeferredViewer(DCCompositeCombo combo, String title) {
		super((Combo) combo.getEditorControl());
		this.combo = combo;
		hookControl();
	}

	/** Filling the combo is no edit of its value: the combo keeps showing it, and nothing is written. */
	protected void inputChanged(Object input, Object oldInput) {
		combo.refill(() -> super.inputChanged(input, oldInput));
	}

	protected void internalRefresh(Object element) {
		combo.refill(() -> super.internalRefresh(element));
	}

	/** Called once the viewer is over its combo. */
	protected void hookControl() {
	}

	/** Whether the content is fetched again when the combo gets the focus; the stand-in fetches it when the input is set. */
	public void setRefreshOnFocus(boolean refreshOnFocus) {
	}

	/** Whether the content is being fetched; the stand-in fetches it at once. */
	public boolean isRefreshing() {
		return false;
	}

	public void dispose() {
	}
}
