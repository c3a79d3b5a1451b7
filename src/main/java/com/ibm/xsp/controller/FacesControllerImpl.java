/*
 * Drives JSF request processing for a container. init looks up the context factory, application
 * and default lifecycle through FactoryFinder, installs an action listener, a compiled page driver
 * and a phase listener, then marks the controller ready and fires the initialized event. For each
 * request, callers obtain a context with getFacesContext, resolve the view id, call restoreView,
 * execute and render through the lifecycle, and finally release the context. Most entry points go
 * through initCheck, which throws IllegalStateException until init has completed. destroy clears
 * the shared state and notifies listeners again, after which init can run anew.
 */
package com.ibm.xsp.controller;

import com.ibm.commons.Platform;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.util.profiler.Profiler;
import com.ibm.commons.util.profiler.ProfilerAggregator;
import com.ibm.commons.util.profiler.ProfilerType;
import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.acl.ResponseCompleteSignal;
import com.ibm.xsp.application.ActionListenerImpl;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.application.ViewHandlerEx;
import com.ibm.xsp.application.ViewHandlerExImpl;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.el.ImplicitObjectFactory;
import com.ibm.xsp.library.FacesClassLoader;
import com.ibm.xsp.page.FacesPageDriver;
import com.ibm.xsp.page.compiled.CompiledPageDriver;
import com.ibm.xsp.registry.config.FacesClassLoaderFactory;
import com.ibm.xsp.servlet.local.LocalHttpServletRequest;
import com.ibm.xsp.servlet.local.LocalHttpServletResponse;
import com.ibm.xsp.servlet.local.LocalServletContext;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.SessionUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FacesControllerImpl implements FacesController {
    
    /**
     * Set by init and nulled by destroy; the public getters return them only after initCheck
     * passes.
     */
    private FacesContextFactory _contextFactory;
    private ApplicationEx    _application;
    private Lifecycle       _lifecycle;    
    /**
     * Created lazily under the instance lock on the first addControllerListener call and null
     * until then, so dispatchEvent does nothing if no listener has ever been added.
     */
    private Vector<FacesControllerListener>  _listeners;    
    /**
     * True from the end of a successful init until destroy; init uses it to ignore re-entry, and
     * initCheck tests it.
     */
    private boolean         _isInited;    
    
    /**
     * Protected, so code outside this package and its subclasses obtains instances through
     * FacesControllerFactoryImpl.
     */
    protected FacesControllerImpl() {
    }

    // ===================================================================
    // Init Methods
    // ===================================================================
    
    public void init( Object config ) throws FacesExceptionEx {

        // Check for re-entrancy
        if( _isInited ) {
            // A second init on an initialised controller returns without reinstalling anything or
            // firing another initialized event.
            return;
        }
        
    	// Get the context factory and the application
    	_contextFactory = (FacesContextFactory)FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
    	// A missing context factory is reported as FacesExceptionEx before any other field is
    	// assigned.
    	if(_contextFactory == null ) {
    		throw new FacesExceptionEx(ResourceHandler.getString("FacesControllerImpl.Invalidcontextfactory"));
    	}
    	
    	_application = (ApplicationEx)((ApplicationFactory)FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication();
    	_application.setController(this);
    	
		// Install the action listener
    	_application.setActionListener(new ActionListenerImpl());

    	// The page driver can only be installed through a ViewHandlerEx, so any other view handler
    	// aborts init with FacesExceptionEx. The fields and controller registration done so far
    	// stay in place, but _isInited stays false.
    	if(!(_application.getViewHandler() instanceof ViewHandlerEx)){
    		throw new FacesExceptionEx(ResourceHandler.getString("FacesControllerImpl.Invalidviewhandler"));
    	}

		// Install the page driver
    	((ViewHandlerEx)_application.getViewHandler()).setPageDriver(createPageDriver());
    	
    	// Load the default lifecycle
    	_lifecycle = ((LifecycleFactory)FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY)).getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
	  		 	
        // Install the VIEW listener
    	boolean savedRootAvailable = false; 
		// Scans the existing phase listeners so that a ViewPhaseListener is added at most once to
		// the lifecycle, for example when init runs again after destroy against the same default
		// lifecycle. The instanceof test matches an instance added by any controller.
		PhaseListener[] l = _lifecycle.getPhaseListeners();
		for (int i = 0; i < l.length; ++i) {
			if(l[i] instanceof ViewPhaseListener){
				savedRootAvailable = true;
			}
		}
		if(!savedRootAvailable){
			_lifecycle.addPhaseListener(new ViewPhaseListener());
		}
    	
        // The flag is set before dispatching so that listeners reacting to the initialized event
        // can already call the checked getters.
        _isInited = true;
    	dispatchEvent(1);
    }

    /**
     * Builds a CompiledPageDriver over a class loader created for this class; it is protected so a
     * subclass can return a different FacesPageDriver.
     */
    protected FacesPageDriver createPageDriver() {
        FacesClassLoader cl = FacesClassLoaderFactory.createContext(getClass());
        return new CompiledPageDriver(cl);
    }
    
    // ===================================================================
    // XSPContainer Methods
    // ===================================================================

    public FacesContext getFacesContext( Object request, Object response, Object servletContext ) {

        // Check for error case
        initCheck();

        // Reuse the current context if there is one
        FacesContext  facesContext = FacesContext.getCurrentInstance();
        // An existing thread-bound context is returned as is, ignoring the given request and
        // response, so a second call in the same request neither creates a context nor re-runs the
        // implicit-object factories.
        if(facesContext!=null) {
            return facesContext;
        }

    	boolean isTestContext=false;
        // Wrap the request and response for a local servlet context
        if( servletContext instanceof LocalServletContext ) {
        	// Under a LocalServletContext the request must be a FacesRequest, or this cast throws.
        	// Both objects are replaced by local servlet wrappers before the context factory sees
        	// them.
        	request  = new LocalHttpServletRequest( (LocalServletContext)servletContext,(FacesRequest)request );
        	response = new LocalHttpServletResponse( (LocalServletContext)servletContext,response ); 
        	isTestContext=true;
        }
        
        // Create the context
        facesContext =  _contextFactory.getFacesContext(servletContext, request, response, _lifecycle);
        ((FacesContextEx)facesContext).addRequestListener(this);
        // The listener registration just above casts the new context to FacesContextEx. Here every
        // ImplicitObjectFactory gets to populate the context before it is handed back.
        createImplicitObjects(facesContext);
        // For the test context only
        if(isTestContext){
        	// Set the session ID into what will be generated
        	HttpSession session = ((LocalHttpServletRequest)request).getSession();
        	// Only local contexts copy the wrapper session's id into the context through
        	// SessionUtil.
        	SessionUtil.setSessionId(facesContext, session.getId());
        }

        return facesContext;
    }
    
    public String getViewId( Object request, Object response ) throws FacesExceptionEx {

        // Check for error case
        initCheck();

        
        // Only an HttpServletRequest yields a view id, taken from its servlet path; any other
        // request type raises FacesExceptionEx.
        if( request instanceof HttpServletRequest ) {
        	HttpServletRequest httpRequest = (HttpServletRequest)request;
        	String viewId = httpRequest.getServletPath();
        	// Move back to the standard prefix
        	viewId = FacesUtil.getRealViewId(viewId);
        	return viewId;
        } else {
        	// Other request types are not supported
        	throw new FacesExceptionEx(ResourceHandler.getString("FacesControllerImpl.Unabletogetviewidunrecognizedrequ"));
        }
    }
    
    /**
     * Notifies RESTORE_VIEW listeners before asking the view handler to restore the view, and
     * falls back to creating the view when restoration gives null. The after-notification runs in
     * finally, so listeners get it even when restore or create throws. Returns true only for a
     * restored view; a view id with no saved state gives false.
     */
    public boolean restoreView( FacesContext context, String viewId ) throws FacesExceptionEx {

        // Notify the restore view listeners
        invokeRestoreViewListeners(context, true);
        boolean contextReloaded = true;
        try {
            // Restore the page 
            ViewHandler handler = getViewHandler();
            UIViewRootEx root = (UIViewRootEx)handler.restoreView(context, viewId);
    
            // A null root is the only case that creates a fresh view and makes the result false.
            // The created root must also be a UIViewRootEx, or the cast throws.
            if(root==null) {
                if(CoreLogger.CORE.isTraceDebugEnabled()) {
                    CoreLogger.CORE.traceDebugp(this, "restoreView", StringUtil.format(
                            "The view (page instance) with $$viewid {0} could not be restored. Creating a new instance.",new Object[]{viewId}));
                }
                root = (UIViewRootEx)handler.createView(context, viewId);
                contextReloaded = false;
            }
    
            // Initialize the context with the root
            context.setViewRoot(root);
        }finally {
            invokeRestoreViewListeners(context, false);
        }

        return contextReloaded;
    }
    
    public void execute( FacesContext facesContext ) throws FacesExceptionEx {

        // Check for error case
        initCheck();

        // Delegate the execution to the lifecycle
        Lifecycle lifecycle = getLifecycle();
        lifecycle.execute(facesContext);
    }
    
    public void render( FacesContext facesContext, UIViewRoot view ) throws FacesExceptionEx {

        // Check for error case
        initCheck();

        // Obtain the lifecycle
        Lifecycle lifecycle = getLifecycle();
        
        // Render the response
        try {
        	// ResponseCompleteSignal is caught and ignored, so a response completed during
        	// rendering ends render normally instead of reaching the caller.
        	lifecycle.render(facesContext);
        }catch(ResponseCompleteSignal rs){
        	// Nothing!
        }
    }
    
    public void release( FacesContext context ) throws FacesExceptionEx {

        // Check for error case
        initCheck();

        context.release();
    }
    

    /**
     * Counterpart of createImplicitObjects: each ImplicitObjectFactory gets to remove what it set
     * up for this context. It does not call initCheck.
     */
    public void beforeContextReleased(FacesContext context) throws FacesExceptionEx {
        destroyImplicitObjects(context);
    }
    
    public void destroy() throws FacesExceptionEx {
        
        // Returns at once on a controller that was never initialised or is already destroyed, so a
        // second destroy does nothing.
        if(!_isInited) {
            return;
        }
        
    	_application.destroy();
        _contextFactory= null;
        _application   = null;
        _lifecycle     = null;

        // The destroyed event goes out after the fields are nulled but while _isInited is still
        // true, so a listener calling getApplication or getLifecycle receives null rather than
        // IllegalStateException.
        dispatchEvent(2);
        
        _isInited=false;
    }
    
    // ===================================================================
    // Corresponding getters
    // ===================================================================
    
    public ApplicationEx getApplication() {
        initCheck();
        return _application;
    }
    
    public ViewHandlerEx getViewHandler() {
        initCheck();
        return (ViewHandlerEx)_application.getViewHandler();
    }
    
    public Lifecycle getLifecycle() {
        initCheck();
        return _lifecycle;
    }

    // ===================================================================
    // Events
    // ===================================================================
        
    public void addControllerListener( FacesControllerListener listener ) {
        // Synchronised on the controller. Adding the same listener twice stores it twice and
        // notifies it twice, while removeControllerListener drops only its first occurrence.
        synchronized(this) {
            if(_listeners==null) {
                _listeners = new Vector<FacesControllerListener>();
            }
            _listeners.add(listener);
        }
    }

    public void removeControllerListener( FacesControllerListener listener ) {
        synchronized(this) {
            if(_listeners==null) {
                return;
            }
            _listeners.remove(listener);
        }
    }

    // ===================================================================
    // Core Methods
    // ===================================================================

    protected void createImplicitObjects( FacesContext context ) {
        // Asks the application's factory lookup for every registered ImplicitObjectFactory and
        // lets each one add its objects to the context; the application must be an ApplicationEx.
        Iterator factories = ((ApplicationEx)context.getApplication()).getFactoryLookup().getFactories(ImplicitObjectFactory.class);
        while(factories.hasNext()) {
            ((ImplicitObjectFactory)factories.next()).createImplicitObjects(context);
        }
    }

    protected void destroyImplicitObjects( FacesContext context ) {
        Iterator factories = ((ApplicationEx)context.getApplication()).getFactoryLookup().getFactories(ImplicitObjectFactory.class);
        while(factories.hasNext()) {
            ImplicitObjectFactory factory = (ImplicitObjectFactory)factories.next();
            factory.destroyImplicitObjects(context);
        }
    }

    // type 1: initialized, otherwise destroyed
    private void dispatchEvent( int type ) {
        // init passes 1 and destroy passes 2. Listeners run in the order they were added, and all
        // of them share one event carrying this controller and the type.
        if(_listeners==null) {
            return;
        }
        FacesControllerEvent fce = new FacesControllerEvent(this,type);
        for( FacesControllerListener l: _listeners ) {
            if(type==1) {
                l.controllerInitialized(fce);
            } else {
                l.controllerDestroyed(fce);
            }
        }
    }
    
    /**
     * Any Throwable from the view's phase method binding is logged through the platform and
     * swallowed, so a failing binding does not stop the phase or the remaining listeners.
     */
    private void invokePhaseMethodBinding(FacesContext facesContext,UIViewRootEx root, PhaseEvent event, boolean after){
		try{
			root.invokePhaseMethodBinding(facesContext, event, after);
		}catch(Throwable t){
        	Platform.getInstance().log(t);
		}
    }
    
    private final void initCheck() {
        if(!_isInited) {
            String m = ResourceHandler.getString("FacesControllerImpl.Thecontrollerhasnotbeeninitialize");
            throw new IllegalStateException(m);
        }
    }

    /**
     * Sends the RESTORE_VIEW notification by hand around restoreView. Each lifecycle listener
     * whose phase id is RESTORE_VIEW or ANY_PHASE gets beforePhase or afterPhase with one event
     * built for this call.
     */
    private void invokeRestoreViewListeners(FacesContext context, boolean before){
        Lifecycle lifecycle = getLifecycle();
		PhaseListener[] listeners = lifecycle.getPhaseListeners();
		UIComponent root = null;
		PhaseEvent event = new PhaseEvent(context,PhaseId.RESTORE_VIEW,lifecycle);
		for(int i=0; i<listeners.length; i++){
			PhaseId id = listeners[i].getPhaseId();
			if(id==PhaseId.ANY_PHASE || id==PhaseId.RESTORE_VIEW){
				if(before){
					listeners[i].beforePhase(event);
				}else{
					listeners[i].afterPhase(event);
				}
			}
		}
    }

    /**
     * Profiler category shared by the per-phase timing blocks that beforePhase opens.
     */
    private static final ProfilerType profilerJSFPhases = new ProfilerType("JSF Phases");
	/**
	 * Added to the lifecycle by init and registered for ANY_PHASE. Around each phase it times the
	 * phase when lifecycle profiling is enabled, and it runs the view root's phase method
	 * bindings: with after=false before the phase and with after=true after it.
	 */
	class ViewPhaseListener implements PhaseListener {
		
		private static final long serialVersionUID = 1L;

        public void afterPhase(PhaseEvent event) {
            FacesContext facesContext = event.getFacesContext();
			if(Profiler.isEnabled()&&ViewHandlerExImpl.PROFILE_JSFLIFECYCLE) {
				// Import the profiler aggregator and timestamp off the request
				Map requestMap = facesContext.getExternalContext().getRequestMap();
				// The aggregator and start time are passed through the request map because a
				// single listener instance serves every request and phase.
				ProfilerAggregator agg = (ProfilerAggregator) requestMap.get("__phase_profiler_agg"); //$NON-NLS-1$
				long ts = (Long) requestMap.get("__phase_profiler_ts"); //$NON-NLS-1$

				// End the block
				Profiler.endProfileBlock(agg, ts);
			}
            
            // Invoke the view's phase method bindings
    		UIComponent c = facesContext.getViewRoot();
    		// When there is no root, or the root is not a UIViewRootEx, the method bindings are
    		// skipped, since instanceof is false for null.
    		if(!(c instanceof UIViewRootEx)){
    			return;
    		}
    		UIViewRootEx root = (UIViewRootEx)c;
    		invokePhaseMethodBinding(facesContext,root, event, true);
		}

		public void beforePhase(PhaseEvent event) {
            FacesContext facesContext = event.getFacesContext();
            
			if(Profiler.isEnabled()&&ViewHandlerExImpl.PROFILE_JSFLIFECYCLE) {
				Map m = facesContext.getExternalContext().getRequestMap();
				// Opens a profiling block labelled with the current phase id and records its start
				// time, which afterPhase closes.
				ProfilerAggregator agg = Profiler.startProfileBlock(profilerJSFPhases, event.getPhaseId().toString());
				long ts = Profiler.getCurrentTime();
				
				m.put("__phase_profiler_agg", agg); //$NON-NLS-1$
				m.put("__phase_profiler_ts", ts); //$NON-NLS-1$
			}
            
            // Invoke the view's phase method bindings
    		UIComponent c = facesContext.getViewRoot();
    		if(!(c instanceof UIViewRootEx)){
    			return;
    		}
    		UIViewRootEx root = (UIViewRootEx)c;
    		invokePhaseMethodBinding(facesContext,root, event, false);
		}

		/**
		 * ANY_PHASE makes the lifecycle call this listener around every phase, and it is also what
		 * lets invokeRestoreViewListeners select it.
		 */
		public PhaseId getPhaseId() {
			return PhaseId.ANY_PHASE;
		}
	}
}
