// Stand-in for the page designer's page tools: StyledTextElementImpl, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.dom;

public class StyledTextElementImpl {
	public org.w3c.dom.Node getWrappedElement() {return null;}
}
