/*
 * Turns XML registration and unregistration messages from Notes into property broker
 * registrations. handleEvent parses each buffer with NotesPBReader. The first registration for an
 * owner ID syncs a NotesCache, loads that owner's WSDL, activates its actions and localizes
 * titles; every later registration only raises a per-owner reference count. Unregistration lowers
 * that count and removes the owner's actions and properties from the broker once a single
 * reference is left. Each registered window is tied to its owner, either at once or through a
 * ViewCreationNotifier listener if the view does not exist yet.
 */
package com.ibm.workplace.notes.pb;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.workplace.notes.cache.NotesCache;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;
import org.osgi.framework.Bundle;

public class RegistrationHandler implements IpcListener {
    /**
     * Window handles of registered windows, shared by all instances; this class adds handles but
     * never removes them.
     */
    private static HashSet _handleSet = new HashSet();

    /**
     * Returns the live set, not a copy, so the lock covers only this getter and not what callers
     * later do with the set.
     */
    public static synchronized HashSet getHandleSet() {
        return _handleSet;
    }

    /**
     * Maps owner ID to an Integer count of registrations still active; a key being present means
     * that owner's cache sync and WSDL load are already done.
     */
    private HashMap _WSDLMap;
    /**
     * Owner IDs whose inbuilt.wsdl has already been loaded, so registerInBuiltActions loads it at
     * most once per owner until a final unregister clears the entry.
     */
    private HashSet _inBuiltWSDLOwners;

    public RegistrationHandler() {
        _WSDLMap = new HashMap();
        _inBuiltWSDLOwners = new HashSet();
    }

    /**
     * Events with non-byte[] data are ignored, and every exception is logged at FINEST and
     * swallowed, so a malformed message never reaches the IPC dispatcher.
     */
    public void handleEvent(IpcEvent event) {
        Object eventData = event.data;
        // only PB registration events are handled here
        if (event.type != 11)
            return;
        if (eventData instanceof byte[]) {
            byte[] xmlBuffer = (byte[])eventData;
            NotesPBReader reader = null;
            try {
                reader = new NotesPBReader(new ByteArrayInputStream(xmlBuffer));
                reader.Parse();
               // The owner ID keys both maps and every broker call made for this message.
               String ownerID = reader.getOwnerID(); 
                if(reader.isUnregister()){ 
                    unRegisterProperties(ownerID);
                } else {
                    // Log Code for Performance data
                    long startTime_RegisterProps = 0;
                    long endTime_RegisterProps = 0;
                    startTime_RegisterProps = System.currentTimeMillis();
                    
                    int count = 0;
                    // Only the first registration for an owner does the expensive cache sync, WSDL
                    // load, activation and localization.
                    if(!_WSDLMap.containsKey(ownerID)){
                    NotesCache cache = new NotesCache(ownerID,
                            reader.getServerUrl(),
                            reader.getDBName(),
                            reader.getRepID());
                    // Sync must come first because both the WSDL URL and the cache directory are
                    // read from the synced cache.
                    cache.sync();

                    String wsdlURL = cache.getWsdlURL();

                    // The cached WSDL URL wins and the one in the XML is only a fallback; if both
                    // are null, no WSDL is loaded but actions are still activated.
                    if (wsdlURL == null) {
                        wsdlURL = reader.getWsdlUrl();
                    }

                    if (wsdlURL != null) {
                        
                        if (NotesWcLogger.get().isLoggable(Level.FINEST))
                            NotesWcLogger.get().finest("Loading WSDL : "+wsdlURL+" with OwnerID : "+ownerID);   

                        loadWSDL(ownerID,wsdlURL);
                       
                    }

                    // Runs after loadWSDL so that actions defined by the WSDL just loaded are
                    // activated too.
                    activateActions(ownerID,reader.getWinHandle());

                    if (cache.isSynced()) {

                        String dir = cache.getDirectory();

                        if (dir != null) {
                            // true here means that this was just
                            // synced
                            setNLSStrings(ownerID,"file:///"+dir +File.separator);
                        }
                    }
                   
                    }
                    else {
                    // A repeat registration only reads the existing count; no WSDL or cache work
                    // is redone.
                    count = ((Integer)_WSDLMap.get(ownerID)).intValue();
                    }
                    
                    // Two registrations of the same owner leave 2 here, so the first unregister
                    // only drops it to 1.
                    _WSDLMap.put(ownerID, new Integer(count+1));
                       if (NotesWcLogger.get().isLoggable(Level.FINEST))
                           NotesWcLogger.get().finest("WSDL refCount during Registration with OwnerID : "+ownerID+" = "+(count+1));   
                    
                    // Recorded on every registration, first or repeat.
                    getHandleSet().add(new Integer(reader.getWinHandle()));
                    addInstanceToOwner(ownerID,
                            reader.getWinHandle(),
                            reader.isHeadlessDB(),
                            reader.isOutline(),
                            reader.isViewContainer());
                    
                    endTime_RegisterProps = System.currentTimeMillis();
                   
                    if(PerformanceDataLogger.getInstance().isEnabled())
                        PerformanceDataLogger.getInstance().log("Total time taken for Registration : "+(endTime_RegisterProps - startTime_RegisterProps)); 
                }
                
            } catch (ParserException e) {
                if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    NotesWcLogger.get().finest("Exception during Parsing of PB_REGISTER Response XML : "+e.getMessage()); 
                
            } catch (Exception e) {
                if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    NotesWcLogger.get().finest("Exception during Register and Activate operations : "+e.getMessage()); 

            }
        }
    }

