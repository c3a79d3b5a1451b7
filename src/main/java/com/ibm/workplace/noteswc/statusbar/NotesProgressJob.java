/*
 * Runs as an Eclipse job that only keeps a progress entry alive. run polls every 100 ms until
 * stop() sets the done flag, and setWorked turns absolute progress values into increments for the
 * monitor. A cancel request from the progress UI is passed once to
 * NotesStatusBarManager.cancelNotesProgress with this job's id. The job then ends with cancel
 * status unless setWorked ran after that request.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.IProgressConstants;

class NotesProgressJob extends Job
{
    private IProgressMonitor m_monitor = null;

    /**
     * Volatile so that a stop() call from another thread is seen by the polling loop in run.
     */
    private volatile boolean done        = false;
    private int              m_prevProgValue = 0;
    private int              m_id;
    private boolean canceled = false;

    public NotesProgressJob( String name, int id )
    {
        super( name );
        this.m_id = id;
        // The keep property leaves the finished job listed in the progress view.
        setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
        setSystem(false);
        setUser(false);
    }

    protected IStatus run( IProgressMonitor inMonitor )
    {
        m_monitor = inMonitor;

        m_monitor.beginTask( "", 100 ); //$NON-NLS-1$
        // the cancel request is forwarded only once
        boolean canceledNotified = false;
        while ( !done ) {
            if ( m_monitor.isCanceled() && !canceledNotified ) {
            	canceled = true;
                NotesStatusBarManager.cancelNotesProgress(m_id);
                // The monitor's cancel flag is cleared and the loop keeps running until stop(), so
                // only the owner decides when the job ends.
                m_monitor.setCanceled(false);
                canceledNotified = true;
            }
            try {
                Thread.sleep( 100 );
            } catch ( InterruptedException e ) {
                	if(NotesWcLogger.get().isLoggable(Level.FINEST))
                		NotesWcLogger.get().finest("noteswc.statusbar.NotesProgressJob: Sleep Interrupted.");
            }
        }
        
        m_monitor.done();
        if(canceled)
        	return Status.CANCEL_STATUS;
        else
        	return Status.OK_STATUS;
        
    }

    public void setWorked( int val )
    {
        // Any progress report after a cancel request clears the canceled state, so run then
        // returns OK status.
        canceled = false;
        if ( m_monitor != null  ) {
            // Values are absolute: setWorked(30) then setWorked(45) reports 30 and then 15 out of
            // 100. Calls made before run has set a monitor are dropped without updating the
            // previous value.
            int iWorked = val - m_prevProgValue;
            m_monitor.worked( iWorked );
            m_prevProgValue = val;
        }
    }

    public void stop()
    {
        done = true;
    }

    public int getId()
    {
        return m_id;
    }
    
    public void setTitle(String title)
    {
        if (title.length() > 100)
        {
    	    // Titles over 100 characters keep the first 48 and the last 48 characters with an
    	    // ellipsis between them, so a 150-character title becomes 99 characters. The title
    	    // must not be null.
    	    title = title.substring(0, 48) + "..."+ title.substring(title.length()-48, title.length()); //$NON-NLS-1$
        }        
	    this.setName(title);		 
        
    }

}
