// Stand-in for the page designer's page tools: DataNodeUtils, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class DataNodeUtils {
	public static java.lang.Object getClonedView(org.w3c.dom.Document a0) {return null;}
	public static java.lang.Object getXFacesDomLoader(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0, com.ibm.commons.iloader.node.DataNode a1, org.w3c.dom.Element a2) {return null;}
	public static com.ibm.commons.iloader.node.DataNode getDataNode(org.w3c.dom.Element a0) {return null;}
}
