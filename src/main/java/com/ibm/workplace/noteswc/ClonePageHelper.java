/*
 * Clones a topology page of the current application into a new perspective, but only when the
 * application opts in through its useClonePages preference. The application GUID comes from the
 * navigation tree of the active page's perspective. The page whose alias equals the context's
 * design alias is then found and copied, with the document-placeholder pair and the native handle
 * passed to the copy. The context is also stored in a static map keyed by that handle. The
 * topology handler is a static field set only by the constructor, so an instance must exist before
 * any lookup.
 */
package com.ibm.workplace.noteswc;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.wps.app.cai.guid.GUID;

import java.util.HashMap;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to clone a design element into a new Perspective.
 *
 */
public class ClonePageHelper {
	/**
	 * The first value of this preference must equal "true", ignoring case, for cloning to happen.
	 */
	public static String USE_CLONE_PAGES = "com.ibm.rcp.useClonePages"; //$NON-NLS-1$
	
	/**
	 * Shared by all instances; it maps the native handle, as a decimal string, to its view
	 * context.
	 */
	private static HashMap viewContext = new HashMap();
	private static TopologyHandler _topologyHandler = null;
	public ClonePageHelper() {
		// Each new instance overwrites the shared handler with the plugin's current one.
		_topologyHandler = NoteswcPlugin.getDefault().getTopologyHandler();
	}
	
	public static HashMap getViewContexts() {
		if (viewContext == null)
			viewContext = new HashMap();
		return viewContext;
	}
	
	/**
	 * Gets the application guid associated with the current active perspective.
	 */
	public GUID getCurrentAppGUID()
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IPerspectiveDescriptor perspective = page.getPerspective();
		String perspectiveId = perspective.getId();
		// A perspective without navigation, or navigation without an application id, yields null.
		Navigation currentNavTree =  _topologyHandler.getNavigation(perspectiveId);
	
		if(currentNavTree!=null)
		{
			String app = currentNavTree.getApplication();
			
			if(app!=null)
				return new GUID(app);
		}
		return null;
	}
	
	/**
	 * Finds and clones a page. 
	 */
	public String findAndClonePage(NotesViewContext ctx) throws Exception 
	{
		GUID currentAppGUID = getCurrentAppGUID();
		
		if( currentAppGUID != null )
		{
			Navigation appTree = _topologyHandler.getApplicationNavigationTree(currentAppGUID.toString());
			if (appTree==null) {
				return null;
			}
			// Only the first value is consulted, and an empty array means no cloning.
			String[] cloneSupport = appTree.getPreference(USE_CLONE_PAGES);
			
			if (cloneSupport.length>0 && "true".equalsIgnoreCase(cloneSupport[0])) {
				Page foundPage = findPage(currentAppGUID, ctx.getDesignAlias() );
					
				if( foundPage!=null)
				{	
					// key the view context by its native handle
					getViewContexts().put(Integer.toString(ctx.getHandleNotesNative()), ctx);
					// For a native handle of 1234, the map key and the hwndNative property are
					// both "1234".
					HashMap props = new HashMap();
					props.put("com.ibm.notes.hwndNative", Integer.toString(ctx.getHandleNotesNative())); //$NON-NLS-1$
					// The returned string is the id of the copied page's perspective.
					return clonePage(foundPage, 
							"com.ibm.notes.isDocumentPlaceholder", //$NON-NLS-1$
						    "true", //$NON-NLS-1$
						    props);
				}
			}
		}
 		return null;
	}
	
	public Page findPage(GUID appGUID, String alias) {
		if(appGUID!=null)
		{		
			HashMap<String,String> search = new HashMap<String,String>();
			// The search matches only on the alias property.
			search.put("com.ibm.rcp.alias",alias); //$NON-NLS-1$
			Page foundPage=_topologyHandler.findPage(appGUID.toString(),search);
			
			return foundPage;	
		}
		return null;
	}
	
	public String clonePage(Page foundPage, String propertyName, String propertyValue, HashMap cloneProps){
		HashMap properties = new HashMap();
		HashMap removeProperties = new HashMap();
		// The given pair goes in the second map passed to copy, and the first map stays empty.
		removeProperties.put(propertyName, propertyValue);
		
		return foundPage.copy(properties, removeProperties, cloneProps).getPerspective();
	}
	
}
