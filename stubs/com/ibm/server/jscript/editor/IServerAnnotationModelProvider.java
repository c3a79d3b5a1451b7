// Stand-in for the server-side script editor: IServerAnnotationModelProvider, with only the members the components plug-in calls.
package com.ibm.server.jscript.editor;

public interface IServerAnnotationModelProvider {
}
