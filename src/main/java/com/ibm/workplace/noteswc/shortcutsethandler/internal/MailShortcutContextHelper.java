package com.ibm.workplace.noteswc.shortcutsethandler.internal;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;

/**
 * Helper class for MailShortcutHandler and MailShortcutContextHandler
 *
 */
public class MailShortcutContextHelper implements ILoginContextEventListener{
	
	/**
	 * A URL must contain this text before its replica ID is compared, which avoids a Notes lookup
	 * for other tabs.
	 */
	private static final String MAIL_TAB_IDENTIFIER = "MailFS"; //$NON-NLS-1$
	private static final String INDICATOR_IMAGE_PATH = "icons/newMailIndicator.png";
	// Constants for user's mail file info.
	private static final String MAIL_SERVER 	= "MailServer"; //$NON-NLS-1$
	private static final String MAIL_FILE 		= "MailFile"; //$NON-NLS-1$
	private static final String NOTES_PROTOCOL = "notes://"; //$NON-NLS-1$
	
	/** Instance of the logger for the Notes Web Client. */
	private static final Logger s_logger = NotesWcLogger.get();
		
	private boolean bNewMailIndicator = false;
	
	// Local mail replica ID
	private static final Object DB_ID_LOCK = new Object();
	/**
	 * Cached after the first lookup and cleared on logout; guarded by DB_ID_LOCK.
	 */
	private String mailReplicaID = null;
	
	/**
	 * Created eagerly when the class loads, which also loads the indicator image.
	 */
	private static final MailShortcutContextHelper context = new MailShortcutContextHelper();
	
	private Image indicatorImage = null;
	private Image regularImage = null;
	
	private HashMap<String, String> uriMap = null;
	
	private SButton button = null;
	private IWorkbenchWindow activeWin = null;
	private IPerspectiveDescriptor activePes = null;
	/**
	 * One listener instance is shared across windows so it can be removed in windowClosed.
	 */
	PerspectiveAdapter listener = null;

	private MailShortcutContextHelper(){
		// May be null if the image cannot be found in the plugin.
		indicatorImage = createImage(INDICATOR_IMAGE_PATH);
		uriMap = new HashMap<String, String>();
	}
	
	/**
	 * Singleton method
	 * 
	 * @return MailShortcutContextHelper instance
	 */
	public static MailShortcutContextHelper getInstance(){
		return context;
	}
	
	/**
	 * Helper method read in new image.
	 * 
	 * @param path image path to be loaded in
	 */
	private Image createImage(String path){
		Image image = null;
		ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(NoteswcPlugin.PLUGIN_ID, path);
		if (desc != null) {
			image = desc.createImage();
		}
		return image;
	}
	
