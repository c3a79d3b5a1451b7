// Stand-in for the script-editor embedding: SaveEmbeddedJSEditorAction, with only the members the components plug-in calls.
package com.ibm.commons.script;

public class SaveEmbeddedJSEditorAction implements com.ibm.commons.script.ISaveEditorAction {
}
