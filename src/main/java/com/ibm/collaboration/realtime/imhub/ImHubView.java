/*
 * An Eclipse view showing the groups and persons held by BuddyListMgr in a tree. createPartControl
 * builds the quick find field and the tree, subscribes to buddy list, person and community login
 * events, fills the toolbar and context menu from contributed actions, and registers itself with
 * ImHub; dispose undoes each step. Events that may arrive on other threads are moved to the
 * display thread with asyncExec, and the control is checked for disposal before use. Persons
 * appear as PersonSelection.Row objects, so the selection holds PersonSelections rather than
 * persons.
 */
package com.ibm.collaboration.realtime.imhub;

import com.ibm.collaboration.realtime.buddylist.BuddyList;
import com.ibm.collaboration.realtime.buddylist.BuddyListUtil;
import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.actions.AddContactAction;
import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;
import com.ibm.collaboration.realtime.imhub.actions.StatusChangeAction;
import com.ibm.collaboration.realtime.imhub.strings.Messages;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonEvent;
import com.ibm.collaboration.realtime.people.PersonListener;
import com.ibm.collaboration.realtime.people.actions.GroupAction;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * The contact list, the client's main window content: the groups of the user's contact list and
 * their people (as {@link PersonSelection}s) with their status. Double-clicking a person opens a chat. Its toolbar and
 * right-click menu carry the contributed {@link BuddyListAction}s and person actions. Above the list a quick find
 * field searches every registered quick find cache: a person found opens a chat, other results (a chat room, ...)
 * run their own action.
 */
public class ImHubView extends ViewPart implements BuddyList.Listener, PersonListener {

