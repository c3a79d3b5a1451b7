/*
 * Keeps a registry that maps workbench view parts to the native Notes control ids they host, and
 * uses it to switch the native client and the window's top menus as parts and windows gain focus.
 * A view registers through registerForMenus, which records an entry, tells creation listeners
 * about new or changed ids, and then, on the UI thread, hooks a part listener and window events
 * and lazily builds the shared NotesMenus and TopMenuJob. Part activation, window activation and
 * refreshMenus all end in native activate calls and/or populateTopMenus, which reschedules the
 * single TopMenuJob. That job sets the native handle on NotesMenus and, unless getTopMenus returns
 * nonzero, runs and waits for a UI job that wires the menu bar manager, site and action bars and
 * fills the menus when the target part is the active part or shares its control id. Two entries
 * with the same control id but different parts are treated as a pair, and a preview control can
 * redirect activation to its own native handle.
 */
package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.listeners.IWindowEventHandler;
import com.ibm.workplace.noteswc.listeners.WCTWindowListener;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.osgi.services.ui.IMenuHandler;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * A single instance is shared through getInstance; all registry state lives in its fields, so
 * every caller sees the same registrations.
 */
public class NotesMenuHandler implements IMenuHandler, IWindowEventHandler
{
    // The list of view parts and their menu contribution preferences
    @SuppressWarnings("unchecked")
    private Map              _partEntries;

    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static NotesMenuHandler _instance;
    /**
     * Built once, from the shell of the first part whose deferred registration runs, and reused by
     * every later part; null until then, which makes populateTopMenus and removeMenus do nothing.
     */
    private NotesMenus       _notesMenus;
    /**
     * Entry whose menus the UI job last populated; registerForMenus uses it to skip repopulating
     * for the same part or control id, and activation, close and unregister reset it to null.
     */
    private PartContributionEntry _lastActivePartEntry;

    /**
     * Shared plugin logger; most calls are guarded by isLoggable so message strings are only built
     * when that level is on.
     */
    private Logger           _logger           = NotesWcLogger.get();
    /**
     * One reusable job created together with _notesMenus; populateTopMenus retargets and
     * reschedules it instead of making new jobs.
     */
    private TopMenuJob       _topMenuJob;
    /**
     * Data key on a preview control; a true value makes the next nonzero handle trigger
     * moveFocusToInboxFromMiniview, which clears the key so the move happens once per setting.
     */
    private static final String MINIVIEW_LAZY_LOADED_TAG = "MINIVIEW_LAZY_LOADED";
    /**
     * Preference-store property name fired on Linux in place of a direct setFocus call.
     */
    private static final String PROPCHANGE_MOVEFOCUS_TO_CSIVIEW = "MOVEFOCUS_TO_CSIVIEW_FROMLAZYLOADMINIVIEW";
    /**
     * Private so the only instance comes from getInstance.
     */
    private NotesMenuHandler()
    {
        // A Hashtable is synchronized per call, but iterations over keySet or values also lock the
        // map explicitly so they see a stable set of entries.
        _partEntries = new Hashtable<IWorkbenchPart, PartContributionEntry>(2);
    }

    /**
     * Returns null rather than an empty array when nothing is registered; otherwise a snapshot
     * array of the registered parts taken under the map lock.
     */
    public Object[] getAllJavaViewParts() {
    	if (_partEntries.isEmpty())
    		return null;
    	synchronized (_partEntries) {
    		return _partEntries.keySet().toArray();
    	}
    	 
    }
    
	/**
	 * Returns -1 both when the registry is empty and when the part has no entry, so callers cannot
	 * tell those cases apart.
	 */
	public int getControlIdForPart(IViewPart viewPart) {
    	if (_partEntries.isEmpty())
    		return -1;
    	synchronized (_partEntries) {
    		PartContributionEntry partEntry = (PartContributionEntry) _partEntries.get(viewPart);
    		if (partEntry != null)
    			return partEntry.getControlId();
    		else
    			return -1;
    	}
    }
  
