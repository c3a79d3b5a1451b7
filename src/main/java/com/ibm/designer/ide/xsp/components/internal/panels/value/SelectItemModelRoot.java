/*
 * Wraps an XSP element as the root of a row model whose children are SelectItemModel rows, one for
 * each direct "selectItem" or "selectItems" child found by initializeModel. The add methods build
 * a new element in the element's own document and namespace, set any attributes, and hand it to
 * add, which wraps it in a SelectItemModel and registers it through addElement. A computed row is
 * a "selectItems" element holding a "this.value" child whose text is the expression.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.value;

import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.internal.model.util.ITableItemFactory;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SelectItemModelRoot extends ElementModel implements
    ITableItemFactory {

  public SelectItemModelRoot(Element element) {
    super(element);
    setIsRoot(true);
    refresh();
  }

  public void createNewRowItem() {
    addNewSelectItem();
  }

  /**
   * The expression goes in as a CDATA section, so characters such as < and & stay literal inside
   * the "this.value" element.
   */
  public void addNewComputedItem(String expression) {
    Element valuesParent = createNewElement(getElement(), "selectItems"); //$NON-NLS-1$
    Element valueHolder = createValue(valuesParent);
    valueHolder.appendChild(valueHolder.getOwnerDocument().createCDATASection(
        expression));
    valuesParent.appendChild(valueHolder);
    // The "selectItems" element, not its "this.value" child, is what becomes the row, so the row's
    // computed expression lives one level down.
    add(valuesParent);
  }

  private Element createValue(Element parent) {
    return createNewElement(parent, "this.value"); //$NON-NLS-1$
  }

  public SelectItemModel createNewEmptyItem() {
    return add(createNewElement(getElement(), "selectItem")); //$NON-NLS-1$
  }

  private SelectItemModel add(Element createNewElement) {
    SelectItemModel model = new SelectItemModel(createNewElement);
    addElement(model);
    return model;
  }

  /**
   * The tag is qualified with the prefix that FormModelUtil finds bound to its namespace URI in
   * the owner document, so new elements match the prefix the page already uses.
   */
  private Element createNewElement(Element parent, String tagName) {
    return getElement().getOwnerDocument().createElementNS(
			FormModelUtil.getNamespaceUri(),
			FormModelUtil.createQualifiedTagName(
					FormModelUtil.getNamespacePrefix(getElement()
							.getOwnerDocument(),
							FormModelUtil.getNamespaceUri()), tagName));
  }

  public void addNewSelectItem() {
    Element newSelectItem = createNewElement(getElement(), "selectItem"); //$NON-NLS-1$
    // A new row gets only a localized placeholder label and no itemValue; the user fills both in
    // the table.
    newSelectItem.setAttribute("itemLabel", ResourceHandler //$NON-NLS-1$
        .getString("SelectItemModelRoot.Untitled")); //$NON-NLS-1$
    add(newSelectItem);
  }

  public void addSelectItem(String label, String value) {
    Element newSelectItem = createNewElement(getElement(), "selectItem"); //$NON-NLS-1$
    newSelectItem.setAttribute("itemLabel", label); //$NON-NLS-1$
    newSelectItem.setAttribute("itemValue", value); //$NON-NLS-1$
    add(newSelectItem);
  }

  /**
   * Only direct children are scanned; text and comment nodes report a null local name and are
   * skipped by the null check.
   */
  protected void initializeModel() {
    Node item = getElement().getFirstChild();
    while (item != null) {
      String localName = item.getLocalName();
      if (localName != null &&
          (localName.equals("selectItem") || localName.equals("selectItems"))) { //$NON-NLS-1$ //$NON-NLS-2$
        addElement(new SelectItemModel((Element) item));
      }
      item = item.getNextSibling();
    }
  }
}
