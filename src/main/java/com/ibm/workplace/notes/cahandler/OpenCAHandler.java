/*
 * Receives IPC events that carry an XML open request, parses each into an OpenCARequest and opens
 * the requested application page on the UI thread. While the workbench is still starting, parsed
 * requests are held in a static list instead, and showStagedCAs later drains that list from a
 * background job, running one handler per request. run() settles the page ID by checking
 * GroupingInfoUtil for tabs already registered under the same key or desktop entry, records a new
 * CAInfo, and registers a one-shot UI-service listener before it calls showApplication. The static
 * staging list is guarded by its own monitor, and run() shares the plugin tables _caPerspIds,
 * _prevSessionTabs and the lazy-load perspective table.
 */
package com.ibm.workplace.notes.cahandler;

import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.LauncherItemProvider;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.transaction.NotesTransactionService;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;

/**
 * 
 * Handles the incoming event of notes client for opening openCA.
 * 
 * The application itself is opened in run(), which is executed on the UI thread.
 * 
 * 
 */
public class OpenCAHandler implements IpcListener, Runnable {

  /**
   * Request that run() processes; set by the one-argument constructor or replaced by each accepted
   * handleEvent call, so one instance handles one request at a time.
   */
  private OpenCARequest _request = null;

  /**
   * Resolved lazily on the first run() and reused; the anonymous listener removes itself through
   * this same reference. If the plugin returns null, run() only logs.
   */
  private CompositeApplicationUIService _service = null;

  /**
   * Requests parsed before the workbench finished starting or before the theme ini was
   * initialised; shared by all instances, locked on the vector itself, and emptied by
   * showStagedCAs.
   */
  static private Vector s_stagedCAs     = new Vector();

  /**
   * Set once showStagedCAs has scheduled its job, so later calls to that method return at once.
   */
  private static boolean hasStagedCAsRun = false;

  /**
   * Constructor
   * 
   * @param request openCA event.
   */
  public OpenCAHandler(OpenCARequest request) {
    super();
    // The request is expected to be parsed already, as the requests that showStagedCAs passes here
    // were parsed in handleEvent.
    _request = request;
  }

  /**
   * Contructor if none of the above is appropriatae.
   * 
   */
  public OpenCAHandler() {
    // _request stays null until handleEvent sets it; a run() before that only logs and opens
    // nothing.
    super();
  }

