// Stand-in for the panel toolkit's SWT helpers: a combo whose drop-down is a tree of the content it is given, shown
// with its label provider; choosing an element puts in the field the text its path serializer gives for it (an element
// that gives none, as a group, opens or closes instead), and a value can be typed in the field.
package com.ibm.commons.swt.controls;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class CTreeCombo extends Composite {
	private final Text text;
	private ITreeContentProvider content;
	private ILabelProvider labels;
	private IPathSerializer serializer;
	private Object input;
	/** The drop-down, while it is open. */
	private Shell popup;

	/** The id names the control; the stand-in keeps none. */
	public CTreeCombo(Composite parent, int style, String id) {
		this(parent, style);
	}

	public CTreeCombo(Composite parent, int style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		setLayout(layout);
		text = new Text(this, SWT.SINGLE | style & (SWT.BORDER | SWT.READ_ONLY));
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		arrow.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));
		arrow.addListener(SWT.Selection, e -> drop());
	}

	public void setPathSerializer(IPathSerializer serializer) {
		this.serializer = serializer;
	}

	public void setTreeContent(ITreeContentProvider content) {
		this.content = content;
	}

	public void setLabelProvider(ILabelProvider labels) {
		this.labels = labels;
	}

	public void setTreeInput(Object input) {
		this.input = input;
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		String shown = value == null ? "" : value; //$NON-NLS-1$
		if (!shown.equals(text.getText())) text.setText(shown);
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	public Control getControl() {
		return this;
	}

	/** The value an element of the tree gives the field: its serializer's, else its label; empty or null for none. */
	private String valueOf(Object element) {
		if (serializer != null) return serializer.getValue(element);
		return labels != null ? labels.getText(element) : String.valueOf(element);
	}

	/** Opens the tree below the field, or closes it when it is open; a tree without elements does not open. */
	private void drop() {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
			return;
		}
		Object[] elements = content == null ? null : content.getElements(input);
		if (elements == null || elements.length == 0) return;
		Shell shell = popup = new Shell(getShell(), SWT.ON_TOP | SWT.NO_TRIM);
		shell.setLayout(new FillLayout());
		TreeViewer tree = new TreeViewer(shell, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		tree.setContentProvider(content);
		if (labels != null) tree.setLabelProvider(labels);
		tree.setInput(input);
		// a click on an element that gives a value chooses it; Return (or a double click) chooses it, or opens a group
		tree.getTree().addListener(SWT.MouseUp, e -> {
			TreeItem item = e.button == 1 ? tree.getTree().getItem(new Point(e.x, e.y)) : null;
			if (item != null) choose(item.getData(), shell);
		});
		tree.getTree().addListener(SWT.DefaultSelection, e -> {
			Object element = ((IStructuredSelection) tree.getSelection()).getFirstElement();
			if (element != null && !choose(element, shell)) tree.setExpandedState(element, !tree.getExpandedState(element));
		});
		tree.getTree().addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.ESC) shell.dispose();
		});
		shell.addListener(SWT.Deactivate, e -> shell.getDisplay().asyncExec(() -> {
			if (!shell.isDisposed()) shell.dispose();
		}));
		Point below = toDisplay(0, getSize().y);
		shell.setBounds(below.x, below.y, Math.max(getSize().x, 350), 250);
		shell.open();
		tree.getTree().setFocus();
	}

	/** Puts the value of an element in the field and closes the tree; false for an element that gives none. */
	private boolean choose(Object element, Shell shell) {
		String value = valueOf(element);
		if (value == null || value.length() == 0) return false;
		text.setText(value);
		shell.dispose();
		text.setFocus();
		return true;
	}

	/** Gives the text an element of the tree puts in the field. */
	public static interface IPathSerializer {
		String getValue(Object element);
	}
}
