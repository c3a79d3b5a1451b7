/*
 * Base for the header and footer parts that show pager controls. A subclass supplies the
 * unfiltered children, getModelChildren narrows them by the position given at construction, and
 * that same position also picks the alignment.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.TableCellEditPart;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;

import java.util.List;

/**
 * Base EditPart used to represent the header or footer which can contain pager controls
 */
abstract public class AbstractDataTableHeaderEditPart extends TableCellEditPart {
    
    private int _position;

    public AbstractDataTableHeaderEditPart(int position){
        _position = position;
    }
    
    public int getPosition() {
        return _position;
    }
    
    abstract protected List getNonFilteredChildren();
    
    protected List getModelChildren() {
         return ViewModelUtils.getFilteredChildren( getNonFilteredChildren(), _position );
    }

    public int getAlign() {
        // Position 1 gives 3 and position 2 gives 2; any other position keeps the superclass
        // alignment.
        if(_position == 1){
            return 3;
        } else if(_position == 2) {
            return 2;
        } else {
            return super.getAlign();
        }
    }
}