    /**
     * Listener to keep track of part activation events to allow current menu manipulation for
     * proper part.
     */
    private final IPartListener _partListener = new IPartListener() {

        // Reacts only to registered parts or to any other part while Notes menus are showing;
        // window activation is handled separately by handleWindowActivated.
        public void partActivated(IWorkbenchPart part)
        {
            // this handles only particular part activation, not window activation 
            if (_partEntries.containsKey(part)) {
                // Listeners left over from the previously shown part are cleared before the new
                // part's menus are activated.
                PartContributionEntry partEntry = (PartContributionEntry) _partEntries
                        .get(part);
                if(_lastActivePartEntry != null)
                	_notesMenus.clearMenuListeners();
                if (_logger.isLoggable(Level.FINEST))
                    _logger.log(Level.FINEST, "Calling activate for ViewPart:"
                            + part + " and controlId: "
                            + partEntry.getControlId());
                // When the part's preview is a Notes control flagged isFocusOnControl, activation
                // and menus target the preview's native handle with isHwnd true instead of the
                // part's own control id.
                if(partEntry.getPreview()!=null && partEntry.getPreview() instanceof AbstractNotesControl &&  (partEntry.getPreview().getData("isFocusOnControl")!=null) && (Boolean)partEntry.getPreview().getData("isFocusOnControl")){
                	activateClient(((AbstractNotesControl)partEntry.getPreview()).getHandleNative(), true);
                	populateTopMenus((IViewPart)part, ((AbstractNotesControl)partEntry.getPreview()).getHandleNative(), true);
                	if (_logger.isLoggable(Level.FINEST))
                        _logger
                                .log(Level.FINEST, "NotesMenuHandler::partActivated : Activating the NotesControl with isFocusOnControl flag set");
                }else{
                	if(_logger.isLoggable(Level.FINEST))
                		_logger.log(Level.FINEST, "NotesMenuHandler::partActivated Non-AbstractNotesControl activated and menu populated");
            		// Before activating by control id, a paired entry (same control id, other
            		// part) whose preview still carries isFocusOnControl is reset to false, so a
            		// later activation of that pair does not go to the preview; only the first
            		// such entry is reset.
            		if(!_partEntries.isEmpty()){
        				synchronized (_partEntries) {
        					Collection<PartContributionEntry> col = _partEntries.values();					
    						for(PartContributionEntry entry : col){
    							if(entry.getControlId() == partEntry.getControlId() && entry.getPart() != partEntry.getPart()){//miniview Entry
    								if((entry.getPreview()!=null) && ( entry.getPreview() instanceof AbstractNotesControl)
    										&& (entry.getPreview().getData("isFocusOnControl") != null) && ((Boolean)entry.getPreview().getData("isFocusOnControl"))){
    									if (_logger.isLoggable(Level.FINEST))
    										_logger.log(Level.FINEST, "MenuHandler.partActivated-setting miniview flag to False");
    									entry.getPreview().setData("isFocusOnControl", false);
    									break;
    								}
    							}
    						}
    					}
            		}
                	// Activates the native client with focus flag false and asks for menus for the
                	// part's own control id.
                	activateClient(partEntry.getControlId(), false);
                	populateTopMenus((IViewPart)part, partEntry.getControlId(), false);
                }
            } else { // 3rd party part activated
                // For an unregistered part, Notes menus are fully removed unless the part counts
                // as Notes content, in which case only the menu listeners are cleared; either way
                // the last active entry is dropped so the next registered activation repopulates.
                boolean   isContentPart     = false;
                isContentPart = NoteswcPluginUtil.isNotesContentPart(part);
                if (_lastActivePartEntry != null) {
                	if(!isContentPart)
                		removeMenus();
                	else
                		_notesMenus.clearMenuListeners();
                    _lastActivePartEntry = null;
                }
            }
            
        }
		public void partBroughtToTop(IWorkbenchPart part) { }
        // Removes the closed part's entry and detaches menus when nothing is left active; the
        // second block runs even for parts that were never registered.
        public void partClosed(IWorkbenchPart part)
        {
            // remove it from our list
            IWorkbenchPage page = part.getSite().getPage();
            
            // when the view Part is about to close, need to clean up the ViewPart from partlist
            if (_partEntries.remove(part) != null) {
            	// If the pending menu job targets the closed part, its target and the NotesMenus
            	// site and action bars are cleared so the UI job cancels instead of touching a
            	// closed part.
            	if(_topMenuJob.part == part){
            		_topMenuJob.part = null;
                    _notesMenus.setSite(null);
                    _notesMenus.setActionBars(null);
            	}
                // if no activeParts are there, remove the stale menus
                if(page != null && page.getActivePart() == null)
                	removeMenus();
            }
            // With no active part left in the page, menus are detached, stale Notes items are
            // stripped from the window's menu bar manager, and focus goes back to the shell.
            if(page == null || page.getActivePart() == null){
            	_topMenuJob.part = null;
            	_notesMenus.setSite(null);
                _notesMenus.setActionBars(null);
            	// The cast to the internal WorkbenchWindow is needed to reach getMenuBarManager.
            	IWorkbenchWindow wBWindow = part.getSite().getWorkbenchWindow();
            	//Remove stale menu items in the menu and set the focus to the shell
            	// if view part is all closed
            	NotesMenus.removeStaleMenus(((WorkbenchWindow)wBWindow).getMenuBarManager());
            	final Shell shell = wBWindow.getShell();
            	// The shell only takes focus when it is already the active shell or no shell is
            	// active, so another window's focus is not stolen.
            	if (((Display.getCurrent().getActiveShell() == shell) || (Display.getCurrent().getActiveShell() == null)) && (shell != null) && !shell.isDisposed()){
            		shell.setFocus();
            	}
            	// Once no registrations remain, the last active entry is forgotten.
            	if(_partEntries.isEmpty()){
            		_lastActivePartEntry = null;
            	}
            }  
        }

        public void partDeactivated(IWorkbenchPart part) {}
		public void partOpened(IWorkbenchPart part) { }
    };
    
