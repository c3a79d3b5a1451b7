/*
 * Basics panel for a computed field that shows one content-type combo backed by a synthetic field,
 * contentTypeEx, added to the panel's data node. The field merges two XML attributes: reading
 * prefers contentType and falls back to the boolean escape attribute, while writing sets at most
 * one of them and clears the other. createGroupBoxContents calls init first, so the field is
 * registered before the combo bound to contentTypeEx is created.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.computedfield;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.util.ComputedFieldContentTypeLookup;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;

public class ComputedFieldBasicsPanel extends XSPBasicsPanel {
	private DataNode 													computedTextDn 							= null;
	private ContentTypeField 											contentTypeField;
	
	private class ContentTypeField extends DataNode.ComputedField {
		public ContentTypeField() {
			super("contentTypeEx",0);
		}

		/**
		 * E.g. contentType="HTML" gives "html"; no contentType with escape="false" gives "html"; a
		 * computed escape expression is returned unchanged; a missing escape or a non-Element
		 * target gives "text".
		 */
		public String getValue(Object targetTodo) throws NodeException {
			if (targetTodo instanceof Element) {
				Element e = (Element)targetTodo;
				String contentType = XPagesDOMUtil.getAttribute(e,"contentType");
				if (StringUtil.equalsIgnoreCase("text", contentType)) return "text";
				if (StringUtil.equalsIgnoreCase("html", contentType)) return "html";
				if (StringUtil.isNotEmpty(contentType))return contentType; 
				String escape = XPagesDOMUtil.getAttribute(e,"escape");
				if (StringUtil.isEmpty(escape)) return "text";
				if (ComputedValueUtils.isStringComputed(escape)) return escape;
				if(Boolean.valueOf(escape)) return "text";
				else return "html";
			}
			return "text";
		}
		@Override
		public void setValue(Object targetTodo, String value, DataChangeNotifier notifier) throws NodeException {
			if (targetTodo instanceof Element) {
				Element e = (Element)targetTodo;
				if (StringUtil.isEmpty(value)) {
					XPagesDOMUtil.setAttribute(e,"escape",null);
					XPagesDOMUtil.setAttribute(e,"contentType",null);
					return;
				}
				if (StringUtil.equals(value, String.valueOf(true)) || StringUtil.equalsIgnoreCase("text", value)) {
					XPagesDOMUtil.setAttribute(e,"contentType",null);
					XPagesDOMUtil.setAttribute(e,"escape",String.valueOf(true)); 
					return;
				}
				if (StringUtil.equals(value, String.valueOf(false)) || StringUtil.equalsIgnoreCase("html", value)) {
					XPagesDOMUtil.setAttribute(e,"contentType",null);
					XPagesDOMUtil.setAttribute(e,"escape",String.valueOf(false)); 
					return;
				}
				XPagesDOMUtil.setAttribute(e,"escape",null);
				XPagesDOMUtil.setAttribute(e,"contentType",value); 
			}
		}
		/**
		 * Reports the field as never read-only.
		 */
		public boolean isReadOnly() {
			return false;
		}
	}
	
	public ComputedFieldBasicsPanel( Composite parent, int style ) {
		super( parent, style );
	}
	
	protected boolean hasGroupBox() { return true; }

	protected void createGroupBoxContents( Group parent ) {
		init(parent);
		createLabel(
						ResourceHandler.getString("ComputedFieldBasicsPanel.Contenttype"), 
						null,
						getLabelToolTipText("escape")); 
		createComboComputed(
							"contentTypeEx", 
							new ComputedFieldContentTypeLookup(), 
							createControlGDBigWidth(1),
							false, 
							true);
	}		
	
	private void init(Composite parent) {
		// Each call creates a new ContentTypeField and adds it to the data node found from the
		// group's binding.
		computedTextDn = DCUtils.findDataNodeBinding(parent, true).getDataNode();
		
		contentTypeField	= new ContentTypeField();
		computedTextDn.addComputedField(contentTypeField);
	}
}
