/*
 * Builds the display-options property panel for a view, laying out checkboxes and text fields in
 * two columns bound to the panel's data node. The title, header pager and footer pager checkboxes
 * are not bound to attributes. They bind to computed fields that createLeftContents registers on
 * the data node, and these turn a checkbox value into adding, re-rendering or removing a child
 * element in the DOM. The project from setExtraData supplies the faces registry used when such an
 * element is created. Rows, cellpadding, cellspacing and similar controls bind directly to
 * attributes.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.actions.pager.PagerModelUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ViewDisplayPanel extends PropLayout2 implements IPanelDataReciever {

    /**
     * These are computed field names, not model attributes. The same constants are used to
     * register the fields and to bind the checkboxes, so the two must stay identical.
     */
    private static final String	SHOW_TITLE_COMPUTED_ATTR = "title";
    private static final String	SHOW_PAGER_HEADER_COMPUTED_ATTR = "pagerHeader";
    private static final String	SHOW_PAGER_FOOTER_COMPUTED_ATTR = "pagerFooter";

    /**
     * Holds the data passed in through setExtraData. getRegistry dereferences it, so it has to be
     * set before any computed field creates an element.
     */
    private IPanelExtraData	_data;

    public ViewDisplayPanel(Composite parent, int style) {
        super(parent, style);
    }

    public void setExtraData(IPanelExtraData extraData) {
        _data = extraData;
    }

    private FacesRegistry getRegistry() {
        return _data.getDesignerProject().getFacesRegistry();
    }

    //
    // Special internal hooks into the model.
    // These hooks are stored in the data node.
    //

    abstract class ComputedElement extends DataNode.ComputedField {
        public ComputedElement(String property) {
            super(property, 3);
        }

        /**
         * Subclasses say how to find and how to create their element. getValue and setValue call
         * these hooks on the root element, which arrives as the bean.
         */
        protected abstract void createElementInModel(Element node);
        protected abstract Element getElementFromModel(Element node);

        @Override
        public boolean isReadOnly() {
            return false;
        }

        // Return "false" if the element is missing, the rendered attribute if it is computed, "true" otherwise
        @Override
        public String getValue(Object bean) throws NodeException {
            // Tracing the three cases: if the element is absent the result is "false". If it is
            // present with rendered="#{...}" the result is that expression. If it is present with
            // no rendered attribute, or with a plain one such as "false", the result is "true".
            Element cp = getElementFromModel((Element)bean);
            if(cp!=null) {
                String value = cp.getAttribute("rendered");
                if(StringUtil.isNotEmpty(value) && ComputedValueUtils.isStringComputed(value)) {
                    return value;
                }
                return Boolean.toString(true);
            }
            return Boolean.toString(false);
        }

        @Override
        public void setValue(Object bean, String value, DataChangeNotifier context) throws NodeException {
            Element root = (Element)bean;
            Element cp = getElementFromModel(root);
            // Boolean.valueOf gives true only for "true" in any letter case. A computed expression
            // or null gives false, so those values go to the else branch.
            boolean visible = Boolean.valueOf(value);
            if(visible) {
                if(cp==null) {
                    createElementInModel(root);
                }
            } else {
                if(ComputedValueUtils.isStringComputed(value)) {
                    // keep it but change the rendered
                    cp = getElementFromModel(root);
                    // The element is fetched again after creation because createElementInModel
                    // returns nothing. The fresh lookup is what receives the rendered expression.
                    if(cp==null) {
                        createElementInModel(root);
                        cp = getElementFromModel(root);
                        FormModelUtil.setAttribute(cp,"rendered",value);
                    } else {
                        FormModelUtil.setAttribute(cp,"rendered",value);
                    }
                } else {
                    // Any value that is neither "true" nor computed hides the element by removing
                    // it from its parent.
                    if(cp!=null) {
                        Node parent = cp.getParentNode();
                        parent.removeChild(cp);

                        // move the facets to the end of the root element
                        Element thisFacets = (Element)DOMUtil.getChildElementsByTagNameNS(root, FormModelUtil.getNamespaceUri(),"this.facets").item(0);
                        // This relies on the root still having a this.facets child after the
                        // removal. Removing it and appending it again moves it to be the root's
                        // last child.
                        root.removeChild(thisFacets);
                        root.appendChild(thisFacets);

                        // The parent that lost the element is reformatted, and only after that are
                        // the root's facets checked.
                        FormModelUtil.formatNode(parent,null);

                        ViewModelUtils.checkFacetsForDeletion(root);
                    }
                }
            }
        }

        @Override
        public boolean shouldRecompute(Object bean, Object parent, int action, IMember member, int actionDetails) {
            // Returning false means these fields are never recomputed automatically when the model
            // changes.
            return false;
        }
    }

    /**
     * Reads and writes the panelPosition attribute of a located element. When the element is
     * absent, getValue returns null and setValue does nothing.
     */
    abstract class ComputedElementLocation extends DataNode.ComputedField {
        public ComputedElementLocation(String id) {
            super(id, 0);
        }

        protected abstract Element getElementFromModel(Element node);

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public String getValue(Object bean) throws NodeException {
            Element cp = getElementFromModel((Element)bean);
            if(cp!=null) {
                return FormModelUtil.getAttribute(cp, "panelPosition");
            }
            return null;
        }

        @Override
        public void setValue(Object bean, String value, DataChangeNotifier context) throws NodeException {
            Element cp = getElementFromModel((Element)bean);
            if(cp!=null) {
                // A null or empty value removes panelPosition instead of storing an empty string.
                if(StringUtil.isEmpty(value)) {
                    cp.removeAttribute("panelPosition");
                } else {
                    cp.setAttribute("panelPosition", value);
                }
            }
        }

        @Override
        public boolean shouldRecompute(Object bean, Object parent, int action, IMember member, int actionDetails) {
            return false;
        }
    }

    /**
     * Registers the three show/hide fields on the given node. Each one pairs a create helper with
     * the matching ViewModelUtils getter.
     */
    private void initComputedFields(DataNode dn) {
        dn.addComputedField(new ComputedElement(SHOW_TITLE_COMPUTED_ATTR) {
            @Override
            protected void createElementInModel(Element node) {
                ViewModelUtils.createTitle(node,getRegistry());
            }
            @Override
            protected Element getElementFromModel(Element node) {
                return ViewModelUtils.getTitle(node);
            }
        });

        dn.addComputedField(new ComputedElement(SHOW_PAGER_FOOTER_COMPUTED_ATTR) {
            @Override
            protected void createElementInModel(Element node) {
                Element pager = PagerModelUtils.createFooterPager(node,getRegistry());

                // Overwrite the facets so that this is not stored as a facet; for a view panel the
                // created element is the facets element holding the pager, and has none inside
                Element facets = (Element)DOMUtil.getChildElementsByTagNameNS(pager, FormModelUtil.getNamespaceUri(), "this.facets").item(0);
                if (facets != null) {
                    pager.removeChild(facets);
                }
                // The stripped pager is inserted as the first child of the view element, not
                // appended.
                insertFacets(pager,node);
            }
            @Override
            protected Element getElementFromModel(Element node) {
                return ViewModelUtils.getFooterPager(node);
            }
        });

        dn.addComputedField(new ComputedElement(SHOW_PAGER_HEADER_COMPUTED_ATTR) {
            @Override
            protected void createElementInModel(Element node) {
                Element pager = PagerModelUtils.createHeaderPager(node,getRegistry());

                // Overwrite the facets so that this is not stored as a facet; for a view panel the
                // created element is the facets element holding the pager, and has none inside
                Element facets = (Element)DOMUtil.getChildElementsByTagNameNS(pager, FormModelUtil.getNamespaceUri(), "this.facets").item(0);
                if (facets != null) {
                    pager.removeChild(facets);
                }
                insertFacets(pager,node);
            }
            @Override
            protected Element getElementFromModel(Element node) {
                return ViewModelUtils.getHeaderPager(node);
            }
        });
    }

    /**
     * Makes the element the first child of node, or appends it when node has no children. The
     * whole node is then reformatted.
     */
    private void insertFacets(Element facets, Element node) {
        Node firstChild = node.getFirstChild();
        if(firstChild!=null) {
            node.insertBefore(facets,firstChild);
        } else {
            node.appendChild(facets);
        }
        FormModelUtil.formatNode(node,null);
    }

    /**
     * Each checkbox spans every left column, so it fills a row on its own.
     */
    private GridData createCheckboxGD() {
        return createSpanGD(getNumLeftColumns());
    }

    protected void createLeftContents(Composite parent) {
        // The computed fields are registered before the checkboxes that bind to their names are
        // created.
        initComputedFields(getDataNode());

        Composite container = new Composite(parent,SWT.NONE);
        container.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
        container.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());

        // Every control created after this call goes into the two-column container.
        setCurrentParent(container);

        // These constants only name the boolean arguments, so !IGNORE_CREATE_ON_FALSE passes
        // false.
        final boolean IGNORE_CREATE_ON_FALSE = true;
        final boolean FALSE = false;
        final boolean TRUE = true;

        // We cannot use the standard createDCCheckbox for title because it is computed.
        // Instead we use a custom hook in our special data node at the top of this class.
        createDCCheckboxComputed(SHOW_TITLE_COMPUTED_ATTR, Boolean.toString(TRUE),null , !IGNORE_CREATE_ON_FALSE,  ResourceHandler.getString("ViewDisplayPanel.Showtitle"), createCheckboxGD());
        
        // This checkbox uses a different argument pattern from the others: null, then "false", and
        // true for the flag.
        createDCCheckboxComputed("showColumnHeader", null, Boolean.toString(FALSE), TRUE,  ResourceHandler.getString("ViewDisplayPanel.Showcolumnheaders"),  createCheckboxGD()).setDefaultValue(true); // Default is true with no value set

        createDCCheckboxComputed(SHOW_PAGER_HEADER_COMPUTED_ATTR,  Boolean.toString(TRUE), null, !IGNORE_CREATE_ON_FALSE, ResourceHandler.getString("ViewDisplayPanel.Showpagerinheader"), createCheckboxGD());

        createDCCheckboxComputed(SHOW_PAGER_FOOTER_COMPUTED_ATTR,  Boolean.toString(TRUE), null, !IGNORE_CREATE_ON_FALSE, ResourceHandler.getString("ViewDisplayPanel.Showpagerinfooter"), createCheckboxGD());

        createDCCheckboxComputed("showUnreadMarks",  Boolean.toString(TRUE), null, !IGNORE_CREATE_ON_FALSE, ResourceHandler.getString("ViewDisplayPanel.Showunreadmarks"), createCheckboxGD());

        createLabel(ResourceHandler.getString("ViewDisplayPanel.Maximumrowsperpage"), null);
        // The rows field binds straight to the attribute and is sized to 8 columns.
        createDCTextComputed("rows",SWTLayoutUtils.createGDFillNoGrab()).setCols(8);
    }

    protected boolean	isSecondColumnUsed() {
        return true;
    }

    /**
     * The right column holds only the cellpadding and cellspacing fields, each 7 columns wide.
     */
    protected void createRightContents(Composite parent) {
        createLabel(ResourceHandler.getString("ViewDisplayPanel.Cellpadding"),null);
        createDCTextComputed("cellpadding", createControlGDNoWidth(1)).setCols(7);

        createLabel(ResourceHandler.getString("ViewDisplayPanel.Cellspacing"), null);
        createDCTextComputed("cellspacing", createControlGDNoWidth(1)).setCols(7);

        SWTUtils.setBackgroundColor(parent);
    }
    
	
}
