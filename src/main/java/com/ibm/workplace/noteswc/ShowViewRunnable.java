/*
 * Opens a Notes context in the workbench. run() first calls initialize() to copy the
 * NotesViewContext into SwitcherParam fields, then sends the request down one route: a designer
 * editor, the home page perspective, a cloned page perspective, or a NotesView shown through the
 * SwitcherService. Before showing, replaceRestoreTab may tie the request to a lazily restored tab,
 * and performPreGroupingWork may steer the view into an open perspective using resolvePerspectives
 * and findMatchingPerspective. Afterwards it records the URL-to-secondary-id mapping, recycles any
 * lazy placeholder and stores grouping info. The helpers read fields that only initialize() fills,
 * so they depend on run() having called it first.
 */
package com.ibm.workplace.noteswc;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.editors.EditorContextHelper;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesGroupingInfo;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class ShowViewRunnable implements Runnable {

	private static Logger s_logger = NotesWcLogger.get();
	
	/**
	 * Source of every parameter; initialize() reads it at the start of run(), not in the
	 * constructor.
	 */
	private NotesViewContext _context;
	private String _firstLevelID;
	private String _secondLevelID;
	private String _thirdLevelID;
	private IPerspectiveDescriptor _pDesc;
    private IWorkbenchWindow _window;
	private GroupingInfoUtil _groupingInfoUtil = GroupingInfoUtil.getInstance();
	private SwitcherService _switcher;
	private SwitcherParam _param;
	private SwitcherGroupInfo _groupInfo;
	private String _notesUrl;
	private boolean _openInNewWindow;
	/**
	 * Set by replaceRestoreTab when the URL matches a lazily loaded tab; while set, grouping is
	 * skipped and after showing the placeholder is recycled into the new perspective.
	 */
	private String _lazyItemPerspectiveId = null;
	/**
	 * Restored-session perspective found by replaceRestoreTab, used to close that tab or drop its
	 * entry.
	 */
	private String _openedPerspId = null;

	private String _clientType = null;

	
	/**
	 * To show or create an instance of notesView.
	 * @param context NotesViewContext
	 */
	public ShowViewRunnable(NotesViewContext context){
		_context = context;
	}

	private void initialize() {
		_notesUrl = _context.getUrl();
		_firstLevelID = _context.getFirstLevelID();
		_secondLevelID = _context.getSecondLevelID();
		_thirdLevelID = _context.getDesignAlias();
		_window = _groupingInfoUtil.getReferenceWindow(_context);
		_switcher = NoteswcPlugin.getDefault().getSwitcherService();
		_param = new SwitcherParam(_window);
		_param.setInput(_context);
		_param.setTitle(_context.getTitle());
		_param.setViewId("com.ibm.workplace.noteswc.views.NotesView");
		// The mode comes from the primary location and the new-window flag; mode 3 together with a
		// new-window request is the only case that switches to the new-window personality below.
		int relevantMode = _groupingInfoUtil.getRelevantMode(
				_context.getPrimaryLocation(), _context.isOpenInNewWindow());
		_param.setMode(relevantMode);
		if (_context.isOpenInNewWindow() && 
				relevantMode == 3) {
			//open in new window
			_param.setPersonalityId("com.ibm.rcp.platform.internal.launchInNewWindowpersonality");
			_openInNewWindow = true;
		}
		// The group info is chosen by primary location alone; performPreGroupingWork may later
		// change its style on the same object.
		_groupInfo = _groupingInfoUtil.getRelevantGroupInfo(_context.getPrimaryLocation());
		_param.setGroupInfo(_groupInfo);
		_clientType = _context.getClientType();
	}
			
	/**
	 * Actual run.
	 */
	@Override
	public void run() {
		// Must come first: every later step reads the fields this fills.
		initialize(); // initialize the member variables

		// A native handle that is already tracked means a view exists for it, so the call returns
		// before touching the workbench.
		if (NotesView.hasNotesViewHandle(_context.getHandleNotesNative())) {
			// already registered, nothing to do
			if(s_logger.isLoggable(Level.FINE))
			{
				String roamingNotificationMessage = "The hwnd:" + _context.getHandleNotesNative() + " already exists in our hashtable: " + NotesView.winHandleTable;
				s_logger.log(Level.FINE, roamingNotificationMessage);
			}
			return;
		}
		try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow ww = NoteswcPluginUtil.getPrimaryWindow();
			// The designer route always returns, even when no designer window exists, so none of
			// the view logic below runs for designer clients.
			if ("DESIGNER".equalsIgnoreCase(_clientType)) { //open designer page
				IWorkbenchWindow dWW = NoteswcPluginUtil.getDesignerWindow();
				if (dWW != null) {
					IWorkbenchPage wp = dWW.getActivePage();
					try {
						// A blank URL opens an empty designer editor whose secondary id is the
						// native handle, and nothing is recorded in the secondary-id map.
						if (_context.getUrl() == null || _context.getUrl().trim().equals("")) {
							//empty url case, just open up a blank designer page
							EditorContextHelper.getInstance().showEditor(wp, "com.ibm.workplace.noteswc.editors.NotesEditorPart", "" + _context.getHandleNotesNative(), _context, true);
						} else {
							// The path-qualified URL is preferred and the plain URL is the
							// fallback; the map key gets "?OpenDesign" appended so designer
							// entries stay apart from the view entries keyed by the plain URL.
							String url = _context.getUrlWithPath();
							if (url == null || url.length() == 0) {
								url = _context.getUrl();	
							}
							if (url != null) {
								// The current time in milliseconds serves as a unique secondary
								// id; it is recorded only when showEditor returns a part.
								String strId = String.valueOf(System.currentTimeMillis());
								if (EditorContextHelper.getInstance().showEditor(wp, "com.ibm.workplace.noteswc.editors.NotesEditorPart", strId, _context, true) != null) {
									NotesView.getSecondaryIdMap().put(url+"?OpenDesign", strId); //designer page
								}
							}
						} 
					} catch (PartInitException e) {
						if(NotesWcLogger.get().isLoggable(Level.FINEST)){
							NotesWcLogger.get().finest("NotesListener::ShowViewRunnable:Exception in showing NotesView part: "+ e.getMessage());
						}
					}
				}
				return; //don't do anything here
			}
			
			boolean gettingStartOpen = false, homePageOpen = false;
			boolean openWelcome = false;
			if (_context.hasLocation(NotesViewContext.LOCATION_WELCOME)) {
				//show the perspective
				IWorkbenchPage page;
				page = ww.getActivePage();
				if(page != null)
				{
					IPerspectiveDescriptor[] opened = page.getOpenPerspectives();
					// Scans the open perspectives of the primary window's active page and stops
					// early once both the getting-started and home perspectives have been seen.
					for(int i =0; i < opened.length; i++){
						if(opened[i] != null){
							if("com.ibm.rcp.gettingstarted.GettingstartPerspective".equals(opened[i].getId())){
								gettingStartOpen = true;
							} else if ("com.ibm.workplace.noteswc.homepage.perspective".equals(opened[i].getId())){
								homePageOpen = true;
							}
						}
						if(gettingStartOpen && homePageOpen)
						{
							break;
						}
					}					
				}
				
				// mark the context as the home page and register it
				_context.setNotesInternal(NotesView.WELCOME_PAGE_CONSTANT);
				NotesViewHelper.setPartContext(_context, this); //set the context.
				LauncherItemProvider.updateHomePreference("com.ibm.workplace.noteswc.homepage.perspective"); //don't allow toggle when showing
				try {
					workbench.showPerspective("com.ibm.workplace.noteswc.homepage.perspective", ww); //the remaining tab will be notesview on home 
					replaceRestoreTab();
					
				} catch (WorkbenchException e) {
					if(NotesWcLogger.get().isLoggable(Level.FINEST)){
						NotesWcLogger.get().log(Level.FINEST, "NotesListener::ShowViewRunnable:Exception in showing Noteshomepage: ", e);
					}
				}
				
				// On an auto-started home page, homePageOpen is forced false, so run() returns at
				// the check below without showing a NotesView.
				if (LauncherItemProvider.isHomeAutoStarted()) {
					homePageOpen = false;
					LauncherItemProvider.setIsHomeAutoStarted(false);	
					//check to see if we need to restore welcome page.
					if (LauncherItemProvider.isDiscoverForeground()
							&& gettingStartOpen) {
						openWelcome = true;
					}
					String perspId = NoteswcPluginUtil.getFirstNotesPerspectiveOpened(); //launching perspective.
					// When the first Notes perspective launched is not the home page, a UI job
					// switches back to it after the home page has been shown.
					if (perspId != null && !perspId.equals("com.ibm.workplace.noteswc.homepage.perspective")) { //return to default notes perspective if it is not home page
						NotesWcDefaultUIJob rewireTrackingJob = new NotesWcDefaultUIJob(
								"HomePageFirstLaunch") {

							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								try {
									// Re-reads the id when the job runs rather than using the
									// captured value, and skips showing when it has become null.
									String perspId = NoteswcPluginUtil.getFirstNotesPerspectiveOpened();
									if (perspId != null) {
										PlatformUI.getWorkbench().showPerspective(perspId, NoteswcPluginUtil.getPrimaryWindow());
									}
									else {
										if (s_logger.isLoggable(Level.FINE)) {
											s_logger.log(Level.FINE, 
										"Showing of a null perspective is avoided!");
										}
									}

								} catch (WorkbenchException e) {
									if(NotesWcLogger.get().isLoggable(Level.FINEST)){
										NotesWcLogger.get().log(Level.FINEST, "NotesListener::ShowViewRunnable:Exception in showing this perspective : "+NoteswcPluginUtil.getFirstNotesPerspectiveOpened(), e);
									}
								}
								// Cleared whether or not showing succeeded, so the switch-back
								// happens at most once per recorded id.
								NoteswcPluginUtil.setFirstNotesPerspectiveOpened(null); //clear the perspective Id if we launched it
								
								return Status.OK_STATUS;
							}
						};
						rewireTrackingJob.schedule();		// schedule the first-launch-job	
					} //end if we active the launching perspective
					
				}

				// The NotesView is shown below only when the home perspective was already open
				// before this call and was not auto-started.
				if (!homePageOpen) {
					// we don't want anything else to happen since we only have the home page showing
					return;
				}
			}
			
			/*
			 * If a design alias is supplied, attempt to clone a page based on it
			 * and show that perspective instead.
			 */
			if (_context.getDesignAlias() != null) {
				// attempt to clone a page
				try {
					// A cloned page wins: when a perspective name comes back it is shown and run()
					// ends, while any exception is logged and the normal view path continues.
					String perspectiveName = new ClonePageHelper().findAndClonePage(_context);
					if (perspectiveName != null) {
						IWorkbench bench = PlatformUI.getWorkbench();
						bench.showPerspective(perspectiveName, 
								PlatformUI.getWorkbench().getActiveWorkbenchWindow());
						return;
					}
				} catch (Exception ex) {
					NotesWcLogger.get().info("Error occurred while trying to clone and load Page : " + ex);
				}
			}

			// A blank URL uses the native handle as secondary id; a real URL first checks for a
			// restorable tab and then uses a timestamp id.
			if (_notesUrl == null || _notesUrl.trim().equals("")) {
				_param.setSecondaryId(_context.getHandleNotesNative() + ""); //always set the Id property
			} else {
				if (_notesUrl != null) {
					replaceRestoreTab();
					String secondaryID = String.valueOf(System.currentTimeMillis());
					// Param creation part.
					_param.setSecondaryId(secondaryID);
				}
			}
			// Grouping into an existing perspective happens only in open mode 2, with no lazy tab
			// matched, not in a new window, and with a first-level id.
			if ((_groupingInfoUtil.getOpenMode() == 2)
					&& (_lazyItemPerspectiveId == null)
					&& !_openInNewWindow && (_firstLevelID != null)) {
					_param = performPreGroupingWork(_param);
			}

			SwitcherResult result = _switcher.show(_param);
			if (openWelcome){
				try {
					workbench.showPerspective("com.ibm.rcp.gettingstarted.GettingstartPerspective", ww);
				} catch (WorkbenchException e) {
					if(NotesWcLogger.get().isLoggable(Level.FINEST)){
						NotesWcLogger.get().log(Level.FINEST, "NotesListener::ShowViewRunnable:Exception in showing Noteshomepage: ", e);
					}
				}
			}
			_pDesc = result.getPerspective();

			//put the <URL, secondaryId> into the hashmap.
			if(result != null && result.getViewReference() != null && _notesUrl != null && !_notesUrl.trim().equals("")){
				NotesView.getSecondaryIdMap().put(_notesUrl, _param.getSecondaryId());
			}

			// The lazy placeholder from the previous session is handed the new perspective id, and
			// its lazy entry is removed under _notesUrl.
			if (_pDesc != null && _lazyItemPerspectiveId != null) {
				if (_switcher instanceof IPlaceholderProvider) {
					boolean result1 = ((IPlaceholderProvider) _switcher)
							.recyclePlaceHolder(_lazyItemPerspectiveId,
									_pDesc.getId());
					NoteswcPlugin.removeLazyPerspectiveEntry(_notesUrl);

					if (s_logger.isLoggable(Level.FINE)) {
						s_logger.log(Level.FINE, "Recycling of lazyPersp: "
								+ _lazyItemPerspectiveId
								+ " with new perspectiveId: "
								+ _pDesc.getId() + " returned: " + result1);
					}
				}
			}
 
			// The shell is un-minimized before it is activated and focused, so the selected tab
			// actually comes to the front.
			if (_context.isFocusWindow()) {
				/* Bring the window showing the selected tab to the top. */
				Shell s = result.getWindow().getShell();
				if (s.getMinimized()) {
					s.setMinimized(false);
				}
				s.setActive();
				s.forceFocus();
			}
			
			// For a new window, the shell is tagged with client type and window reference and
			// registered as the reference window, so later contexts with that reference resolve to
			// it.
			if(_openInNewWindow){
				_window = result.getWindow();
				_window.getShell().setData("clientType", _context.getClientType());
				_window.getShell().setData("winref", _context.getWindowReference());
				_groupingInfoUtil.setReferenceWindow(_context.getWindowReference(), _window);
				// Clearing the second-level id makes storeGroupingTabInfo file the perspective
				// under the first-level id.
				_secondLevelID = null;
				if(s_logger.isLoggable(Level.FINE)){
					s_logger.log(Level.FINE, "Opened the perspective in new workbench window "+_window);
				}
			}
			storeGroupingTabInfo(); //store it
			return;
		} catch (PartInitException e) {
			if(s_logger.isLoggable(Level.FINEST)){
				s_logger.finest("NotesListener::ShowViewRunnable:Exception in showing NotesView part: "+ e.getMessage());
			}
		}
	}
	
	/**
	 * We are going to relaunch the first time tab (lazy) and replace the perspective
	 * using the url given.  Modify the _param
	 */
	private void replaceRestoreTab() {
		//show the tab for this item.
		String externalUrl = _context.getExternalUrl();

		// An external URL containing "notes:" but not "dbid=" is the lookup key; any other case
		// uses _notesUrl.
		if (externalUrl != null && externalUrl.indexOf("notes:") != -1
				&& externalUrl.indexOf("dbid=") == -1) {
			_lazyItemPerspectiveId = NoteswcPlugin.getLazyLoadPerspective(
					externalUrl, false);
		} else {
			_lazyItemPerspectiveId = NoteswcPlugin.getLazyLoadPerspective(
					_notesUrl, false);
		}

		//if we don't have a perspective, it may have already been opened and
		//contains a url that matched, close the perspective if this is the case.
		if (_lazyItemPerspectiveId == null
				&& !NoteswcPlugin._prevSessionTabs.isEmpty()) {
			IPerspectiveDescriptor oldPersp = null;

			if (externalUrl != null && externalUrl.indexOf("notes:") != -1
					&& externalUrl.indexOf("dbid=") == -1) {
				_openedPerspId = NoteswcPlugin
						.getRestoredPerspective(externalUrl.toLowerCase(Locale.ENGLISH));
			} else {
				_openedPerspId = NoteswcPlugin
						.getRestoredPerspective(_notesUrl.toLowerCase(Locale.ENGLISH));
			}

			if (_openedPerspId != null
					&& _window.getActivePage() != null) {
				IPerspectiveDescriptor[] openPersp = _window
						.getActivePage().getOpenPerspectives();
				
				IPerspectiveDescriptor currentPerspective = _window.getActivePage().getPerspective();
				// The first open perspective whose id matches case-insensitively ends the loop; it
				// is closed only if it is not the current perspective, which is left open.
				for (int i = 0; i < openPersp.length; i++) {
					if (_openedPerspId
							.equalsIgnoreCase(openPersp[i].getId())) {
						if(!openPersp[i].equals(currentPerspective)){
							_window.getActivePage().closePerspective(
									openPersp[i], false, true);
							oldPersp = openPersp[i];
						}
						break;
					}
				}
				// no tab was closed: drop the entry from
				// NoteswcPlugin._prevSessionTabs
				if (oldPersp == null) {
					NoteswcPlugin._prevSessionTabs.remove(_openedPerspId);
				}

			}
		}

		// A lazy match means the perspective is not shown yet; the mode becomes 1 unless it is
		// already 2.
		if (_lazyItemPerspectiveId != null) {
			_param.setShowPerspective(false);	//don't show the perspective yet
			if(_param.getMode() != 2){
				_param.setMode(1);
			}
		}
	}
	
	/**
	 * Files the shown perspective under the second-level id when present, otherwise under the
	 * first-level id; with no perspective nothing is stored.
	 */
	private void storeGroupingTabInfo() {
		if (_pDesc != null) {
			if (_secondLevelID != null) {
				_groupingInfoUtil.storeGroupingInfo(_secondLevelID, _pDesc,
						_window);
			} else if (_firstLevelID != null && _secondLevelID == null) {
				_groupingInfoUtil
						.storeGroupingInfo(_firstLevelID, _pDesc, _window);
			}
		}
	}

	/**
	 * Case-insensitive id match among the reference window's open perspectives; the window needs
	 * an active page.
	 */
	private IPerspectiveDescriptor findOpenPerspectiveById(String perspectiveId)
	{
		IPerspectiveDescriptor[] openPerspectibes = _window.getActivePage().getOpenPerspectives();
		for (int i = 0; i < openPerspectibes.length; i++) {
			if (perspectiveId.equalsIgnoreCase(openPerspectibes[i].getId())) {
				return openPerspectibes[i];
			}
		}
		return null;
	}
	
	/**
	 * Finds the perspective if one is already open that matches criteria.
	 * @param selectParam the switcher parameters to adjust
	 * @return the adjusted switcher parameters
	 */
	private SwitcherParam performPreGroupingWork(SwitcherParam selectParam) {
		SwitcherGroupInfo selectedGroupInfo = selectParam.getGroupInfo();
		int mode = 0;
		IPerspectiveDescriptor descriptor = null;
		descriptor = resolvePerspectives();
		if (descriptor != null) {
			String perspectiveID = descriptor.getId();
			int index = perspectiveID.indexOf("#");
			if (index > 0) {
				perspectiveID = perspectiveID.substring(0, index);
			}
			selectParam.setPerspectiveId(perspectiveID);
		} else {
			selectedGroupInfo.setGroupStyle(2);
			mode = 1;
			selectParam.setTitle(_context.getTitle(NotesViewContext.LOCATION_DATABASE));
		}
		selectParam.setGroupInfo(selectedGroupInfo);
		selectParam.setMode(mode);
		return selectParam;
	}
	
	/**  
	 * Find the perspective Id, first we try matching theme id and perspective Id 
	 * for more than one perspective same theme id , then we try 2nd level preferred id,
	 * in case we cannot find the perspective Id for the theme id.
	 * @return IPerspectiveDescriptor object
	 */
	private IPerspectiveDescriptor resolvePerspectives() {
		IPerspectiveDescriptor pDesc = null;

		if ((_thirdLevelID != null) && (_secondLevelID != null)) {
			pDesc = findMatchingPerspective(_thirdLevelID, _secondLevelID);
		}
		if (pDesc == null && (_thirdLevelID != null)) {
			pDesc = findMatchingPerspective(_thirdLevelID,  null);
		}
		if (pDesc == null && (_secondLevelID != null)) {
			NotesGroupingInfo groupingInfo = (NotesGroupingInfo) _groupingInfoUtil
					.getGroupingInfo(_secondLevelID, _window);
			if (groupingInfo == null) {
				// search for open perspectives that match
				pDesc = findOpenPerspectiveById(_secondLevelID);
			} else {
				pDesc = groupingInfo.getPerspectiveDescriptor();
			}
		}
		if (pDesc == null) {
			NotesGroupingInfo groupingInfo = (NotesGroupingInfo) _groupingInfoUtil
					.getGroupingInfo(_firstLevelID, _window);
			if (groupingInfo != null) {
				pDesc = groupingInfo.getPerspectiveDescriptor();
			}
		}
		
		if (pDesc != null) {
			if (s_logger.isLoggable(Level.FINE)) {
				s_logger.log(Level.FINE,
						"Grouping theme enabled . Found perspective with id = "+ pDesc.getId());
			}
		}
		
		return pDesc;
	}
	
	

	/**
	 * Candidates are an open perspective whose id equals secondLevelID, which ends the scan, or
	 * ones whose id prefix before the first '_' equals the context hash id, e.g. "h1_x" gives
	 * "h1".
	 */
	private IPerspectiveDescriptor findMatchingPerspective(String designAlias,
			String secondLevelID) {
		
		ArrayList maybeMatch = null;
		IWorkbenchPage page = null;
		maybeMatch = new ArrayList<IPerspectiveDescriptor>();
		page = _window.getActivePage();
		if (page == null)
			return null;

		IPerspectiveDescriptor[] opened = page.getOpenPerspectives();
		for(int i=0; i<opened.length; i++){
			String operspective = opened[i].getId();
			if(operspective.length() == 0)
				continue;
			
			if (operspective.equals(secondLevelID)) {
				maybeMatch.add(opened[i]);
				break;
			}
			
			String operspectivePrefix = null;
			int index = operspective.indexOf("_");
			if (index != -1)
				operspectivePrefix = operspective.substring(0, operspective.indexOf("_"));
			
			if (operspectivePrefix != null &&
					operspectivePrefix.equals(_context.getHashId()))
			{
				maybeMatch.add(opened[i]);
			}
		}

		/*
		 * now, of the perspectives we could use, look for a view that is
		 * preferred by the alias
		 */
		for (Iterator it = maybeMatch.iterator(); it.hasNext();) {
			IPerspectiveDescriptor descriptor = (IPerspectiveDescriptor) it
					.next();
			if(descriptor != null){
				Navigation navigation = NoteswcPlugin.getDefault()
						.getTopologyHandler().getNavigation(descriptor.getId());
				
				// Candidates without topology navigation cannot state preferences and are skipped.
				if (navigation == null) {
					continue;
				}

				String[] possiblePreferredTabNames = null;
				String alias = null;
				if(_context.getPrimaryLocation() == NotesViewContext.LOCATION_VIEW) {
					alias = designAlias;
					possiblePreferredTabNames = navigation.getPreference("com.ibm.rcp.views");
					if (alias != null) {
						alias = alias.toLowerCase();
						for (int j = 0; j < possiblePreferredTabNames.length; j++) {
							if (possiblePreferredTabNames[j].toLowerCase().equals(
									alias)) {
								return descriptor;
							}
						}
					}
				} else {
					possiblePreferredTabNames = navigation.getPreference("com.ibm.rcp.forms");
					alias = designAlias;
					if (alias != null) {
						alias = alias.toLowerCase();
						for (int j = 0; j < possiblePreferredTabNames.length; j++) {
							if (possiblePreferredTabNames[j].toLowerCase().equals(
									alias)) {
								return descriptor;
							}
						}
					}
				}

			}
		}
		return null;
	}

	
}
