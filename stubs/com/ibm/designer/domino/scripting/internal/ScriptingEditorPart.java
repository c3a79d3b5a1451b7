// Stand-in for the page designer's script editor: the editor part of an embedded script editor, a multi-line text that
// shows the script of the content it is given.
package com.ibm.designer.domino.scripting.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.ibm.commons.script.ScriptingEditorControl;
import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;

public class ScriptingEditorPart {
	private final Text text;
	/** Whether the text is sending its own change, which the content given meanwhile was read from. */
	private boolean sending;

	/** The editor's text in the parent; the listener gets its modify events. */
	ScriptingEditorPart(Composite parent, final ModifyListener listener) {
		text = new EditorControl(parent);
		text.addModifyListener(e -> {
			sending = true;
			listener.modifyText(e);
			sending = false;
		});
	}

	public Control getEditorControl() {return text;}

	/** Shows the script of the content, but while the text sends its own change: what is typed stays as typed. */
	public void init(IScriptContent content, IScriptData data) {
		if (!sending) text.setText(content.getPart("text") == null ? "" : content.getPart("text")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The editor control: the script's text. */
	private static class EditorControl extends Text implements ScriptingEditorControl {
		EditorControl(Composite parent) {super(parent, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);}

		/**
		 * Left empty because SWT's Text check throws for a subclass made outside SWT's own
		 * packages, and this editor control could not be built otherwise.
		 */
		protected void checkSubclass() {}
	}
}
