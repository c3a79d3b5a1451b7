// Stand-in for the platform's skinnable tool bar manager (com.ibm.rcp.jface.action).
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;

/**
 * A tool bar manager over a skinnable tool bar; its actions become skinnable items.
 */
public class SToolBarManager extends ToolBarManager {
	public SToolBarManager(SToolBar toolBar) {
		super(toolBar);
	}

	/** The skinnable tool bar of the manager. */
	public SToolBar getControl2() {
		return (SToolBar) getControl();
	}

	public void add(IAction action) {
		add(new SActionContributionItem(action));
	}

	public void appendToGroup(String groupName, IAction action) {
		appendToGroup(groupName, new SActionContributionItem(action));
	}

	public void insertBefore(String id, IAction action) {
		insertBefore(id, new SActionContributionItem(action));
	}

	public void insertAfter(String id, IAction action) {
		insertAfter(id, new SActionContributionItem(action));
	}
}
