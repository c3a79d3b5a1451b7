// Stand-in for the page designer's script editor and published-object model: IScriptData, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.api;

public interface IScriptData {
	java.lang.Object getParentObject();
	public static class PublishedObject {
		public java.lang.Object getProperty(java.lang.String a0) {return null;}
		public java.lang.String getName() {return null;}
	}
}
