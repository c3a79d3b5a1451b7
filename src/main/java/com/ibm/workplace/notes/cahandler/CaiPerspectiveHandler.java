/*
 * On a "PageOpenRequested" event, the handler looks for a placeholder perspective made earlier for
 * the same page, either lazily loaded or restored from a previous session. It then recycles that
 * placeholder into the opened perspective, or closes it when the opened perspective is not in the
 * workbench registry. Candidate keys are tried in order: the first constructor argument, then the
 * second, then a bookmark URL built for the page's composite application. Each event ends by
 * saving perspective data under the page ID, joining the matched key, the default-frame flag and
 * the bookmark URL with "^".
 */
package com.ibm.workplace.notes.cahandler;

import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.util.logging.Level;

import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * CaiPerspectiveHandler
 * Handles a page open request by recycling a matching lazy-loaded or restored
 * placeholder perspective.
 */

public class CaiPerspectiveHandler {
    /**
     * The first argument is stored as the preferred lookup key and the second as the fallback key.
     * A non-null pageId later replaces the event's page ID as the target perspective. The
     * no-argument constructor leaves all of these null, so lookups fall through to the bookmark
     * URL.
     */
    public CaiPerspectiveHandler(String id, String url, String pageId, boolean isDefaultFrame) {
        _externalUrl = id;  
        _notesUrl = url;
        _perspectiveId = pageId;
        _isDefaultFrame = isDefaultFrame;
    }
    
    /** Constructor
     * 
     * does nothing
     */
    public CaiPerspectiveHandler()
    {
    }
    
    private String _externalUrl;
    private String _notesUrl;
    private String _perspectiveId;
    private boolean _isDefaultFrame;
    
    /**
     * Events of any other type are ignored; the event must not be null.
     */
    public void handlePrePerspectiveOpen(CompositeApplicationUIEvent event) {
        if("PageOpenRequested".equals(event.getType())) {
            String lazyItemPerspId = null;
            String perspId = event.getPageId();
            
            // notesUrl tracks which key actually matched. That key is removed from the lazy-load
            // table after recycling and is saved with the perspective data.
            String notesUrl = _externalUrl; //start with our preferred value
            String url = null;
            // The bookmark URL stays null unless the topology handler, the page's navigation, its
            // application id and the UI service are all present and createBookmarkUrl succeeds.
            // Failures are only logged at FINE, and the lookups below still run.
            TopologyHandler topologyHandler = NoteswcPlugin.getDefault().getTopologyHandler();
            if(topologyHandler != null) {
              Navigation navigation = topologyHandler.getNavigation(perspId);
              if (navigation != null) {
                String caid = navigation.getApplication();
                if (caid != null) {
                  CompositeApplicationUIService service = NoteswcPlugin.getDefault().getCaUiInternalService();
                  if (service != null) {
                    try {
                      // The application id string is parsed into a GUID; a malformed id ends up in
                      // the IllegalArgumentException branch.
                      url = service.createBookmarkUrl(new GUID(caid), perspId).toString(); 
                    } catch (IllegalArgumentException iae) {
                      if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                        NotesWcLogger.get().log(Level.FINE, "Exception in handling CAI url in CaiPerspectiveHandler", iae);
                      }
                    } catch (CompositeApplicationException cae) {
                      if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                        NotesWcLogger.get().log(Level.FINE, "Exception in handling CAI url in CaiPerspectiveHandler", cae);
                      }
                    }
                  }
                }
              }
            }
            