	public static final String ID = "com.ibm.collaboration.realtime.imhub.ImHubView"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ImHubView.class.getPackage().getName());

	private TreeViewer viewer;
	/**
	 * Contributed actions, kept for the context menu and disposed with the view.
	 */
	private final List<BuddyListAction> actions = new ArrayList<BuddyListAction>();

	/** The tool bar's actions depend on the login (the status change actions): they are shown anew at each login and logout. */
	private final CommunityListenerAdapter loginListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent event) {
			// Other login event types leave the toolbar as it is.
			if (event.getType() == CommunityLoginEvent.LOGGED_IN || event.getType() == CommunityLoginEvent.LOGGED_OUT) {
				// The event may come on another thread, and the view may close before the runnable
				// runs.
				viewer.getControl().getDisplay().asyncExec(() -> {
					if (!viewer.getControl().isDisposed()) {
						for (IContributionItem item : getViewSite().getActionBars().getToolBarManager().getItems()) {
							// update(null) refreshes every property of each item.
							item.update(null);
						}
					}
				});
			}
		}
	};

	public void createPartControl(Composite parent) {
		Composite view = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// No margins, so the quick find field and the tree fill the view edge to edge.
		layout.marginWidth = layout.marginHeight = 0;
		view.setLayout(layout);
		QuickFindWidget quickFind = new QuickFindWidget(view, SWT.NONE) {
			public boolean handleSelection(QuickFindResult result) {
				if (result.getData() instanceof Person) {
					chat((Person) result.getData());
					// A person found opens a chat directly instead of the result's own action.
					return STATUS_HANDLED;
				}
				return super.handleSelection(result);
			}
		};
		quickFind.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		viewer = new TreeViewer(view, SWT.MULTI | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				// The input is the BuddyList, whose root groups are the top rows.
				return ((BuddyList) input).getRootGroups();
			}

			public Object[] getChildren(Object parent) {
				// Person rows have no children.
				if (!(parent instanceof Group)) {
					return new Object[0];
				}
				List<PersonSelection> rows = new ArrayList<PersonSelection>();
				for (Person p : ((Group) parent).getPersons()) {
					// New row objects are made on every call, wrapping each person of the group.
					rows.add(new PersonSelection.Row(p));
				}
				return rows.toArray();
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return element instanceof Group;
			}

			public void dispose() {
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				// Any row that is not a person is taken as a group.
				return element instanceof PersonSelection ? getLabel(((PersonSelection) element).getPerson()) : ((Group) element).getName();
			}
		});
		viewer.addDoubleClickListener(e -> {
			Object o = ((IStructuredSelection) e.getSelection()).getFirstElement();
			if (o instanceof PersonSelection) {
				chat(((PersonSelection) o).getPerson());
			}
		});
		BuddyListMgr list = BuddyListMgr.getInstance();
		list.addListener(this);
		PeopleService people = PeopleUtil.getPeopleService();
		if (people != null) {
			// With no people service, no person events arrive and only buddy list changes refresh
			// the tree.
			people.addPersonListener(this);
		}
		// The input is set after the listeners are added, so changes during setup still refresh
		// the tree.
		viewer.setInput(list);
		// the window's actions (the menu bar's) hear which people are selected
		getSite().setSelectionProvider(viewer);
		viewer.expandAll();
		// Needs the viewer, because contributed actions listen to its selection.
		fillActions(getViewSite().getActionBars().getToolBarManager());
		CommunityUtil.registerCommunityListener(loginListener);
		// Registered last, once every control exists.
		ImHub.getDefault().setView(this);
	}

	private static void chat(Person p) {
		// A chat opens only for persons that can accept one.
		if (PeopleUtil.canAcceptChat(p)) {
			PeopleUtil.getPeopleService().createConversation(p);
		}
	}

	/** "Display name - status" of a person in the list. */
	public static String getLabel(Person p) {
		String status = p.getStatusText();
		// A non-empty status message takes the place of the status text. The label is then built
		// from the display name and status by Messages.person_label.
		if (p.getStatusMessage().length() > 0) {
			status = p.getStatusMessage();
		}
		return NLS.bind(Messages.person_label, p.getDisplayName(), status);
	}

	private void fillActions(IToolBarManager toolBar) {
		toolBar.add(new AddContactAction());
		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing and rebuilt by fillContextMenu from the current
		// selection.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		// the menu takes the object contributions for the people selected (their additions group)
		getSite().registerContextMenu(menu, viewer);
		// With no running platform there is no extension registry, so only Add Contact is shown.
		if (!Platform.isRunning()) {
			return;
		}
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(ImHub.ACTIONS_POINT)) {
			try {
				Object o = e.createExecutableExtension("class"); //$NON-NLS-1$
				// Status change actions go on the toolbar only. They are not kept in actions, so
				// they are neither in the context menu nor disposed here.
				if (o instanceof StatusChangeAction) {
					// a drop-down of the status area (e.g. the preferred call device)
					((StatusChangeAction) o).setId(e.getAttribute("id")); //$NON-NLS-1$
					((StatusChangeAction) o).init(IAction.AS_DROP_DOWN_MENU);
					toolBar.add((StatusChangeAction) o);
					continue;
				}
				// Any other class must be a BuddyListAction; a ClassCastException is caught below
				// and logged.
				BuddyListAction a = (BuddyListAction) o;
				a.setId(e.getAttribute("id")); //$NON-NLS-1$
				// The label attribute is used only when the action has no text of its own.
				if (a.getText() == null) {
					a.setText(e.getAttribute("label")); //$NON-NLS-1$
				}
				// A toolbar attribute of "true" gives 1, and anything else, including a missing
				// attribute, gives 0.
				a.init(Boolean.parseBoolean(e.getAttribute("toolbar")) ? 1 : 0); //$NON-NLS-1$
				// The action follows the tree's selection.
				viewer.addSelectionChangedListener(a);
				if (a.isToolBarAction()) {
					toolBar.add(a);
				}
				actions.add(a);
			} catch (Exception ex) {
				// A failing contribution is logged and skipped, so the rest are still added.
				logger.log(Level.WARNING, e.getAttribute("class"), ex); //$NON-NLS-1$
			}
		}
	}

	private void fillContextMenu(IMenuManager menu) {
		Person[] persons = selectedPersons();
		for (BuddyListAction a : actions) {
			// Toolbar actions are left out of the menu.
			if (!a.isToolBarAction()) {
				menu.add(a);
			}
		}
		menu.add(new Separator());
		Group[] groups = BuddyListUtil.getSelectedGroups();
		for (PersonAction a : PeopleInternalUtil.getPersonActions()) {
			// a group's actions are offered on the groups selected
			if (a instanceof GroupAction && groups.length == 0) {
				continue;
			}
			// Every person action gets the selected persons, even an empty array when only groups
			// are selected.
			a.setPersons(persons);
			if (a instanceof GroupAction) {
				((GroupAction) a).setGroups(groups);
			}
			menu.add(a);
		}
		// The additions marker comes last, so object contributions appear at the end.
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	private Person[] selectedPersons() {
		List<Person> list = new ArrayList<Person>();
		// Selected groups are ignored; only person rows count.
		for (Object o : getSelection().toArray()) {
			if (o instanceof PersonSelection) {
				list.add(((PersonSelection) o).getPerson());
			}
		}
		return list.toArray(new Person[list.size()]);
	}

	public IStructuredSelection getSelection() {
		return viewer.getStructuredSelection();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	Rectangle getToolItemBounds(IAction action) {
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		// Null when the toolbar manager is not a ToolBarManager.
		return toolBar instanceof ToolBarManager ? SwtUtils.getToolItemBounds(((ToolBarManager) toolBar).getControl(), action) : null;
	}

	void updateToolbarAction(String id) {
		IContributionItem item = getViewSite().getActionBars().getToolBarManager().find(id);
		if (item != null) {
			// Only the enablement is refreshed.
			item.update(IAction.ENABLED);
		}
	}

	public void buddyListChanged(BuddyList list) {
		refresh(null);
	}

	public void handlePersonEvent(PersonEvent event) {
		refresh(event.getPerson());
	}

	private void refresh(final Person person) {
		// Skipped before the controls exist or after disposal.
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		viewer.getControl().getDisplay().asyncExec(() -> {
			if (!viewer.getControl().isDisposed()) {
				if (person == null) {
					// A buddy list change may alter groups, so the tree is reloaded and expanded
					// again. A person change refreshes the whole tree with labels updated, not
					// only that person's rows.
					viewer.refresh();
					viewer.expandAll();
				} else {
					viewer.refresh(true);
				}
			}
		});
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		// Each subscription made in createPartControl is removed here.
		CommunityUtil.unregisterCommunityListener(loginListener);
		BuddyListMgr.getInstance().removeListener(this);
		PeopleService people = PeopleUtil.getPeopleService();
		if (people != null) {
			people.removePersonListener(this);
		}
		for (BuddyListAction a : actions) {
			a.dispose();
		}
		ImHub hub = ImHub.getDefault();
		if (hub != null) {
			// Clears the view so ImHub lookups return null once it is gone.
			hub.setView(null);
		}
		super.dispose();
	}
}
