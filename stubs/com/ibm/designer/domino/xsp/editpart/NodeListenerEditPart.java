// Stand-in for the page designer's canvas edit parts: an element's edit part that listens to its node and
// refreshes when a change is important to it.
package com.ibm.designer.domino.xsp.editpart;

import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;

public class NodeListenerEditPart extends FormElementEditPart implements INodeAdapter {
	/** The facet key this part shows; null for a part that shows no facet. */
	public Object getFacetLocationAttributeValue() {
		return null;
	}

	protected boolean isEventImportant(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue, int pos) {
		return true;
	}

	public void notifyChanged(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue, int pos) {
		if (isActive() && isEventImportant(notifier, eventType, changedFeature, oldValue, newValue, pos)) {
			refreshChildren();
			refreshVisuals();
		}
	}

	public boolean isAdapterForType(Object type) {
		return type == NodeListenerEditPart.class;
	}

	public void activate() {
		super.activate();
		if (getNode() instanceof INodeNotifier) ((INodeNotifier) getNode()).addAdapter(this);
	}

	public void deactivate() {
		if (getNode() instanceof INodeNotifier) ((INodeNotifier) getNode()).removeAdapter(this);
		super.deactivate();
	}
}
