/*
 * Builds the properties group box for a dialog element with two id combos and two checkboxes. The
 * 'for' combo offers every id in the owning document except ids on the dialog node and its
 * descendants, which the recursive fillChildren gathers. The 'initialFocus' combo offers ids
 * obtained from the dialog node itself. Both lookups fall back to a single empty entry when no
 * extra data is attached. The inherited value attribute is mapped to 'title'.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.dialog;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DialogBasicsPanel extends XSPBasicsPanelWithValue {

	public DialogBasicsPanel(Composite parent, int flags) {
		super(parent, flags);
	}

	protected boolean hasGroupBox() {
		return true;
	}

	protected void createGroupBoxContents(Group group) {
		createLabel(ResourceHandler.getString("DialogBasicsPanel.Openwhencontrolisclicked"), null, getLabelToolTipText("for")); //$NON-NLS-1$ //$NON-NLS-2$
		createComboComputed("for", getClickIds(), createControlGDDefWidth(1), true, true); //$NON-NLS-1$
		createLabel(ResourceHandler.getString("DialogBasicsPanel.Initialdialogfocus"), null, getLabelToolTipText("initialFocus")); //$NON-NLS-1$ //$NON-NLS-2$
		createComboComputed("initialFocus", getDialogIds(), createControlGDDefWidth(1), true, true); //$NON-NLS-1$
		createDCCheckboxComputed( "initiallyShow", Boolean.toString(true), ResourceHandler.getString("DialogBasicsPanel.Showdialogonpageload"),createSpanGD(getNumGroupBoxColumns()) ); //$NON-NLS-1$ //$NON-NLS-2$
		createDCCheckboxComputed( "modal", null, Boolean.toString(false), true, ResourceHandler.getString("DialogBasicsPanel.Dialogblocksaccesstounderlyingpag"),createSpanGD(getNumGroupBoxColumns()) ); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Collects the dialog node and every descendant as an exclude list, so only controls outside
	 * the dialog can be chosen as the one that opens it.
	 */
	protected StringLookup getClickIds() {
		IPanelExtraData extraData = getExtraData();
		String[] ids = new String[]{""};
		if(extraData!=null) {
			ArrayList<Node> excludes = new ArrayList<Node>();
			fillChildren(excludes, extraData.getNode());
			ids = FormModelUtil.getIdsExcludeList(extraData.getNode().getOwnerDocument(), excludes);
		}
		return new StringLookup(ids);
	}
	
	/**
	 * Recurses depth-first and adds each node after its children, so the list ends with the
	 * starting node.
	 */
	private void fillChildren( List<Node> excludes, Node node ) {
		if(node!=null) {
			NodeList nl = node.getChildNodes();
			for( int i=0; i<nl.getLength(); i++ ) {
				fillChildren(excludes, nl.item(i));
			}
		}
		excludes.add(node);
	}
	
	/**
	 * Passes the dialog node as both arguments to FormModelUtil.getIds.
	 */
	protected StringLookup getDialogIds() {
		IPanelExtraData extraData = getExtraData();
		String[] ids = new String[]{""};
		if(extraData!=null) {
			ids = FormModelUtil.getIds(extraData.getNode(), extraData.getNode());
		}
		return new StringLookup(ids);
	}
	
	protected String getValueAttr() {
		return "title"; //$NON-NLS-1$
	}
}
