package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.utils.FacetUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.pager.PagerModelUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This panel allows the user to choose if the headers and/or footers should be added to the view.
 * This is controlled by the existence and rendered attributes of pagers added as facets to the xp:dataTable.
 * 
 */
public class DataTableDisplayPanel extends PropLayout1 implements IPanelDataReciever {

	// Computed values to track the state of the pagers for the root data table and
	// the facets of the root data table
	private static final String SHOW_TITLE_COMPUTED_ATTR = "title"; //$NON-NLS-1$
	private static final String SHOW_PAGER_HEADER_COMPUTED_ATTR = "pagerHeader"; //$NON-NLS-1$
	private static final String SHOW_PAGER_FOOTER_COMPUTED_ATTR = "pagerFooter"; //$NON-NLS-1$

	private IPanelExtraData _data;

	public DataTableDisplayPanel(Composite parent, int style) {
		super(parent, style);
	}

	public void setExtraData(IPanelExtraData data) {
		_data = data;
	}

	private FacesRegistry getRegistry() {
		return _data.getDesignerProject().getFacesRegistry();
	}

	/*
	 * Computed Element that manages the rendered attributes of one of the pagers in the data table
	 */
	abstract class ComputedElement extends DataNode.ComputedField {
		public ComputedElement(String pagerKey) {
			super(pagerKey, 3);
		}

		/**
		 * @param rootElement 
		 * @return The element in the model represented by this computed element or null if the element does not exist
		 */
		protected abstract Element getElementFromModel(Element rootElement);
		
		/**
		 * Creates a new element and adds it to the model
		 * @param rootElement
		 */
		protected abstract void createElementInModel(Element rootElement);

		public boolean isReadOnly() {
			return false;
		}

		/**
		 * Reports "true" when the pager exists and "false" when it does not; a computed rendered
		 * expression is returned as it stands so the checkbox can show it.
		 */
		public String getValue(Object ip) throws NodeException {
			Element rootElement = (Element) ip;
			Element e = getElementFromModel(rootElement);
			if (e != null) {
				String retValue = e.getAttribute("rendered"); //$NON-NLS-1$
				if (StringUtil.isNotEmpty(retValue) && ComputedValueUtils.isStringComputed(retValue)) {
					return retValue;
				}
				return Boolean.toString(true);
			} else {
				return Boolean.toString(false);
			}
		}

		/**
		 * True creates the pager if missing; a computed expression creates the pager if needed and
		 * stores the expression in rendered; any other value removes the pager.
		 */
		public void setValue(Object ip, String rawValue, DataChangeNotifier changeNotifier) throws NodeException {
			// The property for which we are making a checkbox for is "rendered". So value should be true or false.
			Element rootElement  = (Element) ip;
			Element e = getElementFromModel(rootElement);
			Boolean b = Boolean.valueOf(rawValue);
			if (b) {
				if (e == null) {
					createElementInModel(rootElement);
				}
			} else {
				// Boolean.valueOf gives false for a computed expression, so that case is handled
				// in this branch.
				if (ComputedValueUtils.isStringComputed(rawValue)) {
					e = getElementFromModel(rootElement);
					if (e == null) {
						createElementInModel(rootElement);
						FormModelUtil.setAttribute(getElementFromModel(rootElement), "rendered", //$NON-NLS-1$
								rawValue);
					} else {
						FormModelUtil.setAttribute(e, "rendered", rawValue); //$NON-NLS-1$
					}
				} else {
					// We need to remove the element to make it not rendered.
					if (e != null) {
						// Save off the parent and remove the e node
						Node parent = e.getParentNode();
						// Removing the pager and then moving the facets element to the end keeps
						// facets as the last child of the root.
						parent.removeChild(e);
						// Move the facets element to the end
						Node node = DOMUtil.getChildElementsByTagNameNS(rootElement,FormModelUtil.getNamespaceUri(), "this.facets").item(0); //$NON-NLS-1$
						Element facets = (Element)node;
						rootElement.removeChild(facets);
						rootElement.appendChild(facets);
						FormModelUtil.formatNode(parent,null);
						// Runs after the removal so that facets left empty by it can be cleared.
						ViewModelUtils.checkFacetsForDeletion(rootElement);
					}
				}
			}
		}


		public boolean shouldRecompute(Object ip, Object changedObject, int reason, IMember changingMember,
				int chgStartIndex) {
			return false;
		}
	}
	
	/*
	 * Computed Element that manages the location of one of the pagers relative to its data table
	 */
	abstract class ComputedElementLocation extends DataNode.ComputedField {
		public ComputedElementLocation(String pagerKey) {
			super(pagerKey, 0);
		}

