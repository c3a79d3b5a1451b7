package com.ibm.workplace.noteswc.listeners;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The class <b>WCTWindowListener</b> is a singleton class
 */
public class WCTWindowListener implements IWindowListener {
    
    /**
     * Created on first getInstance call, which also registers it with the workbench.
     */
    private static WCTWindowListener s_singleton = null;
    
    /**
     * Stores a list of WorkbenchWindows and their handlers.
     */
    private Map _windowsList = null;
    
    /**
     * Simple constructor.
     *
     */
    private WCTWindowListener() {
    }
        
    /**
     * Returns a <code>WCTWindowListener</code> object.
     * if(s_singleton == null) creates the singleton object and registers it with the workbench
     * else the same singleton object is returned.
     * 
     * @return WCTWindowListener
     */
    public static synchronized WCTWindowListener getInstance() {
        
        // getInstance is synchronized, so concurrent first calls create and register only one
        // instance.
        if(s_singleton == null) {
            s_singleton = new WCTWindowListener();
            PlatformUI.getWorkbench().addWindowListener(s_singleton);
        }
        
        return s_singleton;
    }
    
    /**
     * Returns a Map object. if(_windowsList == null)
     * creates and returns a map.
     * else the same map object is returned.
     * 
     * @return Map
     */
    private Map getWindows() {
	
	if(_windowsList == null) {
	    // A Hashtable holds the window to handler-list mapping, keyed by the window object.
	    _windowsList = new Hashtable(2);
	}
	
	return _windowsList;
    }
    
    /**
     * Adds the <code>window</code> to a list of WorkbenchWindows.<br>
     * and the <code>WindowEventsHandler</code> to a list of handler<br>
     * attached with this <code>window</code>
     *
     * @param window
     * @param handler
     */
    public synchronized void registerForWindowEvents(IWorkbenchWindow window,
                                            IWindowEventHandler handler) {
        
        if(window == null || handler == null) {
            return;
        }
        
        List winHandlerList = null;
        
        // Each window maps to its own list of handlers; a window's first registration starts a new
        // list.
        if(getWindows().containsKey(window)) {
            winHandlerList = (List)getWindows().get(window);
        }
        else
        {
            winHandlerList = new ArrayList(1);
        }
        
        // A handler already registered for this window is ignored, so each handler is called at
        // most once per event.
        if(!winHandlerList.contains(handler))
        {
            winHandlerList.add(handler);
            // Putting the list back is what stores a newly created list; for an existing list the
            // put is a no-op.
            getWindows().put(window,winHandlerList);
        }
    }
    
    /**
     * Removes the <code>window</code> from the list of WorkbenchWindows.<br>
     * and the <code>WindowEventsHandler</code> from the list of handler<br>
     * attached with this <code>window</code>
     *
     * @param window
     * @param handler
     */
    public synchronized void unRegisterForWindowEvents(IWorkbenchWindow window,
                                              IWindowEventHandler handler) {
        
        if(window == null || handler == null) {
            return;
        }
        
        List winHandlerList = null;
        
        if(getWindows().containsKey(window)) {
            winHandlerList = (List)getWindows().get(window);
            // The window keeps its entry even when its last handler is removed; only windowClosed
            // drops the entry.
            if(winHandlerList.contains(handler))
            {
                winHandlerList.remove(handler);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWindowListener#windowActivated(org.eclipse.ui.IWorkbenchWindow)
     */
    public void windowActivated(IWorkbenchWindow window) {
        
        // Windows with no registrations are skipped, and their events are ignored.
        if (!getWindows().containsKey(window)) {
            return;
        }
        
        List winHandlerList = (List)getWindows().get(window);
        // Handlers run in the order they were registered.
        for(int i = 0; i < winHandlerList.size(); ++i)
        {
            ((IWindowEventHandler)winHandlerList.get(i)).handleWindowActivated(window);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWindowListener#windowDeactivated(org.eclipse.ui.IWorkbenchWindow)
     */
    public void windowDeactivated(IWorkbenchWindow window) {
	
        if(!getWindows().containsKey(window)) {
            return;
        }
        
        List winHandlerList = (List)getWindows().get(window);
        for(int i = 0; i < winHandlerList.size(); ++i)
        {
            ((IWindowEventHandler)winHandlerList.get(i)).handleWindowDeactivated(window);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWindowListener#windowClosed(org.eclipse.ui.IWorkbenchWindow)
     */
    public void windowClosed(IWorkbenchWindow window) {
        
        if(getWindows().containsKey(window)) {
            // Closing a window drops all of its handlers at once.
            getWindows().remove(window);
        }
        
        // Uses the field directly; getWindows above has just ensured it is not null.
        if(_windowsList.isEmpty()) {
            
            _windowsList.clear();
            // Once the last window entry is gone the map is dropped and the listener unregisters
            // itself. The singleton is cleared, so a later getInstance call creates a new one and
            // registers it with the workbench again.
            _windowsList = null;
            
            synchronized (WCTWindowListener.class) {
                PlatformUI.getWorkbench().removeWindowListener(s_singleton);
                s_singleton = null;
            }
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWindowListener#windowOpened(org.eclipse.ui.IWorkbenchWindow)
     */
    public void windowOpened(IWorkbenchWindow window) {
	
    }
}
