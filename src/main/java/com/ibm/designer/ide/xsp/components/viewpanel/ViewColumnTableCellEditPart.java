/*
 * Cell for one view column. Its children are only the column's eventHandler elements, and after
 * each child refresh it also refreshes the header row that holds this column's header. Its style
 * and class attribute names are "style" and "styleClass".
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;

public class ViewColumnTableCellEditPart extends TableCellEditPart {

	protected void refreshChildren() {
		super.refreshChildren();
		
		// Refreshing the header's parent keeps the header row in step with a change made in the
		// column; when no header is found, nothing more happens.
		EditPart header = ViewModelUtils.getHeaderForColumn(getViewer(), getElement());
		if(header != null) {
			header.getParent().refresh();
		}
	}
	
    /**
     * This overrides EditPartNodeWrapper's version, so no indexed placeholders are produced here.
     */
    protected List getModelChildren() {
        List children = new ArrayList();
        List childList = getRealModelChildren();

        for (int n = 0; n < childList.size(); n++) {
            Object child = childList.get(n);
            if (child instanceof Node
                    && FormModelUtil.isTag((Node) child, "eventHandler", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
                children.add(child);
            }
        }

        return children;
    }
    
    protected String getStyleAttrName() {
		return "style"; //$NON-NLS-1$
	}

    public String getStyleClassAttrName() {
		return "styleClass"; //$NON-NLS-1$
	}
}