    /**
     * Only a malformed URL is caught here, and the method then returns normally; any other
     * exception from the broker load goes to the caller.
     */
    private void loadWSDL(String ownerID,String wsdlURL){
        long startTime_WSDL = 0;
        long endTime_WSDL = 0;
        try {
            startTime_WSDL = System.currentTimeMillis();
            PropertyBrokerFactory.loadWSDL(new URL(wsdlURL), new NotesPropertyBrokerHandler(),
                    null, ownerID);
            endTime_WSDL = System.currentTimeMillis();
            if(PerformanceDataLogger.getInstance().isEnabled())
                    PerformanceDataLogger.getInstance().log("Total time to Load WSDL : "+(endTime_WSDL - startTime_WSDL)); 
            
        } catch (MalformedURLException e1) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("Exception while Loading WSDL from URL :"+wsdlURL+" : "+e1.getMessage()); 
           

        }
    }

    /**
     * Localizes the titles and descriptions of the owner's properties and actions. A non-null url
     * resolves the strings through NSFUtility at that location; a null url uses NotesWcLogger's
     * resources. A null result leaves the existing text in place. Properties and actions have
     * separate try blocks, so a failure on properties does not stop localizing actions.
     */
    private void setNLSStrings(String ownerID,String url) {

        //
        // This function is called during registration, so localizing
        // properties here should
        // be fine.
        //
long startTime_NLS = 0;
long endTime_NLS = 0;
  startTime_NLS = System.currentTimeMillis();
        PropertyBroker broker = PropertyBrokerFactory.getBroker();

        NSFUtility nsfUtility = null;
        if (url != null) {
            nsfUtility = new NSFUtility(url);
        }
        
        try {
           //Get the owner ID and if it not null, set title and description of property
            
            Object propOwnerID = null;
            // getProperties needs the broker's owner object rather than the string, so the first
            // owner whose toString matches the ID, ignoring case, is used.
            Iterator iter = broker.getOwners().iterator();
            while(iter.hasNext()){
                Object owner = iter.next();
                if(owner != null && ownerID.equalsIgnoreCase(owner.toString())){
                    propOwnerID = owner;
                   break; 
                }
            }
           
    // If no owner matches, properties are skipped but actions below are still localized.
    if(propOwnerID != null )
    {
           
            Property[] properties = broker.getProperties(propOwnerID);

            for (int i = 0; i < properties.length; i++) {

                String title = null;
                String description = null;
                // The cast assumes the broker returns PropertyController implementations; a
                // ClassCastException is not caught here.
                PropertyController property =
                    (PropertyController)properties[i];
                if (nsfUtility != null) {

                    title = nsfUtility.getResourceString(property.getTitle());

                    description =
                            nsfUtility.getResourceString(property.getDescription());


                } else {
                     title = NotesWcLogger.getResourceString(property.getTitle());

                    description =
                            NotesWcLogger.getResourceString(property.getDescription());

                }
                if (title != null) {
                    property.setTitle(title);
                }

                if (description != null) {
                    property.setDescription(description);

                }
            }
        }

        } catch (PropertyBrokerException e) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("Exception during setNLSStrings on properties : "+e.getMessage()); 
            

        }

        try {

            // Actions are looked up by the owner ID string directly, with no owner-object search.
            Action[] actions = broker.getActions(ownerID);

            for (int i = 0; i < actions.length; i++) {
                String title = null;
                String description = null;
                ActionController action = (ActionController)actions[i];

                if (nsfUtility != null) {
                    title = nsfUtility.getResourceString(action.getTitle());

                    description =
                            nsfUtility.getResourceString(action.getDescription());


                } else {
                    title = NotesWcLogger.getResourceString(action.getTitle());

                    description =
                            NotesWcLogger.getResourceString(action.getDescription());


                }

                if (title != null) {
                    action.setTitle(title);
                }

                if (description != null) {
                    action.setDescription(description);
                }
                
               

            }
        } catch (PropertyBrokerException e) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("Exception during setNLSStrings on actions : "+e.getMessage());
           

        }
        endTime_NLS = System.currentTimeMillis();
        if(PerformanceDataLogger.getInstance().isEnabled())
            PerformanceDataLogger.getInstance().log("Total time to set NLS Strngs : "+(endTime_NLS - startTime_NLS)); 
    }

    /**
     * Expects ownerID to be in _WSDLMap from an earlier registration. With a count above 1, it
     * only decrements; with a count of 1 or less, it unregisters from the broker and forgets the
     * owner.
     */
    private void unRegisterProperties(String ownerID) {
     
        int count = ((Integer)_WSDLMap.get(ownerID)).intValue();
        if (NotesWcLogger.get().isLoggable(Level.WARNING))
            NotesWcLogger.get().finest("Reference Count During unRegistration with OwnerID "+ownerID+" = "+count); 
        
        //decrement the count in the map
        //if this is the last reference then unregister

        if(count > 1)
        {
            // For example, a count of 3 becomes 2 and the owner stays registered with the broker.
            _WSDLMap.put(ownerID, new Integer(count-1));
        }
        else {
        PropertyBroker broker = PropertyBrokerFactory.getBroker();

        try {
            broker.unregisterActions(ownerID);
            broker.unregisterProperties(ownerID);
            if (NotesWcLogger.get().isLoggable(Level.WARNING))
                NotesWcLogger.get().finest("Unregistered Properties and Aciton with OwnerID : "+ownerID);   
            } catch (PropertyBrokerException e) {
        
        if (NotesWcLogger.get().isLoggable(Level.WARNING))
            NotesWcLogger.get().finest("Exception during unregistration of Properties : "+e.getMessage()); 

        } catch (Exception e) {
        if (NotesWcLogger.get().isLoggable(Level.FINEST))
            NotesWcLogger.get().finest("Exception during unregistration of Properties : "+e.getMessage());            
           

        }
        
        // Both entries are removed even if the broker calls failed, so the owner's next
        // registration again syncs the cache, loads its WSDL and its inbuilt.wsdl.
        _WSDLMap.remove(ownerID);
        _inBuiltWSDLOwners.remove(ownerID);
        }
    }

    /**
     * Headless databases, outlines and view containers are not added to the owner; a view
     * container only gets the in-built actions. Otherwise the view for the window handle is tied
     * to the owner under its full view ID, now if the view exists or later through a creation
     * listener. A handle of 0 does nothing.
     */
    private void addInstanceToOwner(final String ownerID,
        int windowHandle,
        final boolean isHeadlessDB,
        final boolean isOutline,
        final boolean isViewContainer) {
        //
        // Headless DBs, outlines and view containers are not added to
        // the owner; a view container only gets the in-built actions.
        //
        if (isHeadlessDB || isOutline || isViewContainer) {
            if (isViewContainer) {
                registerInBuiltActions(ownerID);
            }
            return;

        }

        final IViewPart theView;
        {

            IViewPart ivp = null;
            if (windowHandle != 0) {

                NotesView window =
                    NotesView.getNotesView(windowHandle);
                // The instanceof test also rejects a null result from getNotesView.
                if (window instanceof NotesView &&
                    window instanceof IViewPart) {
                    ivp = (IViewPart)window;
                    String viewID = SWTHelper.getFullViewID(ivp);
                    if (NotesWcLogger.get().isLoggable(Level.WARNING)) {
                        NotesWcLogger.get().finest("Calling addInstanceToOwner with viewID : "+viewID+" and OwnerID : "+ownerID); 
                    }
                    // The view decides whether the in-built actions are loaded for this owner.
                    if((window.enableBuiltInPB()))
                    {
                        registerInBuiltActions(ownerID);
                    }
                    PropertyBrokerFactory.getBroker().addInstanceToOwner(viewID,
                        ownerID);
                }
            }
            // theView stays null when the handle is 0 or no suitable view was found, which
            // triggers the deferred path below.
            theView = ivp;
        }

        //
        // If PB registration happened after the view was initialized,
        // then
        // the view will be created and ready at this point. However, in
        // some special cases, this may not be true, so wait for the
        // view to be created.
        //
        if (theView == null && windowHandle != 0) {
            // The listener is keyed by the window handle and only acts on an event with doit set
            // whose data is a NotesView that is also an IViewPart. It does the same
            // in-built-action and addInstanceToOwner steps as the immediate path, then removes
            // itself.
            ViewCreationNotifier.getInstance().registerListener(new Integer(windowHandle),
                new Listener() {
                    public void handleEvent(Event event) {
                        Object data = event.data;
                        if (event.doit &&
                            data instanceof NotesView &&
                            data instanceof IViewPart) {
                            IViewPart theView = (IViewPart)data;
                            String viewID = SWTHelper.getFullViewID(theView);
                            if((((NotesView)data).enableBuiltInPB())){
                                registerInBuiltActions(ownerID);
                            }                            
                            PropertyBrokerFactory.getBroker().addInstanceToOwner(viewID,
                                ownerID);
                            if (NotesWcLogger.get().isLoggable(Level.WARNING)) {
                                NotesWcLogger.get().finest("Calling addInstanceToOwner with viewID : "+viewID+" and OwnerID :"+ownerID);
                            }
                            // The handle used to unregister is read from the view's native
                            // control, not the captured windowHandle, so removal works only when
                            // the two agree.
                            Integer intHandle = new Integer(((NotesView)data).
                                    getNotesControl().
                                    getHandleNative());
                            ViewCreationNotifier.getInstance().unregisterListener(intHandle,
                                this);
                        }
                    }//end of handle event method

                });
        }
    }

    /**
     * Loads the plugin's bundled inbuilt.wsdl for this owner and localizes it with a null url, so
     * its strings come from NotesWcLogger. Any exception is logged at WARNING and the owner is not
     * marked, so a later call tries again.
     */
    private void registerInBuiltActions(String ownerID) {
        //
        // Load the wsdl file containing in-built actions once for each
        // owner ID.
        //
        if (!_inBuiltWSDLOwners.contains(ownerID)) {
            try {
                Bundle bundle = NoteswcPlugin.getDefault().
                        getContext().
                        getBundle();

                // getEntry returns null if the file is missing from the bundle; the toExternalForm
                // call then throws, and the catch below handles it.
                URL locURL = bundle.getEntry("wsdls/inbuilt.wsdl");

                if (NotesWcLogger.get().isLoggable(Level.WARNING))
                    NotesWcLogger.get().finest("Loading inbuild.wsdl : "+locURL+" with OwnderID : "+ownerID);   
                 
                
                loadWSDL(ownerID,locURL.toExternalForm());
                // Reached even after a malformed URL, since loadWSDL swallows that case, so the
                // owner is marked as loaded anyway.
                _inBuiltWSDLOwners.add(ownerID);

                setNLSStrings(ownerID,null);
            } catch (Exception e) {
                NotesWcLogger.get().warning("Error occurred while trying to preset inbuilt.wsdl : "+e);
            }

        }
    }

    /**
     * Activates every action the broker holds for the owner. A failure on one action is logged and
     * the loop goes on to the rest; a failure to fetch the actions is logged and nothing is
     * activated.
     */
    private void activateActions(String ownerID, int windowHandle){
        try {
            PropertyBroker broker = PropertyBrokerFactory.getBroker();

        //activate the actions
          
            Action[] actions = broker.getActions(ownerID);
            // A null or empty action array means there is nothing to activate.
            if (actions != null && actions.length > 0) {
                
                for (int i = 0; i < actions.length; i++) {
                    Action action = actions[i];
                    try{
                        broker.activateAction(ownerID, action.getName());
                    }
                    catch (PropertyBrokerException e) {
                        if (NotesWcLogger.get().isLoggable(Level.FINEST))
                            NotesWcLogger.get().finest("Exception during action activation : "+e.getMessage());           

                    }
                }

            }

        } catch (PropertyBrokerException e) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
                NotesWcLogger.get().finest("Exception during action activation : "+e.getMessage());           

        }

    }
    
}
