// Stand-in for the page designer's property-panel framework: names a property panel by its id.
package com.ibm.designer.domino.xsp.api.panels;

public class XPagesPanelDescriptor {
	private final String id;

	public XPagesPanelDescriptor(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
