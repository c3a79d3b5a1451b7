/*
 * Static helpers that read and edit the XML DOM of a view panel: they add columns, pagers, a title
 * and the computed-values facet, and sort the title and pager facets into a single header row, top
 * and bottom header rows, or a footer by their xp:key and panelPosition attributes. Edit parts
 * call hasHeader, hasDualHeaderRows and hasFooter to size their rows, and those rest on
 * getHeaderChildren, getPositionChildren and getFooterChildren. checkComputedValues keeps a
 * viewComputedValues facet in step with the show* flags on the columns.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.utils.FacetUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.pager.PagerModelUtils;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewModelUtils extends FacetUtil {
	/**
	 * Compared against showPosition in getFilteredChildren: panelPosition "left" maps to
	 * POSITION_LEFT, "right" to POSITION_RIGHT, and any other value to POSITION_CENTER.
	 */
	public static final int POSITION_LEFT = 0;
	public static final int POSITION_CENTER = 1;
	public static final int POSITION_RIGHT = 2;

	/**
	 * Adds the viewComputedValues facet when some column sets showAverage, showCount, showMaximum,
	 * showMinimum or showSum to true and none exists yet, and removes it when no flag is set but
	 * one exists, so calling it again after each change leaves at most one such facet.
	 */
	public static void checkComputedValues(Element elem, FacesRegistry facesRegistry) {
		boolean hasComputedValues = hasComputedValues(elem);
		
		// If we have at least one 'compute' attribute should have a 'computed column'
		//
		if (showLabels(elem)) {
			if (!hasComputedValues) {
				createComputedValues(elem, facesRegistry);
			}
		}
		else {
			// Remove existing computed column
			//
			if (hasComputedValues) {
				deleteComputedValues(elem);
			}
		}
	}

	private static void createComputedValues(Element elem, FacesRegistry facesRegistry) {
		createFacet(elem, facesRegistry, "viewComputedValues", "computedValueColumn"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The pager is built without facets of its own, then keyed footerPager so that getFooterPager,
	 * and through it hasFooter, find it; it is appended at the end of the view's facets element
	 * before that element is reformatted.
	 */
	public static void createFooterPager(Element viewPanelElement, FacesRegistry facesRegistry) {
		Element pagerElement = PagerModelUtils.createPagerNoFacets(viewPanelElement, facesRegistry);
		
		Element facets = FacetUtil.checkFacets(viewPanelElement, facesRegistry);
		
		FormModelUtil.setAttribute(pagerElement, "xp:key", "footerPager");  //$NON-NLS-1$ //$NON-NLS-2$
		
		facets.appendChild(pagerElement);
		FormModelUtil.formatNode(facets, null);
	}
	
	/**
	 * Keyed headerPager so getHeaderChildren and getPositionChildren accept it; getFirstPager also
	 * treats a pager with no xp:key as the header pager.
	 */
	public static void createHeaderPager(Element viewPanelElement, FacesRegistry facesRegistry) {
		Element pagerElement = PagerModelUtils.createPagerNoFacets(viewPanelElement, facesRegistry);
		Element facets = FacetUtil.checkFacets(viewPanelElement, facesRegistry);
		
		FormModelUtil.setAttribute(pagerElement, "xp:key", "headerPager");  //$NON-NLS-1$ //$NON-NLS-2$
		
		facets.appendChild(pagerElement);
		FormModelUtil.formatNode(facets, null);
	}
	
	/**
	* Create a DataTable column element, including the column header, facets, etc
	* Place with in 'facets' element and insert before column child specified
	* @param parentElem
	* @param beforeFirstColumn - may be null
	* @param facesRegistry
	* @return the column created
	*/
	public static Element createNewColumn(Element parentElem,
			Element beforeFirstColumn, FacesRegistry facesRegistry) {
		// A null columnName makes the full overload generate the next free Column name.
		return createNewColumn(parentElem, beforeFirstColumn, facesRegistry, null);
	}

	/*
	 * Create a DataTable column element, including the column header, facets, etc
	 * Place with in 'facets' element and insert before column child specified
	 * @param parentElem
	 * @param beforeFirstColumn - may be null
	 * @param facesRegistry
	 * @param columnName
	 * @return the column created
	 */
	public static Element createNewColumn(Element parentElem,
			Element beforeFirstColumn, FacesRegistry facesRegistry, String columnName) {
		// Passes isColumnHeader true, so the header gets a value and the column a columnName.
		return createNewColumn(parentElem, beforeFirstColumn, facesRegistry, columnName, true);
	}
	/*
	 * Create a DataTable column element, including the column header, facets, etc
	 * Place with in 'facets' element and insert before column child specified
	 * @param parentElem
	 * @param beforeFirstColumn - may be null
	 * @param facesRegistry
	 * @param columnName
	 * @param canvasName if not empty use this value for viewColumnHeader/@value
	 * @param isColumnHeader - column header to be created as 'reference'
	 * @return the column created
	 */
	public static Element createNewColumn(Element parentElem,
			Element beforeFirstColumn, FacesRegistry facesRegistry, String columnName, String canvasName,
			boolean isColumnHeader) {
		Document doc = parentElem.getOwnerDocument();
		Element newColumn = FormModelUtil.createElement(doc, facesRegistry, FormModelUtil.getNamespaceUri(), "viewColumn"); //$NON-NLS-1$
		
		// Create the column header
		// 
		Element facets = FacetUtil.checkFacets(newColumn, facesRegistry);
		
		Element columnHeader = FormModelUtil.createElement(doc, facesRegistry, FormModelUtil.getNamespaceUri(), "viewColumnHeader"); //$NON-NLS-1$
		// Header column: a missing name is generated, the header shows the proper-cased form and
		// the columnName attribute keeps the raw form.
		if (isColumnHeader) {
			if (columnName == null) {
				columnName = getNextColumnName(parentElem);
			}
			columnHeader.setAttribute("value", StringUtil.getProperCaseString(columnName)); //$NON-NLS-1$
			newColumn.setAttribute("columnName", columnName); //$NON-NLS-1$
		}
		else {
			// Change to a 'reference' column
			//
			if (StringUtil.isNotEmpty(canvasName)) {
				columnHeader.setAttribute("value", canvasName); //$NON-NLS-1$
				newColumn.setAttribute("columnName", columnName); //$NON-NLS-1$
			}
		}
		// The header sits in the new column's own facets under key "header", which is where
		// getHeaderForColumn looks first.
		FacetUtil.setFacetKey(columnHeader, "header"); //$NON-NLS-1$
		facets.appendChild(columnHeader);
		
		// insertBefore needs beforeFirstColumn to be a child of parentElem; DOM throws otherwise.
		if (beforeFirstColumn != null) {
			parentElem.insertBefore(newColumn, beforeFirstColumn);
		}
		else {
			parentElem.appendChild(newColumn);
		}
		
	  	// Make sure that IDs are unique after all the changes
	  	FormModelUtil.ensureUniqueIds(doc, parentElem, facesRegistry);
	  	
		return newColumn;
	}
	
	/**
	 * Create a view column element
	 * @param parentElem - view panel or data table parent
	 * @param beforeFirstColumn - existing column to insert before (may be null)
	 * @param facesRegistry
	 * @param columnName - data column name (may be null)
	 * @param isColumnHeader - does column header have a column name
	 * @return the new column element
	 */
	public static Element createNewColumn(Element parentElem,
			Element beforeFirstColumn, FacesRegistry facesRegistry, String columnName,
			boolean isColumnHeader) {
		// Passes a null canvasName, so with isColumnHeader false the column and header get no name
		// or value.
		return createNewColumn(parentElem, beforeFirstColumn, facesRegistry, columnName, null, isColumnHeader);
	}

	/**
	 * Same namespace and tag query used by hasColumns and showLabel.
	 */
	public static NodeList getColumns(Element elem) {
		NodeList result = DOMUtil.getChildElementsByTagNameNS(elem, FormModelUtil.getNamespaceUri(), "viewColumn"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Collects the existing columnName values (null where a column has none) and asks
	 * StringUtil.getNextUniqueValue for a "Column"-based name not in that list, starting from the
	 * column count; two columns start the search at 2, and zero columns start at 1 instead of 0.
	 */
	public static String getNextColumnName(Element elem) {
		NodeList existingColumns = getColumns(elem);
		String[] columnNames = new String[existingColumns.getLength()];
		for (int i = 0; i < existingColumns.getLength(); i++) {
			Element column = (Element) existingColumns.item(i);
			columnNames[i] = FormModelUtil.getAttribute(column, "columnName"); //$NON-NLS-1$
		}

		int nextNumber = existingColumns.getLength();
		if (nextNumber == 0) {
			nextNumber = 1;
		}

		return StringUtil.getNextUniqueValue("Column", nextNumber, columnNames); //$NON-NLS-1$
	}

	private static Element createPager(Element parentElement, FacesRegistry registry, String facetKey) {
		return ( createFacet(parentElement, registry, "pager", facetKey) ); //$NON-NLS-1$
	}

	/**
	 * The title text comes from the resource bundle, and the facet key viewTitle is one of the two
	 * keys the header lookups accept.
	 */
	public static void createTitle(Element viewParentElem, FacesRegistry facesRegistry) {
		String value = ResourceHandler.getString("ViewModelUtils.ViewTitle"); //$NON-NLS-1$
		
		Element titleElem = createFacet(viewParentElem, facesRegistry, "viewTitle", "viewTitle"); //$NON-NLS-1$ //$NON-NLS-2$
		titleElem.setAttribute("value", value); //$NON-NLS-1$
	}

	/**
	 * Does nothing when the view has no viewComputedValues facet.
	 */
	private static void deleteComputedValues(Element elem) {
		Element computedValues = getComputedValuesElement(elem);
		if (computedValues != null) {
			computedValues.getParentNode().removeChild(computedValues);
			checkFacetsForDeletion(elem);
		}
	}

	/**
	 * Elements placed at "bottom"; see getPositionChildren for when unpositioned elements join
	 * them.
	 */
	public static List getBottomHeaderChildren(Element e) {
		List headerChildren = getPositionChildren(e,"bottom","top");
		return headerChildren;
	}

	/**
	 * Returns the first viewComputedValues child of the facets element, or null when there is no
	 * facets element or no such child.
	 */
	public static Element getComputedValuesElement(Element element) {
		Element facets = getFacets(element);
		if (facets != null) {
			NodeList elements = DOMUtil.getChildElementsByTagNameNS(facets, FormModelUtil.getNamespaceUri(), "viewComputedValues"); //$NON-NLS-1$
			Element computedValues;
			if (elements.getLength() > 0) {
				computedValues = (Element) elements.item(0);
			} 
			else {
				computedValues = null;
			}
			return computedValues;
		} 
		else {
			return null;
		}
	}

	private static boolean isPager(Element elem) {
		return FormModelUtil.isTag(elem, "pager", FormModelUtil.getNamespaceUri()); //$NON-NLS-1$
	}

	/**
	 * Pagers default to the right, everything else to the left; since the default is never top or
	 * bottom, an element without panelPosition falls into the "other" groups of the header
	 * lookups.
	 */
	private static String getDefaultPanelPosition(Element elem) {
        String result = null;
        
        if( isPager(elem) ) {
        	result = "right"; //$NON-NLS-1$
        }
        else {
        	result = "left"; //$NON-NLS-1$
        }
        
        return result;
    }


	/**
	 * Edits the given list in place through its iterator and returns that same list, so it must
	 * hold only Elements and support remove. A pager with no panelPosition defaults to right and
	 * stays only when showPosition is POSITION_RIGHT; any value other than left or right, such as
	 * "top", counts as center.
	 */
	public static List getFilteredChildren(List children,
			int showPosition) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Element element = (Element) iter.next();
			int position;
			String panelPosition = FormModelUtil.getAttribute(element, "panelPosition"); //$NON-NLS-1$
			if (panelPosition == null) {
				panelPosition = getDefaultPanelPosition(element);
			}
			if (panelPosition.equalsIgnoreCase("left")) { //$NON-NLS-1$
				position = POSITION_LEFT;
				if (position != showPosition) {
					iter.remove();
				}
			} else if (panelPosition.equalsIgnoreCase("right")) { //$NON-NLS-1$
				position = POSITION_RIGHT;
				if (position != showPosition) {
					iter.remove();
				}
			} else {
				if (POSITION_CENTER != showPosition) {
					iter.remove();
				}
			}
		}
		return children;
	}
	
    /**
     * Drops everything up to the first colon, so "xp:dataTable" and "dataTable" both match
     * (indexOf returns -1 and substring(0) keeps the whole name); the namespace is not checked.
     */
    public static boolean isDataTable(Element e) {
        boolean result = false;
        String tag = e.getNodeName();
        int index = tag.indexOf( ":" ); //$NON-NLS-1$
        tag = tag.substring( index + 1 );
        if( tag.equals("dataTable") ) { //$NON-NLS-1$
            result = true;
        }
        return( result );
    }

	/**
	 * Scans pagers from last to first, so when several match, the last one in document order is
	 * returned. Keys compare case-insensitively, and a pager without xp:key matches only a
	 * headerPager request.
	 */
	private static Element getFirstPager(Element elem, String facetName) {
		Element result = null;
		Element facets = getFacets(elem);
		if (facets != null) {
			NodeList pagers = DOMUtil.getChildElementsByTagNameNS(facets, FormModelUtil.getNamespaceUri(), "pager"); //$NON-NLS-1$
			for (int i = (pagers.getLength() - 1); i >= 0; i--) {
				Element pager = (Element) pagers.item(i);
				String key = FormModelUtil.getAttribute(pager, "xp:key"); //$NON-NLS-1$
				if (key != null) {
					if (key.equalsIgnoreCase(facetName)) {
						result = pager;
						break;
					}
				} 
				else if ("headerPager".equalsIgnoreCase(facetName)) { //$NON-NLS-1$
					result = pager;
					break;
				}
			}
		}
		return result;
	} 

	/**
	 * Returns an immutable empty list, or a new one-element list holding the footer pager; titles
	 * never appear in the footer.
	 */
	public static List getFooterChildren(Element e) {
		Element pager = getFooterPager(e);
		List inFacets = Collections.EMPTY_LIST;
		if (pager != null) {
			inFacets = new ArrayList(1);
			inFacets.add(pager);
		}
		return inFacets;
	}

	public static Element getFooterPager(Element elem) {
		Element result = getFirstPager(elem, "footerPager"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Titles come before pagers, and elements whose xp:key is set to anything but headerPager or
	 * viewTitle are skipped. A list is returned only when every remaining element falls into one
	 * group (top, bottom or other); any mix yields the empty list, which is the case
	 * hasDualHeaderRows covers.
	 */
	public static List getHeaderChildren(Element e) {
		List noMatchList = new ArrayList();
		List bottomList = new ArrayList();
		List topList = new ArrayList();
		
		List headerChildren = Collections.EMPTY_LIST;
		Element elements = getFacets(e);
		if (elements != null) {
			NodeList pagers = DOMUtil.getChildElementsByTagNameNS(elements, FormModelUtil.getNamespaceUri(), "pager"); //$NON-NLS-1$
			NodeList titles = DOMUtil.getChildElementsByTagNameNS(elements, FormModelUtil.getNamespaceUri(), "viewTitle"); //$NON-NLS-1$
			
			List children = new ArrayList(titles.getLength()+pagers.getLength());

			// The casts need the NodeList returned by DOMUtil to also be a Collection.
			children.addAll((Collection) titles);
			children.addAll((Collection) pagers);
			
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				Element header = (Element) iter.next();
				String key = FormModelUtil.getAttribute(header, "xp:key"); //$NON-NLS-1$
				if (key != null) {
					if( (!key.equalsIgnoreCase("headerPager")) //$NON-NLS-1$
					&& (!key.equalsIgnoreCase("viewTitle")) ) { //$NON-NLS-1$
						continue;
					}
				}
				String position = FormModelUtil.getAttribute(header, "panelPosition"); //$NON-NLS-1$
				if (position == null) {
					position = getDefaultPanelPosition(header);
				}
				if (position.equalsIgnoreCase("top")) { //$NON-NLS-1$
					topList.add(header);
				} 
				else if (position.equalsIgnoreCase("bottom")) { //$NON-NLS-1$
					bottomList.add(header);
				} 
				else {
					noMatchList.add(header);
				}
			}
			
			// Example: a title and a pager with no panelPosition default to left and right, both
			// land in noMatchList, and both are returned as one header row; with the title set to
			// "top" the groups are mixed and the result is empty.
			if( noMatchList.isEmpty() ) {
				if( bottomList.isEmpty() ) {
					headerChildren = topList;
				}
				else if( topList.isEmpty() ) {
					headerChildren = bottomList;
				}
			}
			else if( bottomList.isEmpty() && topList.isEmpty() ) {
				headerChildren = noMatchList;
			}
		}
		
		return headerChildren;
	}

	/**
	 * Maps the first viewColumnHeader DOM node to its edit part through the viewer's registry,
	 * checking the column's facets first and then its direct children. If a header is found in the
	 * facets but the registry has no edit part for it, null is returned and the second lookup is
	 * not tried.
	 */
	public static EditPart getHeaderForColumn(EditPartViewer viewer, Element column) {
		// First look in the dropped element to see if it has a header facet
		// And if not then as a last resort see if it has one available
		//
		Element facets = getFacets(column);
		if (facets != null) {
			NodeList headers = DOMUtil.getChildElementsByTagNameNS(facets, FormModelUtil.getNamespaceUri(),
					"viewColumnHeader"); //$NON-NLS-1$
			if (headers.getLength() > 0) {
				Node header = headers.item(0);
				if (header != null) {
					return (EditPart) viewer.getEditPartRegistry().get(header);
				}
			}
		}
		if (FormModelUtil.isTag(column, "viewColumn", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
			NodeList headers = DOMUtil.getChildElementsByTagNameNS(column, FormModelUtil.getNamespaceUri(),
					"viewColumnHeader"); //$NON-NLS-1$
			if (headers != null && headers.getLength() > 0) {
				Node header = headers.item(0);
				if (header != null) {
					Map editPartRegistry = viewer.getEditPartRegistry();
					if (editPartRegistry != null) {
						Object element = editPartRegistry.get(header);
						if (element != null && element instanceof EditPart) {
							return (EditPart) element;
						}
					}
				}
			}
		}
		return null;
	}

	public static Element getHeaderPager(Element elem) {
		Element result = getFirstPager(elem, "headerPager"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Elements at matchPosition go to matchList, any element at noMatchPosition sets includeAll,
	 * and the rest go to noMatchList. Example: a title at "top" and a pager with no panelPosition
	 * give [title] for top (noMatchList is not empty) and [pager] for bottom (includeAll adds the
	 * unpositioned pager).
	 */
	private static List getPositionChildren(Element e, String matchPosition, String noMatchPosition) {
		boolean includeAll = false;
		Element elements = getFacets(e);
		if (elements != null) {
			List matchList = new ArrayList();
			List noMatchList = new ArrayList();
			NodeList pagers = DOMUtil.getChildElementsByTagNameNS(elements, FormModelUtil.getNamespaceUri(), "pager"); //$NON-NLS-1$
			NodeList titles = DOMUtil.getChildElementsByTagNameNS(elements, FormModelUtil.getNamespaceUri(), "viewTitle"); //$NON-NLS-1$
			List children = new ArrayList(titles.getLength()+pagers.getLength());
			children.addAll((Collection) titles);
			children.addAll((Collection) pagers);
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				Element header = (Element) iter.next();
				String key = FormModelUtil.getAttribute(header, "xp:key"); //$NON-NLS-1$
				if (key != null) {
					if( (!key.equalsIgnoreCase("headerPager")) //$NON-NLS-1$
					&& (!key.equalsIgnoreCase("viewTitle")) ) { //$NON-NLS-1$
						continue;
					}
				}
				String position = FormModelUtil.getAttribute(header, "panelPosition"); //$NON-NLS-1$
				if (position == null) {
					position = getDefaultPanelPosition(header);
				}
				if (position.equalsIgnoreCase(matchPosition)) {
					matchList.add(header);
				} else if (position.equalsIgnoreCase(noMatchPosition)) {
					includeAll = true;
				} else {
					noMatchList.add(header);
				}
			}
			
			if (includeAll) {
				matchList.addAll(noMatchList);
			}
			if (!noMatchList.isEmpty() || includeAll) {
				return matchList;
			}
		}
		// Also reached when there is no facets element or every element sits at matchPosition; for
		// example, all headers at "top" give an empty list for both top and bottom.
		List headerChildren = Collections.EMPTY_LIST;
		return headerChildren;
	}

	/**
	 * Extract the viewTitle element
	 * @param elem
	 * @return the element or null if it is not found
	 */
	public static Element getTitle(Element elem) {
		Element result = null;
		Element facets = getFacets(elem);
		
		if (facets != null) {
			NodeList titles = DOMUtil.getChildElementsByTagNameNS(facets, FormModelUtil.getNamespaceUri(), "viewTitle"); //$NON-NLS-1$
			
			if (!((List) titles).isEmpty()) {
				Element titleElem = (Element) titles.item(0);
				result = titleElem;
			}
		}
		
		return( result );
	}

	public static List getTopHeaderChildren(Element e) {
		List headerChildren = getPositionChildren(e,"top","bottom");
		return headerChildren;
	}

	/**
	 * True unless showColumnHeader equals "false" ignoring case, so a missing attribute means
	 * headers are shown.
	 */
	public static boolean hasColumnHeaders(Element elem) {
		String headers = FormModelUtil.getAttribute(elem, "showColumnHeader"); //$NON-NLS-1$
		boolean result = !Boolean.toString(false).equalsIgnoreCase(headers);
		return result;
	}

	public static boolean hasColumns(Element elem) {
		boolean result;
		if (DOMUtil.getChildElementsByTagNameNS(elem, FormModelUtil.getNamespaceUri(), "viewColumn").getLength() > 0) { //$NON-NLS-1$
			result = true;
		}
		else {
			result = false;
		}
		return(result);
	}

	public static boolean hasComputedValues(Element element) {
		boolean found;
		Element facets = getFacets(element);
		if (facets != null) {
			NodeList elements = DOMUtil.getChildElementsByTagNameNS(facets, FormModelUtil.getNamespaceUri(), "viewComputedValues"); //$NON-NLS-1$
			if (elements.getLength() > 0) {
				found = true;
			}
			else {
				found = false;
			}
		}
		else {
			found = false;
		}
		return found;
	}

	/**
	 * True only when some header element is at top or bottom and the accepted elements do not all
	 * share one position; in exactly those cases getHeaderChildren returns an empty list, so this
	 * and hasHeader are never both true.
	 */
	public static boolean hasDualHeaderRows(Element elem) {
		List topHeaderChildren = getTopHeaderChildren(elem);
		List bottomHeaderChildren = getBottomHeaderChildren(elem);
		
		boolean hasTwoHeaderRows;
        if (topHeaderChildren.size() != 0 || bottomHeaderChildren.size() != 0) {
            hasTwoHeaderRows = true;
        } else {
            hasTwoHeaderRows = false;
        }
		return hasTwoHeaderRows;
	}

	/**
	 * True exactly when getFirstPager finds a pager keyed footerPager.
	 */
	public static boolean hasFooter(Element elem) {
		boolean result;
		if (getFooterChildren(elem).size() != 0) {
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}

	public static boolean hasHeader(Element elem) {
		boolean result;
		if (getHeaderChildren(elem).size() != 0) {
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}

	public static boolean showAvgLabel(Element elem) {
		return showLabel( elem, "showAverage" ); //$NON-NLS-1$
	}

	public static boolean showCountLabel(Element elem) {
		return showLabel( elem, "showCount" ); //$NON-NLS-1$
	}

	/**
	 * Stops at the first column whose attribute is "true" ignoring case (Boolean.valueOf); a
	 * missing attribute counts as false.
	 */
	private static boolean showLabel(Element elem, String attrName) {
		boolean result = false;
		NodeList colums = DOMUtil.getChildElementsByTagNameNS(elem,
					FormModelUtil.getNamespaceUri(), "viewColumn"); //$NON-NLS-1$
		
		for( int i = 0; i < colums.getLength(); i++ ) {
			Element column = (Element) colums.item(i);
			boolean computeit = Boolean.valueOf(
					FormModelUtil.getAttribute(column, attrName)).booleanValue();
			if( computeit ) {
				result = true;
				break;
			}
		}
		return( result );
	}

	/**
	 * Decides in checkComputedValues whether the computed-values facet should exist.
	 */
	private static boolean showLabels(Element elem) {
		boolean result;
		if (showAvgLabel(elem) || showCountLabel(elem) || showMaxLabel(elem)
				|| showMinLabel(elem) || showSumLabel(elem)) {
			result = true;
		}
		else {
			result = false;
		}
		return(result);
	}

	public static boolean showMaxLabel(Element elem) {
		return showLabel( elem, "showMaximum" ); //$NON-NLS-1$
	}

	public static boolean showMinLabel(Element elem) {
		return showLabel( elem, "showMinimum" ); //$NON-NLS-1$
	}

	public static boolean showSumLabel(Element elem) {
		return showLabel( elem, "showSum" ); //$NON-NLS-1$
	}
}
