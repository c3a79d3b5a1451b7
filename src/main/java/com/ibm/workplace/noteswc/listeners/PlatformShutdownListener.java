package com.ibm.workplace.noteswc.listeners;

import com.ibm.rcp.platform.IShutdownListener2;
import com.ibm.rcp.platform.RcpPlatform;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.ModalContextUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.xml.sax.SAXException;

public class PlatformShutdownListener implements IShutdownListener2 {

    /** Instance variable */
    private static PlatformShutdownListener s_listener = null;

    /** Flag for denoting whether shutdown listener is registered with Platform*/
    private static boolean s_isInitialized = false;
    
    /** Flag that is used to deny or allow Workbench Shutdown*/
    private static boolean s_isOkToShutdown = false;
    
    /** Minimum preferred version for which the shutdown listener is registered */
    public static final int NORMAL_SHUTDOWN_SUPPORTED_API = 122;
    
    /** Progress monitor checked by the shutdown requests; cancelled when the listener is removed */
    private IProgressMonitor _progMonitor = new NullProgressMonitor();
    
    /** logger for debug messages */
    private static Logger s_logger = NotesWcLogger.get();
    
    /** Set while a shutdown request or tab closure is in progress */
    private boolean insideVetoShutdown = false;

    /** Client types (NOTES or DESIGNER) whose shutdown request or tab closure is in progress */
    private Hashtable _insideVetoShutdown = new Hashtable(2);
    
    /** 
     * Singleton constructor
     */
    private PlatformShutdownListener() {
        //nothing more to do here
    }

    /**
     * Public method to get instance of {@link PlatformShutdownListener}
     * @return
     *          {@link PlatformShutdownListener}
     */
    public static PlatformShutdownListener getInstance() {
        // The check and the assignment are not synchronized, so two threads calling this at the
        // same time could each create an instance.
        if (s_listener == null)
            s_listener = new PlatformShutdownListener();
        return s_listener;
    }

    /**
     * Adds listener to {@link RcpPlatform} provided it is supported for preferred domino version
     */
    public void addListener() {
        // Registration happens at most once per listener, and only when the preferred version is
        // at least 122; below that the platform never calls this listener.
        if (!s_isInitialized && NoteswcPlugin.getPreferredVersion() >= NORMAL_SHUTDOWN_SUPPORTED_API) {
            RcpPlatform.addShutdownListener(this);
            s_isInitialized = true;
        }
    }

    /**
     * Asks the client of the given personality whether it may shut down.
     * Personalities other than Notes and Designer are always allowed to shut down.
     */
    public boolean handlePersonalityShutdown(String personality) {
           
    	String clientType = null;  
        
    	boolean canShutdown = true;
        if("com.ibm.rcp.platform.personality".equals(personality)){
        	clientType = "NOTES";
        }else{
        	if("com.ibm.designer.domino.personality".equals(personality)){
        		clientType = "DESIGNER";
        	}
        	else
        		return true;
        }
        
        if (s_logger.isLoggable(Level.FINE)){
            Thread.dumpStack();
        }
        //No need to send request to Notes Client since its part of shutdown request
        if (s_isOkToShutdown || NotesListener.s_notesExited)
        	return true;
        
    	// A second request for the same client type while one is still waiting is answered with a
    	// veto, so re-entrant shutdown calls from the modal loop do not send a nested request.
    	if(_insideVetoShutdown.get(clientType) != null) //a request for this personality is already in progress
    		return false;
        
        //Send request to Notes Client and allow opportunity to save documents or discard/exit
        int returnValue = sendShutdownRequest("promptforexit", clientType);
        
        //The XML prompt is not supported, so fall back to the native check
        if(returnValue == 2890)
        {
            return nonXMLShutdown();
        }
        //Notes does not allow the shutdown
        if(returnValue == -1)
            return false;
        
        // if its notes shtdown then save session information as well
        if(clientType.equals("NOTES"))
        	handlePreviousSessionsTab();
        
        //Close the dirty parts of this client type; the user may cancel their closure
        boolean retValue = closeDirtyParts(clientType);

        // if user has cancelled the close of any part then we should not continue with any further action
        if(!retValue)
        	return false;
        
        /** If only one Notes main window is open ask Notes to close. */
        if(NoteswcPluginUtil.getNotesMainWindowCount() == 1)
        {
            returnValue = sendShutdownRequest("close", clientType);
            if(returnValue == 0)
            {
                s_isOkToShutdown = true;
                if("NOTES".equals(clientType))
                	closeUnwantedTabs(clientType);
            }
            else
            {
                // Any result other than 0 or -1 still allows the shutdown, but without setting the
                // approval flag.
                if(returnValue == -1) //user wants to go back to session without closing
                    canShutdown = false;
            }
        }
        else{
        	if(clientType.equals("NOTES"))
        		closeUnwantedTabs(clientType);
        }
        return canShutdown;
    }

