// Stand-in for the page designer's script editor and published-object model: ScriptDialog, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.dialog;

public class ScriptDialog extends org.eclipse.jface.dialogs.Dialog {
	public ScriptDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public ScriptDialog(org.eclipse.swt.widgets.Shell a0, com.ibm.designer.domino.scripting.JSFScriptContent a1, com.ibm.designer.domino.xsp.api.published.XSPNodeData a2) {super((org.eclipse.swt.widgets.Shell)null);}
	public ScriptDialog(org.eclipse.swt.widgets.Shell a0, com.ibm.designer.domino.scripting.JSFScriptContent a1, com.ibm.designer.domino.xsp.api.published.XSPNodeData a2, short a3) {super((org.eclipse.swt.widgets.Shell)null);}
	public com.ibm.designer.domino.scripting.JSFScriptContent getScriptContent() {return null;}
}
