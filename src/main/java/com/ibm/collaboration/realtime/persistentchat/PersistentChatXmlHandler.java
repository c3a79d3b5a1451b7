package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.LogMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for "*.xml" feed
 */
public class PersistentChatXmlHandler extends DefaultHandler {

	private static final Logger mLogger = Logger.getLogger(PersistentChatXmlHandler.class.getName());

	private static final String PCELEM_FOLDER = "folder"; //$NON-NLS-1$
	private static final String PCELEM_CHAT = "chat"; //$NON-NLS-1$
	private static final String PCELEM_ARCHIVED = "archived"; //$NON-NLS-1$
	private static final String PCELEM_ENABLED = "enabled"; //$NON-NLS-1$

	private List mTree = new ArrayList();

	/**
	 * Element names are matched case-insensitively; elements other than folder and chat are
	 * ignored.
	 */
	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) {
		if (qName.toLowerCase().equals(PCELEM_FOLDER)) {
			PCItemFolder folder = PCItemFolder.createFromElement(attrs);
			if (folder != null) {
				if (mLogger.isLoggable(Level.FINE)) {
					mLogger.log(Level.FINE, LogMessages.PCXMLStartElementFolder + folder.getTitle());
					String msg = ""; //$NON-NLS-1$
					for (int i = 0; i < attrs.getLength(); i++) {
						msg += attrs.getQName(i) + "(" + attrs.getValue(i) + ") "; //$NON-NLS-1$ //$NON-NLS-2$
					}
					mLogger.log(Level.FINE, msg);
				}
				PersistentChatTree.addToTree(mTree, folder);
			}
		} else if (qName.toLowerCase().equals(PCELEM_CHAT)) {
			PCItemChat pcItem = PCItemChat.createFromElement(attrs);
			if (pcItem != null) {
				int archiveStatusInt = 0;
				int enabledInt = 1;
				// pcOnlyActive flag is used to check whether archived=0 and enabled=1
				boolean pcOnlyActive = ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean("onlyActiveChatRooms"); //$NON-NLS-1$
				if(mLogger.isLoggable(Level.FINE)){
					mLogger.log(Level.FINE, "displayOnlyActive preference is set to " + pcOnlyActive); //$NON-NLS-1$
				}
				if (mLogger.isLoggable(Level.FINE)) {
					mLogger.log(Level.FINE, LogMessages.PCXMLStartElementChat + pcItem.getTitle());
					String msg = ""; //$NON-NLS-1$
					for (int i = 0; i < attrs.getLength(); i++) {
						msg += attrs.getQName(i) + "(" + attrs.getValue(i) + ") "; //$NON-NLS-1$ //$NON-NLS-2$
					}
					mLogger.log(Level.FINE, msg);
				}
				// The archived and enabled attributes are parsed only when filtering; a missing or
				// non-numeric value then keeps its default.
				if(pcOnlyActive){
					//archived=0 or enabled =1
					archiveStatusInt = parseIntAttr(attrs.getValue(PCELEM_ARCHIVED), archiveStatusInt);
				    enabledInt = parseIntAttr(attrs.getValue(PCELEM_ENABLED), enabledInt);
				}
				//If the chat item has been archived skip the node
				if ((pcOnlyActive && (archiveStatusInt == 1))){
					if (archiveStatusInt == 1 && mLogger.isLoggable(Level.FINE)) {
						mLogger.log(Level.FINE, pcItem.getTitle() + " is archived"); //$NON-NLS-1$
					}
				}	
				//If the chat item has been disabled skip the node
				else if ((pcOnlyActive && (enabledInt == 0))){
					if (enabledInt == 0 && mLogger.isLoggable(Level.FINE)) {
						mLogger.log(Level.FINE, pcItem.getTitle() + " is disabled"); //$NON-NLS-1$
					}
				}	
				else 
				{
	    			// A room whose window is already open shows no unread count when the tree is
	    			// rebuilt.
	    			if(PersistentChatWindow.isChatOpen(pcItem, PersistentChatWindow.CHATTYPE_CHAT)){					
					pcItem.setUnreadCount(0);
					pcItem.setUnreadCountAdj(0); 
	    			}
				PersistentChatTree.addToTree(mTree, pcItem);
				}
			}
		}
	}

	private static int parseIntAttr(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void endElement(String namespaceURI, String sName, String qName) {
		
	}

	/**
	 * Get entire Persistent Chat tree
	 * 
	 * @return
	 */
	public List getTree() {
		return mTree;
	}
}