    /**
     * Shutdown handling through the native check for clients without XML shutdown support.
     * @return <code>true</code> if the workbench may shut down
     */
    public boolean nonXMLShutdown() {
        // Unlike the XML path, this always runs for Notes, whatever personality started the
        // shutdown.
        handlePreviousSessionsTab();
        boolean retValue = true;
        // close the dirty Notes parts first
       
        retValue = closeDirtyParts("NOTES");
        
        // if the user has cancelled the closure of any part then Notes is not closed
        if(!retValue)
        	return false;

        /**
         * Ask Notes natively whether the workbench may shut down
         */
        int[] error = new int[1];
        try {
            
            insideVetoShutdown = true;
            ModalContextUtil.run(
                new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException,
                            InterruptedException {
                        try {
                            ModalContext.checkCanceled(_progMonitor);
                            // Any failure in the native call sets the result to 1, which allows
                            // the shutdown; only a result of 0 vetoes it.
                            error[0] = NotesNativeCalls.canWorkbenchShutdown(PlatformShutdownListener.class);
                        } catch (Throwable t) {
                            error[0] = 1;
                        }
                    }
                });
        } catch (Exception ie) {
            // If the modal run itself fails, the result stays true unless the native call had
            // already returned 0.
            retValue = true;
        }
        finally
        {
            insideVetoShutdown = false;
        }

