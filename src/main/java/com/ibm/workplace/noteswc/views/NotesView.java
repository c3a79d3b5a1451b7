package com.ibm.workplace.noteswc.views;

import com.ibm.notes.images.IImageProviderService;
import com.ibm.notes.images.ImageProviderException;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.views.NotesUIView;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.notes.cahandler.CAInfo;
import com.ibm.workplace.notes.ipc.util.NotesUrlParser;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.ClonePageHelper;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesLogoutHandler;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.editors.EditorContextHelper;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.javaui.NotesPluginUIView;
import com.ibm.workplace.noteswc.listeners.INotesLogoutListener;
import com.ibm.workplace.noteswc.listeners.IWindowEventHandler;
import com.ibm.workplace.noteswc.listeners.TabMenuListener;
import com.ibm.workplace.noteswc.listeners.WCTShellControlListener;
import com.ibm.workplace.noteswc.listeners.WCTWindowListener;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.menus.NotesMenus;
import com.ibm.workplace.noteswc.search.CurrentSearchAction;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;
import com.ibm.workplace.noteswc.selection.NotesSelectionProvider;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.swt.NotesControl;
import com.ibm.workplace.noteswc.swt.NotesErrorControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;
import com.ibm.workplace.noteswc.transaction.NotesTransactionService;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPluginContribution;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.part.WorkbenchPart;
import org.eclipse.ui.progress.UIJob;

/**
 * This class represents a Notes client launched from Workplace
 * 
 */
