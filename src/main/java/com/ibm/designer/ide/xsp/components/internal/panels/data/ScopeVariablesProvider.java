/*
 * Supplies a flat, fixed list of four localized scope labels as the root elements of a tree
 * viewer; no element has children or a parent, and the input is ignored.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ScopeVariablesProvider implements ITreeContentProvider {

	/**
	 * Labels are resolved once, when the class initializes.
	 */
	private static final String REQ = ResourceHandler.getString("ScopeVariablesProvider.RequestScope");
	private static final String SESS = ResourceHandler.getString("ScopeVariablesProvider.SessionScope");
	private static final String APP = ResourceHandler.getString("ScopeVariablesProvider.ApplicationScope");
	private static final String VIEW = ResourceHandler.getString("ScopeVariablesProvider.ViewScope");
	/**
	 * Array order sets the display order: request, session, application, view.
	 */
	private static final String NAMES[] = new String[] { REQ, SESS, APP, VIEW };

	public Object[] getChildren(Object parentElement) {
		return null;
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public Object[] getElements(Object inputElement) {
		// Every call returns the same array instance, whatever the input.
		return NAMES;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
