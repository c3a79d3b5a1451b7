/*
 * Gives a table viewer one row per element of its input when that input is a List; any other
 * input, null included, yields no rows.
 */
package com.ibm.designer.ide.xsp.components.api.panels.extlib;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the style-attribute tables: the input is the list of style property names.
 */
public class StyleAttributeContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}

	/**
	 * Holds no state, so there is nothing to release here or to refresh on an input change.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
