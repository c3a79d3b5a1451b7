// Stand-in for the designer's script editor: what an embedded script editor asks of the panel it is in.
package com.ibm.designer.domino.scripting.swt.script;

import com.ibm.designer.domino.scripting.IScriptContent;
import com.ibm.designer.domino.scripting.model.IScriptingUnit;

public interface IScriptingPaneUIController {
	IScriptContent getScriptContent();
	void scriptEditorChanged(String script);
	Object getAdapter(Class type);
	IScriptingUnit getScriptingUnit();
	IScriptingSelectorContainer getScriptSelectorContainer();
	void markStateManagerDirty(boolean dirty);

	/** What the editor's buttons ask of the panel. */
	public static interface IScriptingButtonController {
		void buttonUsedToSetValue(boolean value);
		void valueFromDialog(String value);
	}
}
