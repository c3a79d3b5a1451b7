// Stand-in for the page designer's script editor and published-object model: IScriptingPaneUIController, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.swt.script;

public interface IScriptingPaneUIController {
	com.ibm.designer.domino.scripting.IScriptContent getScriptContent();
	void scriptEditorChanged(java.lang.String a0);
	public static interface IScriptingButtonController {
	}
}
