// Stand-in for the page designer's script editor and published-object model: PublishedUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.api.published;

public class PublishedUtil {
	public static java.lang.Object getAllPublishedObjects(java.util.Map<java.lang.String,com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject> a0, org.w3c.dom.Node a1, java.lang.Object a2, boolean a3) {return null;}
	public static java.lang.Object getAllPublishedObjects(java.util.Map<java.lang.String,com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject> a0, org.w3c.dom.Node a1, com.ibm.designer.domino.ide.resources.extensions.DesignerProject a2) throws com.ibm.designer.prj.resources.commons.DesignerProjectException {return null;}
	public static java.lang.Object getAllPublishedObjects(java.util.Map<java.lang.String,com.ibm.designer.domino.scripting.api.IScriptData.PublishedObject> a0, org.w3c.dom.Node a1, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a2) {return null;}
}
