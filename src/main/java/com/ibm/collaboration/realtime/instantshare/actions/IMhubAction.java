/*
 * A buddy-list action that starts sharing with the contacts or groups selected in the list.
 * evaluatePeople flattens the selection into people and reads the sharing status for the first
 * person's community. It then keeps in _availablePeople those who can accept chat, share that
 * community, advertise the sharing capability and pass the anonymous rule, and sets the tooltip
 * and menu state from what it found. A menu pick hands the people from the most recent evaluation
 * straight to DialogManager, without an invite dialog. Hosting-status changes fire an "enabled"
 * property change, which leads to a fresh evaluation.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.pages.DialogManager;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.livenames.GroupSelection;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.NestableGroup;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class IMhubAction extends BuddyListAction implements HostingStatusListener
{
	MenuCreator _menuCreator = null;
	private static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");
	/**
	 * Holds the people who passed every check in the latest evaluatePeople run; it is cleared at
	 * the start of each run and read by the menu listener.
	 */
	private List _availablePeople;
	
	
	public IMhubAction()
	{
		super();
		// Must exist before the evaluation below, because evaluatePeople clears this list.
		_availablePeople = new ArrayList();
		
		try
		{
			// This runs before _menuCreator is created further down; any Throwable from the
			// evaluation is printed and construction continues.
			setEnabled( evaluatePeople() );
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		

		logger.fine("IMhubAction"); //$NON-NLS-1$
		_menuCreator = new MenuCreator();
		// Snapshots _availablePeople as left by the last evaluation, so the people invited are
		// those checked at the most recent isEnabled call.
		_menuCreator.addMenuSelectionListener( new MenuCreator.MenuSelectionListener() {
			public void startSharingClicked( int type, int windowHandle ) {
				Person[] people = new Person[_availablePeople.size()];
				_availablePeople.toArray(people);
				DialogManager.getDialogManager().openDialog( people, type, windowHandle );
			}
		});
		setMenuCreator(_menuCreator);
		DialogManager.getDialogManager().addHostingStatusListener(this);
	}
	
	public IMenuCreator getMenuCreator() {
		return _menuCreator;
	}
	
    public void run() {
    	logger.fine("run()"); //$NON-NLS-1$
    	Menu menu = _menuCreator.getMenu( Display.getDefault().getActiveShell() );
    	Rectangle rect = getToolItemBounds();
    	// When no tool item bounds are available, the menu is shown without setting a location.
    	if ( rect != null ) {
    		menu.setLocation( rect.x, rect.y + rect.height );
    	}
    	menu.setVisible(true);
    }

    /**
     * Every call reruns the full evaluation, which refreshes _availablePeople, the tooltip and the
     * menu state.
     */
    public boolean isEnabled() {
    	logger.fine("isEnabled()"); //$NON-NLS-1$

    	return evaluatePeople();
    }
    

	/**
	 * Groups are expanded into their members, and NestableGroup returns members of its nested
	 * groups as well. Duplicates are kept: selecting person A plus a group holding A and B gives
	 * [A, A, B].
	 */
	private Person[] getSelectedPersons( IStructuredSelection selection ) {
		if ( selection == null )
			return new Person[0];
		
		List list = selection.toList();
		List persons = new ArrayList();
	
		for( Iterator it = list.iterator(); it.hasNext(); ) {
			Object object = it.next();
			if (object instanceof PersonSelection) {
				persons.add( ((PersonSelection) object).getPerson() );
			} else if (object instanceof GroupSelection) {
				Group group = ((GroupSelection) object).getGroup();
				Person[] listPersons = null;
				if ( group instanceof NestableGroup ) {
					listPersons = ((NestableGroup) group).getAllPersons();
				} else {
					listPersons = group.getPersons();
				}
				for( int i=0; i<listPersons.length; i++) {
					persons.add( listPersons[i] );
				}
			}
		}
		return (Person[]) persons.toArray(new Person[persons.size()]);
	}

	/**
	 * Left empty; evaluatePeople reads the selection itself through getCurrentSelection.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	private boolean evaluatePeople()
	{
		boolean isOK = false;
		boolean wrongCommunity = false;
		boolean recipientsAvailable = false;
		boolean missingPlugin = false;
		_availablePeople.clear();
		// The selection is cast to StructuredSelection; a null selection yields an empty array and
		// the method returns false.
		Person[] people = getSelectedPersons( (StructuredSelection) (Object) getCurrentSelection() );
		if ( people.length == 0 )
			return false;
		
		// The first selected person's community is the reference; every other person is compared
		// against it in the loop below.
		String communityId = people[0].getCommunityId();
		int sharingStatus = InstantSharePlugin.getDefault().isSharingEnabled(communityId);
		int typesAllowed = InstantSharePlugin.getDefault().getSharingModesAvailable(communityId);
		
		_menuCreator.setSharingTypesAllowed( typesAllowed );
		
		// Only a positive status blocks here, so zero goes on to the per-person checks.
		if ( sharingStatus > 0 ) {
			_menuCreator.setEnabled(false);
			isOK = false;
			
			switch ( sharingStatus ) {
				case 1:
					setToolTipText(Messages.menuitem_alreadysharing_alt);
					break;
				case 2:
					setToolTipText(Messages.menuitem_wrongos_alt);
					break;
				default:
					setToolTipText(Messages.menuitem_sharingdisabled_alt);
					break;
			}
			return false;
		}
		

		logger.fine("Checking status on " + people.length + " people"); //$NON-NLS-1$ //$NON-NLS-2$
		for( int i=0; i<people.length; i++) {
			Person person = people[i];
			boolean ok = true;
			// recipientsAvailable is set when someone cannot accept chat, and it selects the
			// users-unavailable tooltip below.
			if ( !PeopleUtil.canAcceptChat( person )) {
				recipientsAvailable = true;
				ok = false;
			}
			if ( !person.getCommunityId().equals(communityId) ) {
				wrongCommunity = true;
				ok = false;
			}
			
			PersonInternal pi = (PersonInternal) person;
			
			if ( ! pi.getCapabilitiesList().exists("instantshare.applicationsharing") ) {
				ok = false;
				missingPlugin = true;
			}
			
			
			
			//anonymous users are excluded unless instant share with anonymous users is enabled
			if (!InstantSharePlugin.getDefault().enableInstantShareWithAnonymous()) {
				if (PeopleUtil.isAnonymous(person)) {
					ok = false;
				}
			}

			// A person is added only after passing all four checks: chat availability, community,
			// capability and the anonymous rule.
			if ( ok ) {
				 _availablePeople.add( person );
			}
		}
		

		
		// Tooltip priority: mixed communities win even when some people passed, then available
		// people, then unavailable ones, then a missing plugin. If nothing is available and no
		// flag is set, for example when everyone was excluded only as anonymous, it returns false
		// without touching the tooltip or menu.
		if ( wrongCommunity == true ) {
			logger.fine("Users were from multiple communities"); //$NON-NLS-1$
			setToolTipText(Messages.menuitem_multiplecommunities_alt);
			_menuCreator.setEnabled(false);
			isOK = false;
		} else if ( _availablePeople.size() > 0 ) {
			logger.fine("There were available users, invite"); //$NON-NLS-1$
			setToolTipText(Messages.menuitem_alt);
			_menuCreator.setEnabled(true);
			isOK = true;
		} else if ( recipientsAvailable ) {
			setToolTipText(Messages.menuitem_usersunavailable_alt);
			_menuCreator.setEnabled(false);
			isOK = false;
		}
		else if (missingPlugin) { 
			setToolTipText(Messages.menuitem_missingplugin_alt);
			_menuCreator.setEnabled(false);			
			isOK = false;
		}
		
		return isOK;
	}

	/////////// Interface HostingStatusListener ////////
	
	public void hostingStatusChanged( int status ) {
		// Fires with null old and new values, so listeners must call isEnabled, which reruns the
		// evaluation.
		firePropertyChange( "enabled", null, null ); //$NON-NLS-1$
	}
}
