// Stand-in for the page designer's script editor and published-object model: IScriptingEditorPart, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting;

public interface IScriptingEditorPart {
	com.ibm.designer.domino.scripting.JSFScriptContent getScriptContent();
	java.lang.Object createEditorControl(org.eclipse.swt.widgets.Composite a0, com.ibm.designer.domino.scripting.swt.script.IScriptingPaneUIController a1);
	java.lang.Object addModifyListener(org.eclipse.swt.events.ModifyListener a0);
	java.lang.Object init(com.ibm.designer.domino.scripting.IScriptContent a0, com.ibm.designer.domino.scripting.api.IScriptData a1);
	java.lang.Object dispose();
}
