package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataNodeListener;

import java.util.List;

/*
 * Implemented by sub panels of the format panel, so that the listener
 * and the datanodes used by a sub panel can be set and retrieved
 */
public interface IFormatChildPanel {
	/**
	 * A sub panel holds one listener and exposes the data nodes it edits, so the format panel can
	 * wire them together.
	 */
	public void setDataNodeListener(DataNodeListener dnl);
	public DataNodeListener getDataNodeListener();
	public List getDataNodes();
}
