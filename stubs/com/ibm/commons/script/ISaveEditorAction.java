// Stand-in for the script-editor embedding: ISaveEditorAction, with only the members the components plug-in calls.
package com.ibm.commons.script;

public interface ISaveEditorAction {
}
