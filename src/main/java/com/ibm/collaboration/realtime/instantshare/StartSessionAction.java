package com.ibm.collaboration.realtime.instantshare;

import com.ibm.collaboration.realtime.appshare.ShareWindow;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.instantshare.pages.DialogManager;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareHost85;
import com.ibm.collaboration.realtime.instantshare.pages.InstantShareInviteDialog;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.invitations.BasicInviteDialog;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts an Instant application sharing session.
 * <p>
 * The methods provide options for inviting/selecting specific users and for
 * starting a session with a specific application.
 */
public class StartSessionAction {

	// Return codes
	
	/** 
	 * <code>RETURN_SUCCESS</code> is the result returned from all <code>startInstantSession()</code> methods 
	 * when the hosting dialog was opened for the session.
	 */
	static public final int RETURN_SUCCESS = 1;
	
	/**
	 * <code>RETURN_DIALOG_CANCEL</code> is the result returned when the invite dialog
	 * did not return any participants, for example because the user clicked <b>Cancel</b>.
	 */
	static public final int RETURN_DIALOG_CANCEL = 2;
	
	/**
	 * <code>RETURN_APP_NOT_FOUND</code> is the result returned when the application indicated was not found.
	 * This can happen in the following situations:
	 * <OL>
	 * <LI>If the methods with the <code>windowTitle</code> parameter is given an invalid window title
	 * <LI>If the methods with the <code>windowHandle</code> parameter is given an invalid window handle
	 * </OL>
	 */
	static public final int RETURN_APP_NOT_FOUND = 3;
	
	/**
	 * <code>RETURN_OTHER_FAILURE</code> is the result code for something else that went wrong and was
	 * not recoverable.
	 */
	static public final int RETURN_OTHER_FAILURE = 4;
	
	private static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");

	/** Creates a new instance of StartSessionAction */
	public StartSessionAction() {
	}

	/** 
	 * Starts an instant application sharing session for the given application using one of the sharing modes.
	 * <p>
	 * The user is prompted for who to invite.
	 * @param sharingType The sharing mode to use. 
	 * @param windowHandle The window handle of the application to share
	 * @return Possible return values are: RETURN_SUCCESS (Success), RETURN_DIALOG_CANCEL (User cancelled) and RETURN_APP_NOT_FOUND (Application given couldn't be found)
	 */
	public static int startInstantSession( int sharingType, int windowHandle ) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("startInstantSession(" + sharingType + "," + windowHandle + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Only mode 3 is checked against the list of shareable windows; other modes pass the
		// handle through to the hosting dialog unchecked.
		if ( sharingType == 3 ) {
			// make sure the window handle is valid
			if ( !verifyWindowHandle(windowHandle) ) {
				return RETURN_APP_NOT_FOUND;
			}
		}
		// A null result means the invite dialog was cancelled or threw; an empty array is not
		// treated as a cancel and still opens the hosting dialog.
		Person[] partners = getInvitees();
		if ( partners == null ) {
			return RETURN_DIALOG_CANCEL;
		}
		
		// open the hosting page for this session
		return startInstantSession( partners, sharingType, windowHandle );	
	}
	
	/** 
	 * Starts an instant application sharing session for the given application name.
	 * <p>
	 * This method prompts the user for who to invite and then starts a sharing session
	 * with the first application whose name contains the given title. If there is no application with the
	 * given name, then the return code <code>RETURN_APP_NOT_FOUND</code> will be returned.
	 * <p>
	 * If the user closes the invite dialog without proceeding, the return code <code>RETURN_DIALOG_CANCEL</code>
	 * will be returned.
	 * @param windowTitle The title for the window to share 
	 * @return Possible return values from this method are: RETURN_DIALOG_CANCEL (User cancelled), RETURN_APP_NOT_FOUND (Application given couldn't be found) and RETURN_SUCCESS (Success)
	 */
	public static int startInstantSession( String windowTitle ) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("startInstantSession(" + windowTitle + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// get the handle corresponding to this window name
		int windowHandle = getWindowHandle(windowTitle);
		// getWindowHandle returns -1 when no window title contains the given text, so -1 cannot be
		// used as a real handle here.
		if (windowHandle == -1) {
			return RETURN_APP_NOT_FOUND;
		}
		
		// present the user dialog for who to invite from
		Person[] partners = getInvitees();
		if ( partners == null ) {
			return RETURN_DIALOG_CANCEL;
		}
		// A title always identifies a window, so the session is started in mode 3, which also
		// re-verifies the handle against a fresh application list.
		return startInstantSession( partners,
									3,
									windowHandle );	
	}
	
