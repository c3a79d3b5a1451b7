/*
 * Wraps a DOM node together with an index, so that EditPartNodeWrapper can list one node several
 * times with each entry carrying its slot number.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.etools.xve.editpart.NodeWrapperImpl;

import org.w3c.dom.Node;

public class IndexedNodeWrapperImpl extends NodeWrapperImpl {
	
	private int index;

	public IndexedNodeWrapperImpl(Node node, int index) {
		super(node);
		this.index = index;
	}

	public int getIndex() {
		return index;	
	}	
}
