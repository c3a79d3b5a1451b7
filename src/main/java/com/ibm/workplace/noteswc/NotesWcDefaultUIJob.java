/*
 * A hidden (system) UI job that, on its first run, asks NotesDispatcherService whether it should
 * be deferred. If so, it cancels itself and returns CANCEL_STATUS. Otherwise it runs
 * controlledRunInUIThread at once.
 */
package com.ibm.workplace.noteswc;

import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

public class NotesWcDefaultUIJob extends UIJob {
	boolean _deferred;
	
	public NotesWcDefaultUIJob(String name) {
		super(name);
	
		setSystem(true);
		_deferred = false;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
	      IStatus status = Status.OK_STATUS;

	      // Once the job is marked deferred, the dispatcher is not asked again, so any later run
	      // goes straight to controlledRunInUIThread.
	      if (_deferred) {
	            status = controlledRunInUIThread(monitor);
	      }
	      else if (NotesDispatcherService.getInstance().deferJobIfServiceUnavailable(this)) {
	    	  _deferred = true;
	          cancel();
	          status = Status.CANCEL_STATUS;
	      }
	      else {
	    	  status = controlledRunInUIThread(monitor);
	      }
	      
	      return status;
	}

	public boolean belongsTo(Object family) {
		return family.equals(NotesWcJobFamily.getObject());
	}

    public IStatus controlledRunInUIThread(IProgressMonitor monitor) {
        return null;
    }
	
}
