/*
 * Edit part for a section element whose visible children are limited to wrapped child nodes that
 * are section tags; the children are re-read whenever the node reports a change.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;

public class SectionEditPart extends EditPartNodeWrapper {
	public SectionEditPart() {
		super(2);
	}
	public String getStyleClassAttrName() {
		return "styleClass";
	}
	protected String getStyleAttrName() {
		return "style";
	}
	@SuppressWarnings("unchecked")
	protected List getModelChildren() {
		// Filters the inherited child list, keeping in their original order only
		// IndexedNodeWrapperImpl entries whose node is a section tag in FormModelUtil's namespace;
		// every other entry is dropped, so the result can be shorter than the inherited list or
		// empty.
		List children = super.getModelChildren();
		List reformatCh = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
            Object object = children.get(i);
            if (object instanceof IndexedNodeWrapperImpl && FormModelUtil.isTag(((IndexedNodeWrapperImpl)object).getNode(), "section", FormModelUtil.getNamespaceUri())){
            	reformatCh.add(object);
            }
        }
		return reformatCh;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.wst.sse.core.internal.provisional.INodeAdapter#notifyChanged(org.eclipse.wst.sse.core.internal.provisional.INodeNotifier, int, java.lang.Object, java.lang.Object, java.lang.Object, int)
	 */
	public void notifyChanged(INodeNotifier notifier, int eventType,
			Object changedFeature, Object oldValue, Object newValue, int pos) {
		// Only CHANGE events are handled; every other event type is dropped without reaching the
		// superclass. refreshChildren then rebuilds the children from the filtered
		// getModelChildren list.
		if (eventType == INodeNotifier.CHANGE) {
			super.notifyChanged(notifier, eventType, changedFeature, oldValue, newValue, pos);
			refreshChildren();
		}
	}
}
