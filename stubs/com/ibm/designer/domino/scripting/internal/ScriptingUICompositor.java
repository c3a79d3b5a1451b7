// Stand-in for the page designer's script editor and published-object model: ScriptingUICompositor, the pane of an
// embedded script editor; its editor part is a plain multi-line text.
package com.ibm.designer.domino.scripting.internal;

public class ScriptingUICompositor {
	private ScriptingEditorPart part;

	public ScriptingUICompositor() {}
	public ScriptingUICompositor(com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController a0) {}
	public ScriptingEditorPart getScriptingEditorPart() {return part;}
	/** Makes the editor part in the parent; the listener gets the modify events of its text. */
	public java.lang.Object createScriptingPaneControl(org.eclipse.swt.widgets.Composite parent, org.eclipse.swt.events.ModifyListener listener, java.lang.Object a2) {
		part = new ScriptingEditorPart(parent, listener);
		return part.getEditorControl();
	}
	public java.lang.Object dispose() {return null;}
	/** Takes new content as setScriptContentData does. */
	public java.lang.Object updateScriptContentData(com.ibm.designer.domino.scripting.IScriptContent content, com.ibm.designer.domino.scripting.api.IScriptData data) {
		setScriptContentData(content, data);
		return null;
	}
	protected void updateDescription() {}
	protected void addScriptingCombo(org.eclipse.swt.widgets.Composite a0) {}
	/** The stand-in keeps no content of its own: a pane passes the content on to the editor part. */
	public void setScriptContentData(com.ibm.designer.domino.scripting.IScriptContent a0, com.ibm.designer.domino.scripting.api.IScriptData a1) {}
}
