/*
 * Supplies the table-cell layout and label text for a view column's computed-values cell, which
 * lists count, sum, average, minimum and maximum totals. doUpdateAttr sets the cell's row and
 * column span, copies the five label attributes and the showLabels attribute into fields, and
 * returns a bit mask of what changed. getCustomTextValues then reads those stored fields to build
 * the labels for the totals the enclosing column enables. Before any update the label fields are
 * null, so the localized defaults are used.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLECELL;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class XFStyleViewComputedValues extends HTMLStyleTABLECELL {
	private String avgLabel;
	private String sumLabel;
	private String countLabel;
	private String maxLabel;
	private String minLabel;

	private boolean showLabels;

	private static final String COUNT_DEFAULT = ResourceHandler.getString("XFStyleViewComputedValues.Count"); //$NON-NLS-1$
	private static final String MAX_DEFAULT = ResourceHandler.getString("XFStyleViewComputedValues.Maximum"); //$NON-NLS-1$
	private static final String MIN_DEFAULT = ResourceHandler.getString("XFStyleViewComputedValues.Minimum"); //$NON-NLS-1$
	private static final String SUM_DEFAULT = ResourceHandler.getString("XFStyleViewComputedValues.Sum"); //$NON-NLS-1$
	private static final String AVG_DEFAULT = ResourceHandler.getString("XFStyleViewComputedValues.Average"); //$NON-NLS-1$	

	protected int doUpdateAttr(boolean forces) {
		int changed = super.doUpdateAttr(forces);

		Element element = getDomElement();
		if (element != null) {
			int rowSpan = 1;

			if (ViewModelUtils.hasColumnHeaders((Element) element.getParentNode())) {
				rowSpan = 2;
			}

			// Compares against the inherited rowspan field so that flag 4 is raised only on a real
			// change. For example, a header row being added moves the span from 1 to 2 and sets
			// the flag once.
			if (rowspan != rowSpan) {
				rowspan = rowSpan;

				// rowspan changed
				changed |= 4;   
			}
			// The column span is reset to 1 on every update, whatever the element says.
			colspan = 1;
		}

		// label text changes are flagged with 1, the show-labels toggle with 2
		String lbl = FormModelUtil.getAttribute(element, "averageLabel"); //$NON-NLS-1$
		if (!StringUtil.equals(lbl, avgLabel)) {
			avgLabel = lbl;
			changed |= 1;
		}
		lbl = FormModelUtil.getAttribute(element, "sumLabel"); //$NON-NLS-1$
		if (!StringUtil.equals(lbl, sumLabel)) {
			sumLabel = lbl;
			changed |= 1;
		}
		lbl = FormModelUtil.getAttribute(element, "countLabel"); //$NON-NLS-1$
		if (!StringUtil.equals(lbl, countLabel)) {
			countLabel = lbl;
			changed |= 1;
		}
		lbl = FormModelUtil.getAttribute(element, "maximumLabel"); //$NON-NLS-1$
		if (!StringUtil.equals(lbl, maxLabel)) {
			maxLabel = lbl;
			changed |= 1;
		}

		lbl = FormModelUtil.getAttribute(element, "minimumLabel"); //$NON-NLS-1$
		if (!StringUtil.equals(lbl, minLabel)) {
			minLabel = lbl;
			changed |= 1;
		}

		String showLabel = FormModelUtil.getAttribute(element, "showLabels"); //$NON-NLS-1$
		// Any value StringUtil does not treat as false turns the labels on.
		boolean vl = ( !StringUtil.isFalseValue(showLabel) );

		if (vl != showLabels) {
			showLabels = vl;
			changed |= 2;
		}

		return changed;
	}	

	public boolean showLabels() {
		return showLabels;
	}

	/**
	 * Adds one entry per enabled total in the fixed order count, sum, average, minimum, maximum. A
	 * custom label is wrapped as a page-editor display value, and a null label falls back to the
	 * localized default. For example, if only count and maximum are enabled, countLabel is null
	 * and maxLabel is "Top", the result is [COUNT_DEFAULT, display value of "Top"].
	 */
	public List getCustomTextValues() {
		List values = new ArrayList();
		// Expects the element tree cell, row, column, so the column whose totals are enabled is
		// two levels up.
		Element row = (Element) getDomElement().getParentNode();
		Element col = (Element) row.getParentNode();

		if (ViewModelUtils.showCountLabel(col)) {
			if (countLabel != null) {
				Object disValue = ValueUtil.createPageEditorDisplayValue(null, countLabel, false);	
				values.add(disValue);
			}
			else {
				values.add(COUNT_DEFAULT);
			}    		
		}
		if (ViewModelUtils.showSumLabel(col)) {
			if (sumLabel != null) {
				Object disValue = ValueUtil.createPageEditorDisplayValue(null, sumLabel, false);
				values.add(disValue);
			}
			else {
				values.add(SUM_DEFAULT);
			}
		}
		if (ViewModelUtils.showAvgLabel(col)) {
			if (avgLabel != null) {
				Object disValue = ValueUtil.createPageEditorDisplayValue(null, avgLabel, false);
				values.add(disValue);
			}
			else {
				values.add(AVG_DEFAULT);
			}
		}
		if (ViewModelUtils.showMinLabel(col)) {
			if (minLabel != null) {
				Object disValue = ValueUtil.createPageEditorDisplayValue(null, minLabel, false);
				values.add(disValue);
			}
			else {
				values.add(MIN_DEFAULT);
			}
		}
		if (ViewModelUtils.showMaxLabel(col)) {
			if (maxLabel != null) {
				Object disValue = ValueUtil.createPageEditorDisplayValue(null, maxLabel, false);
				values.add(disValue);
			}
			else {
				values.add(MAX_DEFAULT);
			}
		}

		return values;
	}
}
