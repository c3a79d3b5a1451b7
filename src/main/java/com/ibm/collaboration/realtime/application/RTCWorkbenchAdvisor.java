/*
 * Sets up the client's single workbench window: its perspective, size and bars are fixed in
 * preWindowOpen, the shell is tagged after creation, and MenuAdvisor builds the menu bar.
 * MenuAdvisor follows the JFace advisor order: makeActions creates and stores the actions, then
 * fillMenuBar places them, so fillMenuBar relies on fields set by makeActions. The menus expose
 * named group markers so that action sets and other plug-ins can add their items at fixed anchors.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.actions.OpenPreferencesAction;
import com.ibm.collaboration.realtime.application.strings.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The workbench advisor sametime.properties names: one main window with the client's perspective
 * and its menus, File (Preferences; Exit comes from the application's action set) and Help (Help
 * contents from the action set; About).
 */
public class RTCWorkbenchAdvisor extends WorkbenchAdvisor {

	public static final String PERSPECTIVE_ID = "com.ibm.collaboration.realtime.application.perspective"; //$NON-NLS-1$

	/**
	 * The first window opens on the perspective built by the nested Perspective class under this
	 * id.
	 */
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			public void preWindowOpen() {
				IWorkbenchWindowConfigurer c = getWindowConfigurer();
				// A narrow, tall window of 420 by 640 pixels, with no cool bar and no perspective
				// switcher.
				c.setInitialSize(new Point(420, 640));
				c.setShowCoolBar(false);
				c.setShowPerspectiveBar(false);
				c.setTitle(Messages.ibmLotusSametimeConnect);
			}

			public void postWindowCreate() {
				// the platform's window advisor marks the main window with the platform personality, which the workbench client's plug-in looks for
				getWindowConfigurer().getWindow().getShell().setData("com.ibm.rcp.platform.PersonalityId", "com.ibm.rcp.platform.personality"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
				return new MenuAdvisor(configurer);
			}
		};
	}

	static class MenuAdvisor extends ActionBarAdvisor {
		private OpenPreferencesAction preferences;
		private Action about;

		MenuAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		/**
		 * Runs before fillMenuBar, which reads preferences and about.
		 */
		protected void makeActions(IWorkbenchWindow window) {
			preferences = new OpenPreferencesAction(window);
			// Registered with the advisor, which disposes it with the window.
			register(preferences);
			about = new Action(Messages.about_sametime_dots) {
				public void run() {
					RTCMainPlugin.getDefault().displayAbout();
				}
			};
			// The id lets contributions and menu lookups find this action.
			about.setId("about"); //$NON-NLS-1$
		}

		protected void fillMenuBar(IMenuManager menuBar) {
			// The M_FILE id is what action-set paths under the file menu match; contributions go
			// into MB_ADDITIONS, and FILE_END is the anchor after them.
			MenuManager file = new MenuManager(Messages.lotus_sametime, IWorkbenchActionConstants.M_FILE);
			file.add(preferences);
			file.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			file.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
			menuBar.add(file);
			// A top-level additions marker between File and Tools, where plug-ins add their own
			// menus.
			menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			// the plug-ins' window actions go into a menu: a bare item of a menu bar does not answer a click everywhere
			MenuManager tools = new MenuManager(Messages.Tools, "tools"); //$NON-NLS-1$
			tools.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			menuBar.add(tools);
			// The leading ampersand makes the label's first character the menu's mnemonic.
			MenuManager help = new MenuManager("&" + Messages.Help, IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
			// Contributed help items land above the separator, so About always stays last.
			help.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			help.add(new Separator());
			help.add(about);
			menuBar.add(help);
		}
	}

	/**
	 * The client's perspective: no editor area; views come in through perspective extensions.
	 */
	public static class Perspective implements IPerspectiveFactory {
		public void createInitialLayout(IPageLayout layout) {
			layout.setEditorAreaVisible(false);
		}
	}
}
