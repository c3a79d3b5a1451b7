/*
 * Keeps a registry of Notes logout listeners and notifies them of the logout state. The
 * workbench's active view part is called last when it is registered. The listener list and the
 * logout string are each created on first use and reused afterwards.
 */
package com.ibm.workplace.noteswc;

import com.ibm.workplace.noteswc.listeners.INotesLogoutListener;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class NotesLogoutHandler {

	static ListenerList _logoutListeners  = null;

	public static void addNotesLogoutListener( INotesLogoutListener listener )
	{
		if( listener != null)
			getLogoutListeners().add( listener );
	}

	public static void removeNotesLogoutListener( INotesLogoutListener listener )
	{
		if( listener != null)
			getLogoutListeners().remove( listener );

	}

	static ListenerList getLogoutListeners()
	{
		if( _logoutListeners  == null )
		{
			// IDENTITY mode compares listeners with ==, so adding the same object twice keeps one
			// entry, while equal but distinct objects are both kept.
			_logoutListeners  = new ListenerList(ListenerList.IDENTITY);
		}

		return _logoutListeners;
	}

	static void fireNotesLoggedOut( boolean loggedOut )
	{
		IWorkbenchPart activePart = null;
		IWorkbenchWindow window = null;
		INotesLogoutListener listener = null;
		boolean isActivePartAListener = false;

		Object[] listeners = getLogoutListeners().getListeners();

		// Listeners are notified even when no active window or page exists; in that case no part
		// is treated as active.
		if( listeners == null || listeners.length <= 0 )
			return;

		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		if( window != null )
		{
			IWorkbenchPage page = window.getActivePage();

			if( page != null )
				activePart = page.getActivePart();
		}

		// the active view part, if it is a listener, is notified last

		for( int i = 0; i < listeners.length; i++ )
		{
			// Only a ViewPart that is also the active part is deferred. It is skipped here and
			// called once after the loop, after every other listener has handled the change.
			if( (listeners[i] instanceof ViewPart) && ( activePart == listeners[i] ) )
			{
				isActivePartAListener = true;
				continue;
			}

			listener = (INotesLogoutListener)listeners[i];
			listener.handleNotesLogout( loggedOut );
		}

		if( isActivePartAListener )
		{
			listener = (INotesLogoutListener)activePart;
			listener.handleNotesLogout( loggedOut );
		}

	}


	static String _logoutStr = null;

	public static String getNotesLogoutString()
	{
		if( _logoutStr == null )
			_logoutStr = NoteswcPluginUtil.getNotesString( 34992 );	

		return _logoutStr;
	}

}
