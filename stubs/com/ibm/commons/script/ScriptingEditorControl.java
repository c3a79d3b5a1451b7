// Stand-in for the script-editor embedding: ScriptingEditorControl, with only the members the components plug-in calls.
package com.ibm.commons.script;

public class ScriptingEditorControl {
}
