/*
 * Mirrors server-side folder and chat changes into the plugin's shared PersistentChatTree model,
 * and opens chats or downloads shared files when the web bridge asks. Chat additions run in a
 * background system Job because they first load full chat details, while folder events and
 * removals update the model directly on the calling thread. A parent folder ID that is null or
 * equals "userRootFolderId" maps to a new placeholder folder with that ID instead of a model
 * lookup. openChat hands its work to the SWT display thread and returns at once, whereas
 * downloadFile blocks until the display thread has built the document URL and called the viewer.
 */
package com.ibm.collaboration.realtime.persistentchat.web;

import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.PCItemChat;
import com.ibm.collaboration.realtime.persistentchat.PCItemFolder;
import com.ibm.collaboration.realtime.persistentchat.PersistentChatTree;
import com.ibm.collaboration.realtime.persistentchat.PersistentChatWindow;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomWindow;
import com.ibm.collaboration.realtime.persistentchat.files.FileViewer;
import com.ibm.collaboration.realtime.persistentchat.strings.LogMessages;
import com.ibm.rtc.web.utils.HTTPUtils;
import com.ibm.rtc.web.utils.JSServiceBridgePersistentChat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class JSServiceBridgePersistentChatSvc implements
        JSServiceBridgePersistentChat {

    /**
     * Every log call below checks isLoggable first, so message binding and string building are
     * skipped when that level is off.
     */
    private final static Logger logger = Logger
            .getLogger(JSServiceBridgePersistentChatSvc.class.getName());

    @Override
    public void chatAddedToServerFolder(final String strChatID,
            final String strParentFolderID) {
        // The detail load runs in this Job rather than on the caller's thread; both parameters are
        // final because the anonymous Job captures them.
        Job job = new Job("addChatToFolder") { //$NON-NLS-1$
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // load the full chat item and add it to the model
                PersistentChatTree data = ExtPersistentChatPlugin.getDefault()
                        .getData();
                // If no details come back (null), the event is dropped with no log entry and the
                // job still reports OK.
                PCItemChat pc = data.loadChatDetails(strChatID, true);
                // does the folder exist in the model?
                PCItemFolder folder = null;
                if (pc != null) {
                    // A null parent and "userRootFolderId" both mean the root: a placeholder
                    // folder carrying only that ID is built rather than looked up, so the root
                    // case never reaches the not-found branch below.
                    if (strParentFolderID != null
                            && !"userRootFolderId" //$NON-NLS-1$
                                    .equals(strParentFolderID))
                        folder = data.getFolder(strParentFolderID, false);
                    else
                        folder = new PCItemFolder(
                                "userRootFolderId", null, //$NON-NLS-1$
                                null, null);
                    // Only the lookup of a named parent can leave folder null here.
                    if (folder == null) {
                        // folder is not in the tree, log and drop the event
                        if (logger.isLoggable(Level.INFO))
                            logger.log(
                                    Level.INFO,
                                    NLS.bind(LogMessages.CouldNotFindFolder,
                                            strParentFolderID));
                    } else {
                        data.addChatToFolderToModel(pc, folder);
                    }
                }
                // OK is returned on every path, including a missing chat or folder, so such cases
                // show up only in the INFO log.
                return Status.OK_STATUS;
            }
        };
        // A system job is kept out of the progress UI.
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Unlike chatAddedToServerFolder, this resolves the ID and removes the item synchronously on
     * the caller's thread.
     */
    @Override
    public void chatRemovedFromServerFolder(String chatID) {
        // find the chat and remove it from the model
        PersistentChatTree data = ExtPersistentChatPlugin.getDefault()
                .getData();
        PCItemChat pc = data.getPC(chatID);
        data.removeChatFromModel(pc);
    }

    @Override
    public void folderAddedToServerFolder(String strFolderID,
            String folderName, String strParentFolderID) {
        // add the new folder to the model. if we don't know about
        // the parent, throw the event away
        PersistentChatTree data = ExtPersistentChatPlugin.getDefault()
                .getData();
        PCItemFolder folder = null;
        // Same root mapping as in chatAddedToServerFolder; both must change together if the root
        // ID changes.
        if (strParentFolderID != null
                && !"userRootFolderId" //$NON-NLS-1$
                        .equals(strParentFolderID))
            folder = data.getFolder(strParentFolderID, false);
        else
            folder = new PCItemFolder(
                    "userRootFolderId", null, null, null); //$NON-NLS-1$
        // An unknown parent means the event is logged at INFO with the parent ID and discarded,
        // with no retry.
        if (folder == null) {
            // we don't know about the parent folder. log and return
            if (logger.isLoggable(Level.INFO))
                logger.log(Level.INFO, NLS.bind(
                        LogMessages.CouldNotFindFolder, strParentFolderID));
        } else {
            // add it to the model
            PCItemFolder newFolder = new PCItemFolder(strFolderID, folderName,
                    folder.getId(), null);
            // The new folder's parent ID comes from folder.getId(), so for a null
            // strParentFolderID it becomes "userRootFolderId".
            data.addFolderToModel(folder, newFolder);
        }
    }

    @Override
    public void folderRemovedFromServerFolder(String strFolderID) {
        // remove the folder from the model
        PersistentChatTree data = ExtPersistentChatPlugin.getDefault()
                .getData();
        PCItemFolder folder = data.getFolder(strFolderID, false);
        data.removeFolderFromModel(folder);
    }

    @Override
    public boolean openChat(final String meetingId, final String title) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, "openChat begin"); //$NON-NLS-1$

        // try to find the chat and open it
        if (meetingId != null) {
            // asyncExec queues the work on the UI thread and returns immediately, so the true
            // result only means the request was accepted, not that a window opened.
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    try {
                        PersistentChatTree data = ExtPersistentChatPlugin
                                .getDefault().getData();
                        // first see if the item is in the model
                        PCItemChat chat = data.getPC(meetingId);
                        // A chat missing from the model is loaded and parked in RtcRoomWindow's
                        // temporary store under meetingId before the window opens.
                        if (chat == null) {
                            // not in the model, fetch the details
                            chat = data.loadChatDetails(meetingId, true);
                            // keep it temporarily as the conversations
                            // will look for it there to fetch details
                            RtcRoomWindow.saveTempPCItemChat(meetingId, chat);
                        }
                        PersistentChatWindow.openChat(chat, 0);
                    }
                    catch (Exception e) {
                        if (logger.isLoggable(Level.WARNING))
                            logger.log(
                                    Level.WARNING,
                                    e.getMessage(),
                                    e);
                    }
                }
            });
        }
        // True is returned even when meetingId is null and nothing was scheduled.
        return true;
    }

    @Override
    public void downloadFile(final String meetingId, final String fileId,
            final String fileName) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, "downloadFile begin"); //$NON-NLS-1$
        if (logger.isLoggable(Level.FINEST))
            logger.log(
                    Level.FINEST,
                    new StringBuilder("Download file ").append(fileName) //$NON-NLS-1$
                            .append(" for chat ").append(meetingId) //$NON-NLS-1$
                            .toString());

        // syncExec blocks the caller until the runnable finishes on the UI thread, so the "end"
        // log line follows the viewer call.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                String fileUrl;
                try {
                    // The URL is base + "/DocumentShare/" + meetingId + "/" + fileId + "/" +
                    // encoded name; for example "my report.pdf" becomes "my+report.pdf".
                    // String.valueOf turns a null base URL into the text "null" instead of
                    // throwing.
                    fileUrl = new StringBuilder(String.valueOf(HTTPUtils
                            .getAdvancedServerBaseUrl()))
                            .append("/DocumentShare/").append(meetingId) //$NON-NLS-1$
                            .append("/").append(fileId).append("/") //$NON-NLS-1$ //$NON-NLS-2$
                            .append(URLEncoder.encode(fileName, "UTF-8")) //$NON-NLS-1$
                            .toString();
                }
                catch (UnsupportedEncodingException e) {
                    // Java requires every platform to support UTF-8, so this raw-name fallback
                    // should not run, but it must keep the same path layout as the main branch.
                    fileUrl = new StringBuilder(String.valueOf(HTTPUtils
                            .getAdvancedServerBaseUrl()))
                            .append("/DocumentShare/").append(meetingId) //$NON-NLS-1$
                            .append("/").append(fileId).append("/") //$NON-NLS-1$ //$NON-NLS-2$
                            .append(fileName).toString();
                }
                FileViewer.downloadFile(meetingId, fileName, fileUrl, true);
            }
        });
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, "downloadFile end"); //$NON-NLS-1$
    }
}
