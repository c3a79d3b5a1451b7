package com.ibm.designer.ide.xsp.components.viewpanel;

import java.util.List;

/**
 * Base for view header and footer cells whose children are chosen by a panel position given at
 * construction and fixed afterwards.
 */
public abstract class AbstractViewHeaderEditPart extends TableCellEditPart {

	private int _position;
	
	/**
	 * @param position the panel position used to filter the children
	 */
	public AbstractViewHeaderEditPart(int position) {
		_position = position;
	}

	public int getPosition() {
		return _position;
	}
	
	/**
	 * Gets all the model children, which are then filtered based on the position.
	 * Should return a <code>List</code> of <code>Node</code>
	 */
	protected abstract List getNonFilteredChildren();
	
	protected List getModelChildren() {
		return ViewModelUtils.getFilteredChildren(getNonFilteredChildren(), _position);
	}
	
	// Positions 1 and 2 map to fixed alignment values; all others use the default
	public int getAlign() {
		if(_position == 1) {
			return 3;
		} else if(_position == 2) {
			return 2;
		} else {
			return super.getAlign();
		} 
	}
	
}
