// Stand-in for the scripting UI: the control of an embedded script editor, holding the script's text.
package com.ibm.commons.script;

public interface ScriptingEditorControl {
	String getText();
}
