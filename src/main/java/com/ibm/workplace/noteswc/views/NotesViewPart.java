/*
 * Adapts NotesView to the Eclipse IViewPart contract by keeping the view site passed to init and
 * answering the site, action bars and secondary id from it; each of these is null until init has
 * run. The first setFocus hooks the Open in Designer menu item and the TabMenuListener
 * registration into the perspective's action bars, and the addedTabMenus flag stops later focus
 * calls from repeating that work. handleClose closes the perspective that hosts this part. It does
 * so directly once the part has been created, and otherwise from a UI job.
 */
package com.ibm.workplace.noteswc.views;

import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.action.OpenInDesignerActionItem;
import com.ibm.workplace.noteswc.listeners.TabMenuListener;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

public class NotesViewPart extends NotesView implements IViewPart
{
	/**
	 * Set only by init; null before then, so getSite, getActionBars and getSecondaryId all return
	 * null until the workbench initializes the part.
	 */
	private IViewSite viewSite;
	
	/**
	 * Becomes true after a full hookup, or at once for composite applications; setFocus checks it
	 * so the menus are wired at most once per part.
	 */
	private boolean addedTabMenus;

    /**
     *@see org.eclipse.ui.IViewPart#init(IViewSite, IMemento)
     */
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        // stores the site
        init(site);
        // store away the memento
        _memento = memento;
    }
    
    public IWorkbenchPartSite getSite() {
    	return viewSite;
    }
    
    public IViewSite getViewSite() {
    	return viewSite;
    }
  
    /**
     * {@inheritDoc}
     */
    public void init(IViewSite viewSite) throws PartInitException {
    	// Both init overloads end here; the memento overload also keeps the memento in the
    	// inherited _memento field.
    	this.viewSite = viewSite;
    }
    
    public IActionBars getActionBars(){
    	if (getViewSite() != null){
    		return getViewSite().getActionBars();
    	}
    	return null;
    }
    
    public String getSecondaryId(){
    	if (getViewSite() != null){
    		return getViewSite().getSecondaryId();
    	}
    	return null;
    }



	/* (non-Javadoc)
	 * @see com.ibm.workplace.noteswc.views.NotesView#setDirty(boolean)
	 * 
	 * will set NotesView dirty for views depending on it's context.
	 */
	@Override
    public void setDirty(boolean dirty){
		
		// Calls that do not change the dirty state are ignored.
		if (isDirty == dirty){return;}
		// The inherited flag is updated first, then the same value is pushed to the context.
		isDirty = dirty;
		getContext().setDirty(dirty);
	}
	@Override
    public void hookupTabMenus(){
		// Composite applications get no tab menus, but the flag is still set so that setFocus
		// stops calling this method.
		if (isCompApp()) {
			addedTabMenus = true;
			return;
		}
		
		SwitcherService switcherService = NoteswcPlugin.getDefault().getSwitcherService();
		// Each early return below leaves addedTabMenus false, so the next setFocus tries the
		// hookup again.
		if(switcherService == null){
			return;
		}
		IActionBars actionBars = switcherService.getActionBars(getSite().getWorkbenchWindow(), _perspDescriptor.getId());	
		if (actionBars == null){
			return;
		}
		IMenuManager menuManager = actionBars.getMenuManager();
		if (menuManager == null){
			return;
		}
		// Insertion is skipped when the menu already has an item with this id, so hooking the same
		// menu manager again does not add a second entry.
		if (menuManager.find("com.ibm.notes.client.openInDesigner") == null){ //$NON-NLS-1$
			menuManager.insertAfter("openInNewWindow", OpenInDesignerActionItem.getItem());
		}
		
		TabMenuListener.addMenuManager(menuManager, getSite().getWorkbenchWindow());
		TabMenuListener.addPerspective(_perspDescriptor.getId(), this);
		
		addedTabMenus = true;
	}
	
	
	/*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPart#setFocus()
     */
    public void setFocus() {
        // The superclass handles focus first; the menu hookup happens afterwards and only while
        // the flag is still false.
        super.setFocus();

        if (addedTabMenus == false){
        	hookupTabMenus();
        }
        		
    }

    /**
     * handle the close - closes the perspective hosting this view part.
     */
    public void handleClose() {
        long startTime=System.currentTimeMillis();
        IWorkbenchPage page = getSite().getPage();

        // make sure our stuff wasn't disposed underneath us
        if (page == null) {
            return;
        }
        AbstractNotesControl notesControl = getNotesControl();
        // Closing goes ahead only while the native control and its parent composite are live;
        // otherwise nothing is closed, but the timing is still logged.
        if (notesControl != null && !notesControl.isDisposing()
                && !notesControl.isDisposed() && !notesControl.getParent().isDisposed())
        {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Closing NotesView as a perspective: "+this); //$NON-NLS-1$
            }
            
            if (_isPartCreated)
            {
                // Arguments are the descriptor, saveParts=true and closePage=true.
                page.closePerspective(_perspDescriptor, true, true);
                
            }
            else
            {
                // if part is not created yet, close the perspective from within a job
                UIJob closePartJob = new UIJob(NotesWcLogger.getResourceString("str.notes.view.closepart")){ //$NON-NLS-1$
                    /* (non-Javadoc)
                     * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
                     */
                    @Override
                    public IStatus runInUIThread(IProgressMonitor monitor) {
                        // This runs later on the UI thread, so the page is looked up again from
                        // the site at that point.
                        getSite().getPage().closePerspective(_perspDescriptor, true, true);
                        return Status.OK_STATUS;
                    }
                    
                };
                // A system job is hidden from the progress views.
                closePartJob.setSystem(true);
                closePartJob.schedule();            
            }
        }
        
        // The elapsed time covers only the synchronous work; a scheduled close job is not
        // included.
        long endTime=System.currentTimeMillis();
        if (PerformanceDataLogger.getInstance().isEnabled()){
            PerformanceDataLogger.getInstance().log("The closeSelf() of NotesView took: "+ (endTime-startTime) + " milliseconds");
        }
     }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapterClass) {
        // The exact runtime class is matched, so asking for this part's own class returns the part
        // itself, and all other adapter types go to NotesView.
        if (adapterClass.equals(this.getClass())) {
            return this;
        }
        return super.getAdapter(adapterClass);
    }
}
