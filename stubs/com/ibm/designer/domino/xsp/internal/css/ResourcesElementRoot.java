// Stand-in for the page designer's style-sheet tools: ResourcesElementRoot, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class ResourcesElementRoot extends com.ibm.designer.domino.xsp.internal.model.util.ElementModel {
	public ResourcesElementRoot(org.w3c.dom.Element a0) {}
	public ResourcesElementRoot() {}
	public java.lang.Object setElement(org.w3c.dom.Element a0) {return null;}
	public com.ibm.designer.domino.xsp.internal.model.util.ElementModel getElementModel(org.w3c.dom.Element a0) {return null;}
	public java.lang.Object delete(com.ibm.designer.domino.xsp.internal.model.util.ElementModel a0) {return null;}
	protected void initializeModel() {}
}
