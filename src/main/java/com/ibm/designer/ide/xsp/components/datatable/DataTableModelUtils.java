/*
 * Reads and edits the DOM of an xp:dataTable. It finds the pager elements in the facets that serve
 * as header and footer, answers whether each exists, checks whether an element is a dataTable and
 * adds new columns. The header list takes every pager keyed header or without a key, while the
 * footer list holds at most one pager keyed footer. So a pager without a key counts only as a
 * header.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.utils.FacetUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataTableModelUtils extends FacetUtil {
    /*
     * Returns true if this datatable has at least one pager control in the footer
     */
    public static boolean hasFooter(Element dataTable){
        // True when a pager keyed footer exists; since that list holds at most one item, its size
        // is 0 or 1.
        return (getFooterChildren(dataTable).size() != 0);
    }
    
    /*
     * Returns true if this datatable has at least one pager control in the header
     */
    public static boolean hasHeader(Element dataTable){
        return (getHeaderChildren(dataTable).size() != 0);
    }
    
    public static Element createNewColumn(Element parent, Element insertBefore, FacesRegistry reg) {
        Document document = parent.getOwnerDocument();
        String namespaceUri = FormModelUtil.getNamespaceUri();
        Element column = null;
        column = FormModelUtil.createElement(document, reg, namespaceUri, "column");
        // A null insertBefore appends the column as the last child.
        if (insertBefore != null) {
            parent.insertBefore(column, insertBefore);
        } else {
            parent.appendChild(column);
        }
        // Unique ids are ensured only after the column is inserted, and the parent is formatted
        // last.
        FormModelUtil.ensureUniqueIds(document, parent, reg);
        FormModelUtil.formatNode(parent, null);
        return column;
    }
    

    public static List getHeaderChildren(Element dataTable){
        List children = new ArrayList();
        Element facets = getFacets(dataTable);
        if(facets != null) {
            NodeList nl = DOMUtil.getChildElementsByTagNameNS(facets, FormModelUtil.getNamespaceUri(), "pager");
            List childPagers = new ArrayList (nl.getLength());
            // The NodeList is copied into a list before it is iterated.
            childPagers.addAll( (Collection)nl );
            for(Element pager: (List<Element>)childPagers){
                String value = FormModelUtil.getAttribute( pager, "xp:key");
                // The key comparison ignores case, so HEADER or Header also count.
                if (value == null || value.equalsIgnoreCase("header")) {
                    children.add(pager);
                }
            }
            if(children.isEmpty()){
                // An empty result returns the shared immutable empty list, so callers must not add
                // to it.
                return Collections.EMPTY_LIST;
            }
            return children;
        } else {
            return Collections.EMPTY_LIST;
        }
    }
    
    public static List getFooterChildren(Element dataTable){
        Element firstPagerInFooter = getFirstPager(dataTable, "footer");
        if(firstPagerInFooter != null){
            List list = new ArrayList(1);
            list.add(firstPagerInFooter);
            return list;
        } else {
            return Collections.EMPTY_LIST;
        }
    }
    
    private static Element getFirstPager(Element dataTable, String key) {
        Element user = getFacets(dataTable);
        if(user != null) {
            NodeList nl = DOMUtil.getChildElementsByTagNameNS(user, FormModelUtil.getNamespaceUri(), "pager");
            // The scan runs from the last pager back, so with two pagers keyed footer the later
            // one in document order is returned.
            for (int i=nl.getLength()-1 ; i>=0 ; i--) {
                Element pagerElement = (Element)nl.item(i);
                String value = FormModelUtil.getAttribute( pagerElement, "xp:key" );
                if(value != null && value.equalsIgnoreCase(key)){
                        return pagerElement;
                }
            }
            return null;
        }
        return null;
    }

    public static boolean isDataTable(Element node){
        // A null element is never a dataTable.
        if ( node != null && node instanceof Node
                && FormModelUtil.isTag( node, "dataTable", FormModelUtil.getNamespaceUri())) {
            return true;
        }
        return false;
    }
}
