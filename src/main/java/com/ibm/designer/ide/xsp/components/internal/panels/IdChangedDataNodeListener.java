/*
 * Keeps "for" references in step when a control's id changes. On each value change it reads the
 * changed element's new id and searches the page's view node for elements with the configured
 * namespace and tag name. Those whose "for" still points at the previous id are retargeted. The
 * previous id is held in _oldValue, seeded by the constructor and replaced after every change, so
 * a chain of renames keeps following the same control. Only onValueChanged2 does any work; every
 * other callback is empty.
 */
package com.ibm.designer.ide.xsp.components.internal.panels;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeListener;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IdChangedDataNodeListener implements DataNodeListener {

    /**
     * The id as it was before the latest change; it is compared against each "for" value and then
     * overwritten at the end of onValueChanged2.
     */
    private String _oldValue = null;
    private final String _uri;
    private final String _tagName;
    
    public IdChangedDataNodeListener(String oldVal,String uri,String tagName) {
        _uri= uri;
        _tagName=tagName;
        
        _oldValue = oldVal;
    }
    
    // Overriding to do nothing
    public void onCurrentChanged(DataNode dataNode) {
    }

    // Overriding to do nothing
    public void onInvalidate(DataNode dataNode) {
    }

    
    // Overriding to do nothing
    public void onItemInserted(DataNode dataNode, int index) {
    }
    
    // Overriding to do nothing
    public void onItemRemoved(DataNode dataNode, int index) {
    }
    
    // Overriding to do nothing
    public void onMetaDataChanged(DataNode dataNode) {
    }
    
    // Overriding to do nothing
    public void onModifiedChanged(DataNode dataNode) {
    }
    
    // Overriding to do nothing
    public void onReadOnlyChanged(DataNode dataNode) {
    }
    
    // Overriding to do nothing
    public void onUserNotification(DataNode dataNode, String notificationId, Object parameter) {
    }
    
    // Overriding to do nothing
    public void onValueChanged(DataNode dataNode, int index, Object newValue, IAttribute attribute) {
    }
    
    /**
     * newValue must be an Element, or the cast throws; a missing id attribute reads as an empty
     * string. Example: with _oldValue "label1" and a new id "label2", each matching element with
     * for="label1" is scheduled to get for="label2", and _oldValue becomes "label2".
     */
    public void onValueChanged2(DataNode dataNode, int index, Object newValue, IMember member) {
        Element e = (Element)newValue;
        final String value = e.getAttribute("id");
        // The document comes from the data provider's parent object, so the search covers the
        // whole view of the page that owns the edited node.
        Element viewNode = FormModelUtil.getViewNode(((Node)dataNode.getDataProvider().getParentObject()).getOwnerDocument());
        NodeList labels = viewNode.getElementsByTagNameNS(this._uri, this._tagName);
        if(labels!=null && labels.getLength() > 0) {
            for(int m=0; m<labels.getLength(); m++) {
                Node node = labels.item(m);
                if(node instanceof Element) {
                    final Element e2 = (Element)node;
                    // Nothing is scheduled when the id did not really change, so setting the same
                    // value again creates no jobs.
                    if(e2.hasAttribute("for") && StringUtil.equals(DOMUtil.getAttributeValue(e2, "for"), _oldValue) 
                            && !StringUtil.equals(value, this._oldValue)) {
                        // Yes, change the 'for' attribute
                        UIJob job = new UIJob(ResourceHandler.getString("IdChangedDataNodeListener.Settingforattribute")) { //$NON-NLS-1$
                            public IStatus runInUIThread(IProgressMonitor monitor) {
                                e2.setAttribute("for", value); //$NON-NLS-1$
                                return Status.OK_STATUS;
                            }
                        };
                        job.setPriority(Job.SHORT);
                        job.schedule();
                    }
                }
            }
        }
        this._oldValue = value;
    }
    
}
