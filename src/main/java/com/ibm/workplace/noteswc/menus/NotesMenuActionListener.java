/*
 * A single callback that lets contributed code add JFace actions to the menu manager before the
 * native context menu appears.
 */
package com.ibm.workplace.noteswc.menus;

import org.eclipse.jface.action.IMenuManager;

import com.ibm.workplace.noteswc.contextmenus.NotesMenuItem;

/**
 * Contributed through the menuListener extension point: called for each item of a native context
 * menu before it is shown; returns flags of what it added.
 */
public interface NotesMenuActionListener {
	int contextMenuAboutToShow(IMenuManager menu, NotesMenuItem menuItem);
}