		/**
		 * @param rootElement 
		 * @return The element in the model represented by this computed element or null 
		 * if the element does not exist
		 */
		protected abstract Element getElementFromModel(Element rootElement);

		public boolean isReadOnly() {
			return false;
		}
	}
	
	

	private void initComputedFields(DataNode dataNode) {
		// These fields detect the existence and rendered state of the footer and header pager
		// facets. They are used by the two pager check boxes.
		dataNode.addComputedField(new ComputedElement(SHOW_PAGER_FOOTER_COMPUTED_ATTR) {

			protected void createElementInModel(Element rootElement) {
				// For a data table the created element is the facets element that holds the new
				// pager; a facets element inside it, if any, is removed before it is placed as the
				// first child of the root.
				Element pager = PagerModelUtils.createPagerForFacet(rootElement, getRegistry(), "footer"); //$NON-NLS-1$
				// Remove the facets element of the created pager
				Element facets = (Element)DOMUtil.getChildElementsByTagNameNS(pager,FormModelUtil.getNamespaceUri(), 
				"this.facets").item(0); //$NON-NLS-1$
				if (facets != null) {
					pager.removeChild(facets);
				}
				insertFacets(pager, rootElement);
			}

			protected Element getElementFromModel(Element rootElement) {
				return getPager(rootElement, "footer"); //$NON-NLS-1$
			}

		});

		dataNode.addComputedField(new ComputedElement(SHOW_PAGER_HEADER_COMPUTED_ATTR) {

			protected void createElementInModel(Element rootElement) {
				Element pager = PagerModelUtils.createPagerForFacet(rootElement, getRegistry(), "header"); //$NON-NLS-1$
				// Remove the facets element of the created pager
				Element facets = (Element)DOMUtil.getChildElementsByTagNameNS(pager,FormModelUtil.getNamespaceUri(), "this.facets").item(0); //$NON-NLS-1$
				if (facets != null) {
					pager.removeChild(facets);
				}
				insertFacets(pager, rootElement);
			}

			protected Element getElementFromModel(Element rootElement) {
				return getPager(rootElement, "header"); //$NON-NLS-1$
			}

		});
	}

	/**
	 * Inserting before the first child puts the pager ahead of any other content; an empty root
	 * just gets it appended.
	 */
	private void insertFacets(Element pager, Element rootElement) {
		// Insert the pager before the first child, or append it if there is none
		Node firstNotNode = rootElement.getFirstChild();
		if(firstNotNode!=null){
			rootElement.insertBefore(pager, firstNotNode);
		}else{
			rootElement.appendChild(pager);
		}		
		FormModelUtil.formatNode(rootElement, null);		
	}

	
	protected void createContents(Composite parent) {		
		// Initialize the computed fields
		initComputedFields(getDataNode());
		
		Composite panelComposite = new Composite(parent, SWT.NONE);
		panelComposite.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		panelComposite.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

		setCurrentParent(panelComposite);

		// Create the dcCheck boxes for the pagers

		createDCCheckboxComputed(SHOW_PAGER_HEADER_COMPUTED_ATTR, Boolean.toString(true), null
                ,false, ResourceHandler.getString("ViewDisplayPanel.Showpagerinheader"), null); //$NON-NLS-1$
		createDCCheckboxComputed(SHOW_PAGER_FOOTER_COMPUTED_ATTR, Boolean.toString(true), null
                ,false, ResourceHandler.getString("ViewDisplayPanel.Showpagerinfooter"), null); //$NON-NLS-1$
		
	}

	/**
	 * Fishes a pager with the specified xp:key attribute from the facets of the element.
	 * Starts at the end of the facets children and works backwards
	 * @param rootElement - the element to fish  the pager facet from
	 * @param key - the xp:key of the pager
	 */
	public static Element getPager(Element rootElement, String key) {
		return getFirstPager(rootElement, key);
	}
	
	private static Element getFirstPager(Element rootElement, String key) {
		Element facetsElement = FacetUtil.getFacets(rootElement);
		if(facetsElement != null){
			NodeList children = DOMUtil.getChildElementsByTagNameNS(facetsElement,
					FormModelUtil.getNamespaceUri(), "pager"); //$NON-NLS-1$
			// Scans from the last pager back, so the last matching pager wins when there are
			// duplicates.
			for (int i = children.getLength() - 1; i >= 0; i--) {
				Element pager = (Element) children.item(i);
				String attrValue = FormModelUtil.getAttribute(pager, "xp:key"); //$NON-NLS-1$
				if (attrValue != null) {
					if (attrValue.equalsIgnoreCase(key)) {
						return pager;
					}
				} else if ("headerPager".equalsIgnoreCase(key)) { //$NON-NLS-1$
					return pager;
				}
			}	
		}
		return null;		
	}

	protected int getNumChildColumns() {
		return 1;
	}
}
