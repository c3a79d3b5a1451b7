// Stand-in for the panel toolkit's property editors: what a data-bound field's dialog button edits (the selected
// control and member, in the editor of the page).
package com.ibm.commons.swt.data.editors.api;

import org.eclipse.ui.IWorkbenchPart;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.lookups.api.ILookup;

public class PropertyEditor {
	private IWorkbenchPart workbenchPart;
	private Object contextObject;
	private IMember contextAttribute;

	public void setWorkBenchPart(IWorkbenchPart part) {
		this.workbenchPart = part;
	}

	public IWorkbenchPart getWorkBenchPart() {
		return workbenchPart;
	}

	public void setContextObject(Object object) {
		this.contextObject = object;
	}

	public Object getContextObject() {
		return contextObject;
	}

	public void setContextAttribute(IMember attribute) {
		this.contextAttribute = attribute;
	}

	public IMember getContextAttribute() {
		return contextAttribute;
	}

	/** The choices the editor offers, null for none. */
	public ILookup getLookup() {
		return null;
	}

	/** Opens the editor's dialog on a value and gives the value chosen; the stand-in has no dialog and keeps it. */
	public String callDialog(CompositeEditor editor, String value) {
		return value;
	}
}