  /**
   * Event listener to accept the notes client notfication
   * 
   * @param event OpenCA Event or notification
   */
  public void handleEvent(IpcEvent event) {
    Object data = event.data;

    // Only events of type 19 are handled; every other type returns without logging.
    if (event.type != 19)
      return;

    // Performance timestamps use WARNING so they get past loggers whose threshold is above FINE,
    // and only when performance logging is on.
    if (NoteswcPlugin.getDefault().isLogPerformance()) {
    	NotesWcLogger.get().log(Level.WARNING, "OpenCAHandler.handleEvent start:" + System.currentTimeMillis());
    }
    
    // Determine the type of data received from Domino client
    if (data instanceof byte[]) {
      // Only byte-array payloads are parsed; any other payload type falls through and the event is
      // dropped without logging.
      byte[] bytes = (byte[]) data;

      try {
        InputStream inStream = new ByteArrayInputStream(bytes);
        // The parsed request goes into the instance field so run() on this same object reads it;
        // Parse() must finish before any getter is used.
        _request = new OpenCARequest(inStream);
        _request.Parse();

        // While the platform is still starting, keep the request for showStagedCAs()
        if (((Workbench) PlatformUI.getWorkbench()).isStarting() || !NoteswcPlugin.isThemeNotesIniInited() ) {
      	  // The add happens under the vector's lock so it cannot interleave with the iteration and
      	  // clear in showStagedCAs; the return skips syncExec, so the request waits for that
      	  // drain.
      	  synchronized (s_stagedCAs) {
      		  s_stagedCAs.add(_request);
      		  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
      			  NotesWcLogger.get().log(Level.FINE, 
      					  "Staging this OpenCA request as platform is still starting: URL = "+ _request.getUrl());
      		  }
      	  }
      	  return;
        }

        // syncExec blocks the IPC thread until run() finishes on the UI thread. run() catches its
        // own exceptions, so failures while opening do not reach the catch blocks below.
        Display.getDefault().syncExec(this);
      } catch (ParserException e) {
    	  // Parse errors and any other failure, including workbench access or syncExec, are logged
    	  // only at FINEST and the request is dropped.
    	  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    		  NotesWcLogger.get().finest("Exception during parsing of Request XML: " + e.getMessage());
    	  }
    	  return;
      } catch (Exception ex) {
    	  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    		  NotesWcLogger.get().finest("Exception during parsing of Request XML: " + ex.getMessage());
    	  }
    	  return;
      }
    }
  }

  /**
   * One explicit call to show application
   * 
   */
  public void run() {
	// Start time kept for the run cost logged at the end.
	long start = System.currentTimeMillis();  
	if (NoteswcPlugin.getDefault().isLogPerformance()) {
    	NotesWcLogger.get().log(Level.WARNING, "OpenCAHandler.run start:" + start);
    }
	
    try {
      // Cached after the first lookup; a null result leaves the field null, so the next run()
      // tries again.
      if (_service == null) {
        _service = NoteswcPlugin.getDefault().getCaUiService();
      }

      if (_service != null && _request != null) {
    	  try {
    		  final String pageIDToOpen;
    		  // Final local copy that the anonymous listener captures, so a later handleEvent that
    		  // replaces the field does not change what the listener reads.
    		  final OpenCARequest _request = this._request;
        
    		  String url = _request.getUrl();
    		  String desktopEntry = _request.getDesktopEntry();
        
    		  String pageKey = null; 
    		  // The hash ID takes precedence over the replica ID; for example replica ID "R1", no
    		  // hash ID and page "P1" give the key "R1_P1".
    		  if (_request.getHashId() == null) {
    			  pageKey = _request.getRepId() + "_" + _request.getPage();
    		  } else {
    			  pageKey = _request.getHashId() + "_" + _request.getPage();
    		  }
        
    		  // A null result means no tab is registered under this key yet.
    		  CAInfo oldCA = GroupingInfoUtil.getInstance().getCAInfo(pageKey);
    		  //check if the db is already opened with a different de, then just focus the old tab
    		  if (oldCA == null) {
    			  // Looks for tabs opened with the same desktop entry. If one has the same replica
    			  // ID and the same frameset (ignoring case) and its perspective is still open,
    			  // that perspective is shown and run() returns without opening anything.
    			  CAInfo[] CAInfo = GroupingInfoUtil.getInstance()
    			  .hasDesktopEntry(desktopEntry);
    			  if (CAInfo != null) {
    				  for (int k = 0; k < CAInfo.length; k++) {
    					  CAInfo caInfo = CAInfo[k];
    					  if (caInfo != null && _request.getRepId() != null
    							  && _request.getRepId().equals(caInfo.getReplicataID())
    							  && _request.getFrameset() != null
    							  && _request.getFrameset().equalsIgnoreCase(caInfo.getFrameSet())) {
    						  IPerspectiveDescriptor lastOpenedPersp = 
    							  NoteswcPluginUtil.findPerspectiveIfOpen(caInfo.getPageID());
    						  if (lastOpenedPersp != null) {
								  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
									  NotesWcLogger.get().log(Level.FINE, 
											  "Found a conflict tab with requested desktop entry " +
											  "already opened. Switching to this tab", lastOpenedPersp.getId());
								  }
    							  PlatformUI.getWorkbench().showPerspective(
    									  lastOpenedPersp.getId(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    							  return;
    						  }
    					  }
    				  }
    				  // With or without matching desktop-entry tabs, a new page is opened under
    				  // the computed key.
    				  pageIDToOpen = pageKey;
    			  } else {
    				  pageIDToOpen = pageKey;
    			  }
    		  } else {
    			  // Conflict case: the key is already registered under a different non-empty
    			  // desktop entry. The existing tab is told to reload with the requested desktop
    			  // entry, and a new tab opens with the old tab's values.
    			  if (oldCA != null && desktopEntry != null && !desktopEntry.equals("")
    					  && oldCA.getDesktopEntry() != null && !oldCA.getDesktopEntry().equals("")
    					  && !oldCA.getDesktopEntry().equals(desktopEntry)) {
    				  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
    					  NotesWcLogger.get().log(Level.FINE, 
    							  "Found a conflict tab with requested page id already opened. ", pageKey);
    				  }
    				  String pageId = pageKey;
    				  // The key-to-desktop-entry mapping is added before the reload event is sent,
    				  // so listeners of the transaction service find the new entry.
    				  ITransactionEvent evt = new ITransactionEvent();
    				  evt.eventType = 4;
    				  evt.setData("pageid", pageId);
    				  evt.setData("desktopentry", desktopEntry);
    				  RuntimeMap.getInstance().addMapping(pageKey, desktopEntry);
    				  NotesTransactionService.getInstance().notifyReloadEvent(evt);
    				  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
    					  NotesWcLogger.get().log(Level.FINE,
    							  "Conflict tab: Reloading the current tab to its actual desktop entry : ", url);
    				  }
    				  String oldPageId = oldCA.getPageID();
    				  // Keep the old page ID from its first "_" on and prefix it with the
    				  // old replica ID or hash ID.
    				  String pageSuffix = oldPageId.substring(oldPageId.indexOf("_"));
    				  // For example, old page ID "A_P1" with no hash ID and replica ID "R2" gives
    				  // suffix "_P1" and page ID "R2_P1". The old page ID is expected to contain
    				  // "_"; without one, substring(-1) throws and the outer catch ends the open.
    				  if (oldCA.getHashID() == null) {
    					  pageIDToOpen = oldCA.getReplicataID() + pageSuffix;
    				  } else {
    					  pageIDToOpen = oldCA.getHashID() + pageSuffix;
    				  }
                    
    				  // From here the URL and desktop entry of the old tab are used, so the page
    				  // opened below carries them rather than the requested ones.
    				  url = oldCA.getUrl();
    				  desktopEntry = oldCA.getDesktopEntry();
    				  RuntimeMap.getInstance().addMapping(pageIDToOpen, desktopEntry);
    				  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
    					  NotesWcLogger.get().log(Level.FINE, 
    							  "Conflict tab: Opening a new tab  ", url);
    				  }
    			  } else {
    				  pageIDToOpen = pageKey;
    			  }
    		  }
        
    		  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    			  NotesWcLogger.get().finest(
    					  "OpenCA trying to open URL : " + _request.getUrl() + " page : " + pageIDToOpen);
    		  }
    		  // Registered before showApplication so later requests find this tab via getCAInfo.
    		  // Hash ID, replica ID and frameset come from the request even in the conflict case.
    		  CAInfo caInfo = new CAInfo();
    		  caInfo.setUrl(url);
    		  caInfo.setPageID(pageIDToOpen);
    		  caInfo.setHashID(_request.getHashId());
    		  caInfo.setReplicataID(_request.getRepId());
    		  caInfo.setDesktopEntry(desktopEntry);
    		  caInfo.setFrameSet(_request.getFrameset());
    		  GroupingInfoUtil.getInstance().setCAInfo(pageIDToOpen, caInfo);

    		  /*
    		   * If the page belongs to a tab of the previous session, we don't need to track the
    		   * creation; otherwise install a listener to watch when the page is opened.
    		   */
    		  if (NoteswcPlugin._prevSessionTabs.containsKey(pageIDToOpen) == false) {
    			  // Added before showApplication so it cannot miss the open event. It reacts only
    			  // to events whose page ID equals pageIDToOpen and removes itself when that page
    			  // opens or fails to open.
    			  CompositeApplicationUIAdapterListener pageLoadListener = new CompositeApplicationUIAdapterListener() {
    				  public void event(CompositeApplicationUIEvent event) {
    					  if ("PageOpenRequested".equals(event.getType())) {
    						  String pageId = event.getPageId();
    						  if (pageIDToOpen.equals(pageId)) {
    							  // The opened perspective is a tab of the previous session: only stop tracking.
    							  if (NoteswcPlugin._prevSessionTabs.containsKey(event.getPerspectiveId())) {
    								  NoteswcPlugin._caPerspIds.remove(pageIDToOpen);
    								  _service.removeListener(this);
    								  return;
    							  }
    
    							  // Starting point of the lazy-perspective lookup; replaced below
    							  // if a fallback URL finds a match.
    							  String notesUrl = _request.getExternalUrl();
    							  // For a hash ID request, the page ID is built from the hash ID and
    							  // the part of the page after its first '.'.
    							  if (_request.getHashId() != null) {
    								  // For example, hash ID "H" and page "db.P1" give "H_P1"; a
    								  // page without '.' leaves the event's page ID unchanged.
    								  int endIndex = _request.getPage().indexOf('.');
    								  if (endIndex != -1 && endIndex+1 <= _request.getPage().length()) {
    									  String tempSuffix = _request.getPage().substring(endIndex + 1);
    									  pageId = _request.getHashId()+"_"+tempSuffix;
    								  }
    							  }
    
    							  // Stays null unless the topology has a navigation entry with an
    							  // application ID for this page and the internal service builds
    							  // the URL; errors there are logged at FINEST and leave it null.
    							  String bookmarkUrl = null;
    							  TopologyHandler topologyHandler = NoteswcPlugin.getDefault().getTopologyHandler();
    							  if (topologyHandler != null) {
    								  Navigation navigation = topologyHandler.getNavigation(pageId);
    								  if (navigation != null) {
    									  String caiId = navigation.getApplication();
    									  if (caiId != null) {
    										  com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService service_internal = 
    											  NoteswcPlugin.getDefault().getCaUiInternalService();
    										  if (service_internal != null)
    											  try {
    												  URL constructed = service_internal.createBookmarkUrl(new GUID(caiId), pageId);
    												  bookmarkUrl = constructed.toString();
    											  } catch (IllegalArgumentException e1) {
    												  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    													  NotesWcLogger.get().log(Level.FINEST, 
    															  "Exception in handling CAI url in OpenCAHandler", e1);
    												  }
    											  }
    											  catch (CompositeApplicationException e) {
    												  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    													  NotesWcLogger.get().log(Level.FINEST, 
    															  "Exception in handling CAI url in OpenCAHandler", e);
    												  }
    											  }
    									  }
    								  }
    							  }
    
    							  // True only when both frameset and default frame are set and
    							  // equal ignoring case; it is passed to every lazy-perspective
    							  // lookup.
    							  boolean defaultFrameOpen = false;
    							  String lazyItemPerspId = null;
    							  String defaultFrame = _request.getDefaultFrame();
    							  String frameset = _request.getFrameset();
    							  if (frameset != null && defaultFrame != null) {
    								  if (frameset.equalsIgnoreCase(defaultFrame)) {
    									  defaultFrameOpen = true;
    								  }
    							  }
    							  // Lookup order: the external URL, then a URL built from the
    							  // replica ID and frameset, then the bookmark URL if the lazy
    							  // table is not empty, then a restored perspective for the
    							  // bookmark URL if previous-session tabs exist.
    							  if (notesUrl != null) {
    								  lazyItemPerspId = NoteswcPlugin.getLazyLoadPerspective(notesUrl, defaultFrameOpen);
    							  }
    							  if (lazyItemPerspId == null) {
    								  // See if we can find a match with a URL built from the replica ID and frameset
    								  notesUrl = "notes:///" + _request.getRepId();
    								  if (frameset != null && !frameset.trim().equals("")) {
    									  notesUrl = notesUrl.concat("/").concat(frameset).concat("?OpenFrameset");
    								  }
    								  lazyItemPerspId = NoteswcPlugin.getLazyLoadPerspective(notesUrl, defaultFrameOpen);
    							  }
    							  if (lazyItemPerspId == null) {
    								  // Finally check if the lazyItemPerspTable has anything set associated
    								  // with bookmarkUrl
    								  if (!NoteswcPlugin._lazyLoadPerspectiveTable.isEmpty()) {
    									  lazyItemPerspId = NoteswcPlugin.getLazyLoadPerspective(bookmarkUrl, defaultFrameOpen);
    									  if (lazyItemPerspId != null) {
    										  notesUrl = bookmarkUrl;
    									  }
    								  }
    								  if (lazyItemPerspId == null) {
    									  if (!NoteswcPlugin._prevSessionTabs.isEmpty()) {
    										  /*
    										   * Otherwise try a restored perspective for the bookmark URL.
    										   */
    										  lazyItemPerspId = NoteswcPlugin.getRestoredPerspective(bookmarkUrl);
    										  // A restored perspective is used only when
    										  // isRestoredPerspective confirms it; otherwise the
    										  // lookup ends with no placeholder.
    										  if (lazyItemPerspId != null && NoteswcPlugin.isRestoredPerspective(lazyItemPerspId) == false) {
    											  lazyItemPerspId = null;
    										  }
    									  }
    								  }
    							  }
    
    							  if (lazyItemPerspId != null) {
    								  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
    									  NotesWcLogger.get().log(Level.FINE, 
    											  "The lazyItemPerspId for url: " + notesUrl + " is: " + lazyItemPerspId);
    								  }

    								  IPerspectiveRegistry myRegistry = PlatformUI.getWorkbench().getPerspectiveRegistry();
    								  // If the registry has no perspective with the page ID, the
    								  // placeholder perspective is closed in the primary window's
    								  // active page, without saving parts and closing the page.
    								  // Otherwise the placeholder is recycled into the opened
    								  // perspective.
    								  IPerspectiveDescriptor lazyPerp = myRegistry.findPerspectiveWithId(pageId);
    								  if (lazyPerp == null) {
    									  // This has to mean that our previous dummy perspective has to be removed
    									  // from existence.
    									  IWorkbenchWindow mainWindow_ND = NoteswcPluginUtil.getPrimaryWindow();
    									  IWorkbenchPage mainPage = mainWindow_ND.getActivePage();
    									  // With no active page in the primary window, the
    									  // placeholder is left open.
    									  if (mainPage != null) {
    										  IPerspectiveDescriptor dummyPerp = myRegistry
    										  .findPerspectiveWithId(lazyItemPerspId);
    										  mainPage.closePerspective(dummyPerp, false, true);
    										  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
    											  NotesWcLogger.get().log(Level.FINE,
    													  "Closed our dummy perspective for notesUrl: " + notesUrl
    													  + " as the JavaView perspId doesn't exist in registry");
    										  }
    									  }
    
    								  } else {
    									  SwitcherService service = NoteswcPlugin.getDefault().getSwitcherService();
    									  // Recycling needs a switcher service that implements
    									  // IPlaceholderProvider; otherwise the lazy-table entry
    									  // is kept.
    									  if (service instanceof IPlaceholderProvider) {
    										  IPlaceholderProvider provider = (IPlaceholderProvider) service;
    										  boolean resultReplacement = provider.recyclePlaceHolder(
    												  lazyItemPerspId, pageId);
    										  // The lazy entry is removed whatever
    										  // recyclePlaceHolder returned.
    										  NoteswcPlugin.removeLazyPerspectiveEntry(notesUrl);
    										  if (NotesWcLogger.get().isLoggable(Level.FINE)) {
    											  NotesWcLogger.get().log(Level.FINE,
    													  "Recycled placeholder perspective: " + lazyItemPerspId + " with " +
    													  "opened perspective: " + pageId + " with a boolean return value: " +
    													  resultReplacement);
    										  }
    									  }
    								  }
    							  }
    
    							  // Prefer the perspective ID reported by the event.
    							  String perspectiveId = pageId;
    							  if (event.getPerspectiveId() != null) {
    								  perspectiveId = event.getPerspectiveId();
    							  }
    
    							  // First-launch handling runs only for an auto-started home page,
    							  // and the flag is cleared so later home-page opens skip it. A UI
    							  // job shows the Getting Started perspective if it is open,
    							  // otherwise the recorded first perspective.
    							  if (_request.isHomePage()) {
    								  if (LauncherItemProvider.isHomeAutoStarted()) {
    									  LauncherItemProvider.setIsHomeAutoStarted(false);
    									  boolean gettingStartPersFound = false;
    									  IWorkbenchPage page = NoteswcPluginUtil.getPrimaryWindow().getActivePage(); 
    									  if (page != null) {
    										  IPerspectiveDescriptor[] allPers = page.getOpenPerspectives();
    										  for (int fp = 0; fp < allPers.length; fp++) {
    											  if (allPers[fp] != null &&
    													  "com.ibm.rcp.gettingstarted.GettingstartPerspective".equals(allPers[fp].getId())) {
    												  gettingStartPersFound = true;
    												  new NotesWcDefaultUIJob("HomePageFirstLaunch") {
    													  public IStatus runInUIThread(IProgressMonitor monitor) {
    														  try {
    															  PlatformUI
    															  .getWorkbench()
    															  .showPerspective(
    																	  "com.ibm.rcp.gettingstarted.GettingstartPerspective",
    																	  NoteswcPluginUtil.getPrimaryWindow());
    														  } catch (WorkbenchException e) {
    															  e.printStackTrace();
    														  }
    														  return Status.OK_STATUS;
    													  }
    												  }.schedule();
    												  break;
    											  }
    										  }
    										  if (gettingStartPersFound == false) {
    											  String firstLaunchPageId = NoteswcPluginUtil.getFirstNotesPerspectiveOpened();
    											  if (firstLaunchPageId != null) {
    												  // The job reads the first-opened perspective again
    												  // when it runs rather than using the value checked
    												  // here, then clears it.
    												  new NotesWcDefaultUIJob("HomePageFirstLaunch") {
    													  public IStatus runInUIThread(IProgressMonitor monitor) {
    														  try {
    															  String firstLaunchPageId2 = NoteswcPluginUtil.getFirstNotesPerspectiveOpened();
    															  if (firstLaunchPageId2 != null)
    																  PlatformUI.getWorkbench().showPerspective(firstLaunchPageId2, 
    																		  NoteswcPluginUtil.getPrimaryWindow());
    														  } catch (WorkbenchException e) {
    															  e.printStackTrace();
    														  }
    														  NoteswcPluginUtil.setFirstNotesPerspectiveOpened(null);
    														  return Status.OK_STATUS;
    													  }
    												  }.schedule();
    											  }
    										  }
    									  }
    								  }
    								  // The home preference is updated for every home-page
    								  // request, auto-started or not.
    								  LauncherItemProvider.updateHomePreference(perspectiveId);
    							  }
    
    							  // Saving the Perspective Information for later use
    							  NoteswcPluginUtil.savePerspectiveData(perspectiveId,
    									  notesUrl + "^" + defaultFrameOpen + "^" + bookmarkUrl);
    							  NoteswcPluginUtil.setFirstNotesPerspectiveOpened(perspectiveId);
    
    							  // The page has been opened, so stop tracking it.
    							  NoteswcPlugin._caPerspIds.remove(pageIDToOpen);
    
    							  // Removing itself makes the listener act once for this page.
    							  _service.removeListener(this);
    						  }
    					  } else if ("ApplicationFailedToOpen".equals(event.getType()) || 
    							  ("ApplicationLoadFailed".equals(event.getType())) ) {
    						  // Failure events for this page also stop tracking, so _caPerspIds
    						  // does not keep the ID.
    						  if (pageIDToOpen.equals(event.getPageId())) {
    							  NoteswcPlugin._caPerspIds.remove(pageIDToOpen);
    							  _service.removeListener(this);
    						  }
    					  }
    				  }
    			  };
    
    			  _service.addListener(pageLoadListener);
    		  } else {
    		        // A tab of the previous session gets no listener; the home flag and the
    		        // first-opened perspective are set here directly instead.
    		        if (_request.isHomePage() && LauncherItemProvider.isHomeAutoStarted()) {
    		            LauncherItemProvider.setIsHomeAutoStarted(false);
    		        }
    		        NoteswcPluginUtil.setFirstNotesPerspectiveOpened(pageIDToOpen);
    		  }
    		  // Tracked until the listener removes it when the page opens or fails; with no
    		  // listener registered, nothing in this class removes it.
    		  NoteswcPlugin._caPerspIds.add(pageIDToOpen);

    		  // convert the caxmlts parameter of the URL to milliseconds
    		  url = parseLastModified(url);

    		  if (NoteswcPlugin.getDefault().isLogPerformance()) {
   		    	NotesWcLogger.get().log(Level.WARNING, 
   		    			"OpenCAHandler begin showApplication:" + System.currentTimeMillis());
    		  }
    		  
    		  // Record in the runtime map whether this request targets a specific replica.
    		  RuntimeMap.getInstance().addMapping("specificreplica", _request.isSpecificReplica());
    		  // "de" is overwritten for each request that has a desktop entry; with a null entry
    		  // the earlier mapping stays.
    		  if (desktopEntry != null) {
    			  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    				  NotesWcLogger.get().log(Level.FINEST, 
    						  "Open DB : OpenCAHandler : Saving to runtime map and desktop entry map, the desktop entry : " + desktopEntry 
    						  + " & PageId : " + pageIDToOpen);
    			  }
    			  RuntimeMap.getInstance().addMapping("de", desktopEntry);
    		  }
    		  // Window choice: no reference ID, or an unknown one without the new-window flag,
    		  // opens in the main window. A known reference window is reused, and an unknown one
    		  // with the flag opens a new window. new URL may throw MalformedURLException.
    		  String windowReferenceId = _request.getWindowReferenceId();
    		  if (windowReferenceId != null) {
    			  IWorkbenchWindow referenceWindow = GroupingInfoUtil.getInstance().getReferenceWindow(windowReferenceId);
    			  if (referenceWindow == null && _request.getIsOpenInNewWindow()) {
    				  _service.showApplicationInNewWindow(new URL(url), pageIDToOpen, null, new NullProgressMonitor());
    				  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    					  NotesWcLogger.get().finest("Opened application with given url : " + url + " in a new window"); 
    				  }
    			  } else if (referenceWindow != null) {
    				  _service.showApplication(new URL(url), pageIDToOpen, referenceWindow, new NullProgressMonitor());
    				  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    					  NotesWcLogger.get().finest("Opened application with given url : " + url + " in an existing new window"); 
    				  }
    			  } else {
    				  _service.showApplication(new URL(url), pageIDToOpen, new NullProgressMonitor());
    				  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    					  NotesWcLogger.get().finest("Opened application with given url : " + url + " in the main window"); 
    				  }
    			  }
    		  } else {
    			  _service.showApplication(new URL(url), pageIDToOpen, new NullProgressMonitor());
    		  }
    		  if (NoteswcPlugin.getDefault().isLogPerformance()) {
    			  NotesWcLogger.get().log(Level.WARNING, 
    					  "OpenCAHandler.run end:" + System.currentTimeMillis());
    			  NotesWcLogger.get().log(Level.WARNING, 
    					  "OpenCAHandler run cost:" + (System.currentTimeMillis() - start));
    		  }
        
    	  } catch (IllegalArgumentException e) {
    		  // IllegalArgumentException and CompositeApplicationException are rethrown unchanged
    		  // and MalformedURLException is wrapped; all of them reach the outer catch, which
    		  // only logs, so run() never throws.
    		  throw e;
    	  } catch (MalformedURLException e) {
    		  // Message: the localized wrong-URL text, " : ", the requested URL, the localized
    		  // error text, " : ", then the exception text.
    		  StringBuffer message = new StringBuffer();
    		  message.append(NotesWcLogger.getResourceString("str.notes.ca.openapplication.wrongurl"));
    		  message.append(" : ");
    		  message.append(_request.getUrl());
    		  message.append(NotesWcLogger.getResourceString("str.notes.error"));
    		  message.append(" : ");
    		  message.append(e.toString());

    		  throw new Exception(message.toString());
    	  } catch (CompositeApplicationException ie) {
    		  throw ie;
    	  }
      } else {
    	  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    		  NotesWcLogger.get().finest(
    				  "OpenCA Either Service reference is not obtained or _request in NULL");
    	  }
      }
    } catch (Exception ex) {
    	if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    		NotesWcLogger.get().finest("Exception during invocation of showApplication: " + ex.getMessage());
    	}
    }
  }

  /**
   * Replaces the date of the caxmlts parameter in the url parameters by its time in milliseconds
   * 
   * @param url raw url
   * @return url after modification
   */
  private String parseLastModified(String url) {

    // Any failure, including a date that does not match the pattern, goes to the catch and the URL
    // is returned unchanged.
    try {
      // parse and update the "caxmlts" parameter in URL
      String tokens[] = url.split("&");

      // The part before the first '&' is copied as it is, so a caxmlts in it is not converted.
      // Other tokens keep their order and are rejoined with '&'.
      String filteredUrl = tokens[0];
      for (int i = 1; i < tokens.length; i++) {
        // Any token that contains "caxmlts" anywhere is rewritten as caxmlts=value, where value is
        // the text after its first '='; a token without '=' is taken whole as the date.
        if (tokens[i].indexOf("caxmlts") == -1) {
          filteredUrl = filteredUrl + "&" + tokens[i];
        } else {
          String dateStr = tokens[i].substring(tokens[i].indexOf("=") + 1, tokens[i].length());
          if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
        	  NotesWcLogger.get().finest("The passed in value of the last modified is " + dateStr);
          }
          long timems = 0;
          // "0" stays 0 without parsing, so "a&caxmlts=0&b" comes back as "a&caxmlts=0&b". Other
          // values must match the US-locale pattern and become epoch milliseconds.
          if (!dateStr.equals("0")) {
            SimpleDateFormat lastModifiedFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z",
                Locale.US);
            timems = lastModifiedFormat.parse(dateStr).getTime();
          }

          filteredUrl = filteredUrl + "&caxmlts=" + timems;
        }
      }

      return filteredUrl;
    } catch (Exception exp) {
    	if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
    		NotesWcLogger.get().finest("Exception during invocation of showApplication: " + exp.getMessage());
    	}
    }

    return url.toString();

  }
  
  /**
   * The background job polls every 500 ms for up to about 5 seconds until the UI service appears,
   * then drains the staged list under its lock whether or not the service arrived. Each request is
   * posted to the UI thread in a new handler, and the list is cleared.
   */
  static public void showStagedCAs() {
	  if (hasStagedCAsRun) return;
	  new NotesWcDefaultJob("Show initial dbs after startup") {
		  protected IStatus run(IProgressMonitor monitor)  {
			  long cur = System.currentTimeMillis();
			  while(NoteswcPlugin.getDefault().getCaUiService() == null && System.currentTimeMillis() -
					  cur < 5000) {
				  NotesWcLogger.get().finest("noteswc.OpenCAHandler#showStagedCAs: CaUiService is null when " +
				  		"externally launching Java view db. Attempting to wait for it to start...");
				  try {
					  // An interrupted sleep is logged and the loop goes on until the deadline or
					  // the service appears.
					  Thread.sleep(500);
				  } catch (InterruptedException e) {
					  if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
						  NotesWcLogger.get().finest("noteswc.OpenCAHandler#showStagedCAs: Sleep Interrupted.");
					  }
				  }
			  }
			  synchronized (s_stagedCAs) {
				  if (s_stagedCAs.size() > 0) {
					  Iterator it = s_stagedCAs.iterator();
					  while (it.hasNext()) {
						  OpenCARequest stagedCARequest = (OpenCARequest) it.next();
						  // asyncExec does not block the job; the handlers run later on the UI
						  // thread in the order posted, and each looks up the service again in
						  // run().
						  if (stagedCARequest != null) 
							  Display.getDefault().asyncExec(new OpenCAHandler(stagedCARequest));
					  }
					  s_stagedCAs.clear();
				  }
			  }
			  return Status.OK_STATUS;
		  }
	  }.schedule();
	  // Set right after scheduling, before the job has run.
	  hasStagedCAsRun  = true;
  }
}
