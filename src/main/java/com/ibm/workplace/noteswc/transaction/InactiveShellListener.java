/*
 * A one-shot SWT shell listener that sends a failback event when its shell is deactivated or
 * iconified. It needs setFailbackData and setWorkbenchWindow before the shell loses focus; with no
 * reader, the handler returns at once. On the first such event, it builds one transaction event
 * from the reader's server name and headless db id. It hands that event to every Java view part
 * that is a transaction status listener, and to every composite-application NotesView in the
 * window handle table. It then detaches from the shell and drops both references, unless failback
 * is on hold for that db id, in which case it sends nothing and keeps waiting.
 */
package com.ibm.workplace.noteswc.transaction;

import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Shell listener that triggers the failback event when the shell is deactivated or iconified.
 */

class InactiveShellListener implements ShellListener
{	
	/**
	 * Supplies the server name and headless db id for the event; null means nothing is left to
	 * send, either because no data was set or because the event has already fired.
	 */
	private NotesFalioverReader _reader ;
	/**
	 * Window whose shell this listener is attached to; it is used only to detach the listener
	 * afterwards.
	 */
	private IWorkbenchWindow	_window ;
		
	public void setFailbackData(NotesFalioverReader reader)
	{
		_reader = reader ;
	}
	public void setWorkbenchWindow(IWorkbenchWindow window)
	{
		_window = window ;
	}
	public void shellActivated(ShellEvent event)
	{
	}
	/**
	 * Closing the shell detaches the listener and clears its state without sending any event.
	 */
	public void shellClosed(ShellEvent event)
	{
		if(_window != null)
		{
			if(_window.getShell() != null)
			{
				_window.getShell().removeShellListener(this);	
			}
		}
		_reader = null ;
		_window = null ;
	}
	public void shellDeactivated(ShellEvent event)
	{
		handleShellInActive(event);
	}
	public void shellDeiconified(ShellEvent event)
	{
	}
	public void shellIconified(ShellEvent event)
	{
		handleShellInActive(event);
		
	}
	
	/**
	 * Deactivation and iconification share this path, so whichever comes first sends the event and
	 * the other then finds _reader null.
	 */
	private void handleShellInActive(ShellEvent event)
	{
		if(_reader == null){
			return ;
		}
		// The early return on hold leaves _reader and _window set and the listener attached, so a
		// later deactivate or iconify checks the hold again.
		if(NotesTransactionService.isFailbackOnHold(_reader._headlessDbId))
		{
			if(NotesWcLogger.get().isLoggable(Level.FINE))
			{
				NotesWcLogger.get().fine(" HoldFailback: Failback is on hold, failback is skipped for headlessdbid =" +_reader._headlessDbId);
			}
			return ;
		}
		ITransactionStatusListener fabackListener = null ;


		ITransactionEvent finishEvent = new ITransactionEvent() ;
		// failback event type
		finishEvent.eventType = 3 ;

		// A single-space server name is turned into an empty string in the reader itself before it
		// is copied into the event.
		if(" ".equals(_reader._serverName))
		{
			_reader._serverName = "" ;
		}
		
		finishEvent.setData("serverName" ,_reader._serverName) ;
		finishEvent.setData("headlessdbid" ,_reader._headlessDbId) ;

		NotesMenuHandler menuHandler = NotesMenuHandler.getInstance() ;
		// The same event instance goes to each matching view part, one after another in array
		// order.
		Object[] viewsList = menuHandler.getAllJavaViewParts();
		if(viewsList != null)
		{
			for(int i = 0 ; i < viewsList.length ; i++){
				if(viewsList[i] instanceof ITransactionStatusListener)
				{
					fabackListener = (ITransactionStatusListener) viewsList[i] ;
					if(NotesWcLogger.get().isLoggable(Level.FINE))
					{
						NotesWcLogger.get().fine(" Triggered Failback event for view :  "+fabackListener +" event :"+finishEvent);
					}
					fabackListener.handleEvent(finishEvent);
				}
			}

		}
		// Composite-application views in the window handle table also get the event; views that
		// are not composite apps are passed over.
		Collection<NotesView> allFocussedViews = NotesView.winHandleTable.values() ;

		Iterator<NotesView>  iter = allFocussedViews.iterator() ;
		while(iter.hasNext())
		{
			NotesView currenView = iter.next() ;
			if(currenView.isCompApp())
			{
				if(NotesWcLogger.get().isLoggable(Level.FINE))
				{
					NotesWcLogger.get().fine(" Triggered Failback event for view :  "+fabackListener +" event :"+finishEvent);
				}
				currenView.handleEvent(finishEvent);
			}
		}

		// Nothing to do if Window is null
		if(_window != null)
		{
			// Detaching here and then nulling both fields makes the event fire at most once per
			// setup; any later callback stops at the null check on _reader.
			_window.getShell().removeShellListener(this);
		}		
		_reader = null ;
		_window = null ;		
	}

}
