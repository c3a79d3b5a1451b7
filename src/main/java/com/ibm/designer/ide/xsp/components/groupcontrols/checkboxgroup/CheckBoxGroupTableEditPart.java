package com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.xpath.NodeListImpl;
import com.ibm.designer.domino.xsp.components.fakeelements.FakeCheckBoxElement;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;
import com.ibm.designer.ide.xsp.components.viewpanel.TableEditPart;

import java.util.List;

import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Check box group drawn as a table. The pageDirection layout puts the items here as rows; any
 * other layout gives a single child, the group element itself, whose row then lists the items.
 */
public class CheckBoxGroupTableEditPart extends TableEditPart{

  @Override
  protected List getModelChildren() {
    Node parent = EditorUtils.getNodeForModel(getModel());
    // The model may not map to an element, for example when it was removed; then there are no
    // children.
    if (parent == null || !(parent instanceof Element)){
      return null;
    }
    Element elm = (Element)parent;
    //Check the layout - pageDirection lists the items as rows of this table
    String layout = FormModelUtil.getAttribute(elm, "layout");
    boolean creationStyleLayout = StringUtil.equals(layout, "pageDirection");
    //We want the children to be the selectItems, not the <table> in order
    //to have a 'rendered' list
    if (creationStyleLayout){
      int numSelectItems = 0;
      List nodes = new NodeListImpl();
      NodeList nl = elm.getChildNodes();
      // Items are counted in document order, and each is wrapped with its index among the
      // selectItem and selectItems children only.
      for(int i = 0;i < nl.getLength();i++){
      Node child = nl.item(i);
        if (FormModelUtil.isTag(child, "selectItem", FormModelUtil.getNamespaceUri())) {
          nodes.add(new IndexedNodeWrapperImpl(child, numSelectItems));
          numSelectItems++;
        } else if (FormModelUtil.isTag(child, "selectItems", FormModelUtil.getNamespaceUri())) {
          nodes.add(new IndexedNodeWrapperImpl(child, numSelectItems));
          numSelectItems++;
        } 
      }
      
      // Three placeholders are shown in place of an empty list so the group is still visible while
      // editing.
      if (numSelectItems == 0){
        //If there's none specified, create some fake ones to ensure that the user can see the results
        nodes.add(new FakeCheckBoxElement(elm));
        nodes.add(new FakeCheckBoxElement(elm));
        nodes.add(new FakeCheckBoxElement(elm));
        this.setNumChildren(3);
        return nodes;
      }
      this.setNumChildren(numSelectItems);
      return nodes;
    } else {
      List nodes = new NodeListImpl();
      nodes.add(elm);
      this.setNumChildren(1);
      return nodes;      
    }
  }
  @Override
  public String getStyleClassAttrName() {
    return "styleClass";
  }
  @Override
  protected String getStyleAttrName() {
    return "style";
  }
  
  /**
   * The order matters: the listener is removed before super.refresh and attached again after it,
   * so the node never holds two adapters. The listener goes on the node current after the refresh,
   * which may have changed.
   */
  @Override
  public void refresh() {
    // this can be called when part is no longer used, so
    // we must protect against it here by relying on the orphan flag,
    // which is set just before model change occurs on parent
    if(EditorUtils.isOrphan(this))
      return;
    // de register listener of parent tree node before refresh
    unhookNodeListeners();
    // refresh figure and children for this part
    super.refresh();
    // hook up listeners of parent tree node
    hookNodeListeners(getNode());
    // put the model associated with part back in the map
    registerModel();
  }
  
  private void hookNodeListeners(Node node){
    // Any change on the group node refreshes the whole table, so a change to the layout or the
    // items rebuilds the rows.
    _checkBoxGroupAdapter = new INodeAdapter() {

      public boolean isAdapterForType(Object type) {
        return false;
      }
      public void notifyChanged(INodeNotifier notifier, int eventType,
        Object changedFeature, Object oldValue, Object newValue, int pos) {
        refresh();
      }
    };
    if (node instanceof INodeNotifier){
      _checkBoxGroupNode = (INodeNotifier)node;
      _checkBoxGroupNode.addAdapter(_checkBoxGroupAdapter);
    }
    
  }
  
  @Override
  public void deactivate() {
    // The adapter is removed before deactivating, so a later node change cannot refresh a dead
    // part.
    unhookNodeListeners();
    super.deactivate();
  }
  
  private void unhookNodeListeners(){
    //Unhook listeners from parent node
    if (_checkBoxGroupAdapter != null){
      if (_checkBoxGroupNode != null){
        _checkBoxGroupNode.removeAdapter(_checkBoxGroupAdapter);
        _checkBoxGroupNode = null;
      }
      _checkBoxGroupAdapter = null;
    }
  }
  private INodeNotifier _checkBoxGroupNode;
  private INodeAdapter _checkBoxGroupAdapter;

}