            // The first lookup uses the preferred key and the default-frame flag.
            if (notesUrl != null) {
                lazyItemPerspId = NoteswcPlugin.getLazyLoadPerspective(notesUrl, _isDefaultFrame);
            }
            // The second key is tried only when the first gave no match, and it replaces notesUrl
            // so a later removal targets the right entry.
            if (lazyItemPerspId == null && _notesUrl != null) { //try 2nd string
                notesUrl = _notesUrl;
                lazyItemPerspId = NoteswcPlugin.getLazyLoadPerspective(notesUrl, _isDefaultFrame);
            }
            if (lazyItemPerspId == null) { //still didn't find it
                // The bookmark URL is tried against the lazy table only when that table holds
                // entries; notesUrl switches to it only on a hit.
                if(!NoteswcPlugin._lazyLoadPerspectiveTable.isEmpty()) {
                    //Both attempts have failed - try the bookmark url as third alternative
                    lazyItemPerspId = NoteswcPlugin.getLazyLoadPerspective(url, _isDefaultFrame);
                    if(null != lazyItemPerspId) {
                        //We found a lazy one corresponding to the 3rd alternative - set this primary value to use later
                        notesUrl = url;
                    }
                }
                
                // The restored-session lookup runs only when tabs from a previous session remain.
                // A hit that isRestoredPerspective rejects is discarded, leaving nothing to
                // recycle.
                if ((lazyItemPerspId == null) && (!NoteswcPlugin._prevSessionTabs.isEmpty())) {
                    lazyItemPerspId = NoteswcPlugin.getRestoredPerspective(url);
                    if (lazyItemPerspId != null &&
                        !NoteswcPlugin.isRestoredPerspective(lazyItemPerspId)) {
                        lazyItemPerspId = null;
                    }
                }
            }

            // The constructor's page ID takes precedence over the event's, both for recycling and
            // for the saved perspective data.
            if (_perspectiveId != null) {
              perspId = _perspectiveId;
            }
            if(null != lazyItemPerspId) {
                if(NotesWcLogger.get().isLoggable(Level.FINE)) {
                    NotesWcLogger.get().log(Level.FINE,"The lazyItemPerspId for url: "+notesUrl+" is: "+lazyItemPerspId);
                }
                
                //We have a perspective - can we recycle this placeholder?
                IPerspectiveRegistry reg = PlatformUI.getWorkbench().getPerspectiveRegistry();
                // A placeholder cannot be recycled into a perspective the registry does not know.
                // It is closed instead, without saving parts, and the page is closed if it was the
                // last perspective.
                if(null == reg.findPerspectiveWithId(perspId)) {
                    //The opened perspective isn't in the registry -
                    //in this case, we simply close the corresponding placeholder perspective.
                    IWorkbenchPage currentPg = NoteswcPluginUtil.getPrimaryWindow().getActivePage();
                    // With no active page in the primary window nothing is closed, and the
                    // lazy-load entry is kept.
                    if ( null != currentPg) {
                        currentPg.closePerspective(reg.findPerspectiveWithId(lazyItemPerspId),false,true);
                        
                        if(NotesWcLogger.get().isLoggable(Level.FINE)) {
                            NotesWcLogger.get().log(Level.FINE,"Closed our dummy perspective for notesUrl: "+notesUrl+" as the JavaView perspId doesn't exist in registry");                            
                        }
                    }
                } else {
                    // Recycling needs a switcher that implements IPlaceholderProvider; otherwise
                    // nothing happens and the lazy-load entry remains.
                    SwitcherService switcher = NoteswcPlugin.getDefault().getSwitcherService();
                    if(switcher instanceof IPlaceholderProvider) {
                        IPlaceholderProvider pp = (IPlaceholderProvider) switcher;
                        boolean recycleVal = pp.recyclePlaceHolder(lazyItemPerspId,perspId);
                        // The lazy-load entry for the matched key is removed whatever
                        // recyclePlaceHolder returns.
                        NoteswcPlugin.removeLazyPerspectiveEntry(notesUrl);
                        if(NotesWcLogger.get().isLoggable(Level.FINE)) {
                            NotesWcLogger.get().log(Level.FINE,"Recycled placeholder perspective: "+lazyItemPerspId+
                                          " with opened perspective: "+perspId+" with a boolean return value: "+recycleVal);                            
                        }
                    }
                }
            } else {
                if(NotesWcLogger.get().isLoggable(Level.FINEST)) {
                    NotesWcLogger.get().log(Level.FINE,"We didn't get a lazy or restored perspective for CaiURL: "+url);                                                
                }
            }
            
          // This forms the association in the perspective Service between the opened perspective
          // and the perspective URL. 
            NoteswcPluginUtil.savePerspectiveData(perspId, notesUrl+"^"+_isDefaultFrame+"^"+url);
        }
    }

}
