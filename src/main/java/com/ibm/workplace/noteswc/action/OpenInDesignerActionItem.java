/*
 * Builds a context-menu item that, when chosen, reads a native window handle stored as "hwnd" data
 * on the menu that owns the clicked item. If that handle is non-zero, it posts an XML
 * execute-command request carrying the handle to the Notes dispatcher service. getItem creates the
 * action, gives it its id and localized label, and wraps it in this contribution item.
 */
package com.ibm.workplace.noteswc.action;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Shows Open in Designer context menu item in Notes document
 *
 */
public class OpenInDesignerActionItem extends ActionContributionItem {

	/**
	 * Command id passed unchanged to ExecuteCommandRequest; the handle is its only parameter.
	 */
	private static final int LOAD_DESIGN_CMD_ID = 0x60020031;

	public static final String OPEN_IN_DESIGNER_MENU = "com.ibm.notes.client.openInDesigner";

	/**
	 * Private, so items are only built through getItem.
	 */
	private OpenInDesignerActionItem(Action action) {
		super(action);
	}

	public static IContributionItem getItem() {
		Action action = new Action() {
			public void runWithEvent(Event event) {

				// Clicks from anything other than a menu item are ignored.
				if (event.widget instanceof MenuItem) {
					MenuItem menuItem = (MenuItem) event.widget;
					Menu parenMenu = menuItem.getParent();
					// Stays 0 when the parent menu has no Integer "hwnd" data, and zero means no
					// request is posted.
					int hwnd = 0;
					Object data = parenMenu.getData("hwnd");
					if (data instanceof Integer) {
						hwnd = ((Integer) data).intValue();
					}
					if (hwnd != 0) {
						ExecuteCommandRequest req = new ExecuteCommandRequest(LOAD_DESIGN_CMD_ID);
						req.addParameter("hwnd", "" + hwnd);

						NotesDispatcherService nds = NotesDispatcherService.getInstance();
						String request = req.toXmlString();
						// Posted without reading any reply, so a failed command is not reported
						// here.
						nds.postMessage(request);
					}
				}
			}
		};
		action.setId(OPEN_IN_DESIGNER_MENU);
		action.setText(NoteswcPlugin.getResourceString("str.notes.menu.openindesigner"));
		IContributionItem item = new OpenInDesignerActionItem(action);
		return item;
	}
}