    /**
     * Singleton instancianator
     */    
    public static synchronized NotesMenuHandler getInstance()
    {
        // Lazy creation under the class lock, so concurrent first calls still produce one
        // instance.
        if (_instance == null)
            _instance = new NotesMenuHandler();
        
        return _instance;
    }
    
    /**
     * Initializes 'Top' menu caching.
     */
    private synchronized NotesMenus getNotesMenus(Shell shell)
    {
        // The shell argument is used only on the first call; later calls return the existing menus
        // and ignore it.
        if (_notesMenus == null) {
        	_notesMenus = new NotesMenus(shell);
         	_topMenuJob = new TopMenuJob(NotesWcLogger.getResourceString("str.notes.menus.gettopmenus"));
        }
        return _notesMenus;
    }
    
    
    /**
     * @param part
     * @param notesControlIdStr The Notes control id as a decimal string
     */
    public void registerForMenus(final IViewPart part, final String notesControlIdStr)
    {
    	// For example "123" registers control id 123, while "abc" logs a severe message and
    	// returns without registering anything.
    	final int notesControlId;
    	try {
    		notesControlId = Integer.parseInt(notesControlIdStr);
    	} catch (NumberFormatException nfe) {
            if (_logger.isLoggable(Level.SEVERE))
                _logger.severe(NotesWcLogger.getResourceString("err.notes.menu.register.invalidcontrolid",
                		notesControlIdStr));
            return;
    	}
    	PartContributionEntry partEntry = null;
    	// Registering the same part again reuses its entry, so only its control id, contribution
    	// flag and perspective are updated.
    	if (_partEntries.containsKey(part))
    		partEntry = (PartContributionEntry) _partEntries.get(part);
    	else {
    		partEntry = new PartContributionEntry(part);
    		_partEntries.put(part, partEntry);
    		if (_logger.isLoggable(Level.FINEST))
                _logger.finest("Added part: " + part
                        + " and controlId: " + notesControlIdStr
                        + " to map");
    	}
    	// Listeners are notified the first time and whenever the headlessdbid changes,
    	// e.g. between the normal browser and the maximized miniview
    	if ((partEntry.getControlId() != 0)) {
    		 // A stored id of 0 counts as not yet set, so creation listeners fire on the first
    		 // registration and then only when the id changes, e.g. stored 123 and new 456
    		 // notifies, new 123 does not.
    		 if (notesControlId != partEntry.getControlId())
    			 ViewCreationNotifier.getInstance().notifyListeners(part, notesControlId);
    	} else {
    		// for first time
        	ViewCreationNotifier.getInstance().notifyListeners(part, notesControlId);
    	}

    	// The new id replaces the old one before any menu work, so later lookups by control id
    	// find this part.
    	partEntry.setControlId(notesControlId);
    	
    	//Force contribute in case contribution has been set to false
    	
    	partEntry.setContribute(true);
    	// The perspective recorded here is what handleWindowActivated compares against and what
    	// closeJavaViewPart closes.
    	partEntry.setPerspDescriptor(part.getSite().getPage().getPerspective());
    	
    	// Skips menu work when the last populated entry is this part or has the same control id,
    	// because those menus are already in place.
    	if( _lastActivePartEntry != null && 
    			(partEntry.getPart().equals(_lastActivePartEntry.getPart())
    			|| partEntry.getControlId() == _lastActivePartEntry.getControlId())){
    		if (_logger.isLoggable(Level.FINEST))
                _logger.finest("We are returning from registerForMenus() for viewparts being same or having the same headlessdbid");
    		return;
    	}
    		
    	// A non-null current display means this thread is the UI thread, so the workbench calls
    	// can run directly; otherwise they go through a system UI job.
    	if(Display.getCurrent() != null)
    		deferredMenusJob(part, notesControlId);
    	else{
    		// The job re-parses the string, which already parsed successfully above, so it yields
    		// the same id.
    		UIJob deferredMenus = new UIJob(NotesWcLogger.getResourceString("str.notes.menus.populatemenus")){
    	    	public IStatus runInUIThread(IProgressMonitor monitor){
    	    		deferredMenusJob(part, Integer.parseInt(notesControlIdStr));
    	    		return Status.OK_STATUS;
    	    	}
    	    };
    	    deferredMenus.setSystem(true);
    	    deferredMenus.schedule();
    	}
    }
    
