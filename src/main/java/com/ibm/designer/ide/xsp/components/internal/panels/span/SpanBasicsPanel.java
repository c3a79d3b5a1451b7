/*
 * Basics property panel for a span that hides most inherited fields and customizes the name field.
 * createName checks the current selection, and when that selection is not made only of text nodes
 * under one parent, it schedules the name control to be disabled once the panel is built.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.span;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.dom.SelectionElementImpl;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Node;

public class SpanBasicsPanel extends XSPBasicsPanel {

    public SpanBasicsPanel(Composite parent, int alignment) {
        super(parent, alignment);
    }
    
    /**
     * Holds the name control so the deferred Runnable can reach it after creation.
     */
    private Control _name;
	protected Control createName() {
		_name = super.createName();

		// The name field is disabled when the selection is not made only of
		// text nodes sharing the same parent
		boolean mixedContent = false;
		Node node = getExtraData().getNode();
		//node may not be a SelectionElement
		if (node instanceof SelectionElementImpl) {
			List sel = ((SelectionElementImpl)node).getSelectionChildren(true);
			// With one child or none the check is skipped, so even a single selected element
			// leaves the name enabled.
			if (sel.size()>1) {
				Node previous = null;
				// The loop stops as soon as mixedContent becomes true. For example, two text nodes
				// under the same paragraph stay unmixed, while a text node plus an element, or
				// text under two different parents, is mixed.
				for (Iterator it=sel.iterator(); it.hasNext() && !mixedContent; ) {
					Node child = (Node)it.next();
					if (child.getNodeType()==Node.TEXT_NODE) {
						Node thisParentNode = child.getParentNode();
						if (previous==null) {
							previous = thisParentNode;
						} else if (!StringUtil.equals(thisParentNode, previous)) {
							mixedContent = true;
						}
					} else {
						mixedContent = true;
					}
				}
			}
		}
		if (mixedContent) {
			// The disable is queued with runAfterCreation rather than applied to _name at this
			// point.
			runAfterCreation(new Runnable() {
				public void run() {
					SWTUtils.setEnabled(_name, false );
				}
			});
		}
		return _name;
	}
	
    protected boolean hasGroupBox() {
        return false;
    }
    
    protected boolean hasTabOrder() {
        return false;
    }    
    
    protected boolean hasStyle() {
        return false;
    }    
    
    protected boolean hasAccelerator() {
        return false;
    }
    
    protected boolean hasEnabled() {
        return false;
    }
    
    protected boolean hasReadOnly() {
        return false;
    }
    
    protected boolean hasHeight() {
        return false;
    }

    protected boolean hasWidth() {
        return false;
    }
}
