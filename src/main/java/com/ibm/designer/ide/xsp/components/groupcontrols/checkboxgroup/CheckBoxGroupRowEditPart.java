package com.ibm.designer.ide.xsp.components.groupcontrols.checkboxgroup;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.xpath.NodeListImpl;
import com.ibm.designer.domino.xsp.components.fakeelements.FakeCheckBoxElement;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;
import com.ibm.designer.ide.xsp.components.viewpanel.TableRowEditPart;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Row of a check box group table; with the pageDirection layout it has no children, since the
 * table part then lists the items itself.
 */
public class CheckBoxGroupRowEditPart extends TableRowEditPart{
  
  @Override
  protected List getModelChildren() {
    // For any layout other than pageDirection, the row holds one child per selectItem or
    // selectItems element. A row whose model is not a checkBoxGroup holds just that element.
    Element parent = (Element)EditorUtils.getNodeForModel(getModel());
    //If we're in a checkBoxGroup, return its buttons, otherwise, treat it like
    //we do a row in a simple HTML table
    if (FormModelUtil.isTag(parent, "checkBoxGroup", FormModelUtil.getNamespaceUri())){
      //Check the layout - if pageDirection, ignore it
      String layout = FormModelUtil.getAttribute(parent, "layout");
      boolean creationStyleLayout = StringUtil.equals(layout, "pageDirection");
      if (creationStyleLayout){
        return null;
      }
      NodeListImpl res = new NodeListImpl();
      NodeList nl = parent.getChildNodes();
      //Return the child selectItem and selectItems nodes
      int numSelectItems = 0;
      // Each item is wrapped with its position among the items only, so other child nodes leave no
      // gaps in the index. For example, selectItem, text, selectItems gives indexes 0 and 1.
      for(int i = 0;i < nl.getLength();i++){
      Node child = nl.item(i);
        if (FormModelUtil.isTag(child, "selectItem", FormModelUtil.getNamespaceUri())) {
          res.add(new IndexedNodeWrapperImpl(child, numSelectItems));
          numSelectItems++;
        } else if (FormModelUtil.isTag(child, "selectItems", FormModelUtil.getNamespaceUri())) {
          res.add(new IndexedNodeWrapperImpl(child, numSelectItems));
          numSelectItems++;
        } 
      }
      // With no items, three placeholders are shown so the layout stays visible; setNumChildren
      // must match the list size.
      if (numSelectItems == 0){
        //If there's none specified, create some fake ones to ensure that the user can see the results
        res.add(new FakeCheckBoxElement(parent));
        res.add(new FakeCheckBoxElement(parent));
        res.add(new FakeCheckBoxElement(parent));
        this.setNumChildren(3);
        return res;
      }
      this.setNumChildren(numSelectItems);
      return res;
    } else {
      List nodes = new NodeListImpl();
      nodes.add(parent);
      this.setNumChildren(1);
      return nodes;
    }
    
  }

}