        // A native result of 0 means Notes refuses the shutdown, so it is the opposite of the
        // usual success code.
        if(error[0] == 0)
        {
            retValue = false;
        }
        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(
                Level.FINE,
                "Returning :" + retValue + " from canWorkbenchShutdown()");
        }
        if(retValue)
        {   
            s_isOkToShutdown = true;
            closeUnwantedTabs("NOTES");
        }
        
        return retValue;
    }
    
    
    /*
     *  Keeps only the previous session tabs whose perspectives are still open in the primary window.
     */
    public void handlePreviousSessionsTab() {
        if(NoteswcPlugin._prevSessionTabs.isEmpty())
            return;
        IWorkbenchWindow win = NoteswcPluginUtil.getPrimaryWindow();
        if(win == null)
            return;
        IWorkbenchPage wpage = win.getActivePage();
        if(wpage == null)
            return;
        IPerspectiveDescriptor[] persps = wpage.getOpenPerspectives();
        // Only ids of perspectives that are still open keep their entries; when none match, the
        // table ends up empty.
        if(persps.length > 0) {
            Object[] persKeys;
            
            Properties newSessionTabs = new Properties();
            for(int i = 0; i < persps.length; i++) {
                String persId = persps[i].getId();
                if(NoteswcPlugin._prevSessionTabs.containsKey(persId)) {
                    newSessionTabs.put(persId, NoteswcPlugin._prevSessionTabs.get(persId));
                }
                
            }
            NoteswcPlugin._prevSessionTabs.clear();
            if(!newSessionTabs.isEmpty())
                NoteswcPlugin._prevSessionTabs.putAll(newSessionTabs);
            // The keys are never filled in, so the debug message below always logs null.
            persKeys = null;
            if(s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE,"The previousSessionTabs structure in handlePersonalityShutdown() is: " + persKeys);
            }
        }
    }
    
    public int sendShutdownRequest(final String prompt, final String clientType) {
        final int[] error = new int[1];
        // Failure paths result in 0, which means the shutdown is allowed; a status of "false" in
        // the response gives -1, and a response saying the prompt is unsupported gives 2890.
        try {
            insideVetoShutdown = true;
            // The entry is removed in the finally block, so the re-entrancy guard is cleared even
            // when the request throws or is cancelled.
            _insideVetoShutdown.put(clientType,true);
            ModalContextUtil.run(
                new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException,
                            InterruptedException {
                        try {
                            ModalContext.checkCanceled(_progMonitor);
                            byte[] buffers[] = new byte[2][];
                            String status = null;
                            HashMap attrMap = new HashMap();
                            attrMap.put("clientType", clientType);

                            String shutdownRequestXML = createShutdownRequestXML(prompt, attrMap);

                            int errorNum = NotesDispatcherService.getInstance().sendMessage(shutdownRequestXML, buffers);
                            if (errorNum == 0) {
                                if (buffers[0] != null) {
                                    String responseXML = new String(buffers[0], "UTF-8");
                                    error[0] = checkXMLForError(responseXML);
                                    if (error[0] == 0)
                                        status =
                                            extractResponseFromXML(
                                                responseXML,
                                                "shutdown",
                                                "status");
                                } else {
                                    error[0] = 0;
                                }
                            }
                            // This check runs after the error check and overwrites its result,
                            // except for the unsupported prompt code 2890, which is kept so the
                            // native check can run; otherwise the result is 0 or -1.
                            if ("false".equalsIgnoreCase(status))
                                error[0] = -1; //Notes says not OK to shutdown
                            else if (error[0] != 2890)
                                error[0] = 0;

                        } catch (Throwable t) {
                            error[0] = 0;
                        }
                    }
                });
        } catch (Exception ie) {
            error[0] = 0;
        }
        finally
        {
            insideVetoShutdown = false;
            _insideVetoShutdown.remove(clientType);
        }
        
        return error[0];
    }

    /**
     * @param responseXML
     * @return the error code of the response, 0 if there is none
     */
    public int checkXMLForError(String responseXML) {
    	int error = 0;
        //return 0 in case responseXML was empty
        if (responseXML == null)
            return error;
        try {
            XMLTextBuilder textBuilder = new XMLTextBuilder(responseXML, null, true);
            XMLText xmlMain = textBuilder.getXMLText();
            HashMap hash = xmlMain.getAttrMap();

            String sCode = (String) hash.get("error");
            // A missing error attribute gives a null code, whose parsing throws and is caught, so
            // the method returns 0.
            error = (new Integer(sCode)).intValue();
        } catch (Exception e) {
            return error; //no error could possibly be associated with it
        }
        return error;
    }
    
    /**
     * @param prompt
     * @param attrMap additional attributes of the shutdown element
     * @return the request XML
     */
    public String createShutdownRequestXML(String prompt, HashMap attrMap) {
        XMLText shutdownRequest = new XMLText("request");
        XMLElement shutdownElement = shutdownRequest.addChild("shutdown");
        shutdownElement.addAttr("action", prompt);
        if (attrMap != null) {
            Object[] keys = attrMap.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                // Values are written with toString, so a null value in the map throws a
                // NullPointerException.
                shutdownElement.addAttr(keys[i].toString(), attrMap.get(keys[i]).toString());
            }
        }
        return shutdownRequest.toString();
    }

    /**
     * 
     * @param responseXML
     * @return value of the given attribute of the given element, or null
     */
    public String extractResponseFromXML(String responseXML, String element, String attr) {
        String val = null;
        XMLTextBuilder textBuilder;
        try {
            textBuilder = new XMLTextBuilder(responseXML, "UTF-8", false);
            XMLText xmlMain = textBuilder.getXMLText();
            if (element != null) {
                XMLText dataTag = xmlMain.getChild(element);
                HashMap attrHash = dataTag.getAttrMap();
                if (attrHash != null)
                    val = attrHash.get(attr).toString();
            }
        } catch (SAXException e) {
            if (s_logger.isLoggable(Level.FINEST))
                s_logger.finest(
                    "SAXException for XML of SHUTDOWN HANDLER :"
                        + e.getMessage());

        } catch (IOException e) {
            if (s_logger.isLoggable(Level.FINEST))
                s_logger.finest(
                    "IOException for XML of SHUTDOWN HANDLER :"
                        + e.getMessage());
        } catch (ParserConfigurationException e) {
            if (s_logger.isLoggable(Level.FINEST))
                s_logger.finest(
                    "ParserConfigurationException for XML of SHUTDOWN HANDLER :"
                        + e.getMessage());
        }
        return val;
    }
    
    /**
     * @param clientType current Client (Notes Pers or Designer Pers) that is to be checked for dirty
     * 		  parts
     * @returns <code> true </code> if the dirty parts corresponding to the given client is closed 
     *   	perfectly,
     */
    private boolean closeDirtyParts(String clientType) {
    	boolean retValue = true;
    	
    	// This value is not reset for each view, so a view without a context is matched using the
    	// client type of the view before it.
    	String clientTypeFrmCntx = null;
        Hashtable ht = NotesView.getHandleTableCopy();
        Enumeration enm = ht.elements();
        List notesViewsToClose = new ArrayList(2);
         
        while (enm.hasMoreElements()) {
            Object obj = enm.nextElement();
            if (obj instanceof NotesView) {
                NotesView notesView = (NotesView) obj;
                NotesViewContext nvContext = notesView.getContext();
                if (nvContext != null)
                    clientTypeFrmCntx = nvContext.getClientType();
                
                if (notesView.isDirty() && 
                        (clientTypeFrmCntx == null || clientTypeFrmCntx.equals("") 
                                || clientTypeFrmCntx.equalsIgnoreCase(clientType) ))
                    notesViewsToClose.add(notesView);
            }
        }
        for (int i = 0; i < notesViewsToClose.size(); i++) {
            NotesView notesView = (NotesView) notesViewsToClose.get(i);
            notesView.closeSelf();
            // If the view is still registered after closeSelf, the user cancelled the close, and
            // the remaining views are left open.
            if(NotesView.hasNotesView(notesView))
            {
            	
            	retValue = false;
            	break;
            }
        }
        
        // also if were shutting down designer just make sure we handle the dirty state of other edtiors
        // and close the tab
        if(retValue)
        {
        	// Eclipse editors are checked only for Designer, and only when every Notes view has
        	// closed.
        	if (clientType.equals("DESIGNER"))
        		retValue = closeDirtyEclipseEditors();
        }   
    
        
        return retValue;
    }

    /**
     * This functions tries to close the currently open dirty eclisp editor
     * if the user hasn't canecled the closure
     */
    private boolean closeDirtyEclipseEditors() {
    	boolean retValue = true;
    	IWorkbench wb = PlatformUI.getWorkbench();
    	IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
    	if(window != null)
    	{
        	IWorkbenchPage activePage = window.getActivePage();
    		
    		if(window == null || activePage == null)
    			return retValue;
    			
    			
    			IEditorReference[] editors = activePage.getEditorReferences();
    			
    			ArrayList dirtyParts = new ArrayList();
    			
				for (int i = 0; i < editors.length; i++)
				{
					IEditorReference ref = editors[i];
					if(ref.isDirty())
						dirtyParts.add(ref);

				}
				
				// lets close the parts
				if(dirtyParts.size() > 0)
				{
					// Closing stops at the first editor whose close is cancelled, and that result
					// is returned.
					for (int i = 0; i < dirtyParts.size() && retValue; i++) {
						IEditorReference dirtyRef = (IEditorReference) dirtyParts.get(i);
						IEditorPart part = dirtyRef.getEditor(true);
						if(part != null){
							activePage.activate(part);
							retValue = window.getActivePage().closeEditor(part,true);
						}
					}

				}
    	}
		return retValue;    		
    }

    /**
     * Always allows the shutdown.
     */
    public boolean handleShutdown() {
        return true;
    }

    /**
     * Closes the tabs of the given client type, except url based tabs that are not in their own
     * tab and the Notes home page.
     * 
     * @param ownclientType
     *   		<code> clientType </code> with which the current domino is opened 
     */
    public void closeUnwantedTabs(String ownclientType){
        String clientTypeFrmCntx = null;
        Hashtable ht = NotesView.getHandleTableCopy();
        Enumeration enm = ht.elements();
        List notesViewsToClose = new ArrayList(2);
         
        
        while (enm.hasMoreElements()) {
            Object obj = enm.nextElement();
            if (obj instanceof NotesView) {
                NotesView notesView = (NotesView) obj;
                NotesViewContext nvContext = notesView.getContext();
                if (nvContext != null)
                    clientTypeFrmCntx = nvContext.getClientType();
                // tabs of a different personality are not closed
                boolean qualifiedToClose = true;
                // A view with no client type, or an empty one, counts as belonging to the given
                // client type.
                if(clientTypeFrmCntx != null && !clientTypeFrmCntx.equalsIgnoreCase(ownclientType) && !clientTypeFrmCntx.equals(""))
                	qualifiedToClose = false;
                
                // non-url tabs can be closed; url based tabs only when they are in their own tab
                // and are not the Notes home page
                if(nvContext != null && qualifiedToClose && ((NoteswcPluginUtil.isNullOrEmpty(nvContext.getUrl()) && nvContext.getNotesInternal() <= 0)
                		|| (nvContext.hasLocation(NotesViewContext.LOCATION_WELCOME) && !notesView.getPerspId().equals(NotesView._notesHomePagePerspId))))
		            notesViewsToClose.add(notesView);
            }
        }
        
        for (int i = 0; i < notesViewsToClose.size(); i++) {
            NotesView notesView = (NotesView) notesViewsToClose.get(i);
            // mark the client type as busy while its tab is closed
            insideVetoShutdown = true;
            _insideVetoShutdown.put(ownclientType,true);
            notesView.closeSelf();
            insideVetoShutdown = false;
            _insideVetoShutdown.remove(ownclientType);
        }
		
	}

	/**
     * Function that can be called by Lotus Notes client to inform Workbench that platform
     * can be closed normally
     * 
     * If no client type is given, the primary window is closed (or the workbench restarted
     * when a restart was requested) unless the workbench is already closing
     */
    public void closeAndShutdown(String clientType) {
        /** Do cleanup and indicate workbench to shutdown */
        setOkToShutdown(true);
        if (s_logger.isLoggable(Level.FINEST))
            s_logger.finest("Notes says it is now Ok to close the workbench");
        
        boolean tabClosureRequested = false;
        Shell shell = null;
        // A null client type means a close of the whole window was requested; the type is then
        // taken from the primary shell's data.
        if (clientType == null)
        {
            tabClosureRequested = true;
            /** Get primary shell */
            IWorkbenchWindow window = NoteswcPluginUtil.getPrimaryWindow();
            if (window == null) {
                return;
            }
            shell = window.getShell();
            clientType = (String)shell.getData("clientType");
        }
        
        closeUnwantedTabs(clientType);
        
        s_isOkToShutdown = true;
        
        IWorkbench workbench = PlatformUI.getWorkbench();
        // When a client type was given, or the workbench is already closing, only the tabs are
        // closed.
        if (!tabClosureRequested || workbench.isClosing()) {
            if (s_logger.isLoggable(Level.FINE))
                s_logger.log(
                    Level.FINE,
                    "Workbench is already closing, so PlatformShutdownListener is not trying explicit close.");
            return;
        }
        int returnCode = getReturnCode();
        if(returnCode == PlatformUI.RETURN_RESTART){
            workbench.restart();
        }else{
            shell.close();
        }
    }
    
    private int getReturnCode() {
        try {
            IWorkbench workbench = PlatformUI.getWorkbench();
            // The workbench does not expose this value publicly, so it is read through reflection;
            // any failure gives -1, which leads to a normal close.
            Field field = Workbench.class.getDeclaredField("returnCode");
            if (field == null) {
                return -1;
            }
            boolean isAccessible = field.isAccessible();
            if (!isAccessible) {
                field.setAccessible(true);
            }
            int returnCode = field.getInt(workbench);
            if (!isAccessible) {
                field.setAccessible(false);
            }
            return returnCode;
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (IllegalAccessException ie) {
            ie.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (NoSuchFieldException ne) {
            ne.printStackTrace();
        }
        return -1;
    }
    
    /** Removes the listener and cancels any pending shutdown request.
     */
    public void removeListener() {
        if (s_isInitialized)
            RcpPlatform.removeShutdownListener(this);
        
        // Cancelling the monitor makes requests that start later fail their cancel check. Those
        // failures are caught, so such requests allow the shutdown.
        _progMonitor.setCanceled(true);
    }

    /**
     * @param isOkToShutdown The isOkToShutdown to set.
     */
    public void setOkToShutdown(boolean isOkToShutdown) {
        PlatformShutdownListener.s_isOkToShutdown = isOkToShutdown;
    }
}