public abstract class NotesView extends WorkbenchPart implements
		ISaveablePart2, INotesLogoutListener, IWindowEventHandler, ITransactionStatusListener, IAdaptable {

	// Integer values for indicating the page that has been opened
	public static final int WELCOME_PAGE_CONSTANT = 65515; // constant for welcome page
	public static final int DEFAULT_WELCOME_PAGE_CONSTANT = 65504; // constant for default Welcome Page
	public static final int COMPOSITE_APPLICATION_CONSTANT = 999; // constant for a View launched from a Composite Application
	public static final int STANDALONE_CONSTANT = 998; // constant for a standalone client
	public static final int SIDEBAR_CONSTANT = 997; // constant for the sidebar

	// Maps native window handles to their views
	public static final Hashtable winHandleTable = new Hashtable();

	//For invalidated win handles
	public static final Set _invalidWinHandles = new HashSet(2);
	
	/** Composite application preferences passed to the Notes control */
	private Hashtable _capreferences = null;

        //For dirty win handles
	public static final Set _dirtyWinHandles = new HashSet(2);

        //For titles of the views
	public static final Hashtable _viewTitles = new Hashtable();

	public HashSet _actionSet = new HashSet();

	public String _ownerID;

	private AbstractNotesControl _notesControl;
	private AbstractNotesControl _errorControl;
	protected NotesMenus _notesMenus;
	private boolean _isDeactivated = true;
	private boolean _isWindowActivated = false;
	private boolean _searchBarVisible = false;
	private boolean _isEnableBuiltInPB = false;
        protected IPerspectiveDescriptor _perspDescriptor;
	public static String _notesHomePagePerspId; 

	/** Maps the url of a NotesView to the secondaryId */ 
	static Hashtable _secondaryIdMap = null;

	public abstract void handleClose();

	public abstract IActionBars getActionBars();
	
	/**
	 * This method returns the secondary Id of the NotesView
	 * @return The secondary Id of the NotesView
	 */
	public abstract String getSecondaryId();

	/**
	 *  Notes URL containing the Database data.
	 */
	protected String _dataUrl = null;
	private String _topologyTitle = null;

	/**
	 *  Flag indicating if the view is defering part creation until its parent has a size 
	 */
	private boolean _deferCreate = false;
	
	/** 
	 *  Flag indicating if this PRC should indeed open the control
	 *  Specified via topology
	 */
	private boolean _create = true;
	
	/** Preference name of the Notes URL */
	private static final String NOTES_URL_FIELD = "notesurl";   //$NON-NLS-1$

	/** Preference name of the native window handle */
	public static final String HWND_NATIVE_FIELD = "com.ibm.notes.hwndNative";   //$NON-NLS-1$
	
	public static final String ENABLE_BUILT_IN_PB = "com.ibm.notes.enableBuiltInPB";   //$NON-NLS-1$

	private static final String NOTES_URL_FIELD_ALTERNATE = "com.ibm.notes.notesurl"; //$NON-NLS-1$

	/** Topology preference name for title of the perspective */
	private static final String NOTES_TOPOLOGY_TITLE = "com.ibm.rcp.title";     //$NON-NLS-1$
	
	/** Topology preference name indicating if NotesView (Comp app)  has cap preference */
	private static final String NOTES_ENABLE_CAPREFERENCES_STORE = "com.ibm.notes.enable.preferences"; //$NON-NLS-1$

        private static final String NOTESVIEW_NODE="NotesView";     //$NON-NLS-1$ 
        private static final String NOTES_INTERNAL_NODE="notesinternal";      //$NON-NLS-1$
        private static final String COMP_APP = "isCompApp";               //$NON-NLS-1$
        private static final String FIRST_LEVEL_ID = "replicaid";         //$NON-NLS-1$
        private static final String SECOND_LEVEL_ID = "pageid";          //$NON-NLS-1$
        private static final String DATABASE_TITLE = "dbtitle";        //$NON-NLS-1$  
        private static final String PRIMARY_LOCATION = "primarylocation";    //$NON-NLS-1$

        /**
         * Part id of the Notes home page
         */
        public static final String NOTES_HOME_PAGE = "com.ibm.workplace.noteswc.views.NotesHomepage"; //$NON-NLS-1$
        
        public static final String NOTES_VIEW_DATA = "com.ibm.workplace.noteswc.views.NotesViewData"; //$NON-NLS-1$
        
        /**
	 * DeferCreate parameter of the PRCs 
	 */
	public static final String NOTES_DEFER_CREATE = "com.ibm.rcp.deferCreate"; //$NON-NLS-1$
	
	/**
	 * Create parameter of the PRCs 
	 */
	public static final String NOTES_CREATE = "com.ibm.rcp.create"; //$NON-NLS-1$
	
	public static final String DELIMITER = ":"; //$NON-NLS-1$

	/**
	 * Prefix of image references resolved by the image provider service
	 */
	public static final String INDEX_PREFIX = "index:"; //$NON-NLS-1$
	public static final int INDEX_PREFIX_LEN = INDEX_PREFIX.length();
	
	/**
	 * Prefix of image references naming an image file 
	 */
	public static final String NAME_PREFIX = "name:"; //$NON-NLS-1$
	public static final int NAME_PREFIX_LEN = NAME_PREFIX.length();
	
	/**
	 * These are the preferred image size
	 */
	public static final int ICON_IMAGE_WIDTH = 16;
	public static final int ICON_IMAGE_HEIGHT = 16;

	/**
	 * Value stored in the memento for a missing entry
	 */
	private static final String NULL_STRING = "null"; //$NON-NLS-1$

	/**
	 * compapp = true for comp app otherwise false
	 */
	private boolean _compApp = false;

	private MenuManager _contextMenuManager; 

	/*
	 * Flag indicating editor dirty state - used to control when
	 * window manager prompts for close saving
	 */
	protected boolean isDirty = false;

	private Composite _parent = null;
	protected IMemento _memento;
	private TopMenuJob _menuJob = null;
	private boolean _insideCAEditor = false;
	private Image _docTabIcon;
	private Image _rootTabImage;
	protected static Logger _logger = NotesWcLogger.get();


	public boolean isCompApp() {
		return _compApp;
	}
	
	//Read either from memento or from the component data
	private void getViewData() {
		// Component Data takes precedence over restored State;
		// the memento is only read when there is no component data
		readComponentData();

		final NotesViewContext restoredContext;
		// The memento is consulted only when the topology supplied no component data, so component
		// data always wins over restored state.
		restoredContext = (_componentData == null) ? restoreState() : null;

		if (_componentData == null) {
			if (null != restoredContext) {
				_dataUrl = restoredContext.getUrl();
				if (null != _dataUrl) {
					if (_compApp)
						_topologyTitle = restoredContext.getTitle();
				}
			}
		}

		// Component data preferences are read when nothing was restored or the restored context
		// carried no URL; finding a URL here marks the view as a composite application.
		if ((restoredContext == null || _dataUrl == null) && _componentData!= null)
		{
			String[] values = _componentData.getPreference(NOTES_URL_FIELD);
			// A missing or empty "notesurl" preference falls back to the prefixed
			// "com.ibm.notes.notesurl" key.
			if(null == values || 0 == values.length) {
				// Fall back to the prefixed URL preference
				values = _componentData.getPreference(NOTES_URL_FIELD_ALTERNATE);
			}
			if (values != null && values.length > 0)
			{
				_dataUrl = values[0];
				_compApp = true;
			}

			values = _componentData.getPreference(NOTES_DEFER_CREATE);
			if (values != null && values.length > 0)
				_deferCreate = Boolean.valueOf(values[0]).booleanValue();
				
			values = _componentData.getPreference(NOTES_CREATE);
			if (values != null && values.length > 0)
				_create = Boolean.valueOf(values[0]).booleanValue();
		}

		//For comp apps collect the component preferences and store them.
			if (_compApp && _componentData != null) {
				// The perspective descriptor may not be set yet when this runs from createContext,
				// so it is fetched from the page here.
				if(_perspDescriptor == null)
					_perspDescriptor = getSite().getPage().getPerspective();	   	    
 
				// Check if the NotesViews preferences has been set in the topology. 
				Navigation navigation = NoteswcPlugin.getDefault()
						.getTopologyHandler()
						.getNavigation(getPerspId());

				if (navigation != null) {
					String[] bookmarkSetting = navigation
							.getPreference(NOTES_ENABLE_CAPREFERENCES_STORE);

					// Component preferences are forwarded to the Notes control only when the
					// perspective's navigation enables the preference store with "true".
					if (bookmarkSetting != null
							&& bookmarkSetting.length > 0
							&& bookmarkSetting[0]
									.equalsIgnoreCase("true")) { //$NON-NLS-1$
						final String[] compdataInfo;
						compdataInfo = _componentData.getPreferenceKeys();

						int len = compdataInfo.length;
						
						final Hashtable CompAppScopedPreferences = new Hashtable();
						
						for (int i = 0; i < len; i++)
						{
							String[] tempArray = _componentData.getPreference(compdataInfo[i]);
							String value = null;
				        	// A multi-valued preference is joined with ';', e.g. {"a","b","c"}
				        	// becomes "a;b;c"; keys with no values are skipped because Hashtable
				        	// rejects null values.
				        	if(tempArray != null && tempArray.length > 0)
				        	{
				        		value = new String(tempArray[0]);
				        		for(int iii=1; iii<tempArray.length; iii++)
				    				value = value.concat(";" + tempArray[iii]);         //$NON-NLS-1$
				        	}
				        	if(compdataInfo[i] != null && value != null)
							{
				        		CompAppScopedPreferences.put(compdataInfo[i], value);
							}
					}
					//Here if its a composite shell add (is.in.cae=true)
					if (_perspDescriptor != null && 
							(_perspDescriptor instanceof IPluginContribution) && 
							(("com.ibm.rcp.aaf".equals(((IPluginContribution)_perspDescriptor).getPluginId()))))
					{
						// Marks that the view is hosted in a composite application editor
						// perspective.
						CompAppScopedPreferences.put("is.in.cae", "true");
					}
					_capreferences = CompAppScopedPreferences;

						String[] enableBuiltInPB = _componentData
								.getPreference(ENABLE_BUILT_IN_PB);
						if (null != enableBuiltInPB
								&& enableBuiltInPB.length > 0
								&& "true".equalsIgnoreCase(enableBuiltInPB[0])) { //$NON-NLS-1$
							_isEnableBuiltInPB = true;
						}

						// The perspective id is always passed so that Notes can tell which page
						// the view belongs to.
						_capreferences.put("perspectiveId", _perspDescriptor.getId()); //$NON-NLS-1$
						
						// Check if clone page = 'true' is set in application level preference for clone pages
						
						Navigation perspectiveNavigation = NoteswcPlugin.getDefault().getTopologyHandler().
							getNavigation(getPerspId());
					
						if(perspectiveNavigation != null)
						{
							String applicationId = perspectiveNavigation.getApplication();
							if (applicationId != null)
							{
								GUID guid = new GUID(applicationId);
								Navigation applicationNavigationTree = 
									NoteswcPlugin.getDefault().getTopologyHandler().getApplicationNavigationTree(guid
											.toString());
							
								if (applicationNavigationTree != null)
								{
									String[] cloneSetting = applicationNavigationTree.
								  		getPreference(ClonePageHelper.USE_CLONE_PAGES);
									// cloneSetting is null when the preference is not defined.
									if(cloneSetting != null && cloneSetting.length > 0 && 
									  	"true".equalsIgnoreCase(cloneSetting[0])) { //$NON-NLS-1$
										// Add to the capreferences hash table
										_capreferences.put(ClonePageHelper.USE_CLONE_PAGES, "true"); //$NON-NLS-1$
									}
								
								}
							}
						}
					}

				}
				
				// Compapp View takes its title from topology
				if (null == _topologyTitle) {
					// The topology title is read only when the memento did not already supply one.
					String values[] = _componentData.getPreference(NOTES_TOPOLOGY_TITLE);
					if (null != values && values.length > 0) {
						_topologyTitle = values[0];
					}
				}
                
			} // if isCompApp
	}
        
        public boolean enableBuiltInPB(){
            return _isEnableBuiltInPB;
        }

	private ComponentData _componentData=null;

	private void readComponentData() {
		// Component data is looked up once by secondary id and cached; while the topology handler
		// is unavailable it stays null and the lookup is retried on the next call.
		if(_componentData==null) {
			String secondaryId=getSecondaryId();
			if(NoteswcPlugin.getDefault().getTopologyHandler()!=null) {
                _componentData=NoteswcPlugin.getDefault().
                                           getTopologyHandler().
                                           getComponentData(secondaryId);
            } else {
            	if(_logger.isLoggable(Level.FINE)){
                    _logger.log(Level.FINE, "The TopologyHandler service is still null"); 
            	}             
            }
		}
	}

    private NotesViewContext _context = null;

    /**
     * Returns the context object that provides a mechanism to access the data relevant for 
     * this Notes display.
     * <p>
     * @return Returns the NotesViewContext 
     */
    public NotesViewContext getContext() {
        // The context is resolved lazily in order: search launch context, clone page context by
        // native handle, then switcher service input for views or editor context for editors.
        if(null == _context) {
        	// If the view is in the search perspective, take the
        	// launch context of the current search action.
        	IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        	if (workbenchWindow != null && workbenchWindow.getActivePage() != null) {
        		// Lets check the perspective id first
        		if (getPerspId().equals("com.ibm.rcp.search.ui.SearchPerspective")) { //$NON-NLS-1$
        			_context = CurrentSearchAction.getLaunchContext();
        		}
        	}
        	
            if(null == _context) {
            	// Look up the context by the native handle preference
            	readComponentData();
            	if (null != _componentData) {
            		String[] windowHandle = _componentData.getPreference(HWND_NATIVE_FIELD);
            		// windowHandle is null when the component data has no native handle preference.
            		if (null != windowHandle && windowHandle.length > 0) {
            			_context = (NotesViewContext) ClonePageHelper.getViewContexts().get(
            												windowHandle[0]);
            			// The clone page context is consumed once: removing it keeps a second view
            			// from picking up the same context.
            			ClonePageHelper.getViewContexts().remove(windowHandle[0]);
            			_compApp = true;
            		}
            	}

            	//We have not found any context: if this is a View check the switcher
            	//service for the context saved for this view
            	if (null == _context) {
            		if(this instanceof IViewPart) {
            			SwitcherService swSvc = NoteswcPlugin.getDefault().getSwitcherService();
            			if (null != swSvc) {
            				_context = (NotesViewContext)swSvc.getInput((IViewPart)this);
            			}
            			else
            			{
            				if(_logger.isLoggable(Level.FINE)){
            					_logger.log(Level.FINE, "getContext(): SwitcherService is still null"); //$NON-NLS-1$
            				}
            			}
            		}
            		else {
            			// Editor path
            			_context = (NotesViewContext)EditorContextHelper.getInstance().getContext(getSecondaryId());
            		}
            	}
            }
        }
        return _context;
    }

    /**
     * Sets the context object
     * @param aContext Accepts the NotesViewContext 
     */
    public void setContext(final NotesViewContext aContext) {
        _context = aContext;
    }

	// Selection provider for the NotesUIViewEntry selection
	private ISelectionProvider notesUIViewEntrySelectionProvider = null;
	
    public void createPartControl(Composite parent){

         _parent = parent;
         // A StackLayout lets the Notes control, error control and busy glass window share the
         // parent, with only the top control visible.
         _parent.setLayout(new StackLayout());

         // Use existing context if available; could be there if view already existed
         NotesViewContext notesViewContext = getContext();
         
         ISelectionProvider provider = new NotesSelectionProvider(getSite());
         if(notesViewContext != null && null != notesViewContext.getSelection())
             provider.setSelection(notesViewContext.getSelection());
         
         if(notesViewContext != null)
        	 setDirty(notesViewContext.isDirty()); 
         
         getSite().setSelectionProvider(provider);
         // An existing context URL takes precedence, so the URL read from view data is dropped to
         // keep createPartControlDeferred from overwriting it.
         if (notesViewContext != null && notesViewContext.getUrl()!= null)
    	    _dataUrl = null;
         
         // used to get the new selection events for the INotesUIViewEntry
         notesUIViewEntrySelectionProvider = new NotesSelectionProvider(getSite());
		 _perspDescriptor = getSite().getPage().getPerspective();	   	    
		 createPartControlDeferred();    
         
         // Marks creation done even when control creation was deferred or skipped.
         _isPartCreated = true;
    }
	 
    /**
	 * Registers the native handle of the Notes control with this view, or closes
	 * the view when the handle is missing or already invalidated.
	 */
	private void initHandleNative() {
		// Registers the native handle with this view, or closes the view when the handle is
		// missing or already invalidated.
		final int winHdlNative = _notesControl.getHandleNative();
		final Integer winHdlNativeObj = new Integer(winHdlNative);

		if (0 != winHdlNative) {
			// Notes may have disposed this window before the view learned its handle; the pending
			// invalidation is consumed and the tab is closed.
			if(_invalidWinHandles.contains(winHdlNativeObj))
			{
				synchronized (_invalidWinHandles){
					_invalidWinHandles.remove(winHdlNativeObj);
				}

				if (_logger.isLoggable(Level.FINEST)){
					_logger.finest("Notes sent disposeNotesView() for this " + //$NON-NLS-1$
							"nativeHandle.So,closing the tab: " + this); //$NON-NLS-1$
				}
				closeSelf();
				return;
			}
			
			// Dirty and title notifications that arrived before the handle was registered are
			// applied now and then dropped.
			if(_dirtyWinHandles.contains(winHdlNativeObj))
			{
				setDirty(true);
				_dirtyWinHandles.remove(winHdlNativeObj);
			}
			// map the winHdlNative to this view
			putNotesViewHandle(winHdlNativeObj, this);
			
			// Set the url onto the tab
			setTabUrl(getContext().getUrl());
			
			if(_viewTitles.containsKey(winHdlNativeObj))
			{
				changeTitle((String)_viewTitles.get(winHdlNativeObj));
				_viewTitles.remove(winHdlNativeObj);
			}
			
			if(! _isWindowActivated)
			{
				_isWindowActivated = getSite().getWorkbenchWindow().equals
					(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			}

			NotesViewContext context = getContext();
			
			// A context that already carries a Notes native handle only needs its search actions
			// set up; otherwise menus are populated and the context is fetched from Notes.
			if ((null != context) && (0 != context.getHandleNotesNative())) {
				setSearchContext(context);
			} else {
				// initialize and populate top menubar
				//Activate only if the view is not deactivated
				if(_isDeactivated){
                    populateTopMenuBar(true, false);
                }
                else{
                    populateTopMenuBar(true, true);
                }

				// Update the context information (URL, notesinternal, title)
				updateNotesContextInfo();
			}

			if (_logger.isLoggable(Level.FINEST)) {
				_logger.logp(Level.FINEST, getClass().getName(), "handleEvent", //$NON-NLS-1$
						"Hashtable contents are: " + getHandleTableCopy().toString(), // $NON-NLS-1$
						""); //$NON-NLS-1$
			}

		} else if (0 == winHdlNative) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("Notes didn't give native handle for this," + //$NON-NLS-1$
						"closing the tab: " + this); //$NON-NLS-1$
			}
			// Composite applications show an error control instead of closing, so the page layout
			// stays intact.
			if (!_compApp) {
				closeSelf();
			}
			else {
				setErrorControl(_notesControl.getReturnCode(), null);
			}
		}
	}
	 
	private boolean _failedOver;
	private Cursor _busyCursor;
	
	private boolean _viewClosed = true;
	// Flag to indicates reload
	private boolean _isReloadControlInProgress;
    
	public void createPartControlDeferred() {
		long createPartControlDeferredStartPoint = System
			.currentTimeMillis();
                NotesViewContext notesViewContext = getContext();
		
                if (null == notesViewContext) {
			notesViewContext = createContext();
			if (null == notesViewContext) {
				return;
			}
			setContext(notesViewContext);
                }
                
		//For PRCs without create equals=true, no window should be created but no error is requested  
		if (!_create) return;
                
                // With deferred creation, the control is built only after the parent has a
                // non-zero size; a resize listener removes itself and retries once both dimensions
                // are non-zero.
                if (_deferCreate && null == _notesControl
				&& (null == notesViewContext || 0 == notesViewContext
						.getHandleNotesNative())) {
			Rectangle bounds = _parent.getBounds();
			if (0 == bounds.height || 0 == bounds.width) {
				_parent.addControlListener(new ControlListener() {
					public void controlMoved(ControlEvent e) {
					}
					public void controlResized(ControlEvent e) {
						Rectangle bounds = _parent.getBounds();
						if (0 != bounds.height && 0 != bounds.width) {
							_parent.removeControlListener(this);
							if(null == _notesControl) {
								createPartControlDeferred();
							}
						}
					}
				});
				return;
			}
		}
		
		// The parent may have been disposed while creation was deferred.
		if (null != _parent && _parent.isDisposed()) {
			return;
		}

		if (NotesNativeCalls.isCorrectNotesVersion()) {
			// Initialize menu context
			_notesMenus = new NotesMenus(getSite().getShell());
			_notesMenus.setSite(getSite());
			_notesMenus.setActionBars(getActionBars());
			// 1 for views, 2 for editors
			_notesMenus
					.setClientType(this instanceof IViewPart ? 1
							: 2);
			
			IWorkbenchPage workbenchPage = getSite().getPage();
			
			// Setup initial URL on the context
			if (null != _dataUrl) {
				notesViewContext.setUrl(_dataUrl);
				if (_compApp) {
					// If CA is considered 'Bookmarkable', then allow tab right click commands. Else disable them.
					if(!NoteswcPluginUtil.isBookmarkablePreference(_perspDescriptor.getId()))
						_notesMenus.setCompApp(true);
					
					if (null != _topologyTitle) {
						notesViewContext.setTitle(_topologyTitle);
					}
					
					notesViewContext.setNotesInternal(COMPOSITE_APPLICATION_CONSTANT);
				}
				setContext(notesViewContext);
			} 

			// A context with a Notes native handle attaches to an existing Notes window instead of
			// opening the URL.
			if (0 != notesViewContext.getHandleNotesNative()) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest("Creating NotesControl with NotesInternal: " +
						notesViewContext.getHandleNotesNative());

				int style = 262144;
				if (!_parent.isDisposed()) {
					_notesControl = new NotesSashControl(_parent, style,
						notesViewContext.getHandleNotesNative());
				}

				changeTitle(notesViewContext.getTitle());
				_notesControl.setUrl(notesViewContext.getUrl());
				putNotesViewHandle(_notesControl.getHandleNative(), this);
					
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.logp(Level.FINEST, getClass().getName(),
							"createPartControl", "Hashtable contents are: " //$NON-NLS-1$ //$NON-NLS-2$
									+ getHandleTableCopy().toString(), ""); //$NON-NLS-1$
				}
			} else {
				final String urlNS = notesViewContext.getUrl();
				
				// A control is created when there is a URL or a non-zero notesinternal value;
				// otherwise no control is created and the view closes or shows an error.
				if (!NoteswcPluginUtil.isNullOrEmpty(urlNS) ||
						 0 != notesViewContext.getNotesInternal()) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, getClass().getName(),
								"createPartControl", "URL string is: " + urlNS, ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}

					String url = urlNS;
					// Create and drive the NotesControl
					{
						if (_compApp) {
							String id = _perspDescriptor.getId();
							if(null == id)
                                id = notesViewContext.getPageId();
							if(null != id) {
								GroupingInfoUtil.getInstance().storeGroupingInfo(id, _perspDescriptor, getSite().getWorkbenchWindow());
								// If the url for compapp already contains a '?',
								// then append this pageid to it using '&' as a separater. Otherwise, 
								// create a new query string by appending pageid to it 
								int mark = '?';
								if (-1 != url.indexOf(mark))
									mark = '&';
								if (_compApp)
								{
									url += (char)mark+"pageid="+id;//$NON-NLS-1$
									mark = '&';
								}
                                
								//if the shell was launched in new window personality and
								//the current shell doesnt have a winref data, 
								//pass the shell handle to notes.
								final String newWinPersId = "com.ibm.rcp.platform.internal.launchInNewWindowpersonality"; //$NON-NLS-1$
								final String PersonalityId = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$
								final String winref = "winref"; //$NON-NLS-1$
								Object winrefNotes = getSite().getShell().getData(winref);
								Object personalityId = getSite().getShell().getData(PersonalityId);
								
								boolean addShellHandle = false;
								// The shell handle is added only for shells in the new window
								// personality that have no "winref" data yet.
								if (newWinPersId.equals(personalityId) && (null == winrefNotes)){
									addShellHandle = true;
								}
								if(addShellHandle){
									url += (char)mark+"shellhandle="+NotesBootstrap.getNotesBootstrap().getControlHandle(getSite().getShell());
								}
								
                                // Does the compApp url contain a CAInfo ?
								// If yes, add its desktop entry to the preferences sent to Notes.
								CAInfo cai = GroupingInfoUtil.getInstance().getCAInfo(id);
								// The desktop entry is skipped while failing over or back; the
								// context's desktop entry takes precedence over the CAInfo one.
								if (null != cai && !_failedOver && !_failedBack) {
									if (null == _capreferences)
										_capreferences = new Hashtable();
                                    
									// Prefer the desktopEntry of the context
									String desktopEntryTag = notesViewContext.getDesktopEntry();
									if (desktopEntryTag == null)
										desktopEntryTag = cai.getDesktopEntry();
									
									_capreferences.put("de", desktopEntryTag); //$NON-NLS-1$ 
									if (_logger.isLoggable(Level.FINEST))
										_logger
												.log(
													Level.FINEST,
													"Open DB : NotesView : Adding desktop entry to CAPrefs : " + //$NON-NLS-1$
													desktopEntryTag + " Page Id : " + id);  //$NON-NLS-1$
	
								}
								// Failover is a one-shot marker cleared once it has been added to
								// the URL; the failback flag is cleared by the reload listener.
								if (_failedOver) {
									url += (char)mark+ "failover";    // $NON-NLS-1$ 
									_failedOver = false;
								} else if (_failedBack) {
									url += (char) mark + "failback"; // $NON-NLS-1$
								}
								 
                                // id is non-null here because this block runs only inside the null
                                // check above.
                                if(isCompApp() && (-1 != id.indexOf('/')) && _logger.isLoggable(Level.FINE))
                                    _logger.log(Level.FINE, "URL of this NotesView may be incorrect = "+url); //$NON-NLS-1$
								 
							}
						}
						if (!_parent.isDisposed()) {
							final int style = SWT.NONE;
							_notesControl = new NotesSashControl(_parent, style,
									url, notesViewContext
											.getNotesInternal(),
									_capreferences);
						}
					}
				}
			}

			if (null != _notesControl && !_notesControl.isDisposed()) {
				// The part listener drives menu population and control activation on part
				// activation and deactivation.
				workbenchPage.addPartListener(this.partListener);
				setTopControl(_notesControl);
				
				if (getSite().getId().equals(NotesView.NOTES_HOME_PAGE)) 
					_notesHomePagePerspId = _perspDescriptor.getId();
				
				final int nativeHandle = _notesControl.getHandleNative();
				if (0 != nativeHandle) {
					initHandleNative();
				}
				else {
					// When the native handle is not known yet, the handle is initialized once the
					// control fires event 128; a control delivered in event.item replaces the
					// current one if its handle differs.
					final Listener CreateListener = new Listener() {
						public void handleEvent(Event event) {
							if(event.item instanceof AbstractNotesControl) 
							{
								AbstractNotesControl ctrl = 
                                    (AbstractNotesControl) event.item;
								if(ctrl.getHandleNative() !=_notesControl.getHandleNative() &&
                                        (!ctrl.isDisposed()))
								{
									_notesControl = ctrl;
								} 
							}
							if (event.doit) {
								initHandleNative();
								
								// Notification purpose only
								ViewCreationNotifier.getInstance().notifyListeners(NotesView.this);
							}
						}
					};

					// Be notified when the Notes control is created, then ask for its native handle.
					_notesControl.addListener(AbstractNotesControl.NOTES_CONTROL_INIT, CreateListener);
				}
				
				// Be notified of window lifecycle events
				WCTWindowListener.getInstance().registerForWindowEvents(getSite().getWorkbenchWindow(), this);
				WCTShellControlListener.getInstance().registerViewForShellResizeEvents(this);
				
				// Creation listeners are notified once, the first time this view's perspective is
				// activated, after which the perspective listener removes itself.
				getSite().getWorkbenchWindow().addPerspectiveListener(new PerspectiveAdapter() {
					public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
						if (getSite().getPage().equals(page) && 
								perspective.equals(_perspDescriptor))
						{
							if (0 != getNotesControl().getHandleNative())
								ViewCreationNotifier.getInstance().notifyListeners(NotesView.this);
							// We do not need this any more
							getSite().getWorkbenchWindow().removePerspectiveListener(this);
						}
					}
				});
				long createPartControlDeferredEndPoint = 
						System.currentTimeMillis()- createPartControlDeferredStartPoint;
    
					
				if(PerformanceDataLogger.getInstance().isEnabled()) {
					PerformanceDataLogger.getInstance().log("START: " + //$NON-NLS-1$
							"createPartControlDeferred() for: "+ //$NON-NLS-1$
							this._context + " at: " + //$NON-NLS-1$
							createPartControlDeferredStartPoint + " milliseconds"); //$NON-NLS-1$
					PerformanceDataLogger.getInstance().log(
							"END: createPartControlDeferred() took: " + //$NON-NLS-1$
							createPartControlDeferredEndPoint + " milliseconds"); //$NON-NLS-1$
					PerformanceDataLogger.getInstance().logSeparator();
				}

			}
			else {
				if (!_compApp) {
					closeSelf();
				} else {
				    // display error
				    setErrorControl(0, NoteswcPlugin.getResourceString("str.err.notesview.creation")); //$NON-NLS-1$
				}
			}

			// Top menus are not populated inside the composite application editor.
			if (_perspDescriptor != null &&
					(_perspDescriptor instanceof IPluginContribution) && 
					(("com.ibm.rcp.aaf".equals(((IPluginContribution)_perspDescriptor).getPluginId())))) //$NON-NLS-1$
			{
				_insideCAEditor = true;
			}

			if(_viewRestored){
				restoreGroupingInfo();
			}
			NotesTabImageItem tabImageItem = NoteswcPluginUtil.getTabImageItem(notesViewContext.getReplicaID());
			// Counts this tab against the shared tab image entry of its replica.
			tabImageItem.modifyTabCount( 1 );

			if(this instanceof IViewPart) {
				NoteswcPluginUtil.setFirstNotesPerspectiveOpened(getPerspId());
			}

			// Update the tab icon
			setTabIcon();

			if(!_compApp)
			{
				resetGroupTabDetails();
			}
			
		}
		// create BusyCursor if not already created..
		if (null == _busyCursor) 
			_busyCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_WAIT);
	
	}
	// Restore the group tab information after reopening of the NotesView
        private void restoreGroupingInfo() {
                IPerspectiveDescriptor perDesc = _perspDescriptor;
                // Grouping is keyed by page id when present, otherwise by the first level id; when
                // both are null nothing is stored.
                String topLeveldocID = _context.getFirstLevelID();
                String pageID = _context.getSecondLevelID();
                if(null!=pageID)
                    GroupingInfoUtil.getInstance().storeGroupingInfo(pageID,perDesc,this.getSite().getWorkbenchWindow());
                else if(null!=topLeveldocID) {
                    // if pageId is null, store the grouping info under the restored topleveldocID 
                    GroupingInfoUtil.getInstance().storeGroupingInfo(topLeveldocID,perDesc,this.getSite().getWorkbenchWindow());
                }
        }

	public abstract void hookupTabMenus();
        
        /**
         * Composite application tabs keep their own icon. The home page gets the home image; other
         * tabs use the cached replica image or a freshly built one.
         */
        protected void setTabIcon() {
            try {
                if (_compApp)
                    return;
            
                if (_logger.isLoggable(Level.FINER)) 
					_logger.log(Level.FINER, "Entered setTabIcon() with context value as: "+_context); //$NON-NLS-1$
                
                SwitcherService swSvc = NoteswcPlugin.getDefault().getSwitcherService();
                
                // if the view is the homepage, set the image as homepage
                // else set the root and the document image
                if (null != swSvc &&
                		getSite().getId().equals(NOTES_HOME_PAGE)) {
                    Image homeTabImage = NoteswcPlugin.getDefault().getHomeTabImageDescriptor().createImage();
                    IWorkbenchWindow wbw = getSite().getWorkbenchWindow();
                    swSvc.setIcon(wbw, _perspDescriptor.getId(), homeTabImage);
                    return;
                }  
                
                Image tabImage = null;
                Object groupInfo = null;
                String replicaID = null;
                
                if(null == getContext())
                    return;
                
                replicaID = _context.getReplicaID();
                
                // primary location 3 is a document
                boolean docTab = (_context.getPrimaryLocation() == NotesViewContext.LOCATION_DOCUMENT) ? true :false; 
                
                if(null!=replicaID){
                    groupInfo = GroupingInfoUtil.getInstance().getGroupingInfo(replicaID, this.getSite().getWorkbenchWindow());
					tabImage = NoteswcPluginUtil.getTabImageItem(replicaID).getImage(docTab);
                }
                
                if(null == tabImage){
                    tabImage = createTabIcons(docTab);
                }
                
                if (null != swSvc && null != tabImage && !tabImage.isDisposed()) {
                    swSvc.setIcon(this.getSite().getWorkbenchWindow(), _perspDescriptor, tabImage);
                    
                    // For a restored view that is the only page of its group, set the page root icon too.
                    if(_viewRestored && null !=groupInfo){
                        // A restored view that is the only page in its group also sets the group
                        // root icon.
                        if(((NotesGroupingInfo)groupInfo).getPageCount() == 1){
                                swSvc.setIcon(this.getSite().getWorkbenchWindow(), _perspDescriptor.getId(), tabImage);
                        }
                    }
                }
            } catch (SWTException se) {
            	if (_logger.isLoggable(Level.FINE))
                _logger.log(Level.FINE,
                                   " Could not create the tab icon for viewpart " + this.getSite().getId() //$NON-NLS-1$
                                   ,se);
            }
        }
        
		/**
		 * Builds the root and document tab icons and caches them per replica; returns null when
		 * there is no image reference or no root image can be resolved.
		 */
		protected Image createTabIcons(boolean docTab) {
			// image ref
			final String imgURL = getContext().getImageRef();
	
			// Get topLevelDocUNID
			final String topLevelDocUNID = getContext().getReplicaID();
	
			NotesTabImageItem tabImageItem = NoteswcPluginUtil
					.getTabImageItem(topLevelDocUNID);
	
			if (null == imgURL || "".equals(imgURL)) {
				return null;
			}
	
			if (null == _rootTabImage || _rootTabImage.isDisposed()) {
				_rootTabImage = tabImageItem.getImage(false);
				if (null == _rootTabImage) {
					_rootTabImage = getIconImage(getContext());
				}
			}
	
			if (null == _rootTabImage) {
				return null;
			}
	
			// Use the root tab image for index: references
			if (imgURL.startsWith(NotesView.INDEX_PREFIX))
				return _rootTabImage;
	
			// Return the document tab icon
			if(null == _docTabIcon || _docTabIcon.isDisposed())
			{
				_docTabIcon = tabImageItem.getImage(true);
				if (null == _docTabIcon) {
					final Display display = PlatformUI.getWorkbench().getDisplay();
	
					// Create document icon from root image
					final ImageData rootImgData = _rootTabImage.getImageData();
	
					// Images that are not 24/32 bit or have no alpha channel are painted with a
					// GC; the others are edited pixel by pixel so the alpha channel is kept.
					if (rootImgData.depth != 24
							&& rootImgData.depth != 32
							|| rootImgData.alphaData == null) {
						_docTabIcon = new Image(display, rootImgData);
						final GC gc = new GC(_docTabIcon);
						final RGB gray = new RGB(0x57, 0x57, 0x57);
						final RGB white = new RGB(0xd3, 0xd3, 0xd3);
	
						final Color grayColor = new Color(display, gray);
						final Color whiteColor = new Color(display, white);
	
						gc.setForeground(display
								.getSystemColor(SWT.COLOR_WHITE));
						// Covers the bottom-right 8x8 quadrant of the 16x16 icon: a light top and
						// left edge with a gray bottom and right edge.
						gc.fillRectangle(8, 8, 8, 8);
						gc.setForeground(whiteColor);
						gc.drawLine(8, 8, 16, 8);
						gc.drawLine(8, 8, 8, 16);
						gc.setForeground(grayColor);
						gc.drawLine(9, 15, 16, 15);
						gc.drawLine(15, 9, 15, 16);
						// Colors and the GC are native resources and are released right after
						// painting.
						grayColor.dispose();
						whiteColor.dispose();
						gc.dispose();
					} else {
						// Root image is 24 bit deep or more:
						// paint the document mark directly into the image data,
						// alpha included.
						paintDocIconOnImageData(rootImgData);
						_docTabIcon = new Image(display, rootImgData);
					}
					// Only a non-empty replica id caches the document icon, so an empty key never
					// shares an image.
					if (null != topLevelDocUNID
							&& !topLevelDocUNID.equalsIgnoreCase("")) //$NON-NLS-1$
						tabImageItem.setImage(true,_docTabIcon);
				}
			}
	
			if (!this._compApp) {
				// The root tab image is left untouched here.
			}
	
			return docTab ? _docTabIcon : _rootTabImage;
		}
	
		/**
		 * Paints the same document mark as the GC path in the 8..16 range, fully opaque.
		 */
		private static void paintDocIconOnImageData(final ImageData toPaint) {
			fillImageData(toPaint, 8, 8, 8, 8, 0xffffff, 255);
			fillImageData(toPaint, 8, 8, 8, 1, 0xd3d3d3, 255);
			fillImageData(toPaint, 8, 8, 1, 8, 0xd3d3d3, 255);
			fillImageData(toPaint, 9, 15, 8, 1, 0x575757, 255);
			fillImageData(toPaint, 15, 9, 1, 8, 0x575757, 255);
		}
	
		/**
		 * Fills a clipped rectangle; e.g. x=15,width=8 on a 16-wide image only writes column 15.
		 */
		private static void fillImageData(ImageData toFill, final int x, final int y,
				final int width, final int height, final int rgb, final int alpha) {
			int xb = x, xe = x + width, yb = y, ye = y + height;
			if (xb < 0)
				xb = 0;
			if (xe > toFill.width)
				xe = toFill.width;
			if (yb < 0)
				yb = 0;
			if (ye > toFill.height)
				ye = toFill.height;
	
			for (int i = yb; i < ye; i++)
				for (int j = xb; j < xe; j++) {
					toFill.setPixel(j, i, rgb);
					toFill.setAlpha(j, i, alpha);
				}
		}
	
		/**
		 * Resolves the root tab icon: "index:" references go through the image provider service,
		 * anything else is loaded as a file after stripping the "name:" prefix and scaled to
		 * 16x16. Returns null if loading fails.
		 */
		private static Image getIconImage(NotesViewContext context) {
			try {
				Image tabImage = null;
				String topLevelDocUNID = null;
				
				topLevelDocUNID = context.getReplicaID();
				//Root tab icon
				NotesTabImageItem tabImageItem = NoteswcPluginUtil.getTabImageItem(topLevelDocUNID);
				tabImage = tabImageItem.getImage(false);
				final String imgURL = context.getImageRef();
				if (null == tabImage && null != context.getImageRef() && context.getImageRef().trim().length() > 0) {
					if(_logger.isLoggable(Level.FINEST))
						_logger.finest("Getting tab icon: " + imgURL);  //$NON-NLS-1$

					if (imgURL.startsWith(NotesView.INDEX_PREFIX)) {
						final IImageProviderService ips =
							NoteswcPlugin.getDefault().getImageProviderService();
						
						if(null != ips) {
							tabImage = ips.
								getImage (imgURL);
						}
					} else {
						final String uri =
							imgURL.substring(NotesView.NAME_PREFIX_LEN);
						// Non-"index:" references are assumed to carry the "name:" prefix; its
						// length is cut off unchecked.
						ImageData imgData = new ImageData(uri);
						// Unify image size
						if (imgData.height != NotesView.ICON_IMAGE_WIDTH ||
							imgData.width != NotesView.ICON_IMAGE_HEIGHT ) {
							imgData = NoteswcPluginUtil.scaleImageData(
									imgData, NotesView.ICON_IMAGE_WIDTH,NotesView.ICON_IMAGE_HEIGHT);
						}
						tabImage = new Image(PlatformUI.getWorkbench().getDisplay(),imgData);
						if (null != topLevelDocUNID && !topLevelDocUNID.equalsIgnoreCase("")) //$NON-NLS-1$
							tabImageItem.setImage(false, tabImage);
					}
				
										
				}
				return tabImage;		
			}
			catch (ImageProviderException e) {
				// We could not resolve the image
				return null;
			}
			catch (SWTException se) {
				// The image could not be created
				return null;
			}
		}

	/**
	 * Updates the root tab icon and title of the group this view belongs to.
	 */
	private void resetGroupTabDetails() {
		// Group tab details are updated only in open mode 2.
		if (GroupingInfoUtil.getInstance().getOpenMode() == 2) {
			String topLevelDocID = _context.getFirstLevelID();
			Object groupInfo = GroupingInfoUtil.getInstance()
					.getGroupingInfo(topLevelDocID, getSite().getWorkbenchWindow());
			SwitcherService swSvc = NoteswcPlugin.getDefault().getSwitcherService();
			if (null != swSvc && null != groupInfo) {
				NotesGroupingInfo info = (NotesGroupingInfo) groupInfo;
				// A restored view counts the restored page as well
				int pageCount = 1;
				if (_viewRestored) {
					pageCount = 2;
				}
				if (info.getPageCount() == pageCount) {
					Image rootImage = NoteswcPluginUtil.getTabImageItem(topLevelDocID).getImage(false);
					IPerspectiveDescriptor groupDesc = info.getPerspectiveDescriptor();
					if (null != rootImage && !rootImage.isDisposed()) {
						swSvc.setIcon(getSite().getWorkbenchWindow(), groupDesc.getId(), rootImage);
					}
				}
				if (info.getPageCount() >= pageCount) {
					IPerspectiveDescriptor groupDesc = info.getPerspectiveDescriptor();
					String dbTitle = _context.getTitle(NotesViewContext.LOCATION_DATABASE);
					if (null != dbTitle && !dbTitle.equals(info.getRootTabTitle())) {
						info.setRootTabTitle(dbTitle);
						swSvc.setText(getSite().getWorkbenchWindow(), groupDesc.getId(), dbTitle);
					}
				}
			}
		}
	}

	/**
	 * Shows an error control instead of the Notes control.
	 * @param returnCode Notes return code, or 0 to show the message
	 * @param message the message shown when no return code is given
	 */
	private void setErrorControl(final int returnCode, final String message) {
		// The error control is created once and reused. With a return code it offers a retry
		// through event 129 and closes the Notes control; otherwise it shows the message.
		if (null == _errorControl) {
			if (0 != returnCode) {
				_errorControl = new NotesErrorControl(_parent, SWT.NONE, returnCode);
				_errorControl.addListener(NotesErrorControl.RELOAD, new Listener() {
					public void handleEvent(Event event) {
						if (event.doit)
							refreshNotesControl();
					}
				});
				_notesControl.closeControl();
			} else {
				_errorControl = new NotesErrorControl(_parent, SWT.NONE, message);
			}
		}
		// From here on the error control stands in as the Notes control.
		_notesControl = _errorControl;
		setTopControl(_notesControl);
	}

    /**
     * Reloads the Notes control of this view: the current control is closed and
     * disposed and a new one is created from the current context.
     */
    public void reloadControl() {
        	// Set before scheduling so that transaction events arriving during the reload are
        	// ignored or deferred.
        	_isReloadControlInProgress = true;
 
		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob("reloadControl") { 

			public IStatus controlledRunInUIThread(IProgressMonitor mon) {
				// Clear the native handle so that a new control gets created
				_context.setHandleNotesNative(0);
				setContext(_context);

				final AbstractNotesControl oldCtrl = getNotesControl();
				if (null != oldCtrl && !oldCtrl.isDisposed()) {

					if( null!=getContextMenuManager() ){
						getContextMenuManager().dispose();
					}
					
					oldCtrl.closeControl();
					
					// On Mac the old control is disposed after the new one is created
					if (!NoteswcPluginUtil._isMacPlatform) {
					oldCtrl.dispose();
					}
				}

				// Clear the old menu listeners before dropping the menus.
				_notesMenus.clearMenuListeners();
				_notesMenus = null;

				// clearing the previous context menu
		   	    	setContextMenuManager(null);
					
				createPartControlDeferred();

				if( NoteswcPluginUtil._isMacPlatform && (null != oldCtrl) && (!oldCtrl.isDisposed()) ){
						oldCtrl.dispose();
				}

				// A one-shot listener on the new control's event 128 ends the reload state; a
				// plain reload just clears _reload, otherwise the failback flag is reset.
				if(null!=_notesControl && _notesControl!=oldCtrl) {
					final Listener initViewListener = new Listener() {
						public void handleEvent(Event event) {
							if(AbstractNotesControl.NOTES_CONTROL_INIT == event.type){

								_isReloadControlInProgress = false;

								if (_reload) {
									_reload = false;
									return;
								}
								_failedBack = true;

								final boolean reloadSucceeded = true;
								if (reloadSucceeded) {
									_failedBack = false;
								} else if (null != NotesTransactionService
										.getInstance()) {
									NotesTransactionService.getInstance()
											.updateTransactionCompletionStatus(
													NotesView.this, true);
								}

								if(null!=_notesControl &&
										(!_notesControl.isDisposed()))
									_notesControl.removeListener( 
											AbstractNotesControl.NOTES_CONTROL_INIT,this);
							}
						}
					};
					_notesControl.addListener (
							AbstractNotesControl.NOTES_CONTROL_INIT,
							initViewListener);
				}	
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}
    
    private String nv2_url;
    private boolean replaceURL = false;

    private String getNotesView2URL() {
        return nv2_url;
    }

    protected void setNotesView2URL(String url) {
        nv2_url = url;
        replaceURL = true;
    }

    /**
     * Asks Notes in the background for the context of the native window (URL, notesinternal,
     * title, ...) and applies it to this view.
     */
	protected void updateNotesContextInfo() {
		Job job = new Job(NotesWcLogger.getResourceString("str.notes.view.document.getinformation")) { //$NON-NLS-1$
			
			protected String getNv2URL() {
				return getNotesView2URL();
			}
			
			protected IStatus run(IProgressMonitor monitor) {
				
				// The request names this view's window by native handle; the response is parsed
				// into a fresh context.
				final String requestXML = 
                    "<request><getviewcontext hwnd='" //$NON-NLS-1$
                    + _notesControl.getHandleNative() + "'/></request>";      //$NON-NLS-1$

				final byte[][] responseBuf = { null, null };
				final int errorCode;
				
				errorCode = NotesDispatcherService.getInstance().sendMessage(requestXML, responseBuf);
				
				if (errorCode == 0) {
					if((null != responseBuf) && (null != responseBuf[0])) {
						final ByteArrayInputStream bais = new ByteArrayInputStream(responseBuf[0]);						

						try {
			
							final String nv2URL = getNv2URL();
							
							final NotesContextReader ctxReader = new NotesContextReader(bais);
							ctxReader.Parse();

							final Object resultObj = ctxReader.getResultObject();
							
							if (null != resultObj) {
								final NotesViewContext thisContext =
									(NotesViewContext)resultObj;
								// A URL set through setNotesView2URL wins over the URL reported by
								// Notes.
								if (replaceURL && null != nv2URL &&
									!nv2URL.equals(thisContext.getUrl())) {
									// Keep the URL set on this view instead of the one returned by Notes
									((NotesViewContext)resultObj).setUrl(nv2URL);
								}
								
								setContextInformation(resultObj);
								
							}
						} catch(ParserException pe) {
	        		        if (_logger.isLoggable(Level.WARNING)) 
	        				    _logger.log(Level.WARNING,
						        NotesWcLogger.getResourceString("warn.notes.listener.createnotestview.invalid") + " :",//$NON-NLS-1 //$NON-NLS-2$
						        pe);
						}
					}

					return Status.OK_STATUS;
				} else {
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, "The viewcontextinfo returned errorcode: "+errorCode); //$NON-NLS-1$
					return Status.CANCEL_STATUS;
				}
			}

			private void setContextInformation(Object resultObj) {
				if(null == resultObj)
					return;

				final NotesViewContext copyContext = (NotesViewContext) resultObj;
				final NotesViewContext currentContext = getContext();
                                
				// The URL and title Notes leaves empty keep their current values; the home page
				// keeps its notesinternal.
				if(null != currentContext) {
					// Keep the current values where Notes returned none
					if(NoteswcPluginUtil.isNullOrEmpty(copyContext.getUrl()))
						copyContext.setUrl(currentContext.getUrl());
					
					if (copyContext.isUntitled())
					{
						copyContext.setTitle(currentContext.getTitle());
					}
					
					if (getSite().getId().equals(NotesView.NOTES_HOME_PAGE)) {
						// Keep the notesInternal we hold
						copyContext.setNotesInternal(currentContext.getNotesInternal());
					}
				}
				
				setContext(copyContext);
				
                setSearchContext(copyContext);
			}
		};
		job.setSystem(true);
		job.schedule();
		
		// Runs right away with the current URL, before the background job has replaced the
		// context.
		setTabUrl(getContext().getUrl());
	}
	
	/**
	 * Create a NotesViewContext instance for this view
	 * @return the actual context
	 */
    private NotesViewContext createContext() {
		// The home page first tries a shared part context; the generic NotesView id needs restored
		// state and closes itself without it; other ids read topology or memento data.
		NotesViewContext ctx = new NotesViewContext();
		ctx.setUrl(""); //$NON-NLS-1$

		if (getSite().getId().equals(NOTES_HOME_PAGE)) { 
			ctx.setClientType("NOTES"); //$NON-NLS-1$
			ctx.setNotesInternal(WELCOME_PAGE_CONSTANT);
			
			{	
				final NotesViewContext homePageNVCtx =
					NotesViewHelper.getPartContext(ctx, this);
				if (null != homePageNVCtx) {
					return homePageNVCtx;
				}
			}
		}
		else if (getSite().getId().equals("com.ibm.workplace.noteswc.views.NotesView")) { 
			// Restored Context
			NotesViewContext restoredContext = restoreState();
			if (null == restoredContext) {
				closeSelf();
			} else {
				ctx = restoredContext;
				this.setContext(ctx);
			}
		} else {
			getViewData();
		}
	
		return ctx;
    }
	
		
	public void handleWindowActivated(final IWorkbenchWindow aW) {
		if (_logger.isLoggable(Level.FINEST))
		_logger.finest("Window is Activated. Boolean _isDeactivated: "+_isDeactivated+
				" calling populateTopMenuBar()");
		if(!aW.equals(getSite().getWorkbenchWindow())) {
                    _isWindowActivated = false;
                    return;
                }
		_isWindowActivated = true;

		final IWorkbenchPage page = aW.getActivePage();
		// Another active part marks this view deactivated so that menus are not pushed.
		if( null!= page && !this.equals(page.getActivePart())){
			_isDeactivated = true;
			return;
		}
		if(!_isDeactivated) {
			// Activation is withheld when focus sits on a non-Notes control in this window; a
			// running menu job only gets the activate flag instead of being rescheduled.
			if (! _notesControl.isDisposed() && _menuJob!=null) {
				// If focus is with Notes then we should activate
				boolean shouldActivate = true;
				
				Control controlWithFocus = Display.getCurrent().getFocusControl();
				if(null != controlWithFocus) {
					if (!(controlWithFocus instanceof NotesControl)) {
						Composite parent = controlWithFocus.getParent();
						while(parent!=null && !(parent instanceof Shell)){
							parent = parent.getParent();
						}
						if(parent!=null && aW.getShell() == parent.getShell()) {
							shouldActivate = false;
							if (_logger.isLoggable(Level.FINEST))
							_logger.finest("We're not activating the part: " + this +
									" as focus is with this control: "+controlWithFocus);
						}
                    }
                }
				// Populate top level menus
				if(_menuJob.getDone())
					populateTopMenuBar(_isDeactivated, shouldActivate);
				else
					_menuJob.setActivate(shouldActivate);
            }
        }
	}

	public void handleWindowDeactivated(IWorkbenchWindow aW) {
		if(aW.equals(getSite().getWorkbenchWindow()))
			_isWindowActivated = false;
	}
	
	/**
	 * Returns "" rather than null before the perspective is known.
	 */
	public String getPerspId() {
		String id = null;
		if(null != _perspDescriptor)
			id = _perspDescriptor.getId();
		else
			id = ""; //$NON-NLS-1$

		return id;
	}


	public void closeSelf() {
		// Closing the tab
		handleClose();
	}

	public void changeTitle(String sTitle) {
		// Apply the global text direction to the title
		final int globalTextDirection = 
			NoteswcPluginUtil.getGlobalTextDirection();
		// Direction value 4 leaves the title unchanged; any other value enforces that bidi
		// direction.
		if (4 != globalTextDirection){
			sTitle = NoteswcPluginUtil.enforceBidiDirection(sTitle, globalTextDirection);
		}
		final String currentTitle = this.getTitle();
		
		// Composite applications always keep the topology title.
		if(_compApp && null != _topologyTitle) {
			if(!currentTitle.equals(_topologyTitle)) {
				setPartName(_topologyTitle);
			}
			return;
		}
		
		// Null or blank titles become the localized "untitled" text.
		if(null==sTitle || sTitle.trim().equals("")) { //$NON-NLS-1$
			sTitle = NoteswcPlugin.getResourceString("str.notesview.untitled"); //$NON-NLS-1$
		}		
		
		if (currentTitle.equals(sTitle))
			return;
		
		setPartName(sTitle);
		
		// Only ordinary views push the title to the switcher tab and the context.
		if (!this.getSite().getId().equals(NOTES_HOME_PAGE) && !_compApp) {
			// Set the title on the tab
			SwitcherService swSvc = NoteswcPlugin.getDefault().getSwitcherService();
			if (null != swSvc)
				swSvc.setText(getSite().getWorkbenchWindow(), _perspDescriptor, sTitle);
			
			if(null != getContext())
                          getContext().setTitle(sTitle);
		}
	}


	public void refreshMenuBar() {
		if(null!= _notesMenus && !_isDeactivated){
			populateTopMenuBar(true, false);
		}
	}

	public void refreshNotesControl(){
		final NotesViewContext notesViewContext = getContext();
		if(notesViewContext == null)
			return;
		final String urlNS = notesViewContext.getUrl();
		final String nvCreateURL = urlNS;

		// Recreates the control after a retry from the error control; initHandleNative runs at
		// once if the handle is already known, otherwise on event 128.
		_notesControl = new NotesSashControl(_parent, SWT.NONE, nvCreateURL,
						notesViewContext.getNotesInternal());

		_notesControl.addListener(AbstractNotesControl.NOTES_CONTROL_INIT, new Listener(){
			public void handleEvent(Event event) {
				if (event.doit)
					initHandleNative();
			}
		});

		if (null != _notesControl) {
			setTopControl(_notesControl);
			final int nativeHandle = _notesControl.getHandleNative();
			if (0 != nativeHandle) {
				initHandleNative();
			}
		}
	}

	private void activateClient(final IWorkbenchPart part) {
		if(part == this)
		{
			// _viewClosed is only ever true, so this check never closes the view.
			if (!_viewClosed) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest("This view was not closed last time, hence closing now");

				closeSelf();
				return;
			}
			
			if(0 != _notesControl.getHandleNative() && _isDeactivated){
				// populate the menus when the view becomes active
				_isDeactivated = false;
				populateTopMenuBar(true, true);
			}else{
				_isDeactivated = false;
			}
		}
	}
	
	private void deactivateClient(final IWorkbenchPart part) {
		if (part == this) {
			// If another Notes part is active only clear the menu listeners,
			// otherwise remove the Notes menus.
			if (NoteswcPluginUtil.isNotesContentPart(NoteswcPluginUtil.getActivePart())) {
				_notesMenus.clearMenuListeners();
			} else {
				_notesMenus.removeNotesMenus();
				NotesMenus.removeStaleMenus(_notesMenus.getMenuBarManager());
			}
			_isDeactivated = true;
			_notesControl.deactivate();
		}
	}
	
	/**
	 * Only one menu job exists per view; an unfinished run is cancelled and rescheduled, and its
	 * flags are ORed, so a request to activate or fetch is never lost.
	 */
	private void populateTopMenuBar(final boolean fetchMenus, final boolean activate) {
		if(0 != _notesControl.getHandleNative() && !_insideCAEditor) {
			_notesMenus.setHandleNative(_notesControl.getHandleNative(), true);
			if(null == _menuJob) {
				_menuJob = new TopMenuJob(NotesWcLogger.getResourceString("str.notes.view.populatetopmenus")); //$NON-NLS-1$
				JobChangeAdapter jobChangeAdapter = new JobChangeAdapter() {
					public void done(final IJobChangeEvent event) {
						if((((event.getJob() == _menuJob) || (event.getJob() == _menuJob.uiJob)) && 
								(event.getResult().getCode() == IStatus.CANCEL)) &&
								_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "The populatetopmenu job is canceled"); //$NON-NLS-1$
                    }
                };
				_menuJob.addJobChangeListener(jobChangeAdapter);
                _menuJob.uiJob.addJobChangeListener(jobChangeAdapter);
			}
            
			if(!_menuJob.getDone()){
				_menuJob.uiJob.cancel();
				_menuJob.cancel();
            }           
            _menuJob.setActivate(activate);
            _menuJob.setFetchMenus(fetchMenus);
			_menuJob.schedule();
        }
	}
	
	/**
	 * Fetches Notes top menus in the background, then applies them and activates the control on
	 * the UI thread, waiting for that UI job.
	 */
	private class TopMenuJob extends Job {

		private boolean shouldActivate; 
		private boolean fetchMenus;
		private boolean doFetchMenus ;
		private UIJob uiJob;
		private boolean isDone;

		public TopMenuJob(final String name) {
			super(name);
			setSystem(true);
            uiJob = getUIJob();
		}

		public void setActivate(final boolean activate){
			// Sticky until resetJob clears it after the UI job runs.
			shouldActivate = activate || shouldActivate;
		}

		public void setFetchMenus(final boolean fetch){
			fetchMenus = fetch || fetchMenus;
		}

		protected IStatus run(final IProgressMonitor monitor) {
			isDone = false;
			final long currentTimeMillis = System.currentTimeMillis();
			if(fetchMenus){
				doFetchMenus = fetchMenus;
				fetchMenus = false;
				// Get the menus from Notes
				if( 0 != _notesMenus.getTopMenus() ){
					return Status.CANCEL_STATUS;
				}
			}
			// Now populate the menus to the SWT menu
			uiJob.schedule();
			try {
				// Waiting keeps isDone false until the menus are actually applied.
				uiJob.join();
			} catch (InterruptedException e) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "InterruptedException in joining to topmenu UI job", e); //$NON-NLS-1$
			} catch (IllegalStateException e) {
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "IllegalStateException in joining to topmenu UI job", e); //$NON-NLS-1$
			}
			final long elapsedTime = System.currentTimeMillis()- currentTimeMillis;
			if(PerformanceDataLogger.getInstance().isEnabled()) {
				PerformanceDataLogger.getInstance().log("START: spawned the background Job to fetch menus information for: "+ //$NON-NLS-1$
						_notesControl.getHandleNative() + " at: " + currentTimeMillis + " milliseconds."); //$NON-NLS-1$ //$NON-NLS-2$
				PerformanceDataLogger.getInstance().log("END: The UI rendering of top menus took: " + //$NON-NLS-1$
						elapsedTime + " milliseconds."); //$NON-NLS-1$
				PerformanceDataLogger.getInstance().logSeparator();
			}
			isDone = true;
			return Status.OK_STATUS;
		}

		private boolean getDone() {
			return isDone;
		}

		private void resetJob(){
			_menuJob.doFetchMenus = false;
			_menuJob.shouldActivate = false; 
		}

        private UIJob getUIJob() {
            if(uiJob == null) {
                uiJob = new UIJob(NotesWcLogger.getResourceString("str.notes.view.populatetopmenus")) { //$NON-NLS-1$
					public IStatus runInUIThread(final IProgressMonitor monitor) {
						if (null == _notesControl || _notesControl.isDisposed()){
							resetJob();
                            return Status.CANCEL_STATUS;						
						}
						final IWorkbenchWindow wbw = getSite().getWorkbenchWindow();
						if (null == wbw || null == getSite().getShell().getMenuBar())
						{
							resetJob();
							return Status.CANCEL_STATUS;
						}
						final IWorkbenchPage page = wbw.getActivePage();
						// Menus are applied only while this view's perspective is active in the
						// window.
						if (null ==page || (!_perspDescriptor.equals(page.getPerspective())))
						{
							if (_logger.isLoggable(Level.FINEST))
								_logger.log(Level.FINEST,
									"Not populating menus as page is null or active perspective is not the same for part: !"+NotesView.this); //$NON-NLS-1$
							resetJob();
							return Status.CANCEL_STATUS;
						}
						_notesMenus.setMenuBarManager((MenuManager) ((WorkbenchWindow)wbw).getMenuBarManager());

						final IWorkbenchPart activePart = page.getActivePart();


						// A minimized shell clears the deactivated flag and skips menu work.
						if(getSite().getShell().getMinimized()) {
							_isDeactivated = false;
							resetJob();
							return Status.CANCEL_STATUS;
						} else if (activePart == NotesView.this) {
							if(shouldActivate && !_isDeactivated && _isWindowActivated)
							{
								if(!_notesControl.isFocusControl())
								{
									// Designer clients with location 4 also move keyboard focus to
									// the control.
									if ("DESIGNER".equals(getContext().getClientType()) //$NON-NLS-1$
												&& getContext().hasLocation(
										4)) {
										_notesControl.setFocus();
									}
								}
								_notesControl.activate(NotesBootstrap.getNotesBootstrap().
										getControlHandle(wbw.getShell()));
							}
							if(doFetchMenus && !_isDeactivated){
								//Populate the Notes menus only if the view is not deactivated.
								_notesMenus.populateTopMenus();
							}
						} else if (!NoteswcPluginUtil.isNotesContentPart(activePart)){
							// If the active part is not a Notes part, then we must remove the dummy Notes menus
                            _notesMenus.removeDummyMenus();
						}
						resetJob();
						return Status.OK_STATUS;
					}
				};
				uiJob.setPriority(Job.INTERACTIVE);
				uiJob.setSystem(true);
            }
			return uiJob;
		}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		if (null == _notesControl) return; // Not yet created => Top menus still not created
		// Populate the menus only if the shell is not minimized and the view is active.
		if((! getSite().getShell().getMinimized()) && (!_isDeactivated) && 
			(0 != _notesControl.getHandleNative()))
			populateTopMenuBar(false, true);
	}

	//Retrieve HWND from the native control
	public int getNativeParent() { 

		if(null != _notesControl )
			return _notesControl.getHandleNative();
			
		return 0;
	}

        //Remove all listeners and release resources
	public void dispose() {
		// Listeners are told about disposal first, while the control is still reachable; the list
		// is then cleared.
		notifyChangeListeners(true);

		WCTWindowListener.getInstance().unRegisterForWindowEvents(getSite().getWorkbenchWindow(), this);
		WCTShellControlListener.getInstance().unRegisterViewForShellResizeEvents(this);
		
		NoteswcPluginUtil.closingNotesView(getContext(), getSite().getWorkbenchWindow());
        
		// Removing stale ids from the hashtables
		if ((null != getNotesControl()) && (null != getNotesControl().getUrl()) &&
                getSecondaryIdMap().containsKey(getNotesControl().getUrl()))
		{
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest("Removing from secondaryId map the url: "+getNotesControl().getUrl() + 
						" and the map: "+getSecondaryIdMap());
			getSecondaryIdMap().remove(getNotesControl().getUrl());
		}

		IWorkbenchPage page = this.getSite().getPage();
		if (null != partListener && page != null)
			page.removePartListener(partListener);

		//deregister from handleNotesLogout.
		NotesLogoutHandler.removeNotesLogoutListener(this);

		if (null != getSite().getSelectionProvider())
			getSite().setSelectionProvider(null);		
		
		if (this.getSite().getId().equals(NOTES_HOME_PAGE))
			_notesHomePagePerspId = null;

		// cancel a pending menu creation
		if (null != _menuJob) {
			_menuJob.cancel();
		}
                if ( null != _contextMenuManager ) {
                  _contextMenuManager.dispose();
                }
                
                if ( null != _perspDescriptor ) {
                    TabMenuListener.removePerspective(_perspDescriptor.getId());
                }

		// The context is cleared before the native images and busy controls are released.
		_context = null;

		if (null  != _transparentImg && !_transparentImg.isDisposed()) {
			_transparentImg.dispose();
			_transparentImg = null;
		}
		if(null != _busyCursor &&  !_busyCursor.isDisposed()) {
			_busyCursor.dispose();
			_busyCursor = null;
		}
		if(null != _busyControl && !_busyControl.isDisposed()) {
			_busyControl.dispose();
			_busyControl = null;
		}

		super.dispose();
	}

	/**
	 * Closes the notescontrol
	 * @return true if the control was closed
	 */
	public boolean doPrompt() {
		if(null == getNotesControl())
			return true;
		//For checking the top control of the stack layout
		if (_logger.isLoggable(Level.FINEST))
		if (_parent != null && (_parent.getLayout() instanceof StackLayout)) {
			StackLayout stackLayout = (StackLayout)_parent.getLayout();
			_logger.finest("The top control of the stack layout is: "+ stackLayout.topControl);
                }
		
		final int promptStatus;
		promptStatus = _notesControl.closeControl();
		if (_logger.isLoggable(Level.FINEST))
			_logger.finest("doPrompt() returning :" + promptStatus + " for view: " + this.getPartName());
		// A zero status from closeControl means the close was refused.
		return (0 != promptStatus);
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(final IProgressMonitor monitor) {
		// Nothing to save
		return;
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart#doSaveAs()
	 */
	public void doSaveAs() {
		// Nothing to save
		return;
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	public boolean isDirty() {
		if (_logger.isLoggable(Level.FINEST))
			_logger.finest("isDirty() called for NotesView: " + this + " titled:"+ this.getPartName());
		
		// A view with no control counts as dirty, while a control with no native window counts as
		// clean; a query-close context always counts as dirty.
		if (null == _notesControl) {
			return true;
		}
		if (0 == _notesControl.getHandleNative()) {
			return false;
		}
		if (null != _context && _context.hasQueryClose())
			return true;
		return isDirty;
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart2#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart#isSaveOnCloseNeeded()
	 */
	public boolean isSaveOnCloseNeeded() {

		return isDirty;
	}

        public void setDirty(final boolean aValue) {
                // Only the flag changes; no property change event is fired.
                if (this.isDirty == aValue)
                    return;

                this.isDirty = aValue;
        }

        /**
         * @return the Notes control of this view
         */
        public AbstractNotesControl getNotesControl() {
                return _notesControl;
        }
        
    /**
     * This method returns the secondaryIdMap from the Url of the NotesView.
     * @return A Hashtable containing the secondary Id of the NotesView mapped 
     * to its unique URL
     */
    public static Hashtable getSecondaryIdMap(){
        // Created lazily and unsynchronized.
        if (_secondaryIdMap == null)
        {
            _secondaryIdMap = new Hashtable();
        }
        return _secondaryIdMap;
    }
    
    /**
     * Changes the URL shown by this NotesView
     * @param newUrl new URL to be used for the NotesView
     */
    public void changeNotesURL(String newUrl)
    {
        // Listeners are notified with event type 24 before the URL is checked, so they fire even
        // when the change is ignored.
        notifyChangeListeners(false);
    	final AbstractNotesControl control = getNotesControl();

        if (null == control || null == newUrl)
            return;

        final String OldUrl = control.getUrl();
        if(null!= OldUrl)
            getSecondaryIdMap().remove(OldUrl);
        
        // The new URL is mapped to the secondary id, using "" when there is none, so later lookups
        // by URL find this view.
        String secId = getSecondaryId();
        if (null == secId) {
        	secId = ""; //$NON-NLS-1$
        }
        getSecondaryIdMap().put(newUrl, secId);
        control.setUrl(newUrl);
        getContext().setUrl(newUrl);
        updateNotesContextInfo();
	}

	private void setTabUrl(String tabUrl) {
                // Sets the bookmark URL of the tab
                if (isCompApp())
                        return;
                URI aURI = null; 
                
                // An empty URL or a bookmark encoding that cannot be parsed clears the tab URI.
                if (!NoteswcPluginUtil.isNullOrEmpty(tabUrl)) {
                	try {
						final NotesUrlParser nupUrl = new NotesUrlParser(tabUrl);
						aURI = new URI(nupUrl.getEncodedForBookmark());
					} catch (URISyntaxException e) {
						if (_logger.isLoggable(Level.WARNING)) {
        					_logger.log(Level.WARNING, "", e); //$NON-NLS-1$
						}
						aURI = null;
					}
                }
                final SwitcherService swSvc = NoteswcPlugin.getDefault().getSwitcherService();
        		if (null != swSvc)
        			swSvc.setURI(getSite().getWorkbenchWindow(), _perspDescriptor.getId(), aURI);
        }

	/**
	 * Sets the incoming control as the stack layout's top control for this
	 * notesview's parent.
	 * 
	 * @param topControl
	 */
	private void setTopControl(final Control topControl) {
		// Relayouts only on a real change of top control.
		if(null != _parent && null != topControl && (!topControl.isDisposed()) && 
				_parent.getLayout() instanceof StackLayout) {
			final StackLayout sLayout = (StackLayout) _parent.getLayout();
			if (sLayout.topControl != topControl){
				sLayout.topControl = topControl;
				_parent.layout();
			}
		}
		else {
			if (_logger.isLoggable(Level.FINEST))
				_logger.finest("Unexpected condition occurred in setTopControl()");
		}
	}

	/**
	 * Make Transparent Busy Window visible/hide for the given NotesView.
	 * @param show true to make visible and false to hide 
	 */
	private void showGlassWindow(final boolean show) {
		// Hiding restores the Notes control and re-activates it when its shell and this part are
		// active, except on Mac.
		if (null == _busyControl || _busyControl.isDisposed() )
			return;

		if (show) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger
					.fine(" Transparent glass window is visible/on top for this notes window =   " +  //$NON-NLS-1$
						getNotesControl().getHandleNative());
			}
			
			setTopControl(_busyControl);
			// Show the Busy Cursor
			_busyControl.setCursor(_busyCursor);
		} else {
			if (_logger.isLoggable(Level.FINE)) {
				_logger
				.fine(" Transparent glass window is  hidden for this notes window =   " + //$NON-NLS-1$
						getNotesControl().getHandleNative()); 
			}
			
			// Set the busy cursor to default and show the notesControl
			_busyControl.setCursor(null);
			setTopControl(getNotesControl());

			final Display activeDisplay = Display.getCurrent();
			boolean isShellActive = false;
			if (null != activeDisplay &&  null != getNotesControl() && !activeDisplay.isDisposed() && !getNotesControl().isDisposed())
				isShellActive = (getNotesControl().getShell() == activeDisplay.getActiveShell());

			// Activate the shown notescontrol if its shell and this part are active (not on Mac)
			if (!NoteswcPluginUtil._isMacPlatform
					&& isShellActive && (this.equals(NoteswcPluginUtil.getActivePart())))
				getNotesControl().activate(NotesBootstrap.getNotesBootstrap().getControlHandle(getSite().
						getShell()));
		}
	}

        /**
	 * Shows or hides a transparent window on top of the notesControl that
	 * displays an image of the control and a busy cursor.
	 * @param isBusy If true, Make Transparent Busy Window visible, else hide it.
	 */
    public void setBusyState(final boolean isBusy) {
        	if(null == getNotesControl())
        		return;
        	
        	NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(" Show busy window") { //$NON-NLS-1$

				public IStatus runInUIThread(IProgressMonitor mon) {
		        	if (_logger.isLoggable(Level.FINE)) {
		        		_logger.fine(((isBusy) ? "Show":"Hide") +  //$NON-NLS-1$ //$NON-NLS-2$
		        					" transparent glass window for this notes url =  " //$NON-NLS-1$
		        				+ NotesView.this.getContext().getUrl()); 
		        	}
		        	
		        	if (isBusy) {
		    			if(null == NotesView.this.getNotesControl() || NotesView.this.getNotesControl().isDisposed())
		    				return Status.CANCEL_STATUS;
		    			
		    			//Get the bounds of notescontrol
		    			final Rectangle notesControlBounds = NotesView.this.getNotesControl().getBounds();

		    			// A zero-sized control cannot be captured, so the busy window is not
		    			// shown.
		    			if((notesControlBounds.width <= 0) || (notesControlBounds.height <=0))
		    				return Status.CANCEL_STATUS;


		    			if(null == _busyControl || (_busyControl.isDisposed())) {
		    				if(_logger.isLoggable(Level.FINE)) {
		    					_logger.fine(" Transparent glass window CREATED " +  //$NON-NLS-1$
		    							"and INIATIALIZED  for this notes window =   " + //$NON-NLS-1$
		    							NotesView.this.getNotesControl().getHandleNative());
		    				}

		    				// Create the transparent window showing the image of the notescontrol.
		    				_busyControl = new Canvas(_parent,262144);
		    				_busyControl.setBounds(notesControlBounds);
		    			    GridLayout layout = new GridLayout();
		    			    _busyControl.setLayout(layout);
		    			    GridData data = new GridData(GridData.FILL,GridData.FILL,true,true);
		    			    _busyControl.setLayoutData(data);



		    				// The snapshot image is reused and rebuilt only when the control
		    				// bounds change.
		    				if((null == _transparentImg)) {
		    					if(_logger.isLoggable(Level.FINE)) {
		    						_logger.fine(" Background image window CREATED for this notes window =   " + //$NON-NLS-1$
		    								NotesView.this.getNotesControl().getHandleNative());
		    					}

		    					_transparentImg = new Image(_parent.getDisplay(), notesControlBounds.width, 
		    							notesControlBounds.height);
		    				} 

		        			//add the listener
		        			_busyControl.addPaintListener(new PaintListener(){
		        				public void paintControl(PaintEvent e) {
		     						e.gc.drawImage(_transparentImg,0,0 );	
		    					}
		        			});
		    			}

		    			if(!notesControlBounds.equals(_transparentImg.getBounds())) {
		    				if(_logger.isLoggable(Level.FINE)) {
		    					_logger.fine(" Notes window resized. " +  //$NON-NLS-1$
		    							"Background image window RE-CREATED for this notes window =   " +  //$NON-NLS-1$
		    							NotesView.this.getNotesControl().getHandleNative());
		    				}
		    				
		    				if(!_transparentImg.isDisposed())
		    					_transparentImg.dispose();
		    				_transparentImg = null;
		    				_busyControl.setBounds(notesControlBounds);

		    				 _transparentImg = new Image(_parent.getDisplay(), notesControlBounds.width, 
		    						 notesControlBounds.height);
		    			} 


		    			// Copy the notescontrol content into the image
		    			final GC gc = new GC(NotesView.this.getNotesControl());
		    			// Captures the current screen content of the control so the glass window
		    			// looks unchanged under the busy cursor.
		    			gc.copyArea(_transparentImg, 0, 0);
		    			gc.dispose();
		    			_busyControl.setBackgroundImage(_transparentImg);

		    			NotesView.this.showGlassWindow(isBusy);
		        	} else {
		        		NotesView.this.showGlassWindow(isBusy);
		        	}

		            return Status.OK_STATUS;
				}
        	};
        	
        	job.setSystem(true);
        	job.schedule();        
    }

	public void handleNotesLogout(boolean logoutInProgress){
		// Acts only on a change of logout state; after logout ends a hidden, inactive view
		// postpones its native resize until activation.
		if (_isNotesLoggedOut != logoutInProgress){
			_isNotesLoggedOut = logoutInProgress;


			IWorkbenchPage page = this.getSite().getPage();
			if(!logoutInProgress) {
				if(!page.isPartVisible(this) &&  page.getActivePart() != this) {
					_needsResize = true;
				}
				else {
					getNotesControl().resizeNative();
					_needsResize = false;
					if(this == page.getActivePart()) {
						populateTopMenuBar(true, true);
                    }
                }
            }  
		}
	}
	//Status for this NotesView during logout process.
	private boolean _isNotesLoggedOut = false;

        // Set when the native control has to be resized once the part gets activated
        private boolean _needsResize = false;
        private boolean _failedBack;
        private boolean _reload;
        private Canvas _busyControl;
        private Image _transparentImg;
		protected boolean _isPartCreated = false;
	/**
         * Closes the notes control, or saves it for composite applications.
         * 
         * @return YES when there is no control, CANCEL when the control was not closed/saved, NO otherwise.
         */
        public int promptToSaveOnClose() {
        	if (null == this.getNotesControl())
        		return YES;
        	
            //For checking the top control of the stack layout
            if (_logger.isLoggable(Level.FINEST))
                if (_parent != null && (_parent.getLayout() instanceof StackLayout)) {
                    StackLayout stackLayout = (StackLayout)_parent.getLayout();
                    _logger.finest("The top control of the stack layout is: "+ stackLayout.topControl);
                }
            
            int   promptStatus = 0;
            
            // Composite applications save instead of closing, and a successful save clears the
            // dirty flag.
            if(!_compApp)
            	promptStatus = _notesControl.closeControl();
            else {
                if((promptStatus = _notesControl.saveControl()) != 0)
                	setDirty(false);
            }
	        
            if (_logger.isLoggable(Level.FINEST))
                _logger.finest("doPrompt() returning :" + promptStatus + " for view: " + this + 
                    " having title:" + this.getPartName());
            
            // Zero from Notes means the close or save was refused, so the workbench cancels.
            if ((promptStatus == 0))
                return CANCEL;
            else
                return NO;
                
        }

        public void setIsSearchBarVisible(boolean flag) {
            _searchBarVisible = flag;
        }
        
        /**
         * Returns an action to invoke a search for the given location of the context.
         * A null context will return a null action. 
         * @param location 
         * @param context 
         * @return the search action, or null if the context has no search URL for the location
         */
        public static IAction getSearchAction(int location, NotesViewContext context)
        {
                // Location 1 builds a "SearchView" action; location 2 builds a standalone
                // "SearchDatabase" action. A blank search URL yields null and a blank title
                // becomes null.
                if (context == null) return null;
			String title;
			IAction searchAction = null;
			if (context.hasLocation(location))
			{
				String searchURL = context.getSearchUrl(location);
                
				if (null != searchURL) {
					searchURL = searchURL.trim();
					if (searchURL.length() == 0 )
						searchURL = null;
				}

				if (null != searchURL) {
					title = context.getTitle(location);
                    
					if (null != title) {
						title = title.trim();
						if (title.length() == 0)
							title = null;
					}
                    
					String searchAppID = null;

					if(location == NotesViewContext.LOCATION_VIEW)
						searchAppID = "SearchView"; //$NON-NLS-1$
					else if(location == NotesViewContext.LOCATION_DATABASE)
						searchAppID = "SearchDatabase"; //$NON-NLS-1$

                    
					searchAction = new CurrentSearchAction(null,title,searchAppID,searchURL);
                    
					// Identity comparison works here because both sides are the same literal.
					if(searchAppID == "SearchDatabase"){ //$NON-NLS-1$
					((CurrentSearchAction)searchAction).setStandalone(true);
				}

					NotesTabImageItem tabImageItem = 
						NoteswcPluginUtil.getTabImageItem(context.getReplicaID());
					Image rootImage = tabImageItem.getImage(false);
                    
					if (null == rootImage) {
						rootImage = getIconImage(context);
						tabImageItem.setImage(false, rootImage);
					}

					if (null != rootImage && (!rootImage.isDisposed())) {
			            if (context.hasLocation(NotesViewContext.LOCATION_WELCOME))
				            tabImageItem.modifyTabCount( 1 );
                            
			            searchAction.setImageDescriptor (
					                ImageDescriptor.createFromImage(rootImage));
		            }	
	            }
	        }

                return searchAction;
        }
        /**
         * Sets the search actions of this NotesView from the given context. 
         * The action bars are updated in an UIJob. 
         * @param context The NV context that should be used for creating the search actions 
         * for this NotesView.
         */
        private void setSearchContext(final NotesViewContext context) {
            Action advAction = null;
			// Primary location 1 also gets a toggle action that runs a Notes menu command and
			// shows the search bar state.
			if ((context).getPrimaryLocation() == NotesViewContext.LOCATION_VIEW)
			{
				_searchBarVisible = context.isSearchBarVisible();
				final String viewName = context.getTitle(NotesViewContext.LOCATION_VIEW);
				advAction = new Action() {
               		public void run()
               		{
               			NotesMenus.executeMenuCommand(1610743848);
               		}

               		public boolean isChecked()
               		{
               			return _searchBarVisible;
               		}

               		public ImageDescriptor getImageDescriptor()
               		{
               			return NoteswcPlugin.getDefault().getImageDescriptor(NoteswcPlugin.getResourceString("notes.searchview.image")); //$NON-NLS-1$
              		}

               		public String getText()
               		{
               			return  viewName;
               		}
               	};
           }

			// Initialize our variables
            IAction defaultAction = null;
            IAction advanceAction = null;
            
        	// A view search action comes first with the database search as the secondary one;
        	// without it the database search becomes the default.
        	if( null != (defaultAction = getSearchAction(1, context)) ) {            
                advanceAction  = getSearchAction(2, context);            
            } else {
                defaultAction = getSearchAction(2, context);
            }
            
            final IAction fDef = defaultAction;
            final IAction fAdv = advanceAction;
            final Action fAdv1 = advAction;
            
			//Add the search actions to the action bars with a job
      		Job job1 = new UIJob(NotesWcLogger.getResourceString("str.notes.searchbar.updatecontext")) { //$NON-NLS-1$
            	public IStatus runInUIThread(IProgressMonitor monitor) {
            		getActionBars().setGlobalActionHandler(
       						 "com.ibm.rcp.search.ui.bar.default", fDef); //$NON-NLS-1$
       				getActionBars().setGlobalActionHandler(
       						 "com.ibm.rcp.search.ui.bar.current", fAdv); //$NON-NLS-1$
               		getActionBars().setGlobalActionHandler(
       						 "com.ibm.rcp.search.ui.bar.advanced", fAdv1); //$NON-NLS-1$

               		getActionBars().updateActionBars();
              		
            		setTabIcon();
					hookupTabMenus();
					
		            return Status.OK_STATUS;
		        }
		     };
		     job1.schedule();
        }
		
		/**
		 * This method is used to get the NotesViewContext from the memento. 
		 *
		 */
	private NotesViewContext restoreState()
	{
                // The memento is consumed once: it is cleared at the end, so later calls return
                // null.
                if(null == _memento) {
                    return null;
                }

                IMemento memento;
                if (null == (memento = _memento.getChild(NOTESVIEW_NODE))) {
                        return null;
                }

                NotesViewContext restoredContext = new NotesViewContext();
                
                if (null != memento.getChild(NOTES_URL_FIELD)) { 
                	restoredContext.setUrl(memento.getChild(NOTES_URL_FIELD).getID());
                if(_logger.isLoggable(Level.FINEST)) 
                    _logger.log(Level.FINEST, "For: "+this+"Restored NotesUrl as: "+
                                                           restoredContext.getUrl());
				}

                if (null != memento.getChild(COMP_APP)) {              	
                    _compApp =  Boolean.valueOf(memento.getChild(COMP_APP).getID()).booleanValue();
                    if (_logger.isLoggable(Level.FINEST)) { 
                        _logger.log(Level.FINEST, "For: "+this+"Restored is a Comp App as: "+_compApp);
                    }
                    
                    // Reconstruct topologyTitle if it's a compapp
                    if (_compApp && null != memento.getChild(NOTES_TOPOLOGY_TITLE)) {
                        restoredContext.setTitle(memento.getChild(NOTES_TOPOLOGY_TITLE).getID());
                        if (_logger.isLoggable(Level.FINEST)) { 
                        	_logger.log(Level.FINEST,"Comp App restored with title : "+restoredContext.getTitle());
                        }
                    }
                }
                if (null != memento.getChild(ENABLE_BUILT_IN_PB)) {                    
                    _isEnableBuiltInPB =  Boolean.valueOf(memento.getChild(ENABLE_BUILT_IN_PB).getID()).booleanValue();
                }
                
                try {
                    if (null != memento.getChild(NOTES_INTERNAL_NODE)) {
                        final int notesInternal =  Integer.parseInt(memento.getChild(NOTES_INTERNAL_NODE).getID());
                        restoredContext.setNotesInternal(notesInternal);
                        if(_logger.isLoggable(Level.FINEST)) {
                            _logger.log(Level.FINEST, "For: "+this+"Restored NotesInternal as: "+
                                    notesInternal);
                        }
                    }
                }catch(final NumberFormatException nfe) {
               	    if(_logger.isLoggable(Level.FINEST)) {
               	        _logger.log(Level.FINEST, "For: "+this+" Invalid Restored NotesInternal ");//$NON-NLS-1      $NON-NLS-2$
               	    }
                }
                
                try {
                    if (null != memento.getChild(PRIMARY_LOCATION)) {
                        final int primaryLoc = Integer.parseInt(memento.getChild(PRIMARY_LOCATION).getID());
                                            
                        restoredContext.setLocation(primaryLoc, true);
                        if(_logger.isLoggable(Level.FINEST)) {
                            _logger.log(Level.FINEST, "For: "+this+"Restored primary location as: "+
                                    primaryLoc);
                        }
                    }
                }catch(final NumberFormatException nfe) {
                	    if(_logger.isLoggable(Level.FINEST)) {
                	        _logger.log(Level.FINEST, "For: "+this+" Invalid Restored NotesInternal ");//$NON-NLS        $NON-NLS-2$
                	    }
                }
                
                if (null != memento.getChild(DATABASE_TITLE)) {

                    String firstLevelId = memento.getChild(DATABASE_TITLE).getID();
                    // The stored text "null" (ignoring case) means no value, because saveState
                    // writes String.valueOf of null.
                    restoredContext.setTitle(NotesViewContext.LOCATION_DATABASE, ((NULL_STRING.equalsIgnoreCase(firstLevelId)) ? null : firstLevelId)); 
                    if(_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "For: "+this+"Restored First level id as: "+
                                restoredContext.getFirstLevelID());
                    }
                }
                
                if (null != memento.getChild(FIRST_LEVEL_ID)) {

                    String firstLevelId = memento.getChild(FIRST_LEVEL_ID).getID();
                    restoredContext.setFirstlevelID(((NULL_STRING.equalsIgnoreCase(firstLevelId)) ? null : firstLevelId)); 
                    if(_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "For: "+this+"Restored First level id as: "+
                                restoredContext.getFirstLevelID());
                    }
                }

                if (null != memento.getChild(SECOND_LEVEL_ID)) {

                    String secondLevelId = memento.getChild(SECOND_LEVEL_ID).getID();
                    restoredContext.setSecondlevelID(((NULL_STRING.equalsIgnoreCase(secondLevelId)) ? null : secondLevelId));
                    if(_logger.isLoggable(Level.FINEST)) {
                        _logger.log(Level.FINEST, "For: "+this+"Restored Second level id as: "+
                                restoredContext.getSecondLevelID());
                    }
                }
				if (null != memento.getChild(NOTES_DEFER_CREATE)) {
					_deferCreate = 
						Boolean.valueOf(memento.getChild(NOTES_DEFER_CREATE).getID()).booleanValue();
				}
                
                _memento = null;
                // A restore with no URL and notesinternal -1 counts as nothing restored;
                // _viewRestored is set anyway.
                if (null == restoredContext.getUrl() && restoredContext.getNotesInternal() == -1) {
                	restoredContext = null;
                }
                _viewRestored = true;
                return restoredContext;
	}
        private boolean _viewRestored;

	
	public void saveState(final IMemento memento) {
		final NotesViewContext notesViewContext = getContext();
		// there's nothing to save without a context
		if (null == notesViewContext) return;
			
		//If no URL and no NotesInternal HWND, we should not persist
		final boolean hasUrl = null != notesViewContext.getUrl() && !notesViewContext.getUrl().equals(""); //$NON-NLS-1$
		final boolean hasNotesInternal = (0 != notesViewContext.getNotesInternal());
		if(!(hasUrl || hasNotesInternal))
			return;

		final IMemento mementoCreateChild = memento.createChild(NOTESVIEW_NODE);
                int _primaryLoc = _context.getPrimaryLocation();
                
                //Do not save the URL if it is a Welcome Page or if its a Comp App
                if (!NOTES_HOME_PAGE.equals(getSite().getId()) && !_compApp)
                {
                     if(3 == _primaryLoc) {
                                mementoCreateChild.createChild(PRIMARY_LOCATION, String.valueOf(_primaryLoc));
                        }
                    if (6 != _primaryLoc && 5 != _primaryLoc)
                        mementoCreateChild.createChild(NOTES_URL_FIELD, truncateURLIfRequired(notesViewContext.getUrl(), _primaryLoc));
                    
                    //set the URL on the Perspective preference store
                    if (hasUrl) {
				NoteswcPluginUtil.savePerspectiveData(_perspDescriptor.getId(), 
						notesViewContext.getUrl());
                    }
                }

		mementoCreateChild.createChild(COMP_APP, String.valueOf(_compApp));
		mementoCreateChild.createChild(ENABLE_BUILT_IN_PB, String.valueOf(_isEnableBuiltInPB));
		mementoCreateChild.createChild(
			DATABASE_TITLE, 
                        String.valueOf(notesViewContext.getTitle(NotesViewContext.LOCATION_DATABASE)));
		
		if(_compApp) {
                    // Composite application views also save their topology title.
                    mementoCreateChild.createChild(NOTES_TOPOLOGY_TITLE, _topologyTitle);
                }
		mementoCreateChild.createChild(NOTES_INTERNAL_NODE, 
                                               String.valueOf(notesViewContext.getNotesInternal()));
		mementoCreateChild.createChild(FIRST_LEVEL_ID, String.valueOf(notesViewContext.getFirstLevelID()));
		mementoCreateChild.createChild(SECOND_LEVEL_ID, String.valueOf(notesViewContext.getSecondLevelID()));
		mementoCreateChild.createChild(NOTES_DEFER_CREATE, 
                                String.valueOf(_deferCreate));
	}
	
	// Cuts database and view URLs before the fifth '/', dropping the document part
	private String truncateURLIfRequired(final String url, final int location) {
		if (null == url || (!(2 == location || 1 == location)))
			return url;
		
		// Find number of slashes
		final char[] chArray = url.toCharArray();
		final StringBuffer collected = new StringBuffer();
		int thisChar, numSlashes = 0;
		boolean isTruncated = false;
		for (int i=0; i < chArray.length; i++) {
			thisChar = chArray[i];
			if (thisChar == '/')
				++numSlashes;
			if (numSlashes == 5) {
				isTruncated = true;
				break;
			}
			collected.append(chArray[i]);
		}
		
		if (isTruncated) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Truncated the database url by removing the document id. Original url = " + //$NON-NLS-1$
							url + "Truncated url = " + collected); //$NON-NLS-1$
			}
			return collected.toString();
		} 
			
		return url;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart2#canActivatePerspective()
	 */
	public boolean canActivatePerspective() {
		return true;
	}
        /**
	 * @return Returns the context menu manager for this NotesView.
	 */
	public MenuManager getContextMenuManager() {
            return _contextMenuManager;
        }
	/**
	 * @param menuShell The menuManager to set for this NotesView.
	 */
	public void setContextMenuManager(MenuManager menuShell) {
            _contextMenuManager = menuShell;
        }
		
	/**
	 * Place a key/value pair mapping a nativeHandle for a window to its corresponding ViewPart
	 * in the Hashtable
	 *
	 * @param nativeHandle 	native handle of the window represented by the nv
	 * @param nv			NotesView editor
	 */
	public static void putNotesViewHandle(final int nativeHandle, final NotesView nv){

		if(null == winHandleTable) return;
		synchronized (winHandleTable){
			// A later registration of the same handle replaces the earlier view.
			winHandleTable.put(new Integer(nativeHandle), nv);
		}
	}


	/**
	 * Removes a native handle and returns its corresponding ViewPart.
	 *
	 * @param nativeHandle 	the native handle to remove
	 * @return 				the corresponding NotesView
	 */
	public static NotesView removeNotesViewHandle(int nativeHandle){

		if(null == winHandleTable) return null;
		final NotesView nv;

		synchronized (winHandleTable){
			// A removed view with an open document has that document marked "closed" in a
			// background job.
			nv = (NotesView)winHandleTable.remove(new Integer(nativeHandle));

			// Mark the open document of the removed view as closed
			if(nv != null){
				AbstractNotesControl control = nv.getNotesControl();
				if(control != null){
					final NotesOpenDocumentSummary currentDocument = control.getDocument();
					if(currentDocument != null){
						final AbstractNotesControl fControl = control;
						final Job j = new Job("Close Document"){ //$NON-NLS-1$
							protected IStatus run(IProgressMonitor monitor) {
								currentDocument.makeCurrent(fControl, "closed"); //$NON-NLS-1$
								return Status.OK_STATUS;
							}
						};
						j.setSystem(true);
						j.schedule();
					}
				}
			}
		}
		return nv;
	}

	// Does the winHandleTable has a key with such nativeHandle?
	public static boolean hasNotesViewHandle(int nativeHandle){

		if(null == winHandleTable)
			return false;
		synchronized (winHandleTable){
			return winHandleTable.containsKey(new Integer(nativeHandle));
		}
	}

	/**
       * Returns true if the given NotesView is mapped to a native handle, false otherwise.
	 *
	 * @param nv			NotesView editor
	 */
	public static boolean hasNotesView(NotesView nv){

		if(null == winHandleTable) return false;
		synchronized (winHandleTable){
			return (winHandleTable.containsValue(nv));
		}
	}

	/**
	  * Get the winHandleTable Hashtable (copy)
          * @return the table with these handles and NotesViews as key/values
	 */
	public static Hashtable getHandleTableCopy(){
		if (null == winHandleTable) return null;
		synchronized(winHandleTable){
		return new Hashtable(winHandleTable);
		}
	}

	/**
         * Returns an IWorkbenchPart corresponding to a nativeHandle.
	 * @param nativeHandle
	 * @return the part
	 */
	public static IWorkbenchPart getViewPart(int nativeHandle){
		if ( 0 == nativeHandle )
			return null;
		// Unknown handles fall back to the preview part from the menu handler; 0 always yields
		// null.
		synchronized(winHandleTable){
		Integer winHdlNativeObj = new Integer(nativeHandle);
		if (null != winHandleTable) {
				final IWorkbenchPart nv = (IWorkbenchPart)winHandleTable.get(winHdlNativeObj);
				if(nv!=null)
					return nv;
		}

		return NotesMenuHandler.getInstance().getPreviewPart(nativeHandle);
		}
	}

	/**
	  * Returns an NotesView corresponding to a nativeHandle.
	  * @param nativeHandle
	  * @return NotesView
	  */
	public static NotesView getNotesView(int nativeHandle){
		synchronized(winHandleTable){
				final NotesView nv2;
				IWorkbenchPart p = getViewPart(nativeHandle);
				if (p == null)
					nv2 = null;
				else if (p instanceof NotesView)
					nv2 = (NotesView)p;
				else {
					if (_logger.isLoggable(Level.FINEST))
						_logger.finest(
							"NotesView::getNotesView:Retrieved wrong ViewPart from hashtable: " + p);
                                        nv2 = null;
                                }
				return nv2;
		}
	}

	/**
	  * Returns an AbstractNotesControl corresponding to a nativeHandle.
	  * @param nativeHandle
	  * @return AbstractNotesControl
	  */
	public static final AbstractNotesControl getNotesControl(int nativeHandle){
                if ( 0 == nativeHandle  )
                    return null;
		Composite ctrl = null;
		NotesView nv = getNotesView(nativeHandle);
		if(nv!=null)
			ctrl = nv.getNotesControl();
		else {
			IViewPart ip = NotesMenuHandler.getInstance().getPreviewPart(nativeHandle);
			if(ip!=null)
				ctrl = NotesMenuHandler.getInstance().getPreviewControl(ip);}
		if(ctrl instanceof AbstractNotesControl)
			return (AbstractNotesControl)ctrl;
		return null;
	}

        public void handleEvent(ITransactionEvent event) {
        	boolean notifyOnTransactionEnd = false;

    		// 2 = failover, 3 = failback, 4 = reload
    		if(event.eventType == 2) {
    			Object data = event.data;
                
				if (_isReloadControlInProgress) {
					notifyOnTransactionEnd = true;
    			} else if (data != null && _context.getServerName().equalsIgnoreCase(data.toString())) {
    				_failedOver = true;
    				reloadControl();
				} else {
					notifyOnTransactionEnd = true;
				}

				if (notifyOnTransactionEnd) {
					NotesTransactionService.getInstance().updateTransactionCompletionStatus(
							this, false);
				}

    		} else if(event.eventType == 3) {
    			if (_isReloadControlInProgress) {
    				return;
    			}
				_failedBack = true;
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest(" Failback: NotesView = " +getTitle()+" is failing back to " +
							"preferred server ");
				reloadControl();
                
             
        	} else if (event.eventType == 4) {
    			Object event_pageid = event.getData ("pageid"); //$NON-NLS-1$
    			// A reload applies only to the page whose id matches this perspective, and takes
    			// the desktop entry from the event.
    			if (!( _perspDescriptor.getId().equals(event_pageid))) {
    				if (_logger.isLoggable(Level.FINEST))
    					_logger.finest(" Reload: NotesView = " +getTitle()+ " is not" +
    					" reloading, perspective id did not match ");
    				return;
    			}
    			if (_isReloadControlInProgress) {
    				return;
    			}
				_reload = true;
				if (_logger.isLoggable(Level.FINEST))
					_logger.finest (" Reload: NotesView = "+getTitle()
								+" is reloading  ");

				_context.setDesktopEntry(event.getData("desktopentry")); //$NON-NLS-1$
				reloadControl();
			}
    	}
    
    public Object getAdapter(final Class adapter) {
		// Notes adapters are offered only for views with primary location 1 and only for
		// non-Eclipse adapter types; NotesUIView and NotesUIDocument never fall through to the
		// superclass.
		final boolean isEclipseAdapter = adapter.getName().startsWith("org.eclipse"); //$NON-NLS-1$
		
		if (null != this.getContext() && 
				1 == this.getContext().getPrimaryLocation()
				&& !isEclipseAdapter)
		{
			final Object nAdapter = getNotesAdapter(adapter);
			
			if (null != nAdapter)
				return nAdapter;
		}
		if ((!isEclipseAdapter)
				&& (adapter.equals(NotesUIView.class) || adapter.equals(NotesUIDocument.class))) {
			return null;
		}
		
		return super.getAdapter(adapter);
	}

	/* Keeps the created NotesPluginUIView objects, one per view URL and perspective,
	 * shared by all NotesView objects. */
	private static HashMap<String, NotesPluginUIView> notesUIViewMap 
			= new HashMap<String, NotesPluginUIView>();
	private static final Object MUTEX = new Object();

	/**
     * Returns the Notes adapter (NotesUIView or NotesUIDocument) for this viewpart.  
     */
	private Object getNotesAdapter(Class adapter) {
		if (getSite().getId().equals(NotesView.NOTES_HOME_PAGE))
			return null;
		
		if(adapter.equals(NotesUIView.class)) {
			final NotesPluginUIView nv;
			synchronized (NotesView.MUTEX) {
				// One NotesPluginUIView is shared per view URL plus perspective id and is dropped
				// from the map when it closes.
				final String key = getContext().getUrl(NotesViewContext.LOCATION_VIEW)+getPerspId(); 
				NotesPluginUIView cachedView = notesUIViewMap.get(key);
				if (null == cachedView) {
					cachedView = new NotesPluginUIView(this);
					if (_logger.isLoggable(Level.FINER))
						_logger.finer("Adding a new NotesPluginUIView to the " +
							"NotesUIView map: " + key);
					notesUIViewMap.put(key, cachedView);
                    final Listener initViewListener = new Listener() {            
                            public void handleEvent(final Event event) {
                                // Drop the closed view from the map
                                synchronized (NotesView.MUTEX) {
									if (_logger.isLoggable(Level.FINER))
										_logger.finer("Removing from NotesUIView map: " + key);
                                    NotesView.notesUIViewMap.remove(key);
                                }
                            }
                    };
                    
					cachedView.addCloseListener(initViewListener);
				}
				nv = cachedView;
			}
			return nv;
		} else if (adapter.equals(NotesUIDocument.class)) {
			NotesUIDocument uiDoc = null;
			final AbstractNotesControl control = getNotesControl();
			if (null != control)
				uiDoc = control.getDocument();
			// A document without a URL is not exposed as an adapter.
			if (null != uiDoc && null != uiDoc.getUrl())
				return uiDoc;
		}
		
		return null;
	}
        
	private List changeListeners = new ArrayList();

	
	public void addChangeListener(final Listener listener){
		synchronized(changeListeners){
			this.changeListeners.add(listener);
		}
	}
        
	
	public void removeChangeListener(final Listener listener){
		synchronized(changeListeners){
			this.changeListeners.remove(listener);
		}
	}
	
	/**
	 * Called on this when the View object is disposed or when the URL is changed
	 * @param isViewDisposing
	 */
	private void notifyChangeListeners(final boolean isViewDisposing) {
		synchronized(changeListeners) {
			final Event event = new Event();
			event.data = this;
			event.item = getNotesControl(); 
			if(isViewDisposing){
				event.type = 21;
                        }
                        else {
				event.type = 24;
			}
			// Listeners get a copy of the list so they can unregister while being notified; doit
			// is reset before each call.
			final List copy = new ArrayList(changeListeners);
			//call all the listeners
			for (Iterator i = copy.iterator(); i.hasNext();)  {
				event.doit = true;
				final Listener lst = (Listener)i.next();
				lst.handleEvent(event);
			}
			if(isViewDisposing) { 
				changeListeners.clear();
			}
		}
	}
	
	private int actionableEntriesCount = 0;
	private int selectedEntriesCount = 0;

	public ISelectionProvider getNotesUIViewEntrySelectionProvider() {
		
		return this.notesUIViewEntrySelectionProvider;
	}


	public void setNotesUIViewEntrySelection(ISelection selection) {
		
		this.notesUIViewEntrySelectionProvider.setSelection(selection);
	}


	public NotesUIViewEntry getFirstActionableEntry() {
		
		NotesUIViewEntry ntuves = null;
		ISelection firstSelection = getNotesUIViewEntrySelectionProvider().getSelection();
		if(firstSelection instanceof IStructuredSelection){
			IStructuredSelection selection = (IStructuredSelection)firstSelection;
			if(selection.size() > 0){
				Object obj = selection.getFirstElement();
				if(obj instanceof NotesUIViewEntry){
					ntuves =  (NotesUIViewEntry)obj; 
				}	
			}
				
			
		}
		return ntuves;
	}


	public int getActionableEntriesCount() {
		return actionableEntriesCount;
	}


	public void setActionableEntriesCount(int actionableEntriesCount) {
		this.actionableEntriesCount = actionableEntriesCount;
	}


	/**
	 * @return the selectedEntriesCount
	 */
	public int getSelectedEntriesCount() {
		return selectedEntriesCount;
	}


	/**
	 * @param selectedEntriesCount the selectedEntriesCount to set
	 */
	public void setSelectedEntriesCount(int selectedEntriesCount) {
		this.selectedEntriesCount = selectedEntriesCount;
	}

	/**
	 * Activation applies any pending native resize before activating the client.
	 */
	private final IPartListener partListener = new IPartListener(){
		 public void partActivated(final IWorkbenchPart part)
		 {
			 if (part == NotesView.this)
			 {
				 if (part.getSite().getPage().isPartVisible(NotesView.this))
				 {
					 if (_needsResize) {
						 getNotesControl().resizeNative();
						 _needsResize = false;
					 }
				 }
			
				activateClient(part);
			 }
		 }
		 
		 public void partBroughtToTop(final IWorkbenchPart part){
			//Nothing for now
		 }
		 
		 /*
		  *  (non-Javadoc)
		  * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
		  */
		 public void partClosed(final IWorkbenchPart part){
			 
			 final IWorkbenchPage workBenchPage = part.getSite().getPage();

				 // When no part remains active, the Notes menus are removed and focus returns to
				 // the window shell, unless another shell is active.
				 if ((workBenchPage != null) && (part == NotesView.this)&&(workBenchPage.getActivePart() == null)) {
					 _notesMenus.removeNotesMenus();
                 }
			 if((workBenchPage == null) || (workBenchPage.getActivePart() == null))
					 {
						 final IWorkbenchWindow wBW = part.getSite().getWorkbenchWindow();  

						 //Removing the top Shell bar menus
						 NotesMenus.removeStaleMenus(((WorkbenchWindow)wBW).getMenuBarManager());


						 //bring the focus to the window shell
						 final Shell pCWShell = wBW.getShell();
						 final Shell cShell = Display.getCurrent().getActiveShell();
						 //only if no other shell is active or the active shell is the window shell
						 if((cShell == pCWShell) || (cShell == null)) {
							 if ((null != pCWShell) && (!pCWShell.isDisposed()))
							 	 pCWShell.setFocus();
						 }

					 }
			}

		 /*
		  *  (non-Javadoc)
		  * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
		  */
		 public void partOpened(final IWorkbenchPart part){
			 //Nothing for now
		 }
		 
		 public void partDeactivated(IWorkbenchPart part)
		 {
			 deactivateClient(part);
		 }
	 };

}
