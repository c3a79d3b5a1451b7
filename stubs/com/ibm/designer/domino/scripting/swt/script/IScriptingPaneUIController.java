// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.scripting.swt.script;

public interface IScriptingPaneUIController {
	com.ibm.designer.domino.scripting.IScriptContent getScriptContent();
	void scriptEditorChanged(java.lang.String a0);
	public static interface IScriptingButtonController {
	}
}