	/**
	 * Starts an instant application sharing session for the given application
	 * with the given participants, without prompting the user.
	 *  
	 * @param invitees The invitees for this session
	 * @param windowTitle The title of the window to share
	 * @return RETURN_SUCCESS or RETURN_APP_NOT_FOUND
	 */
	public static int startInstantSession( Person[] invitees, String windowTitle ) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("startInstantSession(people,"+windowTitle+")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// get the handle corresponding to this window name
		int windowHandle = getWindowHandle(windowTitle);
		if (windowHandle == -1) {
			return RETURN_APP_NOT_FOUND;
		}
		
		// Invitees are used as given, with no dialog; a null or empty array is passed straight
		// through to the hosting dialog.
		return startInstantSession( invitees,
				 3,
				 windowHandle );
	}
	
	/**
	 * Starts an instant application sharing session for the given application using 
	 * a given sharing mode, with the given participants.
	 *  
	 * @param invitees The invitees for this session
	 * @param sharingType The sharing mode to use. 
	 * @param windowHandle The window handle of the application to share
	 * @return RETURN_SUCCESS or RETURN_APP_NOT_FOUND
	 */
	public static int startInstantSession( Person[] invitees, int sharingType, int windowHandle) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("startInstantSession(people,"+sharingType+","+windowHandle+")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Only mode 3 is verified here. No call in this method ever returns RETURN_DIALOG_CANCEL
		// or RETURN_OTHER_FAILURE.
		if ( sharingType == 3 ) {
			// make sure the window handle is valid
			if ( !verifyWindowHandle(windowHandle) ) {
				return RETURN_APP_NOT_FOUND;
			}
		}
		// The session opens asynchronously through the dialog manager; RETURN_SUCCESS only means
		// the hosting dialog was requested, not that anyone joined.
		DialogManager.getDialogManager().openDialog( invitees, sharingType, windowHandle );
		return RETURN_SUCCESS;
	}
	
	/**
	 * Starts an instant application sharing session for the given application using 
	 * a given sharing mode.
	 * <p>
	 * If <code>showDialog</code> is true, the user is prompted to invite the participants
	 * with the given people as defaults.
	 * <p>
	 * If <code>showDialog</code> is false, the <code>Person</code> array given contains
	 * the participants for the sharing.
	 *  
	 * @param invitees The invitees for this session
	 * @param sharingType The sharing mode to use. 
	 * @param windowHandle The window handle of the application to share
	 * @param showDialog Set to true if you want to show the invite dialog to the user.
	 * @return RETURN_SUCCESS, RETURN_DIALOG_CANCEL or RETURN_APP_NOT_FOUND
	 */
	public static int startInstantSession( Person[] invitees, int sharingType, int windowHandle, boolean showDialog) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("startInstantSession(people,"+sharingType+","+windowHandle+", "+showDialog+")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		
		// The handle is checked before the dialog is shown, so the user is never asked for
		// invitees for a window that cannot be shared.
		if ( sharingType == 3 ) {
			// make sure the window handle is valid
			if ( !verifyWindowHandle(windowHandle) ) {
				return RETURN_APP_NOT_FOUND;
			}
		}

		Person[] persons = null;
		
		if (showDialog) {
			// The given people only seed the dialog; the user's final choice replaces them.
			persons = getInvitees(invitees);//returns null if cancel selected
		} else {
			persons = invitees;
		}

		// Without the dialog, a null invitees array is also reported as RETURN_DIALOG_CANCEL.
		if ( persons == null ) {
			return RETURN_DIALOG_CANCEL;
		}
		
		return startInstantSession( persons, sharingType, windowHandle);
	}
	
