package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.imhub.actions.ActionUtil;
import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;
import com.ibm.collaboration.realtime.imhub.model.GroupNode;
import com.ibm.collaboration.realtime.imhub.model.PartnerNode;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.IPersonProvider;
import com.ibm.collaboration.realtime.people.NestableGroup;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Abstract base class for common Telephony actions for buddy list view.
 */
@SuppressWarnings("restriction")
public abstract class BaseTelephonyBuddyListDelegate 
       extends BuddyListAction
       implements IMenuListener, IPersonProvider


{
    /**
     * Passes null to the superclass, so this delegate starts with no view or selection bound to
     * it.
     */
    public BaseTelephonyBuddyListDelegate() {
        super(null);
    }

    /**
     * Asks the hub to refresh this toolbar action on the UI thread.
     */
    public void refreshStatus()
    {
        // The id is captured before the async hop; if it is null, or this is not a toolbar action,
        // nothing is queued.
        final String id = getId();
        if (id != null && isToolBarAction()) {
            // The update runs later on the UI thread, and the hub is looked up again at that time
            // because it may be gone.
            Display.getDefault().asyncExec( new Runnable() {
                public void run() {
                    ImHub hub = ImHub.getDefault();
                    if (hub != null) {
                        hub.updateToolbarAction(id);
                    }
                }
            });
        }
    }

    /**
     * Get text description for the tool tip
     * 
     * @return tool tip text
     */
    public String getToolTipText() 
    {
        return Messages.invite_to_call;
    }

    /**
     * Gets person array for the current selection
     * 
     * @return Person[] for the current selection
     */
    public Person[] getPersons() {
        // A set, so a person reached through several selected items (a group and its member, or
        // two groups) is returned only once.
        HashSet<Person> allPersons = new HashSet<Person>();

        // Collect persons from the selected persons, partner nodes and groups
        if (getCurrentSelection() instanceof StructuredSelection) {

            StructuredSelection ssel = (StructuredSelection) getCurrentSelection();

            Iterator<?> iter = ssel.iterator();
            while (iter.hasNext())
            {
                Object selectedObj = iter.next();

                if (selectedObj instanceof Person) {

                    allPersons.add((Person) selectedObj);
                }

                else if (selectedObj instanceof PartnerNode) {

                    PartnerNode wvNode = (PartnerNode) selectedObj;
                    // A partner node whose person is null adds null to the set, and it comes back
                    // in the array.
                    allPersons.add(wvNode.getPerson());                        
                }

                else if (selectedObj instanceof Group) {

                    Person[] thisGroupMembers = null;
                    Group thisGroup = (Group) selectedObj;

                    // Nestable groups go through getAllPersons; other groups go through
                    // getPersons.
                    if (thisGroup instanceof NestableGroup) {
                        thisGroupMembers = ((NestableGroup) selectedObj).getAllPersons();
                    }
                    else {
                        thisGroupMembers = ((Group) selectedObj).getPersons();
                    }

                    // A group with no member array adds nothing.
                    if (thisGroupMembers != null)
                    {
                        for (int i = 0; i < thisGroupMembers.length; i++) {
                            allPersons.add(thisGroupMembers[i]);
                        }
                    }
                }

                else if (selectedObj instanceof GroupNode) {

                    Person[] thisGroupMembers = null;
                    // A null group fails both instanceof tests and reaches getPersons on null.
                    Group thisGroup = ((GroupNode) selectedObj).getGroup();

                    if (thisGroup instanceof NestableGroup) {
                        thisGroupMembers = ((NestableGroup) thisGroup).getAllPersons();
                    }
                    else {
                        thisGroupMembers = thisGroup.getPersons();
                    }

                    if (thisGroupMembers != null)
                    {
                        for (int i = 0; i < thisGroupMembers.length; i++) {
                            allPersons.add(thisGroupMembers[i]);
                        }
                    }
                }

                else if (selectedObj instanceof PersonSelection) {
                    PersonSelection personSelection = (PersonSelection) selectedObj;
                    Person person = personSelection.getPerson();
                    // The person is added without a null check.
                    allPersons.add(person);
                }
            }
        }

        Person[] result = new Person[allPersons.size()];
        allPersons.toArray(result);        
        return result;
    }

    /*
     * Accepts a person who can take a chat
     */
    protected boolean accept( Person entry )
    {
        // Null entries are refused before PeopleUtil is asked.
        return (entry != null && PeopleUtil.canAcceptChat( entry ));
    }

    /*
     * Standard select change method
     */
    @Override
    public void selectionChanged( SelectionChangedEvent event )
    {
        super.selectionChanged( event );
    }

    /*
     * Listener method preceding menu being shown - update enablement
     */
    public void menuAboutToShow( IMenuManager manager ) 
    {
        // Fires with null old and new values so that listeners re-query isEnabled before the menu
        // shows.
        firePropertyChange( ENABLED, null, null );
    }

    protected void handleCommunityLoginEvent(CommunityLoginEvent event) {
        // Only login events of type 2 re-evaluate the state; every other type is ignored.
        if ( (event.getType() == CommunityLoginEvent.LOGGED_OUT)) {
            checkActionSate();
        }
    }

    protected void handlePartnerStatusChange() {
        checkActionSate();
    }

    /**
     * check if the action is enabled or not and update accordingly.
     * 
     */
    protected void checkActionSate() {
        boolean enabled  = false;

        // The cast throws if the current selection is some other ISelection type.
        final StructuredSelection selection = (StructuredSelection)getCurrentSelection();

        if ((selection != null) && (selection.size() > 0)) {

            // A selection of more than one item always disables the action, even though getPersons
            // can handle several.
            if (selection.size() > 1) {
                setEnabled(false);
            } else {
                // Exactly one item: the enablement is taken from the toolbar or menu rule in
                // isEnabled.
                enabled = isEnabled();
                setEnabled(enabled);
            }
        } else {
            setEnabled(false);
        }

        // Fired in every branch, so the UI refreshes even when the value has not changed.
        firePropertyChange(ENABLED, null, null);
    }

    /**
     * Return a kind of intelligent enable status for the action.
     * If it is for the toolbar, check if the selected person to see if any one can handle audio call
     * Otherwise, depends on the community status. 
     *
     */
    @Override
    public boolean isEnabled() {
        // The toolbar instance depends on the selection; any other instance depends only on
        // community login.
        if ( isToolBarAction() ) {
            return isEnabledForToolBar();
        }
        else {
            return isEnabledForMenuBar();
        }    
    }

    /**
     * Check if this action should be enabled for the non-toolbar action
     * @return true if any community is logged in
     */
    private boolean isEnabledForMenuBar() {
        boolean enabled = false;

        if ( CommunityUtil.isAnyCommunityLoggedIn() ) {
            enabled = true;
        }

        return enabled;
    }

    /**
     * Check if this action should be enable or not for toolbar
     * @return true if the selection is not empty and the subclass accepts it
     */
    private boolean isEnabledForToolBar() {
        boolean enabled = false;

        // Reads the selection field, not getCurrentSelection(). An empty or null selection
        // disables the action without asking the subclass.
        if ( selection != null && ((StructuredSelection)selection).size() > 0 )  {
            List<Person> selectedPersons = ActionUtil.getAllPersons((StructuredSelection)selection);

            enabled = isEnabledForToolBar(selectedPersons); 
        }


        return enabled;
    }

    /**
     * To be implemented by subclass
     * @param selectedPersons persons in the current selection
     * @return whether the toolbar action is enabled
     */
    protected abstract boolean isEnabledForToolBar(final List<Person> selectedPersons);
}
