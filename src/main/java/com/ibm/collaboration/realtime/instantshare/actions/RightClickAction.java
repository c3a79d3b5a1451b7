/*
 * Turns the current workbench selection of people and groups into the list of people who may join
 * a sharing session, and enables or disables the shared menu to match. selectionChanged stores the
 * selection and runs evaluatePeople, which also passes the community's allowed sharing modes to
 * the MenuCreator; isEnabled runs the same evaluation again. When a menu entry is picked, the
 * listener registered in the constructor hands the filtered people, the sharing type and the
 * target id to the DialogManager. Hosting status changes fire an "enabled" property change, so
 * enablement is worked out again.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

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

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class RightClickAction extends Action implements IObjectActionDelegate,HostingStatusListener {
	
	MenuCreator _menuCreator = null;
	IStructuredSelection _ss;
	/**
	 * Cleared and refilled by each evaluatePeople call, so it holds only the people that passed
	 * the latest evaluation.
	 */
	private List _availablePeople = null;
	
    private static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");

	public RightClickAction() {
        logger.fine("RightClickAction()");
		_menuCreator = new MenuCreator();
		_availablePeople  = new ArrayList();
		
		_menuCreator.addMenuSelectionListener( new MenuCreator.MenuSelectionListener() {
			public void startSharingClicked(int sharingType, int targetId) {
				// The array is built at click time from the most recent evaluation; if nobody
				// passed, the dialog gets an empty array.
				Person[] people = new Person[ _availablePeople.size() ];
				_availablePeople.toArray( people );
				DialogManager.getDialogManager().openDialog( people, sharingType, targetId );
			}
		});
		
		// Registering here is what makes hostingStatusChanged run when the hosting status changes.
		DialogManager.getDialogManager().addHostingStatusListener(this);

	}

	public boolean isEnabled() {
		return evaluatePeople();
	}
	
	public IMenuCreator getMenuCreator() {
        logger.fine("getMenuCreator()");

		return _menuCreator;
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        logger.fine("setActivePart(action, part)");
	}
	
	/**
	 * Does nothing; the selections are handled through the menu creator.
	 */
	public void run(IAction action) {
	    
	    logger.fine("run(action)");
	}

	public void selectionChanged(IAction action, ISelection selection) {
        logger.fine("selectionChanged(action, selection)");

		// The menu creator is attached on every selection change, so the action always shows the
		// cascading menu built by this instance.
		action.setMenuCreator(getMenuCreator());
		
		/*
		 * Remember the selection and evaluate which of the selected people
		 * can take part in a sharing session.
		 */
		if( selection instanceof IStructuredSelection ) {
		    // A selection that is not structured leaves the previously stored selection in place.
		    _ss = (IStructuredSelection)selection;
		    
		    // errors during the evaluation are only printed
		    try{
		        evaluatePeople();
		    }
		    catch (final Throwable e){
		        e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Returns true only when no selected person belongs to a community other than the first
	 * person's and at least one person passes every check. Each call also sets the MenuCreator's
	 * enabled flag. Example: two people in the same community, one of them anonymous while
	 * anonymous sharing is off, leaves one available person, so the result is true.
	 */
	private boolean evaluatePeople(){
        _availablePeople.clear();		

        Person[] pList = getSelectedPersons(); 
        logger.fine(new StringBuilder("people length: ").append(pList == null ? 0 : pList.length).toString());

        // The array is null until a structured selection has been stored, and empty when the
        // selection holds no people or groups.
        if( pList == null || pList.length == 0 ){
            _menuCreator.setEnabled(false);
            return false;
        }
        
        //the community of the first selected person is used
        String communityId = pList[0].getCommunityId();
        boolean isExternalInvite = false;
        
        //get the sharing status for the selected community
        int status = InstantSharePlugin.getDefault().isSharingEnabled(communityId);
        //get the capabilities for the selected community
        InstantSharePlugin ishare = InstantSharePlugin.getDefault();
        int capability = ishare.getSharingModesAvailable(communityId);
        // The modes are set before the status check, so they are updated even when sharing is
        // currently unavailable.
        _menuCreator.setSharingTypesAllowed( capability );
        
        //a status above 0 means that sharing is not possible right now
        if (status <= 0){
        
            for (int i = 0; i < pList.length; i++) {
                Person p = pList[i];
                
                // All four checks run for every person, and any failed check clears the flag.
                boolean valid = true;
                
                //verify first that we are in the same community
                if (p.getCommunityId().equals(communityId) == false){
                    valid = false;
                    isExternalInvite = true;
                }
                
                if ( PeopleUtil.canAcceptChat(p) == false ) {
                    valid = false;
                }
                
                // The cast fails for a Person that is not a PersonInternal; when this runs from
                // selectionChanged, the exception is caught and printed there.
                PersonInternal pInt = (PersonInternal)p;
                if (pInt.getCapabilitiesList().exists("instantshare.applicationsharing") == false) {
                    valid = false;
                }
                //enabledInstantShareWithAnonymous
                if ( !ishare.enableInstantShareWithAnonymous() && PeopleUtil.isAnonymous(p) ) {
                    valid = false;
                }
                
                if (valid){
                    _availablePeople.add(p);
                }
            }
            // A single person from another community disables the whole menu, although the people
            // who passed stay in _availablePeople.
            if (isExternalInvite){
                _menuCreator.setEnabled(false);
                return false;
            }
            else{
                if ( _availablePeople.size() > 0){
                    _menuCreator.setEnabled(true);
                    return true;
                }
                else{
                    _menuCreator.setEnabled(false);
                    return false;
                }
            }
        }        
        else{
            _menuCreator.setEnabled(false);
            boolean enabled = false;
            // Status 1 means sharing is already running, 2 means the operating system is wrong,
            // and any other positive value means sharing is disabled.
            switch(status){
                case 1:setToolTipText(Messages.menuitem_alreadysharing_alt);break;
                case 2:setToolTipText(Messages.menuitem_wrongos_alt);break;
                default: setToolTipText(Messages.menuitem_sharingdisabled_alt);break;
            }
            return enabled;            
        }
	
	}

	/**
	 * Groups are expanded into their members: a NestableGroup through getAllPersons, any other
	 * group through getPersons. Duplicates are kept, so a person in two selected groups appears
	 * twice.
	 */
	protected Person[] getSelectedPersons() {
		if ( _ss == null )
			return null;
		
		List people = _ss.toList();
		List sList = new ArrayList();
		for (Iterator it = people.iterator(); it.hasNext();) {
			Object o = it.next();
			if( o instanceof PersonSelection ) {
				sList.add( ((PersonSelection)o).getPerson() );
			} else if( o instanceof GroupSelection ) {
				Group g = ((GroupSelection)o).getGroup();
				Person[] pa = null;
				//Always get all persons
				if( g instanceof NestableGroup ) {
					pa = ((NestableGroup)g).getAllPersons();
				} else {
					pa = g.getPersons();
				}
				
				for (int i = 0; i < pa.length; i++) {
					sList.add( pa[i] );
				}
			}
		}
		return (Person[])sList.toArray( new Person[sList.size()] );
		
	}

	/* Called when the hosting status changes
	 */
	public void hostingStatusChanged(int status) {
		// status not used - the enablement of the menu is evaluated again
		firePropertyChange("enabled", null, null);
		
	}
}
