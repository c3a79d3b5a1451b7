// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.script;

public class SaveEmbeddedJSEditorAction implements com.ibm.commons.script.ISaveEditorAction {
}