	/*
	 * Returns the handle for the given window name or -1 if not found
	 */
	private static int getWindowHandle( String windowTitle ) {
		// get the handle corresponding to this window name
		List shareAppList = null;
		// The application list must come from the same host implementation that will run the
		// session, otherwise handles would not match.
		if (InstantSharePlugin.getDefault().use85Appshare()) {
			shareAppList = InstantShareHost85.getApplicationList();
		} else {
			shareAppList = InstantShareHost.getApplicationList();
		}
		
		Iterator it = shareAppList.iterator();
		boolean done = false;
		int windowHandle = -1;
		while ( it.hasNext() && !done ) {
			ShareWindow win = (ShareWindow) it.next();
			// This is a substring match and the first hit wins. For example, the title "Note"
			// matches a window named "Notepad". An empty title matches the first window in the
			// list.
			if ( win.getName().indexOf(windowTitle) >= 0 ) {
				done = true;
				windowHandle = win.getHandle();
			}
		}
		
		return windowHandle;
	}
	
	/*
	 * Verify the given window handle belongs to a shareable window
	 */
	private static boolean verifyWindowHandle( int windowHandle ) {
		List shareAppList = null;
		if (InstantSharePlugin.getDefault().use85Appshare()) {
			shareAppList = InstantShareHost85.getApplicationList();
		} else {
			shareAppList = InstantShareHost.getApplicationList();
		}
		
		Iterator it = shareAppList.iterator();
		boolean found = false;
		// The list is re-read on every call, so a window closed since the menu was built is
		// reported as not found.
		while ( it.hasNext() && !found ) {
			ShareWindow win = (ShareWindow) it.next();
			if ( win.getHandle() == windowHandle ) {
				found = true;
			}
		}
		return found;
	}
	
	/**
	 * Displays the invite dialog for inviting users.
	 * @return An array of <code>Person</code> objects selected by the user
	 */
	public static Person[] getInvitees() {
		Person[] result = null;
		try {
			// This shell is application modal, unlike the one in getInvitees(Person[]). It is
			// forced active so the dialog comes to the front.
			Shell sh = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			BasicInviteDialog dialog = new InstantShareInviteDialog(sh, CommunityUtil.getDefaultCommunity());
			dialog.setText(Messages.userinvite_title);	
			dialog.setInviterName( PeopleUtil.getLocalPerson().getDisplayName() );
			dialog.setTopicInitialText( NLS.bind(Messages.userinvite_topic, PeopleUtil.getLocalPerson().getDisplayName()) );
			sh.forceActive();
			// Only a dialog result of 0 yields participants. Any other result, or any Throwable
			// during setup, leaves the method returning null, which callers treat as a cancel.
			if (dialog.open() == 0)
				result = dialog.getParticipants();	
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Displays the invite dialog for inviting users.
	 * @return An array of <code>Person</code> objects selected by the user
	 */
	public static Person[] getInvitees( Person[] persons ) {
		Person[] result = null;
		try {
			// This shell has no APPLICATION_MODAL style and is not forced active.
			Shell sh = new Shell(Display.getCurrent(), SWT.DIALOG_TRIM);
			BasicInviteDialog dialog = new InstantShareInviteDialog(sh, CommunityUtil.getDefaultCommunity());
			dialog.setText(Messages.userinvite_title);	
			dialog.setInviterName( PeopleUtil.getLocalPerson().getDisplayName() );
			dialog.setTopicInitialText( NLS.bind(Messages.userinvite_topic, PeopleUtil.getLocalPerson().getDisplayName()) );
			// The given persons are shown as preselected defaults in the dialog.
			dialog.setPersons(persons);
			if (dialog.open() == 0)
				result = dialog.getParticipants();	
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return result;
	}
	
}
