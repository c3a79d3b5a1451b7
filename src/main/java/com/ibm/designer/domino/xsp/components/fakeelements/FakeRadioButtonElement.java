/*
 * Stands in for a radio button as a DOM element. It keeps the wrapped element through
 * XSPFakeElement, where it supplies the owner document, and reports the fixed name radio_fake for
 * the tag, local and node name.
 */
package com.ibm.designer.domino.xsp.components.fakeelements;

import org.w3c.dom.Element;

public class FakeRadioButtonElement extends XSPFakeElement {
	
	public FakeRadioButtonElement(Element e) {
		super(e);
	}

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.xsp.components.fakeelements.XSPFakeElement#getTagName()
	 */
	public String getTagName() {
		// All three name methods return this same literal and must be kept in step.
		return "radio_fake";
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.xsp.components.fakeelements.XSPFakeElement#getLocalName()
	 */
	public String getLocalName() {
		return "radio_fake";
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.designer.domino.xsp.components.fakeelements.XSPFakeElement#getNodeName()
	 */
	public String getNodeName() {
		return "radio_fake";
	}	

}
