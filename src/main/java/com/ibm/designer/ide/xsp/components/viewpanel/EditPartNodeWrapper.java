/*
 * Base edit part for the view panel pieces. It shows one model node as a fixed number of indexed
 * placeholder children, followed by that node's eventHandler children, or by all its real children
 * when the part is a container. isEventImportant decides which DOM notifications matter to these
 * parts: adding or removing the listed view elements, or any child of a "facet" element, and
 * changes to a few attributes. Node registration is a no-op here, and the model node list is empty
 * unless a subclass overrides it.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.editpart.NodeListenerEditPart;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public abstract class EditPartNodeWrapper extends NodeListenerEditPart {

	/**
	 * Number of IndexedNodeWrapperImpl placeholders that getModelChildren produces; the
	 * no-argument constructor sets it to 1.
	 */
	private int _numChildren;

	public EditPartNodeWrapper() {
		this(1);
	}

	public EditPartNodeWrapper(int numChildren) {
		_numChildren = numChildren;
	}

	protected boolean isEventImportant(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue,
			Object newValue, int pos) {
		if (eventType == INodeNotifier.ADD || eventType == INodeNotifier.REMOVE) {
			// the affected node is the new value if it is a node, otherwise the old value
			Node affectedNode;
			// Uses newValue when it is a Node and falls back to oldValue; when neither is a Node
			// the event is not important.
			if (newValue instanceof Node){
			    affectedNode = (Node) newValue;
			}
			else if (oldValue instanceof Node){
			    affectedNode = (Node) oldValue;
			}
            else {
                affectedNode = null;
            }
			
            if (affectedNode != null) {
                
                // This test looks at the notifier's local name, not the affected node's, so any
                // add or remove under a "facet" element counts.
                if ((notifier instanceof Node) && StringUtil.equals(((Node) notifier).getLocalName(), "facet")) {
                    // adding or removing a facet child is always important
                    return true;
                }

                String localName = affectedNode.getLocalName();
                if (localName != null 
                		&& (StringUtil.equals(localName, "this.facets")
                		|| StringUtil.equals(localName, "viewPager")
                		|| StringUtil.equals(localName, "viewTitle")
                		|| StringUtil.equals(localName, "viewColumn") 
                		|| StringUtil.equals(localName, "viewColumnHeader")
                		|| StringUtil.equals(localName, "viewComputedValues"))) 
				{
                    return true;
                }                
            }
		} else if (eventType == INodeNotifier.CHANGE) {
			// A CHANGE whose feature is not an Attr is never important; an attribute change counts
			// only if isImportantAttr accepts its local name.
			if (changedFeature instanceof Attr) {
				String localName = ((Attr) changedFeature).getLocalName();
				return isImportantAttr(localName);
			}
		}

		return false;
	}
	
	/**
	 * Subclasses can override this to widen or narrow the set of attributes whose changes count as
	 * important.
	 */
	protected boolean isImportantAttr(String attr) {
	    return StringUtil.equals("panelPosition", attr)  //$NON-NLS-1$
                || StringUtil.equals("xp:key", attr)
                || StringUtil.equals("key", attr)
                || StringUtil.equals("showColumnHeader", attr);
	}

	protected boolean isContainer() {
		return false;
	}

	/**
	 * Gives subclasses the superclass's unwrapped children, bypassing the placeholder list that
	 * getModelChildren builds.
	 */
	protected List getRealModelChildren() {
		return super.getModelChildren();
	}
	
    protected int getNumChildren() {
		return _numChildren;
	}

	protected void setNumChildren(int numChildren) {
		_numChildren = numChildren;
	}

	protected void registerNode() {

	}

	protected void unregisterNode() {

	}

	protected List getModelChildren() {
		// Example: with numChildren 2 and one eventHandler child, a non-container part yields
		// [wrapper 0, wrapper 1, eventHandler]. Both wrappers wrap the same model node.
		List children = new ArrayList(getNumChildren());
		for (int i = 0; i < getNumChildren(); i++) {
			children.add(new IndexedNodeWrapperImpl(EditorUtils.getNodeForModel(getModel()), i));
		}

		// A non-container part keeps only its eventHandler children. Its other real children are
		// left out because the placeholders stand in for them.
		if (!isContainer()) {
			List childList = getRealModelChildren();

			for (int n = 0; n < childList.size(); n++) {
				Object child = childList.get(n);
				if (child instanceof Node
						&& FormModelUtil.isTag((Node) child, "eventHandler", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
					children.add(child);
				}
			}
		} else {
			children.addAll(getRealModelChildren());
		}

		return children;
	}

	public String getStyleClassAttrName() {
		return null;
	}

	protected String getStyleAttrName() {
		return null;
	}

	/**
	 * No extra model nodes by default; FacetTableEditPart and ViewColumnHeaderRowEditPart override
	 * this.
	 */
	protected List getModelNodes() {
		return Collections.EMPTY_LIST;
	}
}
