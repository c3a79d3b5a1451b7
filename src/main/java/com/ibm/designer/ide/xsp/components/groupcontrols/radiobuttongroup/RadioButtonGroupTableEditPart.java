package com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.xpath.NodeListImpl;
import com.ibm.designer.domino.xsp.components.fakeelements.FakeRadioButtonElement;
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
 * Radio group drawn as a table. The pageDirection layout gives one row per item; any other layout
 * gives one child, the group element, and its row then lists the items.
 */
public class RadioButtonGroupTableEditPart extends TableEditPart{

  @Override
  protected List getModelChildren() {
    Node parent = EditorUtils.getNodeForModel(getModel());
    // With no element behind the model, the table has no children.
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
      // Items keep document order, and each index counts only the selectItem and selectItems
      // children.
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
      
      // An empty group shows three placeholder buttons so the control is still visible in the
      // editor.
      if (numSelectItems == 0){
        //If there's none specified, create some fake ones to ensure that the user can see the results
        nodes.add(new FakeRadioButtonElement(elm));
        nodes.add(new FakeRadioButtonElement(elm));
        nodes.add(new FakeRadioButtonElement(elm));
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
   * The listener comes off before super.refresh and goes back on after it, on the node current at
   * that point, so only one adapter is ever attached.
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
    // Every change to the group node triggers a full refresh of this table.
    _radioButtonGroupAdapter = new INodeAdapter() {

      public boolean isAdapterForType(Object type) {
        return false;
      }
      public void notifyChanged(INodeNotifier notifier, int eventType,
        Object changedFeature, Object oldValue, Object newValue, int pos) {
        refresh();
      }
    };
    if (node instanceof INodeNotifier){
      _radiobuttonGroupNode = (INodeNotifier)node;
      _radiobuttonGroupNode.addAdapter(_radioButtonGroupAdapter);
    }
    
  }
  
  @Override
  public void deactivate() {
    // The adapter is detached before deactivating, so later edits cannot refresh a deactivated
    // part.
    unhookNodeListeners();
    super.deactivate();
  }
  
  private void unhookNodeListeners(){
    //Unhook listeners from parent node
    if (_radioButtonGroupAdapter != null){
      if (_radiobuttonGroupNode != null){
        _radiobuttonGroupNode.removeAdapter(_radioButtonGroupAdapter);
        _radiobuttonGroupNode = null;
      }
      _radioButtonGroupAdapter = null;
    }
  }
  private INodeNotifier _radiobuttonGroupNode;
  private INodeAdapter _radioButtonGroupAdapter;

}
