// Stand-in for the panel toolkit's data-bound SWT controls: a composite holding one editor control bound to a member of
// its panel's data node.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;

public abstract class DCCompositeEditor extends com.ibm.commons.swt.data.editors.api.CompositeEditor {
	final DCUtils.Binder binder = new DCUtils.Binder(this) {
		void show(String value) {
			showValue(value);
		}
	};

	public DCCompositeEditor(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
	}

	public abstract Control getEditorControl();

	/** Shows a value (null for none) in the editor control. */
	abstract void showValue(String value);

	/** The value shown in the editor control. */
	public abstract String getValue();

	/** Shows the value and sets it on the current object, as if the user had set it. */
	public void setValue(String value) {
		binder.set(value);
	}

	public void setAttributeName(String name) {
		binder.setAttributeName(name);
	}

	public void setDataNode(DataNode node) {
		binder.setDataNode(node);
	}

	public DataNode getDataNode() {
		return binder.getDataNode();
	}

	/** The stand-in has no button for a computed value, so every editor takes plain values only. */
	public void setIsComputable(boolean computable) {
	}

	public void addValueChangedListener(ValueChangedListener l) {
		binder.addValueChangedListener(l);
	}

	public void removeValueChangedListener(ValueChangedListener l) {
		binder.removeValueChangedListener(l);
	}
}
