// Stand-in for the page designer's scripting data: the page node a script editor works in.
package com.ibm.designer.domino.xsp.api.published;

import org.w3c.dom.Node;

import com.ibm.designer.domino.scripting.api.IScriptData;

public class XSPNodeData implements IScriptData {
	private final Node node;

	public XSPNodeData(Node node) {
		this.node = node;
	}

	public Object getParentObject() {
		return node;
	}
}
