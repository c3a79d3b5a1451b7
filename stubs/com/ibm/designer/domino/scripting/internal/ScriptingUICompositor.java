// Stand-in for the page designer's script editor and published-object model: ScriptingUICompositor, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.internal;

public class ScriptingUICompositor {
	public ScriptingUICompositor() {}
	public ScriptingUICompositor(com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController a0) {}
	public com.ibm.commons.swt.data.controls.DCCompositeEditor getScriptingEditorPart() {return null;}
	public java.lang.Object createScriptingPaneControl(org.eclipse.swt.widgets.Composite a0, org.eclipse.swt.events.ModifyListener a1, java.lang.Object a2) {return null;}
	public java.lang.Object dispose() {return null;}
	public java.lang.Object updateScriptContentData(com.ibm.designer.domino.scripting.IScriptContent a0, com.ibm.designer.domino.scripting.api.IScriptData a1) {return null;}
	protected void updateDescription() {}
	protected void addScriptingCombo(org.eclipse.swt.widgets.Composite a0) {}
	public void setScriptContentData(com.ibm.designer.domino.scripting.IScriptContent a0, com.ibm.designer.domino.scripting.api.IScriptData a1) {}
}
