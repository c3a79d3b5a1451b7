/*
 * Basics property panel for a table. Its alignment combo maps onto the align attribute of a
 * paragraph that wraps the table. A computed field registered in createGroupBoxContents reads the
 * alignment from the parent paragraph. On write, it wraps the table in a new paragraph, or unwraps
 * it when the value is cleared, and then restores the editor selection to the table through
 * select. Border, cell padding and cell spacing are positive-integer text fields.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.table;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ParagraphUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;
import com.ibm.etools.xve.selection.XMLNodeList;
import com.ibm.etools.xve.selection.XMLNodeSelectionMediator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableBasicsPanel extends XSPBasicsPanel {
	/**
	 * Name of the computed field that the alignment combo binds to; the value itself lives in the
	 * parent paragraph's align attribute.
	 */
	private static final String TABLE_ALIGNMENT_ATTR="tableAlignmentAttr"; //$NON-NLS-1$
	private static final String LEFT_CODE = "left"; //$NON-NLS-1$
	private static final String CENTER_CODE = "center"; //$NON-NLS-1$
	private static final String RIGHT_CODE = "right"; //$NON-NLS-1$
	
    public TableBasicsPanel(Composite parent, int alignment) {
        super(parent, alignment);
    }
    protected boolean hasGroupBox() {
        return true;
    }

    private static final String LEFT = ResourceHandler.getString("TableBasicsPanel.left"); //$NON-NLS-1$
    private static final String CENTER = ResourceHandler.getString("TableBasicsPanel.center"); //$NON-NLS-1$
    private static final String RIGHT = ResourceHandler.getString("TableBasicsPanel.right"); //$NON-NLS-1$

    private void initComputedFields(DataNode root) {
		DataNode.ComputedField compute = new DataNode.ComputedField(TABLE_ALIGNMENT_ATTR, 0) {			
			// Returning false lets the combo write through setValue.
			public boolean isReadOnly() {
				return false;
			}

			public String getValue(Object extraData) throws NodeException {
				Node node = getExtraData().getNode();
				Node parent = node.getParentNode();
				// Alignment is read only when the table's direct parent is a paragraph; otherwise
				// null is returned and the combo has no value.
				if (ParagraphUtil.isParagraph(parent)) {
					return FormModelUtil.getAttribute((Element) parent, "align"); //$NON-NLS-1$
				}
				return null;
			}

			public void setValue(Object newExtraData, String newValue, DataChangeNotifier notifier) throws NodeException {
				Node node = getExtraData().getNode();
				Node parent = node.getParentNode();
				
				Element paragraph = null;
				// An existing paragraph parent is reused, so no second wrapper is added.
				if (ParagraphUtil.isParagraph(parent)) {
					paragraph = (Element)parent;
				} else {
					// Clearing the alignment of an unwrapped table changes nothing, so no empty
					// paragraph is created.
					if (StringUtil.isEmpty(newValue)) {
						return;
					}
					
					// Wraps the table by inserting the new paragraph at the table's position and
					// then moving the table into it, which keeps its place among its siblings.
					Document document = parent.getOwnerDocument();
					paragraph = ParagraphUtil.createParagraph(document);
					parent.insertBefore(paragraph, node);
					parent.removeChild(node);
					paragraph.appendChild(node);					
					
					// Restore the XVE selection to the table.
					select(node);	
				}
								
				// An empty value unwraps the table: the paragraph's children are moved out in
				// front of it, then the paragraph is removed. Children are first copied into a
				// list because the live NodeList shrinks as nodes move out.
				if (StringUtil.isEmpty(newValue)) {
					Node paraParent = paragraph.getParentNode();
					NodeList paraChildren = paragraph.getChildNodes();
					List<Node> paraChildrenCopy = new ArrayList<Node>(paraChildren.getLength());
					for (int i = 0; i<paraChildren.getLength(); i++) {
						Node child = paraChildren.item(i);
						// Children whose local name starts with "this." are not moved, so they are
						// removed together with the paragraph.
						if (StringUtil.isNotEmpty(child.getLocalName()) && child.getLocalName().startsWith("this.")) {
							continue;
						}
						paraChildrenCopy.add(child);
					}
					
					for (Node child : paraChildrenCopy) {
						paraParent.insertBefore(child, paragraph);
					}
					paraParent.removeChild(paragraph);
					
					// Restore the XVE selection to the table.
					select(node);
					
					return;
				}
				
				// A non-empty value, for example "center", is written as align="center" on the
				// existing or newly created paragraph.
				FormModelUtil.setAttribute(paragraph, "align", newValue); //$NON-NLS-1$
			}

			public boolean shouldRecompute(Object newExtraData, Object oldExtraData, int kind, IMember changingMember, int index) {
				// Answers false to every recompute query, whatever member changed.
				return false;
			}
		};
		root.addComputedField(compute);
	}

    /**
     * Replaces the editor's node selection with just the given node, using the
     * XMLNodeSelectionMediator adapted from the workbench part. It is called after the table has
     * been moved in the DOM.
     */
    private void select(Node node) {
    	// Restore the XVE selection to the given node
    	XMLNodeList newSelection = new XMLNodeList();
    	XMLNodeSelectionMediator mediator = getExtraData().getWorkbenchPart().getAdapter(XMLNodeSelectionMediator.class);
    	newSelection.appendNode(node);
    	mediator.setNodeList(newSelection);
	}
    
	protected void createGroupBoxContents(Group group) {
		// Registers the computed field on the data node before the combo that binds to its name is
		// created.
		initComputedFields(getDataNode());

		createLabel(ResourceHandler.getString("TableBasicsPanel.Tablealignment"), null, getLabelToolTipText(TABLE_ALIGNMENT_ATTR)); //$NON-NLS-1$
		createComboComputed(TABLE_ALIGNMENT_ATTR, new StringLookup(new String[] {LEFT_CODE, CENTER_CODE, RIGHT_CODE}, new String[] {LEFT, CENTER, RIGHT}), 
				createControlGDFill(1), true, true);

		createLabel(ResourceHandler.getString("TableBasicsPanel.Border"), null, getLabelToolTipText("border")); //$NON-NLS-1$ //$NON-NLS-2$
		// Border, cellpadding and cellspacing bind to attributes of those names and accept
		// positive integers only.
		createDCTextComputedPositiveIntegerOnly("border", createControlGDFill(1)); //$NON-NLS-1$

		createLabel(ResourceHandler.getString("TableBasicsPanel.Cellpadding"), null, getLabelToolTipText("cellpadding")); //$NON-NLS-1$ //$NON-NLS-2$
		createDCTextComputedPositiveIntegerOnly("cellpadding", createControlGDFill(1)); //$NON-NLS-1$

		createLabel(ResourceHandler.getString("TableBasicsPanel.Cellspacing"), null, getLabelToolTipText("cellspacing")); //$NON-NLS-1$ //$NON-NLS-2$
		createDCTextComputedPositiveIntegerOnly("cellspacing", createControlGDFill(1)); //$NON-NLS-1$
	}
	
    protected boolean hasTabOrder() {
        return false;
    }

    protected boolean hasAccelerator() {
        return false;
    }

}
