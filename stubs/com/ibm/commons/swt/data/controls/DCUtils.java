// Stand-in for the panel toolkit's data-bound SWT controls: finds the data node of a control's panel, and binds a
// control to a member of it.
package com.ibm.commons.swt.data.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.validators.IValidator;
import com.ibm.commons.iloader.node.validators.support.Messages;
import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;

public class DCUtils {
	/**
	 * The data node of the nearest bound panel holding the control (the control itself when it is one), or of the
	 * nearest composite a host bound to one (its "com.ibm.commons.ui.datanode" data); with none bound, the node of the
	 * outermost panel.
	 */
	public static DataNode findDataNode(Control control, boolean inherited) {
		DCPanel outermost = null;
		for (Control c = control; c != null; c = c.getParent()) {
			if (c.getData("com.ibm.commons.ui.datanode") instanceof DataNodeBinding) return ((DataNodeBinding) c.getData("com.ibm.commons.ui.datanode")).getDataNode(); //$NON-NLS-1$ //$NON-NLS-2$
			if (!(c instanceof DCPanel)) continue;
			if (((DCPanel) c).isBound()) return ((DCPanel) c).ownDataNode();
			outermost = (DCPanel) c;
		}
		return outermost == null ? null : outermost.ownDataNode();
	}

	public static DataNodeBinding findDataNodeBinding(Control control, boolean inherited) {
		DataNode node = findDataNode(control, inherited);
		return node == null ? null : new DataNodeBinding(node);
	}

	/** The designer's options for the composite editors inside a composite; the stand-in's editors take none. */
	public static void initCompositeEditorOptions(org.eclipse.swt.widgets.Composite parent, Object options) {
	}

	/** The average width of a character in the control's font. */
	static int charWidth(Control control) {
		org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(control);
		try {
			return (int) gc.getFontMetrics().getAverageCharacterWidth();
		} finally {
			gc.dispose();
		}
	}

	/**
	 * Binds a control to a member of its panel's data node: the control shows the member's value of the node's
	 * current object, follows its changes, and writes back what the user sets.
	 */
	static abstract class Binder extends DataNodeAdapter {
		private final Control control;
		private final List<ValueChangedListener> listeners = new ArrayList<ValueChangedListener>();
		private String attributeName;
		private DataNode node;
		private boolean updating;
		String defaultValue;
		IValidator validator;

		Binder(Control control) {
			this.control = control;
			control.addDisposeListener(e -> {
				if (node != null) node.removeDataNodeListener(this);
			});
		}

		/** Shows a value of the member (null when the object has none) in the control. */
		abstract void show(String value);

		/**
		 * The node of the control's panel. A panel around the control that is not bound yet is followed: once it is
		 * bound, the control is bound to its node.
		 */
		DataNode getDataNode() {
			if (node == null) {
				node = findDataNode(control, true);
				if (node != null) node.addDataNodeListener(this);
				DataNodeAdapter follow = new DataNodeAdapter() {
					@Override
					public void onCurrentChanged(DataNode dataNode) {
						if (!control.isDisposed() && findDataNode(control, true) != node) setDataNode(findDataNode(control, true));
					}
				};
				for (Control c = control; c != null && !(c.getData("com.ibm.commons.ui.datanode") instanceof DataNodeBinding); c = c.getParent()) { //$NON-NLS-1$
					if (c instanceof DCPanel && ((DCPanel) c).isBound()) break;
					if (c instanceof DCPanel) ((DCPanel) c).ownDataNode().addDataNodeListener(follow);
				}
			}
			return node;
		}

		/** Binds to another node than the panel's. */
		void setDataNode(DataNode other) {
			if (node != null) node.removeDataNodeListener(this);
			node = other;
			if (node != null) node.addDataNodeListener(this);
			refresh();
		}

		void setAttributeName(String name) {
			attributeName = name;
			refresh();
		}

		void addValueChangedListener(ValueChangedListener l) {
			listeners.add(l);
		}

		void removeValueChangedListener(ValueChangedListener l) {
			listeners.remove(l);
		}

		private IAttribute attribute() {
			DataNode n = getDataNode();
			IMember m = n == null || attributeName == null ? null : n.getMember(attributeName);
			return m instanceof IAttribute ? (IAttribute) m : null;
		}

		/** The member's value of the current object, null when there is none. */
		String value() {
			try {
				IAttribute a = attribute();
				return a == null ? null : node.getValue(a);
			} catch (NodeException e) {
				return null;
			}
		}

		void refresh() {
			if (updating || attribute() == null || control.isDisposed()) return;
			updating = true;
			try {
				String v = value();
				show(v == null ? defaultValue : v);
			} finally {
				updating = false;
			}
		}

		/** Shows the member's value again once the control's choices are filled anew, also in the midst of a change. */
		void reshow() {
			if (attribute() == null || control.isDisposed()) return;
			own(() -> {
				String v = value();
				show(v == null ? defaultValue : v);
			});
		}

		/** Runs a change the control makes itself (its choices, a value shown): no user's edit, so nothing is written. */
		void own(Runnable change) {
			boolean was = updating;
			updating = true;
			try {
				change.run();
			} finally {
				updating = was;
			}
		}

		/** Shows a value and sets it on the current object, telling the listeners once. */
		void set(String value) {
			updating = true;
			try {
				show(value);
			} finally {
				updating = false;
			}
			changed(value);
		}

		/** The user set a value in the control: it goes to the current object. */
		void changed(String value) {
			if (updating || validator != null && !validator.isValid(value, new Messages())) return;
			updating = true;
			try {
				IAttribute a = attribute();
				if (a != null && node.getCurrentObject() != null) node.setValue(a, value, node.getDataChangeNotifier());
			} catch (NodeException e) {
				// the value stays in the control only
			} finally {
				updating = false;
			}
			ValueChangedEvent event = new ValueChangedEvent(control, value);
			for (ValueChangedListener l : new ArrayList<ValueChangedListener>(listeners)) l.valueChanged(event);
		}

		@Override
		public void onCurrentChanged(DataNode dataNode) {
			refresh();
		}

		@Override
		public void onValueChanged(DataNode dataNode, int index, Object newValue, IAttribute attr) {
			if (attr != null && attr.getName().equals(attributeName)) refresh();
		}
	}
}
