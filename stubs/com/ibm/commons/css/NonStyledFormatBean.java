// Stand-in for the panel toolkit's CSS helpers: the formatting of a control kept in attributes of their own (width,
// height) instead of its inline style.
package com.ibm.commons.css;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;

public class NonStyledFormatBean extends FormatBean {
	private final DataNode dataNode;

	public NonStyledFormatBean(DataNode dataNode) {
		super(dataNode);
		this.dataNode = dataNode;
	}

	@Override
	public String getAttribute(String property) {
		try {
			return dataNode.getValue((IAttribute) dataNode.getMember(property));
		} catch (NodeException e) {
			return null;
		}
	}

	@Override
	public void setAttribute(String property, String value) {
		try {
			dataNode.setValue((IAttribute) dataNode.getMember(property), value, dataNode.getDataChangeNotifier());
		} catch (NodeException e) {
			// the attribute stays as it was
		}
	}
}
