/*
 * Builds a table cell's children from the facet nodes that FacetUtil finds on the cell's model
 * node, and keeps the cell current by attaching SSE node adapters. Each refresh first removes the
 * previous adapters, then rebuilds the children through the superclass, then attaches fresh ones.
 * One adapter sits on the cell node and on its "this.facets" element and refreshes on any change
 * there. A second adapter sits on each child of "this.facets" and refreshes only when an "xp:key"
 * attribute changes. Hooking and unhooking must alternate, since hooking asserts that the
 * remembered child list is already null.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.editpart.FacetEditPart;
import com.ibm.designer.domino.xsp.utils.FacetUtil;
import com.ibm.designer.domino.xsp.utils.XFacesNodeFinder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ColumnFacetTableCellEditPart extends TableCellEditPart implements FacetEditPart {
    /**
     * Cell node that currently holds _cellAdapter; it is null whenever no adapter is attached.
     */
    private INodeNotifier _cellNode;
    private INodeAdapter _cellAdapter;

    /**
     * Adapter placed on each child of "this.facets"; it is non-null only between a hook and the
     * following unhook.
     */
    private INodeAdapter _facetChildrenAdapter;
    /**
     * The "this.facets" element that also holds _cellAdapter, so unhooking can remove the adapter
     * from it.
     */
    private INodeNotifier _facetsNode;
    
    @Override
    protected List getModelChildren() {
        Node node = EditorUtils.getNodeForModel(getModel());
        List facets = new ArrayList();
        
        // The facet location comes from getFacetLocationAttributeValue, so each subclass picks
        // which facets fill the cell.
        List result = FacetUtil.getFacets(node, getFacetLocationAttributeValue());
        for (int i=0; i<result.size(); i++) {
            Object obj = result.get(i);
            // Entries that are not DOM Nodes are dropped, so the returned list holds only nodes.
            if (obj!=null && obj instanceof Node) {
                facets.add((Node)obj);
            }
        }
        
        return facets;
    }
    
    @Override
    public void refresh() {
        // An orphaned part returns here before anything else, so neither its listeners nor its
        // children are touched.
        if (EditorUtils.isOrphan(this)) {
            return;
        }
        
        // Unhooking must come first: hookNodeListeners asserts _childNodes is null, and without
        // this step every refresh would stack another adapter on the same nodes.
        unhookNodeListeners();

        super.refresh();

        Node node = getNode();
        hookNodeListeners(node);
    }
    
    /**
     * Snapshot of the "this.facets" children that received _facetChildrenAdapter, so exactly those
     * nodes are unhooked later even if the DOM has changed since.
     */
    private List _childNodes;
    
    private void hookNodeListeners(Node node) {
        // isAdapterForType returns false, so SSE type lookups never return this adapter; it only
        // receives notifications, and each one triggers a refresh.
        _cellAdapter = new INodeAdapter() {
            public boolean isAdapterForType(Object type) {
                return false;
            }

            public void notifyChanged(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue,
                    Object newValue, int pos) {
                refresh();
            }
        };
        
        if (node instanceof INodeNotifier) {
            _cellNode = (INodeNotifier)node;
            _cellNode.addAdapter(_cellAdapter);
        }

        // Check if any facet has changed "xp:key" 
        Element facetsElt = XFacesNodeFinder.findElement(node, "this.facets");
        if (facetsElt instanceof INodeNotifier) {
            _facetsNode = (INodeNotifier)facetsElt;
            // The same adapter object is shared with the cell node, so adding or removing a facet
            // element refreshes the cell.
            _facetsNode.addAdapter(_cellAdapter);
            // add listener to the children of this.facet element
            Assert.isTrue(_childNodes ==null, "_childNodes expected to be null"); //$NON-NLS-1$
            _facetChildrenAdapter = new INodeAdapter() {
                public boolean isAdapterForType(Object type) {
                    return false;
                }
    
                public void notifyChanged(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue,
                        Object newValue, int pos) {
                    // Only an attribute change named exactly "xp:key" on a facet child refreshes
                    // the cell; every other notification from the children is ignored.
                    if (changedFeature instanceof Attr && "xp:key".equals(((Attr)changedFeature).getName()) ) { //$NON-NLS-1$
                        refresh();
                    }
                }
            };
            _childNodes = new ArrayList();
            NodeList nodes = facetsElt.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                // keep a reference to each node
                _childNodes.add(n); 
                if (n instanceof INodeNotifier) {
                    ((INodeNotifier)n).addAdapter(_facetChildrenAdapter);
                }
            }
            
        }
    }

    public void deactivate() {
        unhookNodeListeners();
        super.deactivate();
    }

    private void unhookNodeListeners() {
        // Removes the shared cell adapter from both nodes it was added to, then clears every
        // reference so the next hook starts from nothing.
        if (_cellAdapter!=null) {
            if ( _facetsNode!=null) {
                _facetsNode.removeAdapter(_cellAdapter);
                _facetsNode = null;
            }
            if (_cellNode!=null) {
                _cellNode.removeAdapter(_cellAdapter);
                _cellNode = null;
            }
            _cellAdapter = null;
        }
        
        if (_facetChildrenAdapter!=null) {
            if (_childNodes!=null) {
                int s = _childNodes.size();
                for (int i = 0; i < s; i++) {
                    ((INodeNotifier)_childNodes.get(i)).removeAdapter(_facetChildrenAdapter);
                }
                // _childNodes is reset to null so the assertion in hookNodeListeners passes on the
                // next refresh.
                _childNodes.clear();
                _childNodes = null;
            }
            _facetChildrenAdapter = null;
        }
    }
    
}
