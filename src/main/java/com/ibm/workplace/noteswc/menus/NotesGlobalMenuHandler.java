/*
 * Parses a Notes global menu description that arrives as an IPC event and merges its items into
 * the File menu of workbench windows. handleEvent turns the byte payload into a list of top menus
 * with NotesGlobalMenusReader. Once a non-empty list arrives, it stops listening on dispatcher id
 * 22, adds a window listener that handles each newly opened window except the designer window, and
 * queues the same work for the primary window. addGlobalMenus looks up the first child of the
 * first top menu in the static resource table to find an anchor inside the File menu. It then
 * inserts one action per sub item, and each action posts an ExecuteCommandRequest marked global
 * when run.
 */
package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.ActionSetMenuManager;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * This object takes care of displaying the global notes menus in the appropriate places within the
 * workbench window.
 */
public class NotesGlobalMenuHandler implements IpcListener {

    /**
     * Shared by all instances and filled only while null. Each entry maps a menu id string to a
     * comma-separated value: the first token is the id of the File menu item to look up, the
     * second is skipped by addGlobalMenus, and the optional third is the id of the item after
     * which actions are inserted.
     */
    private static ResourceBundle _resourceBundle = null;
    private IWindowListener _windowListener;
    /**
     * Holds the NotesTopMenuItem list from the last successful parse; addGlobalMenus reads only
     * its first element.
     */
    private List _topMenuList;
    private static Logger s_logger = NotesWcLogger.get();


    /**
     * Constructor for NotesGlobalMenuHandler.
     */
    public NotesGlobalMenuHandler() {
        // If loading fails the field stays null, so a later construction tries to load it again.
        if (_resourceBundle == null) {
            //Load the resource table in case it's needed later down the line.
            String resBundleStr = "com.ibm.workplace.noteswc.menus.globalmenustable";
            try {
               _resourceBundle = ResourceBundle.getBundle(resBundleStr);
            } catch (Exception e) {
               // The failure is logged at SEVERE under a message key resolved through the logger's
               // own bundle, with an empty parameter array and the exception attached.
               if (NotesWcLogger.get().isLoggable(Level.SEVERE)) {
                    LogRecord record = new LogRecord(Level.SEVERE, "err.loading.menutable.resource.bundle");
                    record.setLoggerName(NotesWcLogger.get().getName());
                    record.setResourceBundle(NotesWcLogger.get().getResourceBundle());
                    record.setResourceBundleName(NotesWcLogger.get().getResourceBundleName());
                    Object[] args = {
                    };
                    record.setParameters(args);
                    record.setThrown(e);

                    NotesWcLogger.get().log(record);
                }

            }

        }
    }
    
