package com.ibm.designer.ide.xsp.components.groupcontrols.radiobuttongroup;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.xpath.NodeListImpl;
import com.ibm.designer.domino.xsp.components.fakeelements.FakeRadioButtonElement;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;
import com.ibm.designer.ide.xsp.components.viewpanel.TableRowEditPart;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Row of a radio group table; with the pageDirection layout it returns no children, since the
 * table part then holds the items as rows.
 */
public class RadioButtonGroupRowEditPart extends TableRowEditPart{
  
  @Override
  protected List getModelChildren() {
    // Any layout other than pageDirection puts one child per selectItem or selectItems element in
    // the row. A row whose model is not a radioGroup holds just that element.
    Element parent = (Element)EditorUtils.getNodeForModel(getModel());
    //If we're in a radioGroup, return its buttons, otherwise, treat it like
    //we do a row in a simple HTML table
    if (FormModelUtil.isTag(parent, "radioGroup", FormModelUtil.getNamespaceUri())){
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
      // The index counts only selectItem and selectItems children, so selectItem, comment,
      // selectItem gives indexes 0 and 1.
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
      // With no items, three placeholder radio buttons are shown; the child count must stay equal
      // to the list size.
      if (numSelectItems == 0){
        //If there's none specified, create some fake ones to ensure that the user can see the results
        res.add(new FakeRadioButtonElement(parent));
        res.add(new FakeRadioButtonElement(parent));
        res.add(new FakeRadioButtonElement(parent));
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