	/**
	 * Initialises the context for MailShortcutContextHandler
	 * 
	 * @param fWindow The workbench window.
	 * @param btnMail Mail shortcut button
	 */
	public void init(IWorkbenchWindow fWindow, SButton btnMail){

		button = btnMail;
		
		// Must run before any changeImage call, which needs both the button and this regular
		// image.
		regularImage = button.getImage();

		listener = new PerspectiveAdapter() {
			public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				activePes = perspective;
				// Switching to a perspective that shows the user's mail clears the indicator.
				changeIcon();
			}
			public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				// Identity comparison: only the tracked perspective resets the active one.
				if(activePes == perspective){
					activePes = null;
				}
			}
		};
				
		if(fWindow != null){
			fWindow.addPerspectiveListener(listener);
		}

		IWorkbench workbench = PlatformUI.getWorkbench();
		
	    // A new listener is added on each init call; calling init twice registers it twice.
	    workbench.addWindowListener(new IWindowListener(){
	        /**
	         * @see org.eclipse.ui.IWindowListener#windowActivated(org.eclipse.ui.IWorkbenchWindow)
	         */
	        public void windowActivated(IWorkbenchWindow window){
	        	activeWin = window;
	            changeIcon();
	        }
	    
	        /**
	         * @see org.eclipse.ui.IWindowListener#windowDeactivated(org.eclipse.ui.IWorkbenchWindow)
	         */
	        public void windowDeactivated(IWorkbenchWindow window){
	        }
	    
	        /**
	         * @see org.eclipse.ui.IWindowListener#windowClosed(org.eclipse.ui.IWorkbenchWindow)
	         */
	        public void windowClosed(IWorkbenchWindow window){
	        	// Detaches the shared perspective listener so a closed window no longer reports
	        	// changes.
	        	window.removePerspectiveListener(listener);
	        	if(activeWin == window){
					activeWin = null;
				}
	        }
	    
	        /**
	         * @see org.eclipse.ui.IWindowListener#windowOpened(org.eclipse.ui.IWorkbenchWindow)
	         */
	        public void windowOpened(IWorkbenchWindow window){
	        	// Windows opened after init get the perspective listener here; the window passed
	        	// to init gets it in init.
	        	window.addPerspectiveListener(listener);
	        	activeWin = window;
	        }
	    });
	}
	
	/**
	 * Helper method to change shortcut button image.
	 * 
	 * @param bNewMail new mail flag indicator
	 */
	public void changeImage(boolean bNewMail){
		// The flag is updated before the image so isIndicator matches the requested state.
		bNewMailIndicator = bNewMail;
		if(bNewMailIndicator){
			button.setImage(indicatorImage);
		}else{
			button.setImage(regularImage);
		}
	}
	
	/**
	 * Helper method to verify if the input url correspond to the user's mail database.
	 * 
	 * @param urlSpec url to be verified.
	 * @return is user mail or not.
	 */
	public boolean isUserMail(String urlSpec){
		
		boolean bUserMail = false;
		
		if(urlSpec != null){
			if(urlSpec.contains(MAIL_TAB_IDENTIFIER)){
				// May trigger a Notes session lookup on the first call after startup or logout.
				String mailReplica = getUserMailReplicaID();
				if(mailReplica != null){

					bUserMail = isSameDB(urlSpec, mailReplica);
				}
			}
		}
		return bUserMail;
	}
	
	/**
	 * Helper method to verify if new mail indicator is shown.
	 * 
	 * @return new mail indicator is shown or not.
	 */
	public boolean isIndicator(){
		return bNewMailIndicator;
	}
	
	/**
	 * Helper method to get activate Perspective
	 * 
	 * @return activate Perspective's descriptor
	 */
	public IPerspectiveDescriptor getActivePerspective(){
		IPerspectiveDescriptor descriptor = null;
		// Returns null when no window is active or the window has no active page.
		if(activeWin != null){
			IWorkbenchPage page = activeWin.getActivePage();
			if(page != null){
				descriptor = page.getPerspective();
			}
		}
		return descriptor;
	}
	
	/**
	 * Helper method to set URI.
	 * 
	 * @param id activated perspective id
	 * @param uri uri corresponding to the perspective id
	 */
	public synchronized void setURI(String id, String uri){
		// A null id is ignored; a null uri is stored and later counts as not mail.
		if(id != null){
			uriMap.put(id, uri);
		}
	}
	
	/**
	 * Helper method to get URI.
	 * 
	 * @param id activated perspective id
	 * @return uri corresponds to input perspective id
	 */
	public synchronized String getURI(String id){
		String result = null;
		if(id != null){
			result = uriMap.get(id);
		}
		return result;
	}
	
	/**
	 * Empty handleLogin implementation of ILoginContextEventListener
	 * 
	 * @param event Notes login event
	 */
	public void handleLogin(LoginContextEvent event) {}

	/**
	 * Revert the icon to the regular one once logout.
	 * 
	 * @param event Notes logout event
	 */
	public void handleLogout(LoginContextEvent event) {
		// User is about to log out, so clear the cached mail database ID.
		synchronized (DB_ID_LOCK) {
			// Forces a fresh lookup for the next user, whose mail file may differ.
			mailReplicaID = null;
		}
		
		MailShortcutContextHelper helper = MailShortcutContextHelper.getInstance();
		if(helper.isIndicator()){
			// Scheduled on the UI thread because logout may not arrive there.
			UIJob job = new UIJob("Set Image UIJob"){
				public IStatus runInUIThread(IProgressMonitor monitor){
					MailShortcutContextHelper.getInstance().changeImage(false);
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}
		
	/**
	 * Validates if the same DB
	 * @param url notes url to check
	 * @param replicaId replica ID of the database
	 * @return true if the url is for the specified database
	 */
	private static boolean isSameDB(String url, String replicaId)
	{	
		boolean bSameDB = false;
		
		if ((url != null) && (replicaId != null))
		{
			// Only the protocol search ignores case; the replica ID comparison below is case
			// sensitive.
			int nIndex = url.toLowerCase().indexOf(NOTES_PROTOCOL);
	
			if (nIndex != -1)
			{
				url = url.substring(nIndex + NOTES_PROTOCOL.length());
	
				nIndex = url.indexOf("/");
				if (nIndex != -1)
				{
					url = url.substring(nIndex + 1);
	
					nIndex = url.indexOf("/");
					// With no second slash the whole remainder is compared as the replica ID.
					if (nIndex != -1)
					{
						url = url.substring(0, nIndex);
					}
					
					bSameDB = replicaId.equals(url);
				}			
			}
		}
		
		return (bSameDB);
	}

	/**
	 * Reverts the indicator image when the active perspective shows the user's mail.
	 */
	private void changeIcon() {
		MailShortcutContextHelper helper = MailShortcutContextHelper.getInstance();
		// Only clears an existing indicator; it never sets it.
		if(helper.isIndicator()){
			boolean isUserMail = false;

			IPerspectiveDescriptor descriptor = activePes;
			if(descriptor != null){
				String perspectiveId = descriptor.getId();
				if(perspectiveId != null){
					String urlSpec = getURI(perspectiveId);
					isUserMail = isUserMail(urlSpec);
				}
			}
			if(isUserMail){
				helper.changeImage(false);
			}
		}
	}

	/**
	 * Get local mail replica.
	 * 
	 * @return local mail replica ID
	 */
	private String getUserMailReplicaID(){
		String sRetReplicaID = null;
		
		synchronized(DB_ID_LOCK){
			if (mailReplicaID == null){
				// Each Notes thread init must pair with stermThread below, which runs even after a
				// NotesException.
				NotesThread.sinitThread();
				Session session = null;
				try{
					session = NotesFactory.createSession();
					if (session != null){
						String sMailServer = session.getEnvironmentString(MAIL_SERVER, true);
						String sMailFile = session.getEnvironmentString(MAIL_FILE, true);
		
						Database mailDB = session.getDatabase(sMailServer, sMailFile);
						// If the lookup fails, the ID stays null and is retried on the next call.
						mailReplicaID = mailDB.getReplicaID();
					}
				}catch(NotesException e){
					s_logger.log(Level.SEVERE, "Exception in getting user mail replica ID", e);
					
				}finally{
					if( session != null){
						try{
							session.recycle();
							session = null;
						}catch(NotesException e){
							s_logger.log(Level.SEVERE, "Exception in recycle session when get user mail replica ID", e);
						}
					}
				}
				NotesThread.stermThread();
			}
		}		
		// Read outside the lock, so a logout at the same moment may clear it right after the
		// lookup.
		sRetReplicaID = mailReplicaID;
		return sRetReplicaID;
	}
}