    /**
     * Runs on the UI thread; hooks the part's page and window so later activations reach this
     * handler, then makes sure NotesMenus and the job exist.
     */
    private void deferredMenusJob(IViewPart part, int notesControlId){
    	// Register the part with our list
        part.getSite().getPage().addPartListener(_partListener);
        WCTWindowListener.getInstance().registerForWindowEvents(
        		part.getSite().getWorkbenchWindow(), this);
        
        //Initialize Notes Menus
        getNotesMenus(part.getSite().getShell());
        
        // if this view part is active, query the menus
        IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // Menus are requested right away only when the part is the active part of the active page
        // in the active window; otherwise the part listener does it on activation.
        if (workbenchWindow == part.getSite().getWorkbenchWindow()) {
        	IWorkbenchPage activePage =  workbenchWindow.getActivePage();
        	if (activePage != null && activePage.equals(part.getSite().getPage())) {
	            IWorkbenchPart activePart = activePage.getActivePart();
	            if (activePart == part)
	            	populateTopMenus(part, notesControlId, false);
        	}
        }
    }
    
    /**
     * Deactivates the native client for a registered part; unregistered parts are ignored.
     */
    public void deactivateIfJavaPart(IWorkbenchPart part) {
    	PartContributionEntry partEntry = (PartContributionEntry) _partEntries.get(part);
    	if (partEntry != null) {
    		NotesNativeCalls.deactivate(partEntry.getControlId(), false, NotesMenuHandler.class);
    	}
    }
    
	/**
	 * Returns true only when the removed part was the last active one, after its Notes menus have
	 * been removed synchronously on the UI thread; a removal of any other part returns false.
	 */
	public boolean unregisterForMenus(final IViewPart part) {
		if(part == null) return false;
		if (_logger.isLoggable(Level.FINEST))
			_logger.finest("Removing part: " + part + " from map" + _partEntries);
		// Removing the entry first means later lookups by part or control id no longer find it,
		// even if the menu removal below is skipped.
		if (_partEntries.remove(part) != null) {
			// Menus are only torn down when they belong to the part being removed.
			if (_lastActivePartEntry != null && _lastActivePartEntry.getPart() == part) {
				_lastActivePartEntry = null;
				// remove the menus from the mainmenubar
				Display.getDefault().syncExec(new Runnable() {
					public void run() {						
						_notesMenus.removeNotesMenus();
					}
				});
				return true;
			}
		}
		return false;
	}
    
