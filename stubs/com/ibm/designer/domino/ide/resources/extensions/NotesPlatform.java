// Stand-in for the page designer's design project (application, design elements): NotesPlatform, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.extensions;

public class NotesPlatform {
	public static com.ibm.designer.domino.ide.resources.extensions.NotesPlatform getInstance() {return null;}
	public java.lang.Object getDatabase(java.lang.String a0, java.lang.String a1) {return null;}
	public java.lang.Object syncExec(java.lang.Runnable a0) {return null;}
}
