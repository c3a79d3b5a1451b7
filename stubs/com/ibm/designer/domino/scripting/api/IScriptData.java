// Stand-in for the page designer's script editor and published-object model: IScriptData, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.api;

public interface IScriptData {
	java.lang.Object getParentObject();
	/** An object a script of the page can name (a data source, a variable), by its name; the stand-in's have no properties. */
	public static class PublishedObject {
		private final java.lang.String name;
		public PublishedObject(java.lang.String name) {this.name = name;}
		public java.lang.Object getProperty(java.lang.String a0) {return null;}
		public java.lang.String getName() {return name;}
	}
}
