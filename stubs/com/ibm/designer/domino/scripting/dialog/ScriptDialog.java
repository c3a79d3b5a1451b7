// Stand-in for the page designer's script editor and published-object model: ScriptDialog, the script editor's dialog,
// here a box holding the expression of the script content it is given; OK answers the content of the expression typed.
package com.ibm.designer.domino.scripting.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.ibm.designer.domino.scripting.JSFScriptContent;

public class ScriptDialog extends org.eclipse.jface.dialogs.Dialog {
	private JSFScriptContent content;
	private Text expression;

	public ScriptDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public ScriptDialog(Shell shell, JSFScriptContent content, com.ibm.designer.domino.xsp.api.published.XSPNodeData data) {
		super(shell);
		this.content = content;
	}
	public ScriptDialog(Shell shell, JSFScriptContent content, com.ibm.designer.domino.xsp.api.published.XSPNodeData data, short a3) {this(shell, content, data);}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Script Editor"); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		expression = new Text(area, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		expression.setText(content.getExpression());
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 400;
		gd.heightHint = 150;
		expression.setLayoutData(gd);
		return area;
	}

	protected void okPressed() {
		content = new JSFScriptContent(expression.getText());
		super.okPressed();
	}

	public JSFScriptContent getScriptContent() {return content;}
}
