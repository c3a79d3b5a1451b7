/*
 * Builds the SWT menu bar of a call window and keeps it current, using File, View, Tools and Help
 * menus held by JFace MenuManagers. The constructor fills the window's manager if it is empty and
 * installs the bar on the shell. The File and Tools menus rebuild their contents each time they
 * open, from the live call state and the plugin's call action descriptors. The View menu holds a
 * pair of opposite actions that switch between participant images and a participant list, kept in
 * step by a property listener on the window. Contributed call actions get the window and the
 * current call again before each enablement, visibility or text query, so the menus follow call
 * changes.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.application.RTCMainPlugin;
import com.ibm.collaboration.realtime.application.actions.HelpContentsAction;
import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.EndCallForEveryoneDialog;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallActionDescriptor;
import com.ibm.collaboration.realtime.telephony.ui.extension.MenuEnabledCallAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class CallMenuBar {
	private static final Logger _logger = Logger.getLogger(CallMenuBar.class.getPackage().getName());
	private final CallWindow _callWindow;
	private final MenuManager _bar;

	private MenuManager _actionsMenuManager = null;

	/**
	 * The window's menu manager may already hold items, in which case they are kept as they are
	 * and only a new SWT menu bar is created from them; otherwise the four menus are built first.
	 */
	public CallMenuBar(CallWindow window, Shell shell) {
		_callWindow = window;
		_bar = window.getMenuManager();
		if (_bar.getItems() == null || _bar.getItems().length == 0)
			createMenuItems(_bar);

		shell.setMenuBar(_bar.createMenuBar(shell));
	}

	public Menu getMenu() {
		return _bar.getMenu();
	}

	/**
	 * Menus appear in the order they are added here; the final updateAll makes every contribution
	 * refresh its widget state.
	 */
	protected void createMenuItems(MenuManager manager) {
		createFileMenu(manager);
		createViewMenu(manager);
		createToolsMenu(manager);
		createHelpMenu(manager);
		manager.updateAll(true);
	}

	protected void createFileMenu(MenuManager manager) {
		MenuManager fileMenu;
		fileMenu = new MenuManager(Messages.menu_file);
		// This listener clears and refills the menu each time it opens, so the Preferences item
		// added below only stands until the first show.
		fileMenu.addMenuListener(fileMenuListener);
		manager.add(fileMenu);

		fileMenu.add(new PreferencesAction(_callWindow));
	}

	protected void createViewMenu(MenuManager manager) {
		MenuManager viewMenu = new MenuManager(Messages.menu_view);
		viewMenu.addMenuListener(menuListener);
		manager.add(viewMenu);

		// Each view action, when run, switches the window's view, disables itself and enables its
		// counterpart, so at most one of the pair is offered; both start disabled.
		ViewAction showImageAction = new ViewAction(Messages.menu_show_participant_images) {
			public void run() {
				_callWindow.showImageView(true);
				setEnabled(false);
				_other.setEnabled(true);
				_callWindow.scheduleResize();
			}
		};
		showImageAction.setEnabled(false);

		ViewAction showListAction = new ViewAction(Messages.menu_show_participant_list) {
			public void run() {
				_callWindow.showImageView(false);
				setEnabled(false);
				_other.setEnabled(true);
				_callWindow.scheduleResize();
			}
		};
		showListAction.setEnabled(false);

		showImageAction.setCounterpart(showListAction);
		showListAction.setCounterpart(showImageAction);

		// Switching is offered only for 3 to 6 participants: with 4 participants in image view the
		// list action is enabled, and with 2 or 7 participants neither is.
		int participantCount = _callWindow.getHelper().getParticipantCount();

		if ((participantCount > 2) && (participantCount < 7)) {
			if (_callWindow.isImageView()) {
				showListAction.setEnabled(true);
			} else {
				showImageAction.setEnabled(true);
			}
		}
		// Re-evaluates the pair whenever the window reports a participant or video change. At 7 or
		// more participants both actions are disabled and the window is forced to the list view.
		// Counts of 2 or fewer leave the current states untouched.
		PropertyChangeListener participantListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equalsIgnoreCase("PARTICIPANT_ADDED")) {
					int pCount = _callWindow.getHelper().getParticipantCount();
					if ((pCount < 7) && (pCount > 2)) {
						if (_callWindow.isImageView()) {
							showListAction.setEnabled(true);
						} else {
							showImageAction.setEnabled(true);
						}
					} else if (pCount >= 7) {
						showImageAction.setEnabled(false);
						showListAction.setEnabled(false);
						_callWindow.showImageView(false);
					}
				}

				if (evt.getPropertyName().equalsIgnoreCase("VIDEO_ADDED")) {
					int pCount = _callWindow.getHelper().getParticipantCount();

					// The new value of a VIDEO_ADDED event must be a Boolean; true disables both
					// actions whatever the participant count.
					if (((Boolean) evt.getNewValue()).booleanValue()) {
						showImageAction.setEnabled(false);
						showListAction.setEnabled(false);
					} else if ((pCount < 7) && (pCount > 2)) {
						if (_callWindow.isImageView()) {
							showListAction.setEnabled(true);
						} else {
							showImageAction.setEnabled(true);
						}
					} else if (pCount >= 7) {
						showImageAction.setEnabled(false);
						showListAction.setEnabled(false);
						_callWindow.showImageView(false);
					}
				}
			}
		};
		// A new listener is registered each time this method runs.
		_callWindow.addPropertyChangeListener(participantListener);
		viewMenu.add(showImageAction);
		viewMenu.add(showListAction);
	}

	/**
	 * Wraps a contributed CallAction so the menu item hands its work to it. Before enablement,
	 * visibility or text is read, the wrapped action is given this window and the call now
	 * registered for its ID, because the call can change while the menu exists.
	 */
	private Action createMenuAction(final CallAction action) {
		return new CallAction(action.getToolTipText(), IAction.AS_UNSPECIFIED) {

			// Whatever creator is passed in, the one stored is the wrapped action's own.
			public void setMenuCreator(IMenuCreator menuCreator) {
				super.setMenuCreator(action.getMenuCreator());
			}

			public void run() {
				action.run();
			}

			public String getId() {
				return action.getId();
			}

			public boolean isEnabled() {
				action.setControl(_callWindow);
				action.setCall(CallHandler.getCall(_callWindow.getCallID()));
				return action.isEnabled();
			}

			public boolean isVisible() {
				action.setControl(_callWindow);
				action.setCall(CallHandler.getCall(_callWindow.getCallID()));
				return action.isVisible(true);
			}

			public String getText() {
				action.setControl(_callWindow);
				action.setCall(CallHandler.getCall(_callWindow.getCallID()));
				return action.getMenuText();
			}

			public Call getCall() {
				return super.getCall();
			}

			public int getAccelerator() {
				return action.getAccelerator();
			}
		};
	}

	/**
	 * Menu Action that has drop down menu
	 *
	 */
	protected class DropDownAction extends Action implements IMenuCreator {
		/**
		 * The action is its own menu creator. For a MenuEnabledCallAction the submenu comes from
		 * the action itself; otherwise the action's menu creator is captured at construction and
		 * used by both getMenu variants.
		 */
		IMenuCreator pulldown = null;
		CallAction action = null;

		public DropDownAction(String text, CallAction action) {
			super(text, IAction.AS_DROP_DOWN_MENU);

			setMenuCreator(this);
			this.action = action;
			this.action.setCall(CallHandler.getCall(_callWindow.getCallID()));

			if (!(action instanceof MenuEnabledCallAction))
				this.pulldown = action.getMenuCreator();
		}

		public CallAction getCallAction() {
			return action;
		}

		public Menu getMenu(Control parent) {
			Menu m = null;
			if (action instanceof MenuEnabledCallAction)
				m = ((MenuEnabledCallAction) action).getMenu(parent);
			else
				m = pulldown.getMenu(parent);

			return m;
		}

		public Menu getMenu(Menu parent) {
			Menu m = null;
			if (action instanceof MenuEnabledCallAction)
				m = ((MenuEnabledCallAction) action).getMenu(parent);
			else
				m = pulldown.getMenu(parent);

			return m;
		}

		/**
		 * Disposes the captured creator, if there is one, and then the wrapped action.
		 */
		public void dispose() {
			if (pulldown != null)
				pulldown.dispose();
			action.dispose();
		}

		/**
		 * Refreshes the wrapped action's call and control before asking it, as the wrapper built
		 * in createMenuAction does.
		 */
		public boolean isEnabled() {
			action.setCall(CallHandler.getCall(_callWindow.getCallID()));
			action.setControl(_callWindow);
			return action.isEnabled();
		}
	};

	/**
	 * The named separators are the groups that loadCallActionsMenu appends into, so they must
	 * exist before it runs; actionsMenuListener re-creates the same five before each reload.
	 */
	protected void createToolsMenu(MenuManager manager) {
		_actionsMenuManager = new MenuManager(Messages.menu_tools);
		_actionsMenuManager.addMenuListener(actionsMenuListener);
		_actionsMenuManager.add(new Separator("toolsStart"));
		_actionsMenuManager.add(new Separator("call"));
		// the following action will be dynamically inserted
		_actionsMenuManager.add(new Separator("video"));
		_actionsMenuManager.add(new Separator("extras"));
		_actionsMenuManager.add(new Separator("collapse"));
		manager.add(_actionsMenuManager);
		loadCallActionsMenu();
	}

	/**
	 * Fills the Tools menu from the plugin's call action descriptors. Returns at once until both
	 * the window and the Tools manager exist.
	 */
	public void loadCallActionsMenu() {

		if (_callWindow == null || _actionsMenuManager == null)
			return;

		ArrayList actions = TelephonyUIPlugin.getDefault().getCallActions();
		for (int i = 0; i < actions.size(); i++) {
			CallActionDescriptor cad = (CallActionDescriptor) actions.get(i);
			if (cad == null)
				continue;

			// An item goes into the group named by its menubar path, falling back to its toolbar
			// path.
			String groupId = cad.getMenubarPath() != null ? cad.getMenubarPath() : cad.getToolbarPath();
			// Four toolbar-only ids are skipped, and a descriptor is used only if its toolbar path
			// names a separator in this menu.
			if ((cad != null)
					&& (!cad.getId().equals("com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarCall"))
					&& (!cad.getId().equals("com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarCallMenu"))
					&& (!cad.getId().equals("com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarResumeCall"))
					&& (!cad.getId().equals("com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarSeparator"))
					&& _actionsMenuManager.findUsingPath(cad.getToolbarPath()) instanceof Separator) {

				// An item with this id is already in the menu. If it wraps a CallAction that is
				// still visible, it is given the window's call and moved to the end of its group
				// by removing and re-appending it. An invisible one is removed. Any other action
				// is just moved.
				IContributionItem ci = _actionsMenuManager.find(cad.getId());
				if (ci != null) {

					IAction action = ((ActionContributionItem) ci).getAction();
					CallAction a = null;
					if (action instanceof CallAction)
						a = (CallAction) action;
					else if (action instanceof DropDownAction)
						a = ((DropDownAction) action).getCallAction();

					if (a != null) {
						if (a.isVisible(true)) {
							Call call = _callWindow.getCall();
							if (a.getCall() != call) {
								a.setCall(_callWindow.getCall());
							}
							_actionsMenuManager.appendToGroup(groupId, _actionsMenuManager.remove(ci));
						} else
							_actionsMenuManager.remove(ci);
					} else {
						_actionsMenuManager.appendToGroup(groupId, _actionsMenuManager.remove(ci));
					}

				} else {
					// No item exists yet, so a new action is given the call and the window. If it
					// is visible, an action with its own menu or a menu creator becomes a
					// DropDownAction that reports the action's id, and any other is wrapped by
					// createMenuAction. An invisible action is disposed at once.
					CallAction action = cad.getAction(TelephonyUIPlugin.getDefault().getId());

					if (action != null) {
						action.setCall(_callWindow.getCall());
						action.setControl(_callWindow);
						if (action.isVisible(true)) {
							if ((action instanceof MenuEnabledCallAction) || (action.getMenuCreator() != null)) {
								_actionsMenuManager.appendToGroup(groupId, new DropDownAction(action.getMenuText(), action) {
									public String getId() {
										return action.getId();
									}
								});
							} else {
								_actionsMenuManager.appendToGroup(groupId, createMenuAction(action));
							}
						} else
							action.dispose();
					}
				}
			}
		}
		// Refreshes all items after the groups have changed.
		_actionsMenuManager.updateAll(true);
	}

	public MenuManager getActionsMenuManager() {
		return _actionsMenuManager;
	}

	/**
	 * The Help menu uses the shared menuListener, which only refreshes items on show.
	 */
	protected void createHelpMenu(MenuManager manager) {
		MenuManager helpMenu;
		helpMenu = new MenuManager(Messages.menu_help);
		helpMenu.addMenuListener(menuListener);
		manager.add(helpMenu);

		Action helpTopicsAction = new Action(Messages.menu_help_topics) {
			public void run() {
				HelpContentsAction.getShell();
			}
		};
		Action aboutAction = new Action(Messages.menu_about_lotus_sametime) {
			public void run() {
				RTCMainPlugin.getDefault().displayAbout();
			}
		};

		helpMenu.add(helpTopicsAction);
		helpMenu.add(aboutAction);
	}

	public static class PreferencesAction extends Action {
		public PreferencesAction(CallWindow cw) {
			setText(Messages.menu_preferences);
		}

		public void run() {
			CallWindowHandler.showTelephonyPreferences();
		}
	}

	/**
	 * Closes the window after clearing its do-not-close flag. Does nothing when there is no window
	 * or when its shell is null or already disposed.
	 */
	public static class CloseAction extends Action {
		public CloseAction(CallWindow cw) {
			this.cw = cw;
			setText(Messages.menu_close);
		}

		public void run() {
			if (cw != null) {
				if ((cw.getShell() != null) && !cw.getShell().isDisposed()) {
					cw.setDoNotClose(false);
					cw.close();
				}
			}
		}

		CallWindow cw;
	}

	public class ViewAction extends Action {

		public ViewAction(String text) {
			super(text, IAction.AS_PUSH_BUTTON);
		}

		public void setCounterpart(Action other) {
			_other = other;
		}

		/**
		 * While both the call registered for this window and the window itself report video, any
		 * request is turned into disabled, so neither view switch is offered during video.
		 */
		public void setEnabled(boolean enabled) {
			if (_callWindow != null && _callWindow.getCallID() != null && CallHandler.getCall(_callWindow.getCallID()) != null
					&& CallHandler.getCall(_callWindow.getCallID()).isVideoCall() && _callWindow.isVideoCall())
				super.setEnabled(false);
			else
				super.setEnabled(enabled);
		}

		Action _other;
	}

	/**
	 * Searches depth-first through nested menu managers and returns the first item whose id equals
	 * itemId. A null itemId never matches, so the result is null then, as it is when nothing
	 * matches.
	 */
	public static IContributionItem findItem(IMenuManager mgr, String itemId) {
		IContributionItem[] items = mgr.getItems();

		IContributionItem contributionItem = null;
		for (int i = 0; i < items.length; i++) {
			// If we have a match, return it
			if (itemId != null && itemId.equals(items[i].getId())) {
				return items[i];
			}
			// Otherwise, check to see if we are currently looking at a
			// MenuManager.
			// If so, call this method recursively for the submenu.
			else if (items[i] instanceof IMenuManager) {
				contributionItem = findItem((IMenuManager) items[i], itemId);
				if (contributionItem != null) {
					return contributionItem;
				}
			}
		}
		return contributionItem;
	}

	/**
	 * Shared by the View and Help menus: refreshing on show makes each item's enablement and text
	 * current.
	 */
	private final IMenuListener menuListener = new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			manager.updateAll(true);
		}
	};

	/**
	 * Rebuilds the File menu on each show. Preferences and a separator always come first. A
	 * connected call then adds up to three close choices; no call, or a call that is not
	 * connected, gets a plain Close.
	 */
	private final IMenuListener fileMenuListener = new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			manager.removeAll();
			manager.add(new PreferencesAction(_callWindow));
			manager.add(new Separator());

			Call call = CallHandler.getCall(_callWindow.getCallID());
			if (call != null && call.isConnected()) {
				// make sure leave call action is only visible if supported by
				// the call service
				if (CallHandler.getCall(_callWindow.getCallID()).isCapabilitySupported("leaveCall"))
					manager.add(new Action(Messages.menu_close_win_leave, IAction.AS_UNSPECIFIED) {
						public void run() {

							try {
								// Leaving ends the call with true as the second argument; a
								// failure is only logged, and the window closes either way.
								TelephonyCallHandler.endCall(_callWindow.getCallID(), true);
							} catch (TelephonyServiceException e) {
								if (_logger.isLoggable(Level.WARNING))
									_logger.log(Level.WARNING, e.getMessage(), e);
							}
							_callWindow.close();
						}
					});

				if (!_callWindow.getDeviceInUse().isComputer())
					manager.add(new Action(Messages.menu_close_win_stay, IAction.AS_UNSPECIFIED) {
						public void run() {

							// This choice hides the window without ending the call and is offered
							// only when the device in use is not the computer. It also tells the
							// chat window found for this call ID not to minimize on close.
							_callWindow.getShell().setVisible(false);

							ImChatWindowHandler imcwh = ImChatPlugin.getChatWindowFromPlaceID(_callWindow.getCallID());
							if (imcwh != null)
								imcwh.setMinimizeOnClose(false);

						}
					});

				// Ending the call for everyone is offered only to a moderator of a conference
				// call.
				if (_callWindow.isConferenceCall() && TelephonyUtil.isModerator(_callWindow.getCallID())) {
					manager.add(new Action(Messages.menu_close_win_end, IAction.AS_UNSPECIFIED) {
						public void run() {
							try {
								EndCallForEveryoneDialog ecfd = new EndCallForEveryoneDialog(_callWindow.getControlShell());
								int returnCode = ecfd.open();
								// Only the dialog's END_CALL_ID ends the call and closes the
								// window; if ending throws, the failure is logged and the window
								// stays open.
								if (returnCode == EndCallForEveryoneDialog.END_CALL_ID) {
									TelephonyCallHandler.endCall(_callWindow.getCallID(), false);
									_callWindow.close();
								}
							} catch (TelephonyServiceException e) {
								if (_logger.isLoggable(Level.WARNING))
									_logger.log(Level.WARNING, e.getMessage(), e);

							}
						}
					});
				}
			} else {
				manager.add(new CloseAction(_callWindow));
			}

			manager.updateAll(true);
		}
	};

	/**
	 * Clears the Tools menu on each show and restores its five group separators in the same order
	 * as createToolsMenu, so loadCallActionsMenu builds the items afresh.
	 */
	private final IMenuListener actionsMenuListener = new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			manager.removeAll();
			manager.add(new Separator("toolsStart"));
			manager.add(new Separator("call"));
			manager.add(new Separator("video"));
			manager.add(new Separator("extras"));
			manager.add(new Separator("collapse"));
			loadCallActionsMenu();
		}
	};
}
