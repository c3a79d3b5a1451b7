// Stand-in for the page designer's style-sheet tools: the root model of a page's resources element.
package com.ibm.designer.domino.xsp.internal.css;

public class ResourcesElementRoot extends com.ibm.designer.domino.xsp.internal.model.util.ElementModel {
	public ResourcesElementRoot(org.w3c.dom.Element resources) {
		super(resources);
		setIsRoot(true);
	}
}
