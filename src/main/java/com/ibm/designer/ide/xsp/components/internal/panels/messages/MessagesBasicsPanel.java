/*
 * Adds a "display as" combo to the message basics panel, without a group box, that edits the
 * element's layout attribute. The combo is not bound to layout itself but to a computed field
 * named by ATTR_NAME, which reads and writes layout on the element. The only stored value is
 * "table": choosing the blank entry removes the attribute.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.messages;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.message.MessageBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public class MessagesBasicsPanel extends MessageBasicsPanel {

	/**
	 * Key of the computed field the combo binds to, not an XML attribute name; getValue and
	 * setValue work on the real layout attribute.
	 */
	String ATTR_NAME = "layout_cf";

	public MessagesBasicsPanel(Composite parent, int flags) {
		super(parent, flags);
	}

	@Override
	protected boolean hasGroupBox() {
		return false;
	}
	
	/**
	 * Registers the computed field on the panel's data node; createMessageAttrs calls it before
	 * createCombo so the field exists when the combo binds to ATTR_NAME.
	 */
	private void initDataNode() {
		// maps "list" and a missing layout attribute to the blank combo entry
		getDataNode().addComputedField(new DataNode.ComputedField(ATTR_NAME, 0) {
			public String getValue(Object obj) throws NodeException {
				String s = null;
				if (obj instanceof Element) {
					s = DOMUtil.getAttributeValue((Element) obj, "layout");
					// The match ignores case, so "LIST" also reads as blank, while "table" passes
					// through unchanged.
					if (StringUtil.equalsIgnoreCase("list", s) || StringUtil.isEmpty(s))
						s = "";
				}
				return s;
			}

			@Override
			public void setValue(Object obj, String value,
					DataChangeNotifier notifier) throws NodeException {
				if (obj instanceof Element) {
					// An empty value removes the attribute rather than writing an empty layout, so
					// the blank entry round-trips: getValue then reads a missing attribute back as
					// "".
					if (StringUtil.isNotEmpty(value))
						((Element) obj).setAttribute("layout", value);
					else
						((Element) obj).removeAttribute("layout");
				}
			}

			public boolean isReadOnly() {
				return false;
			}
		});
	}

	@Override
	protected void createMessageAttrs() {
		initDataNode();
		createLabel(ResourceHandler.getString("MessagesBasicsPanel.Displayas"), null, getLabelToolTipText("layout"));
		createCombo(ATTR_NAME, new StringLookup(new String[] { "", "table" }, new String[] { ResourceHandler.getString("MessagesBasicsPanel.List"), ResourceHandler.getString("MessagesBasicsPanel.Table.1") }), createControlGDSmallWidth(1), false, 8);		
	}
}