    /**
	 * Implementing IMenuHandler interface method. Non-Notes Java viewparts will
	 * be able to set their preview notes contols so menus get properly
	 * retrieved and propagated.
	 */
	public void setPreviewControl(final IViewPart part, final Composite previewControl) {
		// A null or disposed control is only logged here; a null control fails the instanceof test
		// below and takes the else branch.
		if ((previewControl == null || previewControl.isDisposed())
				&& _logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST,
					"Received either null or disposed preview control from part: "
							+ part);
		final PartContributionEntry entry = (PartContributionEntry) _partEntries.get(part);
		// Only NotesSashControl previews are recorded, and only for parts that already registered
		// through registerForMenus.
		final boolean isNotesControl = previewControl instanceof NotesSashControl;
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "Is preview control a Notes Control?: "
					+ isNotesControl);
		if (entry != null && isNotesControl) {
			final NotesSashControl notesControl = (NotesSashControl) previewControl;
			// The preview id is the control's native handle, which getPreviewPart and refreshMenus
			// match against control ids.
			entry.setPreviewId(notesControl.getHandleNative());
			entry.setPreview(previewControl);
			// A lazily loaded miniview whose handle already exists moves focus now; otherwise the
			// init listener below does it once the handle is set.
			if(notesControl.getHandleNative()!=0 && notesControl.getData(MINIVIEW_LAZY_LOADED_TAG) != null
					&& (Boolean)notesControl.getData(MINIVIEW_LAZY_LOADED_TAG)){
				moveFocusToInboxFromMiniview(entry, notesControl);
			}
			// The native handle can change when the control initializes, so the preview id is
			// refreshed on each accepted init event under the entry's lock.
			notesControl.addListener(AbstractNotesControl.NOTES_CONTROL_INIT, new Listener(){
				public void handleEvent(Event event_) {
					// Events with doit false are ignored.
					if (event_.doit){
						synchronized (entry) {
							entry.setPreviewId(notesControl.getHandleNative());
						}
						if(notesControl.getHandleNative()!=0 && notesControl.getData(MINIVIEW_LAZY_LOADED_TAG) != null
								&& (Boolean)notesControl.getData(MINIVIEW_LAZY_LOADED_TAG))
							moveFocusToInboxFromMiniview(entry, notesControl);
					}
				}
			});
		} else {
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST,
						"MenuHandler received preview registration prior to ViewPart's!");
		}

	}
    
    // Clears the lazy-load flag and activates the Java view paired with the entry's part
    public void moveFocusToInboxFromMiniview(PartContributionEntry _entry, NotesSashControl _notesControl){
    	// Clearing the tag first makes the focus move happen once even if init events repeat.
    	_notesControl.setData(MINIVIEW_LAZY_LOADED_TAG, null);
    	// Only acts when another registered part shares this entry's control id.
    	IWorkbenchPart _otherViewPart = getPairingJavaView(_entry.getPart());
			if(_otherViewPart != null){
				IWorkbenchPage _page = _entry.getPart().getSite().getWorkbenchWindow().getActivePage();
    			if(_page != null){
    				// Activates the shared control id on the native side before the workbench part
    				// switch.
    				activateClient(_entry.getControlId(), false);
    				//setFocus() is skipped on Linux
					if(!Platform.getOS().equalsIgnoreCase("linux"))
    					_otherViewPart.setFocus();
    				// The paired part is activated in the workbench on every platform; only the
    				// focus request differs on Linux.
    				_page.activate(_otherViewPart);
    				// On Linux the control id is sent as a decimal string through the property
    				// change so a listener can move focus.
    				if(Platform.getOS().equalsIgnoreCase("linux"))
    					//On Linux the focus move is requested through a property change event
    					PlatformUI.getPreferenceStore().firePropertyChangeEvent(PROPCHANGE_MOVEFOCUS_TO_CSIVIEW, null, _entry.getControlId()+"");
    			}
    		}
    }
    
    /**
     * Returns the first other registered part with the same control id as the given part, or null
     * when the part is null or has no such pair.
     */
    private IWorkbenchPart getPairingJavaView(IWorkbenchPart _part){
    	IViewPart _returnVal = null;
    	
    	if(_part != null){
    		synchronized (_partEntries) {
    			PartContributionEntry _oneEntry = (PartContributionEntry)_partEntries.get(_part);
    			Collection<PartContributionEntry> _col = _partEntries.values();					
    			for(PartContributionEntry _e : _col){
    				// Skips the part itself, so for parts A and B both with id 42, asking for A
    				// yields B.
    				if(_part != _e.getPart() && _e.getControlId() == _oneEntry.getControlId()){
    					_returnVal = _e.getPart();
    					break;
    				}
    			}
        	}
           return _returnVal;
    	}
   	
		return _returnVal;
    }
    
	/**
	 * Closes the perspective the part was registered with; the side calendar
	 * view is left alone.
	 */
	public void closeJavaViewPart(IViewPart part) {
		// A null part is ignored.
		if(part != null){		
			String _viewId = part.getViewSite().getId();
			// The side calendar view never closes its perspective through this method.
			if("com.ibm.workplace.ui.sidecalendar.views.SideCalendarViewPart".equals(_viewId))
				return;
			PartContributionEntry entry = (PartContributionEntry) _partEntries.get(part);
			if(entry != null){
				IPerspectiveDescriptor perspDesc = entry.getPerspDescriptor();
				// Closes the perspective recorded at registration, without saving parts and also
				// closing the page, rather than the page's current perspective.
				part.getSite().getPage().closePerspective(perspDesc, false, true);
			}
		}
	}
    
	/**
	 * @param controlId The native handle to the Notes object of interest
	 * @return The part registered that has an associated Notes Control (represented by controlId)
	 */
	public IViewPart getJavaViewPart(int controlId)
	{
		// Returns the first entry found with this control id; with two paired parts sharing an id,
		// which one comes back depends on the Hashtable's iteration order.
		if (_partEntries.isEmpty())
			return null;
		
		IViewPart part = null;
		synchronized (_partEntries) {
			Collection<PartContributionEntry> col = _partEntries.values();
			for(PartContributionEntry entry : col){
				if(entry.getControlId() == controlId){
					part = entry.getPart();
					break;
				}
			}
		}
		return part;
	}
	
	/**
	 * @param controlId The native handle to the Notes object of interest
	 * @return The Java part registered that has an associated Notes Control (represented by controlId)
	 */
	public IViewPart getPreviewPart(int controlId)
	{
		// Matches preview ids, not control ids, and prefers the active part among several matches.
		if (_partEntries.isEmpty())
			return null;
		
		IViewPart part = null;
		synchronized (_partEntries) {
			Collection<PartContributionEntry> col = _partEntries.values();
			for(PartContributionEntry entry : col){
				if(entry.getPreviewId() == controlId){
					part = entry.getPart();
					// The loop stops only when the match is the active part; otherwise it
					// continues and the last match found is returned, e.g. parts A and B both with
					// preview id 7 and B active returns B.
					if (part.equals(NoteswcPluginUtil.getActivePart()))
						break;
				}
			}
		}
		return part;
	}
	
	/**
	 * @param part
	 * @return The Notes View Control registered 
	 */
	public Composite getPreviewControl(IWorkbenchPart part)
	{
		// Returns null when the registry is empty, the part is unregistered, or no preview was
		// set.
		if (_partEntries.isEmpty())
			return null;
		
		synchronized (_partEntries) {
			Composite preview = null;
			PartContributionEntry entry = (PartContributionEntry) _partEntries.get(part);
			if (entry != null)
				preview = entry.getPreview();
			return preview;
		}
	}
	
    /**
     * @param window
     * @see com.ibm.workplace.noteswc.listeners.IWindowEventHandler#handleWindowActivated(org.eclipse.ui.IWorkbenchWindow)
     */
    public void handleWindowActivated(IWorkbenchWindow window_)
    {
        // Reactivates the native client for the registered view part active in the newly activated
        // window; menus are not repopulated here.
        IWorkbenchPage page = window_.getActivePage();
        if (page != null)
        {
            IWorkbenchPart activePart = page.getActivePart();
            if ((activePart != null) && (activePart instanceof IViewPart))
            {
                if (_partEntries.containsKey(activePart))
                {
                    // The stored perspective must match the page's current one, otherwise the part
                    // is active only in a perspective that is not shown.
                    PartContributionEntry partEntry = (PartContributionEntry)_partEntries.get(activePart);
                    // ignore the subtle case where the activepart in the page this not the current one in the perspective 
                    if (! partEntry.getPerspDescriptor().equals(page.getPerspective()))
                    {
                        if (_logger.isLoggable(Level.FINEST))
                            _logger.log(Level.FINEST, "We got windowActivated when ViewPart:" + activePart + " is active in page, but its perspective is not active");
                        
                        return;
                    }
                    
                    if (_logger.isLoggable(Level.FINEST))
                        _logger.log(Level.FINEST, "Calling activate for ViewPart:" + activePart + " and controlId: " + partEntry.getControlId());
                    
                    // Same choice as partActivated: a preview flagged isFocusOnControl is
                    // activated by its native handle with focus, otherwise the part's control id
                    // without focus.
                    if(partEntry.getPreview()!=null && partEntry.getPreview() instanceof AbstractNotesControl &&  (partEntry.getPreview().getData("isFocusOnControl")!=null) && (Boolean)partEntry.getPreview().getData("isFocusOnControl")){
                    	if (_logger.isLoggable(Level.FINEST))
                    		_logger.log(Level.FINEST, "NotesMenuHandler::handleWindowActivated : Activating the NotesControl with isFocusOnControl flag set");
                    	activateClient(((AbstractNotesControl)partEntry.getPreview()).getHandleNative(), true);
                    }else
                    	activateClient(partEntry.getControlId(), false);
                }
            } 
        }
    }
    
    /**
     * Window deactivation needs no native or menu change.
     */
    public void handleWindowDeactivated(IWorkbenchWindow window)
    {
        // do nothing
    }
   
    /**
     * With a hidden part given, menus are repopulated for it unconditionally; otherwise the part
     * is looked up by id and must pair with the active part.
     */
    public void refreshMenus(int controlId, IViewPart hiddenmenuPart)
    {
    	if (_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST, "RefreshMenus entered NotesMenuHandler with controlId: "+controlId);
    	IViewPart part = hiddenmenuPart;
    	boolean isHwnd = false;
    	
    	//To refresh the menu items when we pass the hidden part as the parameter
    	if(part == null) {
    		// For each entry the preview id is tested before the control id, so an id equal to a
    		// preview handle sets isHwnd and menus target that handle.
    		Collection<PartContributionEntry> col = _partEntries.values();
    		for(PartContributionEntry entry : col){
    			if(entry.getPreviewId() == controlId){
    				isHwnd = true;
    				part = entry.getPart();
    				break;
    			}
    			if(entry.getControlId() == controlId){
    				part = entry.getPart();
    				break;
    			}
    		}
    		// isJavaViewPair is also true when the found part is the active part itself, because
    		// both lookups return the same entry.
    		IWorkbenchPart _activePart =  NoteswcPluginUtil.getActivePart();
    		boolean _isPair = isJavaViewPair(part, _activePart);
    		if (_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "isJavaViewPair for Part1:"+part+" and part2:"+_activePart+ " returned value:"+_isPair);
    		// No refresh when no entry matches the id or the active part does not share its
    		// control id.
    		if(part == null || !_isPair)
    			return;
    	}
    	populateTopMenus(part, controlId, isHwnd);
    }
    
    /**
     * True only when both parts are registered and their entries hold the same control id.
     */
    private boolean isJavaViewPair(IWorkbenchPart _part1, IWorkbenchPart _part2){
    	if(_part1 == null || _part2 == null)
    		return false;
    	else{
    		PartContributionEntry _oneEntry = (PartContributionEntry)_partEntries.get(_part1);
    		PartContributionEntry _twoEntry = (PartContributionEntry)_partEntries.get(_part2);
    		if(_oneEntry != null && _twoEntry != null){
    			if(_oneEntry.getControlId() == _twoEntry.getControlId()){
    				return true;
    			}else
    				return false;
    		}else
    			return false;
    	}
    }
	/**
	 * This is where we play a trick and put the menus up on the correct 'Top' menus for the
	 * active Part.
	 */
	private void populateTopMenus(final IViewPart part, final int controlId, final boolean isHwnd)
	{
		// Before the first deferred registration creates NotesMenus, requests are logged and
		// dropped.
		if (_notesMenus == null) {
			if (_logger.isLoggable(Level.FINE))
				_logger.fine(NotesWcLogger.getResourceString("err.notes.menu.register.invalidstate"));
			return;
		}
		if (_topMenuJob != null) {
			// Both the pending UI job and the background job are cancelled and retargeted, so with
			// rapid calls only the last part, id and isHwnd are used.
			_topMenuJob.uiJob.cancel();
			_topMenuJob.cancel();
			_topMenuJob.part = part;
			_topMenuJob.controlId = controlId;
			_topMenuJob.isHwnd = isHwnd;
			_topMenuJob.schedule();
		}
	}
	
	/**
	 * Synchronized on the handler and a no-op until NotesMenus exists.
	 */
	private synchronized void removeMenus() { 
		if(_notesMenus != null)
			_notesMenus.removeNotesMenus();
    }
    /**
     * Wrapper method that goes to native code.
     */
    private void activateClient(int controlId, final boolean isFocusOnControl)
    {
    	// Thin wrapper so every activation goes through one native call with the same extra
    	// arguments.
    	NotesNativeCalls.activate(controlId, 0, isFocusOnControl, NotesMenuHandler.class);
    }
    /**
     * Background half of menu population; its fields are set by populateTopMenus just before each
     * schedule and read by both run and the UI job.
     */
    private class TopMenuJob extends Job 
    {
    	private int controlId;
    	private boolean isHwnd;
    	private IViewPart part;
    	private UIJob uiJob;
    	/**
    	 * Set around each run but not read anywhere in this class.
    	 */
    	@SuppressWarnings("unused")
    	private boolean isDone;
    	/**
    	 * Marked as a system job so it stays out of progress views; its UI job is created once
    	 * here and reused.
    	 */
    	public  TopMenuJob(String name) {
    		super(name);
    		this.setSystem(true);
    		uiJob = getUIJob();
      	}
    	protected IStatus run(IProgressMonitor monitor) {
    		IStatus status = null;
    		isDone = false;
    		long _time = System.currentTimeMillis();
    		try {
    			// Holding the NotesMenus lock keeps the native handle set here unchanged until the
    			// UI job has finished using it.
    			synchronized (_notesMenus) {
    				_notesMenus.setHandleNative(controlId, isHwnd);
    				// A nonzero result from getTopMenus ends the run with CANCEL_STATUS and no UI
    				// work.
    				if (_notesMenus.getTopMenus() != 0) {
    					return Status.CANCEL_STATUS;
    				}

    				// A cancel from a newer populateTopMenus call stops the run before the UI job
    				// is scheduled.
    				if (monitor.isCanceled())
    					return Status.CANCEL_STATUS;
    				uiJob.schedule();
    				try {
    					// Waits for the UI job, so the lock and timing cover the whole UI update;
    					// an interrupt is only logged and the run still reports OK.
    					uiJob.join();
    				} catch (InterruptedException e) {
    					if (_logger.isLoggable(Level.FINEST)) 
    						_logger.log(Level.FINEST, "Exception in joining to topmenu UI job", e);
    				}
    				status = Status.OK_STATUS;
    			}
    		} finally {
    			isDone = true;
    			// The elapsed time covers the native query and UI rendering and is logged only
    			// when performance logging is on.
    			long _timegap = System.currentTimeMillis() - _time;
    			if(PerformanceDataLogger.getInstance().isEnabled()){
    				PerformanceDataLogger.getInstance().log("START: spawned the background Job to fetch menus information for headlessdb: "+controlId+" at: "+_time+" milliseconds.");
    				PerformanceDataLogger.getInstance().log("END: The UI rendering of headless db's top menus took: "+_timegap+" milliseconds.");
    				PerformanceDataLogger.getInstance().logSeparator();
    			}
    		}
    		return status;
    	}
    	/**
    	 * Returns the single UI job, building it on the first call only.
    	 */
    	private UIJob getUIJob(){
    		if (uiJob == null) {
    			uiJob = new UIJob(NotesWcLogger.getResourceString("str.notes.menus.populatetopmenus")) {
    				public IStatus runInUIThread(IProgressMonitor monitor) {
    					// A target cleared by partClosed ends the job without touching menus.
    					if(part == null)
    						return Status.CANCEL_STATUS;

    					Shell shell = part.getSite().getShell();
    					// Menu managers are only wired up when the shell is live and has a menu
    					// bar and there is an active workbench window.
    					if((shell != null) && !shell.isDisposed()) {
    						// Only set up the menu managers when the shell has a menu bar
    						Menu menuBar = shell.getMenuBar();
    						if(menuBar != null){
    							IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    							if(workbenchWindow == null) return Status.CANCEL_STATUS;
    							// Site and action bars of the target part are handed to NotesMenus
    							// before populating, and partClosed clears them again.
    							_notesMenus.setMenuBarManager((org.eclipse.jface.action.MenuManager) ((WorkbenchWindow)workbenchWindow).getMenuBarManager());
    							_notesMenus.setSite(part.getSite());
    							IViewSite viewSite = part.getViewSite();
    							IActionBars actionBars = viewSite.getActionBars();            
    							_notesMenus.setActionBars(actionBars);            
    							IWorkbenchPage page = workbenchWindow.getActivePage();
    							// Composite-app mode starts false and is set true only when a
    							// composite app is shown and the current perspective is not
    							// bookmarkable.
    							if (page != null && page.getActivePart() != null) {
    								//Do we have a different preference for CompositeApp? Check it and pass true to setCompApp accordingly
    								_notesMenus.setCompApp(false);
    								if(NoteswcPluginUtil.isCompAppOnDisplay()) {
    									//Bookmarkable staff is not included in the following check.
    									String penId = page.getPerspective().getId();
    									if( !(NoteswcPluginUtil.isBookmarkablePreference(penId)) )	{
    										_notesMenus.setCompApp(true);
    									}
    								}
    								IWorkbenchPart activePart = page.getActivePart();            	
    								// A minimized target shell skips population.
    								if(part.getViewSite().getShell().getMinimized())
    									return Status.CANCEL_STATUS;

    								// Populate the menus if the active part is the part being refreshed
    								// or shares its control id; otherwise leave them alone.
    								PartContributionEntry activepartEntry = (PartContributionEntry)_partEntries.get(activePart);
    								// Pairing means both the active part and the target are
    								// registered with the same control id, e.g. a miniview and its
    								// main view.
    								PartContributionEntry newpartEntry = (PartContributionEntry)_partEntries.get(part);
    								boolean _partsPair = false;
    								if(activepartEntry != null && newpartEntry != null)
    									if(activepartEntry.getControlId() == newpartEntry.getControlId())
    										_partsPair = true;
    								// Only here are menus populated and the target's entry
    								// recorded as last active, which registerForMenus then uses to
    								// skip duplicate work.
    								if(activePart == part || _partsPair){
    									_notesMenus.populateTopMenus();
    									if (_logger.isLoggable(Level.FINEST))
    										_logger.log(Level.FINEST, "NotesMenuHandler is setting focus to same part: " + activePart);
    									_lastActivePartEntry = (PartContributionEntry)_partEntries.get(part);
    									return Status.OK_STATUS;
    								} else if(activePart != null){
    									//A visible active part that is not a Notes content part gets the dummy menus removed
    									if (page.isPartVisible(activePart) && !NoteswcPluginUtil.isNotesContentPart(activePart))
    										_notesMenus.removeDummyMenus();
    									// An unrelated active part leaves Notes menus in place
    									// apart from the dummy menus removed above.
    									return Status.OK_STATUS;
    								} else
    									return Status.OK_STATUS;
    							} else
    								return Status.CANCEL_STATUS;
    						} else
    							return Status.CANCEL_STATUS;
    					}
    					return Status.CANCEL_STATUS;
    				}
    			};
    			uiJob.setSystem(true);
    		}
    		return uiJob;
    	}    	
    }
    
    /**
     * A scheduling rule that conflicts only with itself, so jobs given this rule would run one at
     * a time.
     */
    final ISchedulingRule _menuScheduleJobRule = new ISchedulingRule(){
    	public boolean contains(ISchedulingRule rule) {
    		if(_menuScheduleJobRule == rule)
    			return true;
    		return false;
    	}
    	public boolean isConflicting(ISchedulingRule rule) {
    		if(_menuScheduleJobRule == rule)
    			return true;
    		return false;
    	}
    	
    };

}
