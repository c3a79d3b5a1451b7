/*
 * Top edit part of the date time picker, built on the table edit part. Its own model node is its
 * only model node, and only the type attribute counts as important.
 */
package com.ibm.designer.ide.xsp.components.datetimepicker;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.TableEditPart;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class DateTimePickerEditPart extends TableEditPart
{
	public DateTimePickerEditPart() {
		super(2);
	}

	/**
	 * Wraps the node behind the model in an immutable one-element list, so callers always see
	 * exactly one entry, even when that node is null.
	 */
	protected List getModelNodes() {
		Node viewElem = EditorUtils.getNodeForModel(getModel());
		return Collections.singletonList(viewElem);
	}

	public String getStyleClassAttrName() {
		return "styleClass"; //$NON-NLS-1$
	}

	protected String getStyleAttrName() {
		return "style"; //$NON-NLS-1$
	}
	
	/**
	 * Any attribute name other than "type" gives false.
	 */
	protected boolean isImportantAttr(String attrName) {
		return StringUtil.equals(attrName, "type");
	}
	
}
