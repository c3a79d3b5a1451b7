/*
 * Palette drop action for a repeat that binds the new element's value to the nearest data source
 * in scope. Starting from the insert point, taken from the selection range, the focused node or
 * the document, findDataSourceVar climbs the ancestors. For each element whose registry definition
 * has a data or dataContexts property, findChildDataVar scans its this.data or this.dataContexts
 * children for the first non-empty var. The nearest ancestor with such a var wins, and its name is
 * written as an EL expression; createElement also makes ids in the new element unique within the
 * document.
 */
package com.ibm.designer.ide.xsp.components.palette;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.palette.XPagesPaletteDropActionDelegate;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesRegistry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ranges.Range;

public class RepeatDropAction extends XPagesPaletteDropActionDelegate {

	@Override
	protected Element createElement(Document doc, String prefix) {
		Element elem = super.createElement(doc, prefix);
		if(elem != null) {
			// Ids are made unique right after creation so the repeat and its children do not clash
			// with ids already in the page.
			Document document = elem.getOwnerDocument();
			// all ids need to be unique
			FormModelUtil.ensureUniqueIdsGenerateIfRequested(document, elem, getFacesRegistry(), true);
		}
		return elem;		
	}

	@Override
	protected void fillDefaultProperties(Element elem) {
		super.fillDefaultProperties(elem);
		// Example: an ancestor declaring a data source with var document1 gives value
		// #{document1}; when no data source is found, value is left unset.
		String datasource = findDataSourceVar(getInsertPoint());
		if(datasource != null) {
			datasource = "#{" + datasource + "}"; //$NON-NLS-1$ //$NON-NLS-2$
			elem.setAttribute("value", datasource); //$NON-NLS-1$
		}
	}

	/*
	 * Find a data source to return for <xp:this.data> or
	 * <xp:this.dataContexts>. If none are found
	 * return null.
	 */
	private String findDataSourceVar(Element elem) {
		// With no insert point there is nothing to search, so no binding is added.
		if(elem == null) {
			return null;
		}
		
		FacesRegistry registry = getFacesRegistry();
		Node n = elem;
		
		// Walks from the insert point up to the top; non-element nodes are skipped, and an element
		// whose data children carry no var lets the search continue upward.
		while(n != null) {
			if(n.getNodeType() == Node.ELEMENT_NODE) {
						Element elem2 = (Element) n;
						FacesDefinition def = getDef(registry, elem2);
						boolean hasData = hasProp(def, "data"); //$NON-NLS-1$
						boolean hasDataContexts = hasProp(def, "dataContexts"); //$NON-NLS-1$
						if(hasData || hasDataContexts) {
								String var = findChildDataVar(elem2, hasData, hasDataContexts);
								if(var != null) {
									return var;
								}
						}
					}
					
					n = n.getParentNode();
			}
		
		// Nothing found
		return null;
	}

	/*
	 * Find a data var for the child data or dataContexts
	 * of the node.
	 * 
	 */
	private String findChildDataVar(Element elem, boolean hasData, boolean hasDataContexts) {
		NodeList list = elem.getChildNodes();
		for(int i=0;i<list.getLength();i++) {
			Node t = list.item(i);
			if(t.getNodeType() == Node.ELEMENT_NODE) {
				// Only core-namespace tags count, and only for a property that the element's
				// definition declares.
				if((hasData && isXpTag(t, "this.data")) || //$NON-NLS-1$
							(hasDataContexts && isXpTag(t, "this.dataContexts"))) { //$NON-NLS-1$
							NodeList innerList = t.getChildNodes();
							// Takes the first child element with a non-empty var; text and
							// whitespace nodes are skipped.
							for(int z=0;z<innerList.getLength();z++) {
								Node inner = innerList.item(z);
								if(inner.getNodeType() == Node.ELEMENT_NODE) {
									Element elem2 = (Element) inner;
									String result = elem2.getAttribute("var"); //$NON-NLS-1$
									if(StringUtil.isEmpty(result) == false) {
										return result;
									}
								}
							}
				}
			}
		}
		// Nothing found
		return null;
	}

	/*
	 * Return the XML element that the source is being inserted at.
	 */
	private Element getInsertPoint() {
		Node node = null;
		// Prefers the end of the current selection range, then the focused node, then the whole
		// document.
		Range range = getRange();
		if(range != null) {
			node = range.getEndContainer();
		}  
		if(node == null) {
			node = getFocusedNode();
		} 
		if(node == null) {
			node = (Node) getDocument();
			if(node == null ) {
				return null;
			}
		}
		
		// A document maps to its root element.
		if(node instanceof Document) {
			Document doc = (Document) node;
			return doc.getDocumentElement();
		}
		
		// Other nodes, such as text, climb to their nearest element ancestor; if there is none,
		// null is returned.
		while(node  != null) {
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				break;
			}
			node = node.getParentNode();
		}
		return (Element) node;
	}

	private boolean hasProp(FacesDefinition def, String name) {
		// A null definition, for tags the registry does not know, counts as lacking the property.
		if(def != null) {
			
			if(def.getProperty(name) != null) {
				return true;
			}
		}
		return false;
	}

	private FacesDefinition getDef(FacesRegistry registry, Element elem) {
		return registry.findDef(
				elem.getNamespaceURI(),
				elem.getLocalName());
	}

	private boolean isXpTag(Node node,String name) {
		// Matches both local name and the core namespace, so a tag with the same name in another
		// namespace is rejected.
		if(StringUtil.equals(name, node.getLocalName()) && 
				(node.getNodeType() == Node.ELEMENT_NODE) && 
				StringUtil.equals("http://www.ibm.com/xsp/core", node.getNamespaceURI())) { //$NON-NLS-1$
			return true;
		}
		return false;
	}


	
}
