/*
 * Value panel for a radio group that adds a Default value combo listing the itemValue (or
 * itemLabel) of each child element. createContents builds the combo, fills it through updateLookup
 * and registers a listener on the element model. When the model changes, the listener rebuilds the
 * list and replaces the lookup only when its labels or codes differ. dispose removes the listener.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.groupcontrols;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.util.QuickSort;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.internal.model.util.IElementModelListener;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.value.ValuePanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public class RadioGroupValuePanel extends ValuePanel {

	/**
	 * Ignored until createContents has set defaultValue.
	 */
	private IElementModelListener listener = new IElementModelListener() {
		public void notifyModelUpdated(ElementModel model) {
			if (defaultValue != null) {
				StringLookup sl = updateLookup(getElementModel());
				// When either lookup is null, the comparison is skipped and the new lookup
				// replaces the old one.
				if (valuesLookup != null && sl != null) {
					if (valuesLookup.equals(sl)) {
						return;
					}
					
					// The labels of both lookups are collected into arrays and sorted, then
					// compared position by position, so a change in order alone does not count as
					// a difference.
					String[] l1 = new String[valuesLookup.size()];
					String[] l2 = new String[sl.size()];
					for (int i=0;i<valuesLookup.size();i++) {
						l1[i] = valuesLookup.getLabel(i);
					}
					for (int i=0;i<sl.size();i++) {
						l2[i] = sl.getLabel(i);
					}
					QuickSort.ObjectArray oa = new QuickSort.ObjectArray(l1);
					oa.sort();
					oa = new QuickSort.ObjectArray(l2);
					oa.sort();
					boolean diff = false;
					if (l1.length == l2.length) {
						for (int i=0;i<l1.length;i++) {
							if (!StringUtil.equals(l1[i], l2[i])) {
								diff = true;
								break;
							}
						}
						// Codes are compared the same way only when the sorted labels match; a
						// size mismatch counts as a difference straight away.
						if (!diff) {
							l1 = new String[valuesLookup.size()];
							l2 = new String[sl.size()];
							for (int i=0;i<valuesLookup.size();i++) {
								l1[i] = valuesLookup.getCode(i);
							}
							for (int i=0;i<sl.size();i++) {
								l2[i] = sl.getCode(i);
							}
							oa = new QuickSort.ObjectArray(l1);
							oa.sort();
							oa = new QuickSort.ObjectArray(l2);
							oa.sort();
							for (int i=0;i<l1.length;i++) {
								if (!StringUtil.equals(l1[i], l2[i])) {
									diff = true;
									break;
								}
							}
						}
					} else {
						diff = true;
					}
					if (!diff) {
						return;
					}
				}
				
				valuesLookup = sl;
				defaultValue.setLookup(sl);
			}
		}
	};

	private StringLookup valuesLookup = null;
	private DCCompositeCombo defaultValue = null;
	
	public RadioGroupValuePanel(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	protected void createContents(Composite composite) {
		// An empty placeholder lookup lets the combo be created before the child elements are
		// read.
		valuesLookup = new StringLookup(new String[] {});
		createLabel(ResourceHandler.getString("RadioGroupValuePanel.Defaultvalue"),null); //$NON-NLS-1$
		defaultValue = (DCCompositeCombo)createComboComputed("defaultValue", valuesLookup, createControlGDBigWidth(1), true, true); //$NON-NLS-1$
		super.createContents(composite);
		if (getElementModel() != null) {
			getElementModel().addElementModelListener(listener);
		}
		// Fills the combo from the current children once the base contents exist.
		valuesLookup = updateLookup(getElementModel());
		defaultValue.setLookup(valuesLookup);
	}
	
	/**
	 * Uses a child's itemValue, or its itemLabel when the value is empty, and skips children that
	 * have neither. Children with itemValue "1" and with only itemLabel "Two" give ["1", "Two"].
	 * The result is null when the model or its element list is null.
	 */
	private StringLookup updateLookup(ElementModel ml) {
		StringLookup sl = null;
		if (ml != null) {
			List<ElementModel> children = ml.getElements();
			List<String> values = new ArrayList<String>();
			if (children != null) {
				for (ElementModel c : children) {
					Element e = c.getElement();
					boolean added = false;
					String value = FormModelUtil.getAttribute(e, "itemValue"); //$NON-NLS-1$
					if (StringUtil.isNotEmpty(value)) {
						values.add(value);
						added = true;
					}
					if (!added) {
						String label = FormModelUtil.getAttribute(e, "itemLabel"); //$NON-NLS-1$
						if (StringUtil.isNotEmpty(label)) {
							values.add(label);
						}
					}
				}
				sl = new StringLookup(values.toArray(new String[]{}));
			}
		}
		return sl;
	}
	
	/**
	 * The isDisposed guard makes a second call do nothing, so the listener is removed only once.
	 */
	@Override
	public void dispose() {
		if (!isDisposed()) {
			if (getElementModel() != null) {
				getElementModel().removeElementModelListener(listener);
			}
			super.dispose();
		}
	}

}