    /**
     * Payloads that are not byte arrays are ignored. The handler stays registered until a parse
     * yields a non-empty list, so each earlier event gets another attempt.
     */
    public void handleEvent(IpcEvent event) {
        
        if(event.data instanceof byte[]) {
            
            //Parse the data
            List notesMenus = null;
            
            try {
                if ( s_logger.isLoggable( Level.FINE ) ) {
                    // At FINE the raw payload is logged, decoded with the platform default
                    // charset.
                    s_logger.log( Level.FINE, new String((byte[])event.data) );
                }
                
                NotesGlobalMenusReader reader =
                    new NotesGlobalMenusReader(new ByteArrayInputStream((byte[])event.data));
                
                // Parse must run before getResultObject, which returns the list built during
                // parsing.
                reader.Parse();
                notesMenus = (List)reader.getResultObject();
                
                // The field is replaced even when the list is empty; the check below decides
                // whether setup goes ahead.
                _topMenuList = notesMenus;
            } catch (ParserException e) {
                if ( s_logger.isLoggable( Level.FINE ) ) {
                    s_logger.log( Level.FINE, "The exception in parsing globalmenus message: ", e );
                }
                // On a parse error the previous list is kept and the listener stays registered, so
                // the next event is tried.
                return;
            }
            
            // Only a non-empty list leads to setup, and it also unregisters from id 22, so the
            // window listener below is added for just one list.
            if(_topMenuList != null && _topMenuList.size() > 0) {
                //remove the listener so that we don't get any more events for this prog id.
                NotesDispatcherService.getInstance().removeListener(22, this);

                //Add a window listener to the Workbench. this will be used to add the Notes Global
                //Menus to the opened windows.
                _windowListener = new IWindowListener() {
                    public void windowActivated(IWorkbenchWindow window) {

                    }

                    public void windowClosed(IWorkbenchWindow window) {

                    }

                    public void windowDeactivated(IWorkbenchWindow window) {

                    }

                    public void windowOpened(IWorkbenchWindow window) {
                        // The designer window never receives the global menus.
                        if(window != NoteswcPluginUtil.getDesignerWindow()) {
                            addGlobalMenus(window);
                        }
                    }
                };

                // The listener covers only windows opened from now on; the primary window that is
                // already open is handled by the queued call below.
                PlatformUI.getWorkbench().addWindowListener(_windowListener);
                           
                //add the global menus to the existing windows.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        // Display.asyncExec runs this later on the SWT UI thread, where menu
                        // managers can be changed.
                        addGlobalMenus(NoteswcPluginUtil.getPrimaryWindow());
                    }
                });
            }
        }
    }
            
    /**
     * This method takes an IContributionItem, and if it's an IMenuManager, or some other
     * contribution item which can return an IMenuManager, then the IMenuManager is returned.
     * @param item
     * @return IMenuManager which can be used to identify if the specified IContributionItem
     *         can be treated in a multi-level manner, or a flat manner.
     */
    private IMenuManager getMenuManager(IContributionItem item) {
        // Returns null for any item that is neither wrapped nor a menu manager, which makes
        // addGlobalMenus add nothing.
        IMenuManager menuManager = null;
        
        if(item instanceof ActionSetContributionItem) {
            // An action set item wraps another item; the inner item is cast to IMenuManager and
            // unwrapped again by recursion.
            menuManager = getMenuManager ((IMenuManager)((ActionSetContributionItem) item).getInnerItem());
        } else if(item instanceof ActionSetMenuManager) {
            // For an action set menu manager, the manager it wraps is the one used.
            menuManager = (IMenuManager)((ActionSetMenuManager)item).getParent();
        } else if(item instanceof IMenuManager) {
            menuManager = (IMenuManager)item;
        }
        
        return menuManager;
    }    
    
    /**
     * Requires _topMenuList to be non-empty with a NotesTopMenuItem first. It returns without
     * changes whenever a lookup fails: no table entry, no menu bar, no "file" menu, no matching
     * item, no menu manager, or no anchor.
     */
    private void addGlobalMenus(IWorkbenchWindow window) {
        NotesMenuItem allTopMenuItems [] = 
                ((NotesTopMenuItem)_topMenuList.get(0)).getChildMenuItems();

        //Ensure that at least one child menu item of the top menu exists.
        if(allTopMenuItems.length > 0 ) {
            NotesMenuItem globalMenuRoot = allTopMenuItems[0];

            // The root's numeric id, for example 57, becomes the key "57" in the resource table.
            String menuId = Integer.toString(globalMenuRoot.getId());
            String resStr = null;

            try {
            	// A missing key is logged at FINE, and resStr stays null, so nothing is added.
            	resStr = _resourceBundle.getString(menuId);
            }
            catch (MissingResourceException rex) {
                if ( s_logger.isLoggable( Level.FINE ) ) {
                    s_logger.log( Level.FINE,
                                  new StringBuilder()
                                  .append("RuntimeException in getting record for global menu id: ")
                                  .append(menuId)
                                  .append(" and text:")
                                  .append(globalMenuRoot.getName())
                                  .toString(),
                                  rex ); 
                }
            }

            if (resStr != null) {
                String insertAfterId = null;

                StringTokenizer tokenizer = new StringTokenizer(resStr, ",");

                // For an entry "a,b,c", menuId becomes "a", "b" is skipped and insertAfterId
                // becomes "c". With fewer than two tokens, menuId keeps the root id and
                // insertAfterId stays null, so nothing is inserted.
                if(tokenizer.countTokens() >= 2) {
                    menuId = (tokenizer.nextToken());
                    tokenizer.nextToken();

                    if(tokenizer.hasMoreTokens()) {
                        //The optional third value of the global menus table entry is the id
                        //of the item after which the global menu items are inserted.
                        insertAfterId = tokenizer.nextToken();
                    }
                }

                // The window is cast to the internal WorkbenchWindow to reach its menu bar
                // manager.
                MenuManager ims = 
                    (MenuManager) ((WorkbenchWindow)window).getMenuBarManager();
                if(ims == null) {
                    return;
                }
                
                IMenuManager fileMenuManager = ims.findMenuUsingPath("file");
                
                if(fileMenuManager == null) {
                    return;
                }
                
                /*
                 * Find the item of the File menu that holds the global menu, using the id from the global menus table
                 */
                IContributionItem insertBeforeItem = fileMenuManager.find(menuId);
                IMenuManager actualMenuManager = null;
                if(insertBeforeItem == null) {
                    //if the item is not available then don't add this menu
                    return;
                }
                // The found item is reduced to a menu manager, which is where the actions go.
                actualMenuManager = getMenuManager(insertBeforeItem);	
                if(actualMenuManager != null) {
                    NotesMenuItem allChildMenuItems[] = globalMenuRoot.getSubMenuItems();					
                    // Insertion happens only when the anchor from the third token exists in that
                    // menu.
                    if(insertAfterId != null &&
                       actualMenuManager.find(insertAfterId) != null) {
                        // The loop runs backwards because each insert lands right after the
                        // anchor. For children A, B and C it yields anchor,C, then anchor,B,C,
                        // then anchor,A,B,C, which is the original order.
                        for(int i = allChildMenuItems.length - 1; i >= 0; i--) {
                            //Skip the items that have already been added.
                            if(actualMenuManager.find(Integer.toString(allChildMenuItems[i].getId())) == null) {
                                Action a = new Action() {
                                    public void run() {
                                        // The action id carries the Notes command id as text; a
                                        // non-numeric id is logged at FINE and nothing is posted.
                                        String id = getId();
                                        
                                        try {
                                            int commandId = Integer.parseInt(id);
                                            
                                            ExecuteCommandRequest request =
                                                new ExecuteCommandRequest(commandId);
                                            // The "isglobal" parameter marks the command as coming
                                            // from a global menu.
                                            request.addParameter("isglobal", "true");
                                                                                        
                                            // The request is posted as its XML string through the
                                            // shared dispatcher.
                                            NotesDispatcherService.getInstance().postMessage(request.toXmlString());
                                            
                                        } catch(NumberFormatException nfe) {
                                            if ( s_logger.isLoggable( Level.FINE ) ) {
                                                s_logger.log( Level.FINE,
                                                              "There was an error in parsing the Global Notes Menu's Id",
                                                              nfe ); 
                                            }
                                        }
                                        
                                    }};
                                a.setId(Integer.toString(allChildMenuItems[i].getId()));
                                a.setText(allChildMenuItems[i].getName());
                                actualMenuManager.insertAfter(insertAfterId,new ActionContributionItem(a));
                            }
                        }
                        //Now adding separator at the end
                        actualMenuManager.insertBefore("newGroup1End", new Separator());
                        // update() rebuilds the menu so the new items show.
                        actualMenuManager.update();
                        return;
                    }					    
                }

            }
        }
    }
    
    /**
     * Appends plugin-style menu XML to buf, walking items from last to first. An item with a
     * submenu emits a menu element, whose id and path come from the resource table, holding only a
     * separator, and its children are then emitted with the path extended by that id. A plain item
     * emits an action element whose menubarPath is path/separatorName and whose class is
     * SimpleNotesAction.
     */
    private void handleChildMenus(StringBuffer buf,NotesMenuItem menuItems [], String path, String separatorName) {		
        for(int i = menuItems.length - 1; i >= 0 ; i--) {
            if(menuItems[i].hasSubMenu()) {
                String subMenuId = Integer.toString(menuItems[i].getId());
                String menuBarPath = null;
                separatorName = "notesGroup";
                // The looked-up entry follows the same token layout as in addGlobalMenus: new id,
                // menu bar path, then an optional separator name.
                String resStr = _resourceBundle.getString(subMenuId);
                if (resStr!=null) {
                    StringTokenizer tokenizer = new StringTokenizer(resStr,",");

                    if (tokenizer.countTokens() >=2)
                    {
                        subMenuId = tokenizer.nextToken();
                        menuBarPath = tokenizer.nextToken();
                        if (tokenizer.hasMoreTokens())
                        	separatorName = tokenizer.nextToken();
                    }  

                }       
                // If the entry has fewer than two tokens, menuBarPath is still null when written
                // into the path attribute.
                buf.append("<menu label=\"" + menuItems[i].getName() + "\"" +
                                  " path=\""+menuBarPath+"\" "+
                                  "id=\"" + subMenuId + "\">");
                NotesMenuItem children[] = menuItems[i].getSubMenuItems();
                buf.append("<separator name=\""+separatorName+"\" /> ");
                buf.append("</menu>");
                handleChildMenus(buf,children,path+"/"+subMenuId,separatorName);
            } else {
                buf.append("<action label=\"" + menuItems[i].getName() + "\""
                      + " id=\"" + Integer.toString(menuItems[i].getId()) + "\" ");
                buf.append("menubarPath=\""+path+"/"+separatorName+"\" "
                       +"class=\"" + "com.ibm.workplace.noteswc.menus.SimpleNotesAction" + "\" />");       
            }
        }
    }

    
}
