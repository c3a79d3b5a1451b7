/*
 * Turns incoming initiate-chat IPC events into chat requests for every registered IM adapter.
 * handleEvent decodes the event's byte payload as UTF-8 XML, reads the root element's action
 * attribute and builds one EmailName per child element. It then calls initiateChat with the first
 * name or initiateChatWithAll with all of them. Both methods hand the work to a system background
 * job that loops over NoteswcPlugin.getIMExtensions(), so they return before any adapter has run.
 * Parse and encoding failures are logged at FINEST and dropped, so the sender gets no reply either
 * way.
 */
package com.ibm.workplace.noteswc.im;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.xml.sax.SAXException;

public class NotesChatHandler implements IpcListener {

    /**
     * This method is called to initiate chat
     * @param name  Name of the person with whom chat needs to be initiated
     * @param isInternetName  whether the name is an internet address
     * @return int always 0
     */
    public int initiateChat(final String name, final boolean isInternetName) {
        
        // Never changed, so the caller always gets 0, even if no adapter is registered or an
        // adapter fails inside the job.
        int retValue = 0;
        
        // The job runs later on another thread, which is why name and isInternetName must be final
        // to be captured here.
        NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger.getResourceString("str.notes.listener.im.initiatechat")) {

            @SuppressWarnings("unchecked")
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // With no IM extensions registered the job finishes with OK status and does
                // nothing.
                if(NoteswcPlugin.getIMExtensions()!=null)
                {
                    // The unchecked cast assumes every element of the extension set implements
                    // INotesIMAdapter.
                    Set<INotesIMAdapter> imExtensions = (Set<INotesIMAdapter>) NoteswcPlugin.getIMExtensions();
                    for(INotesIMAdapter ext:imExtensions) {
                        ext.initiateChat(name, isInternetName);
                    }
                }
                return Status.OK_STATUS;
            }
        };
        // A system job is scheduled without blocking the caller, so the adapters run after this
        // method has returned.
        job.setSystem(true);
        job.schedule();

        return retValue;
    }
    
    /**
     * This method is called to initiate chat with all persons mentioned in the
     * list
     * @param names   List of email names of persons
     * @return int  0 if success else -1 if the list is null or empty
     */
    public int initiateChatWithAll(Object[] names) {
        int retValue = 0;
        // This is the only case that returns -1; a list of EmailName objects that the adapters
        // reject still returns 0.
        if (names == null || names.length == 0)
            return -1; // if names list is null or empty then no need to proceed.
        final Object[] finalNames = names;
        NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger.getResourceString("str.notes.listener.im.initiatechatwithall")) {

            @SuppressWarnings("unchecked")
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                if(NoteswcPlugin.getIMExtensions()!=null) {
                    Set<INotesIMAdapter> imExtensions = (Set<INotesIMAdapter>) NoteswcPlugin.getIMExtensions();
                    for(INotesIMAdapter ext : imExtensions) {
                        // Each adapter gets the same array, which holds EmailName objects when the
                        // call comes from handleEvent.
                        ext.initiateChatWithAll(finalNames);
                    }
                }
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();

        return retValue;
    }
    
    /**
     * Handles the initiate chat event: parses the XML payload and starts
     * a chat with one person or with all listed persons
     * 
     */
    public void handleEvent(IpcEvent event) {
        Object data = event.data;
        switch (event.type) {
        // Only event type 26 is handled; every other type falls through to the default branch and
        // is ignored.
        case 26: // initiate chat event
            String xmlStr = null;
            // A payload that is not a byte array is ignored silently.
            if (data instanceof byte[]) {
                byte[] xml = (byte[]) data;
                try {
                    xmlStr = new String(xml, "UTF-8");
                }
                catch (UnsupportedEncodingException e2) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().finest("UTF-8 encoding error for XML of NOTES_INITIATE_CHAT :" + e2.getMessage());
                    }
                    // Without a decoded string there is nothing to parse, so the event is dropped.
                    return;
                }
                if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                    NotesWcLogger.get().finest("XML For Initiate Chat\n " + xmlStr);
                }
                try {
                    String chatCmd = null;

                    Vector namesList = new Vector();
                    // A null result means there is no root element to read, so the event is
                    // dropped.
                    XMLText xmlTokens = new XMLTextBuilder(xmlStr,"UTF-8",false).getXMLText();
                    if(xmlTokens == null)
                        return;
                    
                    
                    // The root element must carry an action attribute; without attributes or
                    // without action, chatCmd stays null and nothing is started.
                    HashMap attrMap = xmlTokens.getAttrMap();
                    if(attrMap != null)
                        chatCmd = (String)attrMap.get("action");
                    
                    
                    if(chatCmd == null)
                        return;

                    // Each child element is expected to carry EmailId and IsInternetId attributes;
                    // a child with no attributes at all is skipped.
                    for (Iterator imUserToken = xmlTokens.getChildren(); imUserToken.hasNext();) {

                        XMLElement element = (XMLElement) imUserToken.next();
                        HashMap tokenAttrMap = element.getAttrMap();
                        if(tokenAttrMap == null)
                            continue; //move to next token
                        // Defaults are an empty id and false, so a child with only one of the two
                        // attributes still yields an entry.
                        EmailName emailName = new EmailName("",false);
                        String emailId = (String)tokenAttrMap.get("EmailId");
                        String isInternetIdStr = null;
                        if(emailId != null) {
                            emailId = emailId.trim();
                            emailName.setEmailId(emailId);
                        }
                        
                        isInternetIdStr = (String)tokenAttrMap.get("IsInternetId");  
                        if(isInternetIdStr != null) {
                            isInternetIdStr = isInternetIdStr.trim();
                            // Boolean.valueOf gives true only for "true" in any letter case, so
                            // after trimming " TRUE " gives true and "yes" or "1" gives false.
                            Boolean isInternet = Boolean.valueOf(isInternetIdStr);
                            if(isInternet != null)
                                emailName.setIsInternetId(Boolean.valueOf(isInternetIdStr));
                        }
                        // Entries keep document order, which matters because the single-chat
                        // branch below uses only the first one.
                        namesList.add(emailName);
                        
                    }

                    if(namesList.size() > 0){
                        // Chatwithall is compared without trimming, so a padded value such as "
                        // Chatwithall " matches neither branch.
                        if(chatCmd.equalsIgnoreCase("Chatwithall")){
                             initiateChatWithAll(namesList.toArray());
                        } else if (chatCmd.trim().equalsIgnoreCase("Chat")) {
                            // Only the first parsed name is used; for action="Chat" with three
                            // children, the second and third are ignored.
                            EmailName name = (EmailName) namesList.get(0);
                            initiateChat(name.getEmailId(),name.isInternetId());
                        }
                    }

                }
                catch (ParserException e1) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().finest("ParserException for XML of NOTES_INITIATE_CHAT :" + e1.getMessage());
                    }
                }
                catch (SAXException e) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().finest("SAXException for XML of NOTES_INITIATE_CHAT :" + e.getMessage());
                    }
                }
                catch (IOException e) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().finest("IOException in Initiate chat:" + e.getMessage());
                    }
                }
                catch (ParserConfigurationException e) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().finest("ParserConfigurationException for NOTES_INITIATE_CHAT " + e.getMessage());
                    }
                }

            }
            break;

        default:
            break;
        }

    }
    

}
