package com.ibm.designer.ide.xsp.components.actions.pager;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FacetUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.document.TextImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PagerModelUtils
{
	public static final String PAGER_CONTROL_TYPE_FIRST=  "First";    // NLS //$NON-NLS-1$
	public static final String PAGER_CONTROL_TYPE_LAST=  "Last";    // NLS //$NON-NLS-1$
	public static final String PAGER_CONTROL_TYPE_PREVIOUS=  "Previous";    // NLS //$NON-NLS-1$
	public static final String PAGER_CONTROL_TYPE_NEXT=  "Next";    // NLS //$NON-NLS-1$
	public static final String PAGER_CONTROL_TYPE_GROUP=  "Group";    // NLS //$NON-NLS-1$
	public static final String PAGER_CONTROL_TYPE_SEPARATOR=  "Separator";    // NLS //$NON-NLS-1$
	public static final String PAGER_CONTROL_TYPE_STATUS=  "Status";    // NLS //$NON-NLS-1$
	public static final String  DEFAULT_PAGER_CONTROL_TYPE_FIRST = ResourceHandler.getString("PagerModelUtils.First");    // NLS //$NON-NLS-1$
	public static final String DEFAULT_PAGER_CONTROL_TYPE_LAST = ResourceHandler.getString("PagerModelUtils.Last");    // NLS //$NON-NLS-1$
	public static final String DEFAULT_PAGER_CONTROL_TYPE_PREVIOUS = ResourceHandler.getString("PagerModelUtils.Previous");    // NLS //$NON-NLS-1$
	public static final String DEFAULT_PAGER_CONTROL_TYPE_NEXT = ResourceHandler.getString("PagerModelUtils.Next");    // NLS //$NON-NLS-1$
	public static final String DEFAULT_PAGER_CONTROL_TYPE_GROUP = ResourceHandler.getString("PagerModelUtils.PageSelector");    // NLS //$NON-NLS-1$
	public static final String DEFAULT_PAGER_CONTROL_TYPE_SEPARATOR = ResourceHandler.getString("PagerModelUtils.Separator");    // NLS //$NON-NLS-1$
	public static final String DEFAULT_PAGER_CONTROL_TYPE_STATUS = ResourceHandler.getString("PagerModelUtils.CurrentPage");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_FIRST =  ResourceHandler.getString("PagerModelUtils.First.1");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_PREVIOUS =  ResourceHandler.getString("PagerModelUtils.Previous.1");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_NEXT =  ResourceHandler.getString("PagerModelUtils.Next.1");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_LAST =  ResourceHandler.getString("PagerModelUtils.Last.1");    // NLS //$NON-NLS-1$
	/**
	 * The trailing spaces keep neighbouring tokens apart when the sample texts are joined.
	 */
	private static final String SAMPLE_PAGER_VISUALIZATION_PAGE_SELECTOR=  "1|2|3|4|5 ";    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_CURRENT_PAGE=  "1 ";    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_SEPARATOR=  " | ";    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_FIRST_ARROW= ResourceHandler.getString("PagerModelUtils.First.2");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_PREVIOUS_ARROW= ResourceHandler.getString("PagerModelUtils.Previous.2");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_NEXT_ARROW= ResourceHandler.getString("PagerModelUtils.Next.2");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_LAST_ARROW= ResourceHandler.getString("PagerModelUtils.Last.2");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_SEPARATOR_PAGE= ResourceHandler.getString("PagerModelUtils.Page");    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_FIRST_IMAGE="icons/PagerArrowhead2-L.png";    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_PREVIOUS_IMAGE="icons/PagerArrowhead-L.png";    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_NEXT_IMAGE="icons/PagerArrowhead.png";    // NLS //$NON-NLS-1$
	private static final String SAMPLE_PAGER_VISUALIZATION_LAST_IMAGE="icons/PagerArrowhead2.png";    // NLS //$NON-NLS-1$
	private static final String FIRST= "First";    // NLS //$NON-NLS-1$
	private static final String PREVIOUS= "Previous";    // NLS //$NON-NLS-1$
	private static final String NEXT= "Next";    // NLS //$NON-NLS-1$
	private static final String LAST= "Last";    // NLS //$NON-NLS-1$
	private static final String PAGE_SELECTOR= "Group";    // NLS //$NON-NLS-1$
	private static final String CURRENT_PAGE= "Status";    // NLS //$NON-NLS-1$
	private static final String SEPARATOR= "Separator";    // NLS //$NON-NLS-1$
	private static final String FIRST_ARROW= "FirstArrow";    // NLS //$NON-NLS-1$
	public static final String FIRST_IMAGE= "FirstImage";    // NLS //$NON-NLS-1$
	private static final String PREVIOUS_ARROW= "PreviousArrow";    // NLS //$NON-NLS-1$
	public static final String PREVIOUS_IMAGE= "PreviousImage";    // NLS //$NON-NLS-1$
	private static final String NEXT_ARROW= "NextArrow";    // NLS //$NON-NLS-1$
	public static final String NEXT_IMAGE= "NextImage";    // NLS //$NON-NLS-1$
	private static final String LAST_ARROW= "LastArrow";    // NLS //$NON-NLS-1$
	public static final String LAST_IMAGE= "LastImage";    // NLS //$NON-NLS-1$
	private static final String SEPARATOR_PAGE= "SeparatorPage";    // NLS //$NON-NLS-1$
	/**
	 * Layouts are space-separated tokens, and parseLayout splits them the same way. Each token
	 * must be listed in PAGER_LAYOUT_TEXT_TYPES or PAGER_LAYOUT_IMAGE_TYPES to be shown in the
	 * sample view.
	 */
	public static final String pager1 =  "Previous Group Next";    // NLS //$NON-NLS-1$
	public static final String pager2 =  "Previous Separator Group Separator Next";    // NLS //$NON-NLS-1$
	public static final String pager3 =  "SeparatorPage Status SeparatorPage Group Previous Separator Next";    // NLS //$NON-NLS-1$
	public static final String pager4 =  "FirstImage PreviousImage SeparatorPage Group NextImage LastImage";    // NLS //$NON-NLS-1$
	public static final String pager5 =  "SeparatorPage Status FirstImage PreviousImage SeparatorPage Group NextImage LastImage";    // NLS //$NON-NLS-1$
	public static final String pager6 =  "FirstArrow Separator PreviousArrow Separator SeparatorPage Group Separator NextArrow Separator LastArrow";    // NLS //$NON-NLS-1$
	public static final String pager7 =  "SeparatorPage Status FirstArrow Separator PreviousArrow Separator SeparatorPage Group Separator NextArrow Separator LastArrow";    // NLS //$NON-NLS-1$
	private static final String pager1_Location =  "icons/PreGrpNxt.PNG";    // NLS //$NON-NLS-1$
	private static final String pager2_Location =  "icons/PreSepGrpSepNxt.PNG";    // NLS //$NON-NLS-1$
	private static final String pager3_Location =  "icons/default_pager_1.gif";    // NLS //$NON-NLS-1$
	private static final String pager4_Location =  "icons/default_pager_2.gif";    // NLS //$NON-NLS-1$
	private static final String pager5_Location =  "icons/default_pager_3.gif";    // NLS //$NON-NLS-1$
	private static final String pager6_Location =  "icons/default_pager_4.gif";    // NLS //$NON-NLS-1$
	private static final String pager7_Location =  "icons/default_pager_5.gif";    // NLS //$NON-NLS-1$
	private static final String[] DEFAULT_PAGERS_NAMES = { ResourceHandler.getString("PagerModelUtils.Sample1"),ResourceHandler.getString("PagerModelUtils.Sample2"), ResourceHandler.getString("PagerModelUtils.Sample3"),ResourceHandler.getString("PagerModelUtils.Sample4"), ResourceHandler.getString("PagerModelUtils.Sample5"),ResourceHandler.getString("PagerModelUtils.Sample6"), ResourceHandler.getString("PagerModelUtils.Sample7"), ResourceHandler.getString("PagerModelUtils.Custom")     	    // NLS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$;
	};
	/**
	 * Index i here pairs with index i in DEFAULT_PAGERS_NAMES. The final "" value is the entry for
	 * the custom name.
	 */
	private static final String[] DEFAULT_PAGERS_VALUES  = { pager1,pager2,pager3,pager4,pager5,pager6,pager7,""};    // NLS //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Indexed like DEFAULT_PAGERS_VALUES, so pager1 maps to the first image file.
	 */
	private static final String[] DEFAULT_PAGER_IMAGE_FILES  = { pager1_Location, pager2_Location, pager3_Location, pager4_Location, pager5_Location, pager6_Location, pager7_Location};    // NLS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	/**
	 * PAGER_CONTROL_TYPES and PAGER_CONTROL_VALUES are parallel arrays. Reordering one without the
	 * other swaps the labels of the controls.
	 */
	private static final String[] PAGER_CONTROL_TYPES = { FIRST, LAST, PREVIOUS, NEXT, PAGE_SELECTOR, SEPARATOR, CURRENT_PAGE};    // NLS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	private static final String[] PAGER_CONTROL_VALUES = { DEFAULT_PAGER_CONTROL_TYPE_FIRST, DEFAULT_PAGER_CONTROL_TYPE_LAST, DEFAULT_PAGER_CONTROL_TYPE_PREVIOUS, DEFAULT_PAGER_CONTROL_TYPE_NEXT, DEFAULT_PAGER_CONTROL_TYPE_GROUP, DEFAULT_PAGER_CONTROL_TYPE_SEPARATOR, DEFAULT_PAGER_CONTROL_TYPE_STATUS};
	/**
	 * Parallel to PAGER_LAYOUT_DISPLAY_TEXT. Token i is drawn with sample text i, so the two
	 * arrays must keep the same order and length.
	 */
	private static final String[] PAGER_LAYOUT_TEXT_TYPES = { FIRST ,PREVIOUS, NEXT, LAST, PAGE_SELECTOR, CURRENT_PAGE, SEPARATOR, FIRST_ARROW, PREVIOUS_ARROW, NEXT_ARROW, LAST_ARROW, SEPARATOR_PAGE};    // NLS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$0 //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
	/**
	 * Parallel to PAGER_LAYOUT_DISPLAY_IMAGES, in the order First, Previous, Next, Last.
	 */
	private static final String[] PAGER_LAYOUT_IMAGE_TYPES = { FIRST_IMAGE, PREVIOUS_IMAGE, NEXT_IMAGE, LAST_IMAGE};    // NLS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final String[] PAGER_LAYOUT_DISPLAY_TEXT = { SAMPLE_PAGER_VISUALIZATION_FIRST, SAMPLE_PAGER_VISUALIZATION_PREVIOUS, SAMPLE_PAGER_VISUALIZATION_NEXT, SAMPLE_PAGER_VISUALIZATION_LAST, SAMPLE_PAGER_VISUALIZATION_PAGE_SELECTOR, SAMPLE_PAGER_VISUALIZATION_CURRENT_PAGE,SAMPLE_PAGER_VISUALIZATION_SEPARATOR,SAMPLE_PAGER_VISUALIZATION_FIRST_ARROW, SAMPLE_PAGER_VISUALIZATION_PREVIOUS_ARROW, SAMPLE_PAGER_VISUALIZATION_NEXT_ARROW,SAMPLE_PAGER_VISUALIZATION_LAST_ARROW,SAMPLE_PAGER_VISUALIZATION_SEPARATOR_PAGE};    // NLS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$0 //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
	private static final String[] PAGER_LAYOUT_DISPLAY_IMAGES = { SAMPLE_PAGER_VISUALIZATION_FIRST_IMAGE, SAMPLE_PAGER_VISUALIZATION_PREVIOUS_IMAGE, SAMPLE_PAGER_VISUALIZATION_NEXT_IMAGE, SAMPLE_PAGER_VISUALIZATION_LAST_IMAGE};   // NLS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/**
	 * Creates a pager type element
	 * @param doc		the document that creates the element
	 * @param registry
	 * @param kind		one of the PagerModelUtils.PAGER_CONTROL_TYPE_ constants
	 * @return
	 */
	public static Element createPagerType(Document doc, FacesRegistry registry, String kind) {
		// The pagerControl element is created in the form namespace. kind is written unchecked
		// into its type attribute.
		Element mainElement = FormModelUtil.createElement(doc, registry, FormModelUtil.getNamespaceUri(), "pagerControl");    // NLS //$NON-NLS-1$
		FormModelUtil.setAttribute(mainElement,"type", kind);    // NLS //$NON-NLS-1$
    	return mainElement;
	}
	/**
	 * Create a pager and insert it inside the footer facet of the parent viewPanel or dataTable.
	 * @param parent
	 * @param registry
	 * @return
	 */
	public static Element createFooterPager(Element parent, FacesRegistry registry) {
		// The parent's own document creates the pager, so parent must already belong to a
		// document.
		return createPager(parent.getOwnerDocument(),parent, registry, "footerPager");    // NLS //$NON-NLS-1$
	}
	/**
	 * Create a pager and insert it inside the header facet of the parent viewPanel or dataTable.
	 * @param parent
	 * @param registry
	 * @return
	 */
	public static Element createHeaderPager(Element parent, FacesRegistry registry) {
		return createPager(parent.getOwnerDocument(),parent, registry, "headerPager");    // NLS //$NON-NLS-1$
	}

	/**
	 * Create a pager and insert it in the given facet of the supplied parent, a viewPanel or dataTable.
	 * @param parent
	 * @param registry
	 * @return
	 */
	public static Element createPagerForFacet(Element parent, FacesRegistry registry, String facet) {
		return createPager(parent.getOwnerDocument(),parent, registry, facet);
	}

	/**
	 * Create a pager. If the parent is a viewPanel or dataTable, the pager is added to its facets
	 * and the facets element is returned; otherwise the pager is returned without being inserted.
	 * @param parent
	 * @param registry
	 * @return
	 */
	public static Element createPager(Document doc, Node parent, FacesRegistry registry, String facet) {
    	// A null document yields null from either branch, and parent is never read.
    	if(doc!=null){
    		// Node type 1 is Node.ELEMENT_NODE, so the cast to Element below holds only when this
    		// test passes. Only a viewPanel or dataTable in the form namespace gets the pager
    		// inserted; any other parent, element or not, falls through to the detached branch.
    		if(parent.getNodeType() ==1 && (FormModelUtil.isTag(parent, "viewPanel", FormModelUtil.getNamespaceUri()) ||FormModelUtil.isTag(parent, "dataTable", FormModelUtil.getNamespaceUri()))){    // NLS //$NON-NLS-1$ //$NON-NLS-2$
	       		Element mainElement = FormModelUtil.createElement(doc, registry, FormModelUtil.getNamespaceUri(), "pager");    // NLS //$NON-NLS-1$
	            FormModelUtil.setAttribute(mainElement,"partialRefresh", String.valueOf(true));    // NLS //$NON-NLS-1$
	            Element facetsElement = FacetUtil.checkFacets((Element)parent, registry);
	            addDefaultTypes(mainElement, doc, registry);
	            // With a null or empty facet the pager is appended to the facets element with no
	            // xp:key attribute.
	            if (facet != null && !facet.equals(""))//$NON-NLS-1$
	            	FormModelUtil.setAttribute(mainElement, "xp:key", facet);
	            facetsElement.appendChild(mainElement);
	            // Unique ids are assigned only after the pager is appended, so the check sees the
	            // pager in the same tree as the ids already used in the document.
	            FormModelUtil.ensureUniqueIds(doc, mainElement, registry);
	           	FormModelUtil.formatNode(facetsElement, null);
	            // This branch returns the facets container, not the pager. A caller that wants the
	            // pager itself must look inside the returned element.
	            return facetsElement;
    		}
    		else{
    			// Detached branch: the pager is not inserted anywhere, gets no xp:key and no
    			// unique id, and the facet argument is not used.
    			Element mainElement = FormModelUtil.createElement(doc, registry, FormModelUtil.getNamespaceUri(), "pager");    // NLS //$NON-NLS-1$
    			addDefaultTypes(mainElement, doc, registry);
	            FormModelUtil.setAttribute(mainElement,"partialRefresh", String.valueOf(true));    // NLS //$NON-NLS-1$
	            FormModelUtil.formatNode(mainElement, null);
    			return mainElement;
    		}
    	}
    	return null;
	}
	/**
	 * Creates a pager element without inserting it anywhere
	 * @param doc
	 * @param registry
	 * @param facet		currently ignored
	 * @return
	 */
	public static Element createPager(Document doc, FacesRegistry registry, String facet) {
    	// facet is not used. A null document yields null.
    	if(doc!=null){
    		Element mainElement = FormModelUtil.createElement(doc, registry, FormModelUtil.getNamespaceUri(), "pager");    // NLS //$NON-NLS-1$
            addDefaultTypes(mainElement, doc, registry);
            FormModelUtil.setAttribute(mainElement,"partialRefresh", String.valueOf(true));    // NLS //$NON-NLS-1$
            FormModelUtil.formatNode(mainElement, null);
			return mainElement;
    	}
    	return null;
	}
	/**
	 * Creates a pager in the document of the supplied element without inserting it: ie no facets.
	 * @param dataTable
	 * @param registry
	 * @return
	 */
	public static Element createPagerNoFacets(Element dataTable, FacesRegistry registry) {
                      
       // The pager is not inserted, not formatted and gets no unique id. Only the layout and
       // partialRefresh attributes are set.
       Element pager = FormModelUtil.createElement(dataTable.getOwnerDocument(), registry, FormModelUtil.getNamespaceUri(), "pager");    // NLS //$NON-NLS-1$
       FormModelUtil.setAttribute(pager,"partialRefresh", String.valueOf(true));    // NLS //$NON-NLS-1$
       addDefaultTypes(pager, dataTable.getOwnerDocument(), registry);
       return pager;      
	}
	/**
	 * Builds a lookup of the ids of every repeat, dataTable and viewPanel in the whole document of
	 * comp, not only near comp.
	 */
	public static ILookup getControlsLookup(Element comp){
		Element root = comp.getOwnerDocument().getDocumentElement();
		Vector<String> indexs = new Vector<String>();
		Vector<String> names = new Vector<String>();
		String[] controlsIndexes = null;
		String[] controlsValues = null;
    	//get ids of all the repeats, tables and view panels
		NodeList repeatTags = root.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "repeat");//$NON-NLS-1$ //$NON-NLS-2$
		NodeList tableTags = root.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "dataTable");	 //$NON-NLS-1$ //$NON-NLS-2$ 
		NodeList viewPanelTags = root.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewPanel");	 //$NON-NLS-1$ //$NON-NLS-2$ 

    	// Entries keep this order: repeats first, then data tables, then view panels, each in
    	// document order.
    	addControlsToForList(repeatTags, indexs,names);
    	addControlsToForList(tableTags, indexs,names);
    	addControlsToForList(viewPanelTags, indexs,names);
    	
    	// A final empty key and label pair is always appended, so the lookup has an empty choice
    	// even when no control has an id.
    	indexs.add("");		// NLS //$NON-NLS-1$
		names.add("");		// NLS //$NON-NLS-1$
		controlsIndexes = indexs.toArray(new String[indexs.size()]);
		controlsValues = names.toArray(new String[names.size()]);
		return new StringLookup(controlsIndexes, controlsValues);		
	}	
	private static void addControlsToForList(NodeList repeats, 	Vector<String> indexs, Vector<String> names){
		Node currentRepeat;
		for (int i=0; i<repeats.getLength(); i++) {
			currentRepeat = repeats.item(i);
			// Only ElementImpl nodes, the Eclipse WST DOM element class, are taken. Elements from
			// another DOM implementation are skipped.
			if (currentRepeat instanceof ElementImpl) {// if the node is a element
				//if it is a repeat, view panel or table, it is ok.
				String repeatName = ((Element)currentRepeat).getNodeName();
				// indexOf returns -1 for a name with no prefix, so the +1 makes the substring
				// start at 0 and the whole name is kept. "xp:repeat" gives "repeat".
				String name = (repeatName.substring(repeatName.indexOf(":")+1));
				if (name.equals("repeat") || name.equals("viewPanel") || name.equals("dataTable")){ 
					//get the id
					String id = ((Element)currentRepeat).getAttribute("id"); //$NON-NLS-1$
					//if there is no id it should not be added.
					if(id!=null&&!id.equals("")){		// NLS //$NON-NLS-1$
						// The id is both the lookup key and its label. Two controls with the same
						// id give two identical entries.
						indexs.add(id);
						names.add(id);						
					}
				}
			}
		}
		
	}
	/**
	 * Keys are the layout strings and labels are the localized sample names.
	 */
	public static ILookup getDefaultsLookup() {
		return new StringLookup(DEFAULT_PAGERS_VALUES, DEFAULT_PAGERS_NAMES);
	}
	public static StringLookup getImagesLookup() {
		return new StringLookup(DEFAULT_PAGERS_VALUES, DEFAULT_PAGER_IMAGE_FILES);
	}
	/**
	 * Maps a localized label to its type token. getPagerLabelLookup builds the reverse mapping
	 * from the same two arrays.
	 */
	public static StringLookup getPagerTypeLookup() {
		return new StringLookup(PAGER_CONTROL_VALUES, PAGER_CONTROL_TYPES);
	}
	public static StringLookup getPagerLabelLookup() {
		return new StringLookup(PAGER_CONTROL_TYPES,PAGER_CONTROL_VALUES);
	}
	public static StringLookup getPagerLayoutDisplayTextLookup() {
		return new StringLookup(PAGER_LAYOUT_TEXT_TYPES, PAGER_LAYOUT_DISPLAY_TEXT);
	}
	public static StringLookup getPagerLayoutDisplayImagesLookup() {
		return new StringLookup(PAGER_LAYOUT_IMAGE_TYPES, PAGER_LAYOUT_DISPLAY_IMAGES);
	}
	/**
	 * Sets only the layout attribute to pager1 ("Previous Group Next"). No pagerControl children
	 * are added.
	 */
	public static void addDefaultTypes(Element pager, Document doc, FacesRegistry registry) {
		FormModelUtil.setAttribute(pager, "layout", PagerModelUtils.pager1);
	}	
	private static void addType(Element pager, Document doc, FacesRegistry registry, String kind) {
		pager.appendChild(createPagerType(doc, registry, kind));
	}
	/**
	 * Formats a pager element
	 * @param pager
	 */
	public static void formatPager(Element pager) {
		NodeList kids = pager.getChildNodes();
		for(int i = 0; i < kids.getLength(); ++i) {
			Node kid = kids.item(i);
			// Text nodes longer than four characters are removed before formatting, so old
			// whitespace does not pile up with the whitespace formatNode adds.
			if(kid!=null && kid instanceof TextImpl && (((TextImpl)kid).getLength()>4))
				pager.removeChild(kid);
		}
		// Any Throwable from formatting is caught and dropped. The caller is never told whether
		// the pager was formatted.
		try{
			FormModelUtil.formatNode(pager, null);
		}
		catch(Throwable t){}
	}
	/**
	 * Splits on whitespace only, as StringTokenizer does by default. pager2 gives the five tokens
	 * Previous, Separator, Group, Separator and Next. An empty or all-blank layout gives an empty
	 * array, and a null layout throws NullPointerException.
	 */
	public static String[] parseLayout(String layout) {
		Vector<String> v = new Vector<String>();
		StringTokenizer tokens = new StringTokenizer(layout);
		while( tokens.hasMoreTokens() ) {
			String token = tokens.nextToken();
			v.add( token );
		}
		String[] result = v.toArray( new String[v.size()] );
		return result;
	}
	/**
	 * True only for an exact match with one of the text token names. Case matters, so "first" does
	 * not match.
	 */
	public static boolean doesLayoutTypeDisplayText(String value) {
		boolean contains = false;
		for (int i = 0; i < PAGER_LAYOUT_TEXT_TYPES.length; i++) {
			if ( StringUtil.equals(PAGER_LAYOUT_TEXT_TYPES[i], value) ) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	/**
	 * True only for FirstImage, PreviousImage, NextImage or LastImage, matched exactly.
	 */
	public static boolean doesLayoutTypeDisplayAnImage(String value) {
		boolean contains = false;
		for (int i = 0; i < PAGER_LAYOUT_IMAGE_TYPES.length; i++) {
			if ( StringUtil.equals(PAGER_LAYOUT_IMAGE_TYPES[i], value) ) {
				contains = true;
				break;
			}
		}
		return contains;
	}

}
