/*
 * Runs the SWT/JFace window for one telephony call, whether dialed or incoming, and keeps it in
 * step with the call's state. A `CallWindowHelper` does the participant bookkeeping for call
 * events. The window reacts on the display thread through `asyncExec`, through property-change
 * callbacks from the call and its participants, and through scheduled UI jobs. `createContents`
 * builds a `FormLayout` stack: an optional title bar, the participant viewer and an action bar.
 * `acceptCall()` rebuilds that stack once an incoming call is taken. Video is started by a
 * background job that polls until the remote canvas exists. `close()` picks a reject, voicemail,
 * end-call-dialog or plain path, then detaches the listeners it added.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.actions.CallSystemTray;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.AVHardwareSettingsDialog;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.AdjustSndDialog;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.DialPad;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.EndCallDialog;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.PerformanceStatusDialog;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.TelephonyInviteDialog;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.extension.ICallActionControl;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallActionBar;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallMenuBar;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallParticipantCanvas;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallParticipantVideoCanvas;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallParticipantsViewerEx;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallTitleBar;
import com.ibm.collaboration.realtime.telephony.ui.preferences.VideoPreferences;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;
import com.ibm.collaboration.realtime.telephony.ui.widgets.CallActionToolBar;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.ui.util.window.WindowUtils;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.json.java.JSONObject;
import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Base class for the Call Window. A version of this window is opened for
 * both an incoming and outgoing call.
 * 
 */
public class CallWindow extends Window implements ICallWindow, CallListener,
        PropertyChangeListener, ICallActionControl, ISAComponentSummary {
    /**
     * Resizes the shell to its preferred size off a scheduled job. One instance is kept in a field
     * and scheduled again by `scheduleResize`, so resize requests share a single job object.
     */
    private class ResizeWindowUIJob extends UIJob {        
        public ResizeWindowUIJob(String jobName) {
            super(jobName);
        }
        
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            // While the participant area is collapsed, the window keeps the size that
            // `displayParticipantArea` chose, so no resize is attempted.
            if (_participantAreaCollapsed) {
                return Status.OK_STATUS;
            }
            Shell shell = getShell();
            if (shell != null && !shell.isDisposed()) {
                // On Mac the resize is wrapped in a `syncExec` on the default display; on other
                // systems `resizeWindow` runs directly in this UI-thread job.
                if (OSUtils.isMac()) {
                    resizeWindowSync();
                } else {
                    resizeWindow();
                }
            }
            return Status.OK_STATUS;
        }
        
        /*
         * Runs resizeWindow() with sync exec instead of async.
         */
        private void resizeWindowSync() {
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    resizeWindow();
                }
            });
        }
    }
    
    private ResizeWindowUIJob _resizeWindowUIJob = new ResizeWindowUIJob(ResizeWindowUIJob.class.getName());
    
    static final String CNAME = CallWindow.class.getName();
    static final Logger _logger = Logger.getLogger(CNAME);

    /**
     * Non-null only while the window shows an incoming call that has not been taken.
     * `isIncomingCall()` reads it, and `close()` uses it to choose the reject/voicemail path.
     * `acceptCall()` and `setConnected(true)` clear it.
     */
    private IncomingCallEvent _incomingCall;
    private CallWindowHelper _helper;
    private CallSystemTray _callTrayItem;
    private Menu _menuBar;
    private CallMenuBar _callMenuBar = null;
    private Composite _contentArea;
    private Composite _actionButtonArea;
    private Composite _participantsArea;
    private CallParticipantsViewerEx _participantArea;
    private CallTitleBar _callTitleBar;

    private CallActionBar _actionBarArea;

    private MenuManager _menuManager;
    /**
     * Set once the call is accepted or dialed. `callAccepted()` and
     * `acceptCall(EndpointDescriptor)` return early when it is already true, so the UI rebuild
     * happens at most once through those entry points.
     */
    private boolean _callAccepted;
    private boolean _connected;
    private EndCallDialog _endCallDialog;
    /**
     * When true, `close()` bypasses both the incoming and the dialed closing paths and runs its
     * own cleanup directly.
     */
    private boolean _notdefaultclose;
    /**
     * Set when the end-call dialog returns 2 and the shell is hidden instead of closed; read back
     * through `isDoNotClose()`.
     */
    private boolean _donotclose;
    /**
     * Latches to true at most once per window, in `updateForceCloseOnServiceTerminated`, and is
     * never reset here.
     */
    private boolean _forceCloseOnServiceTerminated = false;
    /**
     * Set by `setDeviceInUse(descriptor, redraw)` and consumed once by `redrawActionButtonArea`,
     * which clears it before rebuilding the buttons.
     */
    private boolean _redrawActionButtons;
    private boolean _missedCall;
    private boolean _requestingVideo;
    /**
     * True between `startVideoUI()` and `stopVideoUI()`. `hasVideo()` treats it like a video call,
     * and `acceptCall()` uses it to avoid starting video twice.
     */
    private boolean _startingVideo;
    /**
     * Loaded from the `participantView` preference. A value of 1 gives list view and any other
     * value gives image view. `createContents` forces list view for large calls.
     */
    private boolean _imageView;
    
    /**
     * Open per-participant dialogs keyed by participant id. The tables are created lazily on the
     * first `set...` call, so the getters return null until then.
     */
    private Hashtable<String, AdjustSndDialog> _participantsSoundAdjDialogs;
    private Hashtable<String, AVHardwareSettingsDialog> _participantsAVHardwareDialogs;
    
    private DialPad dialPad;
    private TelephonyInviteDialog _inviteDialog;
    private boolean _maximized;
    public WindowUtils _winutil;
    private PropertyChangeSupport _propertySupport;
    private Canvas _remoteVideoCanvas;
    private Canvas _localVideoCanvas;
    /**
     * User choice to show or hide the self-view. The local canvas is visible only when this is
     * true and the local video is not muted.
     */
    private boolean _showLocalVideoCanvas = true;
    private boolean _chatMsgReceived;
    /**
     * True while the participant area is hidden. It blocks the resize job and
     * `redrawParticipantArea`, and is cleared by `showImageView` and
     * `displayParticipantArea(true)`.
     */
    private boolean _participantAreaCollapsed;
    private boolean _videoCall;
    private boolean _declined;
    private String _lastDisplayedMessage = null;
    /**
     * Time in milliseconds of the last error recorded by `setErrorDisplayedTime`, used with
     * `_lastDisplayedMessage` for the 2-second de-duplication in `canDisplayError`.
     */
    private long _lastDisplayedTime;
    /**
     * Counts open resume-video prompts. `processCallEvent` only prompts while it is 0, so a second
     * unmute event handled during the modal question does not stack another prompt.
     */
    private int _resumeVideoDisplayedCount = 0;
    private boolean _voiceChat; // true when the call is not a telephone call and not a video call
    /**
     * Makes `closeAssociatedChatWindow` act only once, since several close paths can each call it.
     */
    private boolean _closeAssociatedChatWindowCalled;
    public static final String PREF_DISPLAY_PARTICIPANTS = "displayParticipants"; //$NON-NLS-1$
    private static final String THEMES_CSS = "themes/callWindowToolbar.css"; //$NON-NLS-1$
    public final static String PROPERTY_DISCONNECTED = "disconnected"; //$NON-NLS-1$
    /**
     * Camera availability cached by `isVideoCameraAvailable()`. `setVideoVisible` only shows the
     * local canvas when it is true.
     */
    private boolean _localVideoCanvasAvailable;
    private ParticipantInternal _localParticipant;
    private PropertyChangeListener _callCapabilityPropertyChangeListener;

    private Call _call;
    private boolean _externalVideoInUse;
    /**
     * With this many participants or more, `createContents` switches image view to list view; for
     * example, 7 participants force list view and 6 keep the preference.
     */
    public final static int IMAGE_VIEW_LIMIT = 7;
    
    // Initialize with bogus size, real value set in displayParticipantArea().
    private Point _currentSize = new Point(0, 0);

    private Composite _hiddenVideoCanvasStorage;
    private PerformanceStatusDialog _performanceStatusDialog = null;
    /**
     * Bounds produced by cascading in `getSavedWindowPosition`. `putSavedWindowPosition` skips
     * saving while the window still sits at this x/y, so unmoved cascaded windows do not push the
     * stored position further each time.
     */
    private Rectangle _offsetBounds;
    private final static int POSITION_HOFFSET = 20;
    private final static int POSITION_VOFFSET = 20;
    
    /**
     * Dialog-settings key holding a JSON object with x, y, width, height and the video resolution
     * at save time.
     */
    private final static String WINDOW_POS_DIALOG_SETTING = new StringBuilder(CNAME).append(":WindowPos").toString(); //$NON-NLS-1$
    private final static String WINDOW_POS_DIALOG_SETTING_X = "x"; //$NON-NLS-1$
    private final static String WINDOW_POS_DIALOG_SETTING_Y = "y"; //$NON-NLS-1$
    private final static String WINDOW_POS_DIALOG_SETTING_WIDTH = "width"; //$NON-NLS-1$
    private final static String WINDOW_POS_DIALOG_SETTING_HEIGHT = "height"; //$NON-NLS-1$
    private final static String WINDOW_POS_DIALOG_SETTING_RES_X = "resolution.x"; //$NON-NLS-1$
    private final static String WINDOW_POS_DIALOG_SETTING_RES_Y = "resolution.y"; //$NON-NLS-1$
    private final static String WINDOW_POS_PREFERENCE_SETTING = "usePreviousCallWindowPos"; //$NON-NLS-1$
    /**
     * Read once when the class is initialised; changing the preference later does not affect this
     * field for the running class.
     */
    private final static boolean _usePreviousCallWindowPos =
            TelephonyUIPlugin.getDefault().getPreferenceStore().getBoolean(WINDOW_POS_PREFERENCE_SETTING);

    static {
        // Fills the font and colour caches once when the class is first loaded, before any window
        // is built.
        FontColorUtils.populateAllCaches();
    }

    /*
     * For dialed call
     */
    CallWindow(Shell parentShell, Call call) {
        this(parentShell, call, null);
    }

    /*
     * For incoming call
     */
    CallWindow(Shell parentShell, IncomingCallEvent callID) {
        this(parentShell, null, callID);
    }

    /**
     * Exactly one of `call` and `incomingCallID` is expected. For an incoming call the `Call` is
     * created from the event's id; otherwise the given call is used. Both paths end by attaching
     * the listeners that each close path later removes.
     */
    CallWindow(Shell parentShell, Call call, IncomingCallEvent incomingCallID) {
        super(parentShell);
        // Make the shell resizable
        int shellstyle = Window.getDefaultOrientation() | SWT.MIN | SWT.RESIZE;
        if (TelephonyCoreUtil.isMac()) {
            shellstyle = shellstyle | SWT.CLOSE;
        }        
        setShellStyle(shellstyle);
        // `getShell()` is still null here because JFace creates the shell in `create()`;
        // `configureShell` replaces `_winutil` with an instance built on the real shell.
        _winutil = WindowUtils.createInstance(getShell());

        loadprefs();

        /*
         * For incoming call
         */
        _incomingCall = incomingCallID;
        // Incoming path: the call object is fetched by id, the video and voice-chat flags come
        // from the event, and the first endpoint offered for the event becomes the device in use.
        if (_incomingCall != null) {
            try {
                _call = TelephonyCallHandler.getCallManager().createCall(_incomingCall.getCallId());
            } catch (TelephonyServiceException tse) {
                _logger.log(Level.WARNING, tse.getMessage(), tse);
            }
            _videoCall = incomingCallID.isVideoCall();
            /*
             * voice chat is all non-telephony calls - see comments on this
             * variable
             */
            _voiceChat = !incomingCallID.isTelephoneCall();
            // Must run after `_call` is assigned, since it sets the endpoint on that call;
            // failures are only logged.
            setDeviceInUse(incomingCallID);
            _helper = new CallWindowHelper(this, incomingCallID);
        } else {
            _call = call;
            _helper = new CallWindowHelper(this, call);
        }
        // Registered here and removed in `close`, `closeDialedCallWindow` and
        // `closeIncomingCallWindow`, so every path that reaches `super.close()` through them
        // detaches it.
        _call.addPropertyChangeListener(this);
        _propertySupport = new PropertyChangeSupport(this);

        // Listen for changes in call capabilities that require UI changes
        _callCapabilityPropertyChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.fine("Call capability property changed : " //$NON-NLS-1$
                            + evt.getPropertyName() + ", value : " //$NON-NLS-1$
                            + evt.getNewValue());
                }
                updateCallWindowUI();
            }
        };
        // Any change in call capabilities only schedules `updateCallWindowUI`, which runs the
        // helper's UI job after 500 ms.
        _call.getCapabilityManager().addPropertyChangeListener(_callCapabilityPropertyChangeListener);

        // This is the style in effect when JFace later creates the shell.
        setShellStyle(Window.getDefaultOrientation() | SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);        
        TelephonyUtil.initializeThemesCSS(THEMES_CSS, TelephonyUIPlugin.getDefault().getBundle());
    }

    /**
     * Uses the first endpoint offered for the incoming event; on a service error the endpoint is
     * left as it was and the error is logged.
     */
    private void setDeviceInUse(IncomingCallEvent evt) {
        EndpointDescriptor descriptor = EndpointManager.getFirstEndpoint(evt);
        try {
            _call.setEndpoint(descriptor);
        } catch (TelephonyServiceException tse) {
            _logger.log(Level.WARNING, tse.getMessage(), tse);
        }
    }

    /**
     * Same as the event variant but asks the endpoint manager for the first endpoint of the
     * current call.
     */
    private void setDeviceInUse() {
        EndpointDescriptor descriptor = EndpointManager.getFirstEndpoint(_call);
        try {
            _call.setEndpoint(descriptor);
        } catch (TelephonyServiceException tse) {
            _logger.log(Level.WARNING, tse.getMessage(), tse);
        }
    }

    public int open() {
        return super.open();
    }

    /**
     * The helper processes the event synchronously on the caller's thread, then the window's
     * reaction is queued on the display thread. Any exception from the helper or the queuing is
     * logged as severe and not rethrown.
     */
    public void processCallEvent(final CallEvent callEvent) throws TelephonyServiceException {
        try {
            // pass the call event to the helper
            _helper.processCallEvent(callEvent);
            DisplayLoop.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // The event may arrive after the window closed; a lookup by call id that finds
                    // no window ends the runnable.
                    if (CallWindowHandler.getCallWindow(callEvent.getCallId()) == null) { // fall out if window has already been disposed
                        return;
                    }
                    String eventType = callEvent.getEventType();
                    // State-changing events refresh the title icon, title text and tray.
                    // `callTerminated` also removes the tray item. A stale incoming event first
                    // marks the call missed, which changes how `close()` and `recreateButtonArea`
                    // behave.
                    if ("participantConnected".equals(eventType) || "callTerminated".equals(eventType) //$NON-NLS-1$ //$NON-NLS-2$
                            || "participantInviteNoResponse".equals(eventType) || "participantInviteDeclined".equals(eventType) //$NON-NLS-1$ //$NON-NLS-2$
                            || "incomingCallStale".equals(eventType) || "participantDisconnected".equals(eventType) //$NON-NLS-1$ //$NON-NLS-2$
                            || "callBeginVideo".equals(eventType) || "callEndVideo".equals(eventType)) {  //$NON-NLS-1$//$NON-NLS-2$
                        if (getShell() != null && !getShell().isDisposed()) {
                            /*
                             * Show missed call image on incoming call
                             * that was missed
                             */
                            if ("incomingCallStale".equals(eventType)) { //$NON-NLS-1$
                                setMissedCall(true);
                            }

                            setTitleImage(getShell());
                            getShell().setText(computeTitle());
                            updateSystemTray();
                            if (_callTrayItem != null && "callTerminated".equals(eventType)) { //$NON-NLS-1$
                                _callTrayItem.destroyTrayItem();
                            }
                        }
                    }
                    /*
                     * Video muted or unmuted: show the local video canvas
                     * only while the local participant's video is not muted.
                     */
                    else if ("participantVideoMuted".equals(eventType) //$NON-NLS-1$
                            || "participantVideoMutedByModerator".equals(eventType) //$NON-NLS-1$
                            || "participantVideoUnmuted".equals(eventType) //$NON-NLS-1$
                            || "participantVideoUnmutedByModerator".equals(eventType)) { //$NON-NLS-1$
                        // Recomputes self-view visibility from the local participant's current
                        // mute state combined with the user's show/hide choice.
                        Participant local;
                        try {
                            local = getCall().getLocalParticipant();
                            if (local != null && getLocalVideoCanvas() != null && !getLocalVideoCanvas().isDisposed()) {
                                getLocalVideoCanvas().setVisible(
                                        !local.isVideoMuted() && _showLocalVideoCanvas);
                            }
                        } catch (TelephonyServiceException tse) {
                            _logger.log(Level.WARNING, tse.getLocalizedMessage(), tse);
                        }
                    }
                    else if ("participantUnmuted".equals(eventType) || "participantUnmutedByModerator".equals(eventType)) { //$NON-NLS-1$//$NON-NLS-2$
                        try {
                            _logger.log(Level.FINER, "call is connected:  " + getCall().isConnected() + " - callwindow is connected: " + isConnected() ); //$NON-NLS-1$//$NON-NLS-2$
                            // Offers to resume video only when the window is connected, the call
                            // is video, no prompt is open, the local video is muted by self or
                            // moderator, and the unmuted participant is the local user. For
                            // example, a moderator unmuting your audio while your camera is paused
                            // brings up the question.
                            if (isConnected() && isVideoCall() && _resumeVideoDisplayedCount == 0) {
                                final Participant local = getCall().getLocalParticipant();
                                if (local != null && (local.isVideoMuted() || local.isVideoMutedByModerator()) &&
                                		 local.getId().equals(callEvent.getParticipantId())) {
                                    // `openQuestion` blocks in a nested event loop, so the counter
                                    // stays raised while the question is open and other queued
                                    // unmute events skip the prompt.
                                    _resumeVideoDisplayedCount++;
                                    // A fresh on-top, application-modal shell is the parent, so
                                    // the question is not tied to this call window's shell.
                                    final Shell shell = new Shell(SWT.ON_TOP | SWT.APPLICATION_MODAL);
                                    boolean resume = MessageDialog.openQuestion(shell, Messages.resume_video_confirm_title, Messages.resume_video_confirm);
                                    _resumeVideoDisplayedCount--;
                                    if (resume) {
                                        pauseResumeVideo();
                                    }
                                }
                            }
                        } catch (TelephonyServiceException tse) {
                            _logger.log(Level.WARNING, tse.getLocalizedMessage(), tse);
                        }
                    }
                }
            });
        } catch (Exception e) {
            _logger.log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
    }

    public boolean isConferenceCall() {
        return _helper.isConferenceCall();
    }

    /**
     * Did outgoing call specify video or not
     */
    public boolean isVideoCall() {
        return _videoCall;
    }

    /*
     * Whether this is a pure voice call that is not a telephone call.
     */
    public boolean isVoiceChat() {
        return _voiceChat;
    }

    public IncomingCallEvent getIncomingCall() {
        return _incomingCall;
    }

    public String getCallID() {
        if (_call != null) {
            return _call.getId();
        }
        return null;
    }

    public Call getCall() {
        return _call;
    }

    public void participantAdded(ParticipantAddedEvent event) {
        participantAdded(event.getParticipantId());
    }

    /**
     * The helper must record the participant first so `getParticipantById` can find it and attach
     * this window as a property listener. `PARTICIPANT_ADDED` is then fired to this window's own
     * listeners, and the area is re-laid out and the shell packed later on the UI thread.
     */
    public void participantAdded(String key) {
        _helper.participantAdded(key);
        ParticipantInternal participant = _helper.getParticipantById(key);
        if (participant != null) {
            participant.addPropertyChangeListener(this);
        }
        propertyChanged("PARTICIPANT_ADDED", null, key); //$NON-NLS-1$
        if (_participantsArea != null && !_participantAreaCollapsed) {
            DisplayLoop.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    if (_participantArea != null && !_participantArea.isDisposed()) {
                        _participantsArea.layout(true);
                    }
                    // overwrite the initial size
                    Shell shell = getShell();
                    if (shell != null && !shell.isDisposed()) {
                        shell.pack(true);
                        shell.redraw();
                    }
                }
            });
        }
    }

    /**
     * Fires `PARTICIPANT_REMOVED` only once the helper no longer knows the id; otherwise nothing
     * happens.
     */
    public void removeParticipant(String key) {
        if (_helper.getParticipantById(key) == null) {
            propertyChanged("PARTICIPANT_REMOVED", null, key); //$NON-NLS-1$
        }
    }

    public void updateLeaveCallMenu() {
        if (_actionBarArea != null) {
            _actionBarArea.updateLeaveCallMenu();
        }
    }

    /**
     * `IMAGE_VIEW` is fired only on an actual change. The redraw, un-collapse and UI update run
     * every time, even when the mode is unchanged.
     */
    public void showImageView(boolean doImageView) {
        if (_imageView != doImageView) {
            boolean saveImageView = _imageView;
            _imageView = doImageView;
            propertyChanged("IMAGE_VIEW", saveImageView, _imageView); //$NON-NLS-1$
        }
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
            public void run() {
                _participantArea.redraw();
            }
        });
        _participantAreaCollapsed = false;
        updateCallWindowUI();
    }

    public CallParticipantCanvas getParticipantImageCanvas(String key) {
        // A null or empty key, or no participant viewer yet, gives null.
        if (key != null && !"".equalsIgnoreCase(key)) { //$NON-NLS-1$
            if (_participantArea != null) {
                return _participantArea.getParticipantCanvas(key);
            }
        }
        return null;
    }

    /**
     * The shell is sized from `computeSize` using the initial size as a hint. Only non-video calls
     * are packed afterwards, so packing cannot shrink a video window down to its minimum content.
     */
    public void redrawParticipantArea() {
        if (_participantAreaCollapsed) {
            return;
        }

        if (_participantsArea != null && getShell() != null && !getShell().isDisposed()) {
            DisplayLoop.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    if (_participantArea.isDisposed() || _participantsArea.isDisposed()) {
                        return;
                    }
                    _participantsArea.layout(true);
                    _participantArea.redraw();
                    _participantsArea.redraw();
                    final Shell shell = getShell();
                    Point newSize = shell.computeSize(getInitialSize().x, getInitialSize().y, true);
                    shell.setSize(newSize);
                    shell.layout(true);
                    // only pack the shell for non-video calls
                    if (!isVideoCall()) {
                        shell.pack();
                    }
                    shell.redraw();
                }
            });
        }
    }

    /**
     * Applies the shell's preferred size only when it differs from the current size, avoiding a
     * layout and repaint when nothing changed.
     */
    public void resizeWindow() {
        Shell shell = getShell();
        if (shell == null || shell.isDisposed()) return;
        Point computedSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        Point shellSize = shell.getSize();
        if (shellSize.x != computedSize.x || shellSize.y != computedSize.y) {
            shell.setSize(computedSize);
            shell.layout(true);
            shell.pack();
            shell.redraw();
        }
    }

    /**
     * The position is saved first while the shell still exists. Default closes split into incoming
     * (not missed) and every other case, which includes missed incoming calls. Only with
     * `_notdefaultclose` set does the cleanup below run.
     */
    public boolean close() {
        putSavedWindowPosition();
        if (isIncomingCall() && !_notdefaultclose && !_missedCall) {
            return closeIncomingCallWindow();
        }
        else if (!_notdefaultclose) {  // dialledCall
            return closeDialedCallWindow();
        }
        // If the local participant has already dropped, the call is marked not ready before the
        // window goes away.
        ParticipantInternal local = _helper.getLocalParticipant();
        Call call = CallHandler.getCall(getCallID());
        if (call != null) {
            if (local != null && local.isDisconnected()) {
                CallHandler.setCallReady(getCallID(), false);
            }
        }
        closeAssociatedChatWindow();
        disposeParticipantArea();
        
        if (_logger.isLoggable(Level.FINE))
            _logger.log(Level.FINE, "callWindow close - calling disposeVideoCanvases..."); //$NON-NLS-1$
        disposeVideoCanvases();
        
        _call.removePropertyChangeListener(this);
        _call.getCapabilityManager().removePropertyChangeListener(_callCapabilityPropertyChangeListener);
        return super.close();
    }
    
    /**
     * Each canvas is force-disposed through its video-canvas type and its field nulled, so
     * `getRemoteVideoCanvas` and `getLocalVideoCanvas` return null afterwards.
     */
    public void disposeVideoCanvases() {
        if (_remoteVideoCanvas != null && !_remoteVideoCanvas.isDisposed()) {
            _logger.log(Level.FINE, "Disposing of remoteVideoCanvas"); //$NON-NLS-1$
            ((CallParticipantVideoCanvas)_remoteVideoCanvas).forceDispose();
            _remoteVideoCanvas = null;
        }
        if (_localVideoCanvas != null && !_localVideoCanvas.isDisposed()) {
            _logger.log(Level.FINE, "Disposing of localVideoCanvas"); //$NON-NLS-1$
            ((CallParticipantVideoCanvas)_localVideoCanvas).forceDispose();
            _localVideoCanvas = null;
        }        
    }
    
    /**
     * Releases the viewer's renderer and drops the reference; the composite itself is disposed
     * with the shell.
     */
    private void disposeParticipantArea(){
    	if(_participantArea != null && !_participantArea.isDisposed()){
    		_participantArea.disposeRenderer();
    		_participantArea = null;
    	}
    }

    /**
     * Close the window of a dialed call. While the call is still active,
     * the user is asked how to end it.
     * 
     * @return whether the window was closed
     */
    private boolean closeDialedCallWindow() {
        // Without the IM service the window closes at once, with no end-call dialog.
        if (!CommunityAdapter.isImServiceAvailable()) {
            closeAssociatedChatWindow();
            disposeParticipantArea();
            
            disposeVideoCanvases();
            return super.close();
        }

        // When the handler has no call for this id, the window closes in the final branch below
        // without a dialog.
        Call call = CallHandler.getCall(getCallID());
        if (call != null) {
            ParticipantInternal local = _helper.getLocalParticipant();
            // A call that is no longer active, or whose local participant has dropped, closes
            // without asking the user.
            if (!call.isActive() || local != null && local.isDisconnected()) {
                CallHandler.setCallReady(call.getId(), false);
                closeAssociatedChatWindow();
                disposeParticipantArea();
                disposeVideoCanvases();
                
                _call.removePropertyChangeListener(this);
                _call.getCapabilityManager().removePropertyChangeListener(_callCapabilityPropertyChangeListener);
                return super.close();
            }

            /*
             * Enhance the EndCallDialog in the dialed, inConference call
             * scenario.
             */
            boolean isModerator = TelephonyUtil.isModerator(getCallID());
            // The first flag is true only for a moderator with more than two participants; the
            // second is true for any call with more than two participants. In a 3-way call the
            // moderator gets both true and a plain member gets false and true.
            _endCallDialog = new EndCallDialog(getShell(), getCallID(),
                    isModerator && (_helper.getParticipantCount() > 2), _helper.getParticipantCount() > 2);

            // A result of 2 hides the window and keeps it alive. Any result other than 0 or 3
            // returns false and leaves the window open. Results 0 and 3 continue to end the call
            // and close.
            int rc = _endCallDialog.open();
            if (rc == 2) {
                /*
                 * Indicate that we should not close the window, but hide it
                 */
                _donotclose = true;
                getShell().setVisible(false);
            }
            if (rc != 0 && rc != 3) {
                return false;
            }
            CallHandler.setCallReady(getCallID(), false);
            closeAssociatedChatWindow();
            disposeParticipantArea();
            disposeVideoCanvases();
            
            _call.removePropertyChangeListener(this);
            _call.getCapabilityManager().removePropertyChangeListener(_callCapabilityPropertyChangeListener);
            return super.close();
        }
        else {
            closeAssociatedChatWindow();
            disposeParticipantArea();
            disposeVideoCanvases();
            
            _call.removePropertyChangeListener(this);
            _call.getCapabilityManager().removePropertyChangeListener(_callCapabilityPropertyChangeListener);
            return super.close();
        }
    }

    /**
     * Close an incoming call's window.
     * 
     * @return whether the window was closed
     */
    private boolean closeIncomingCallWindow() {
        // The call window is being closed - either explicitly or due to call termination.
        // A plain telephone call is diverted to voicemail when a voicemail endpoint
        // exists; any other call is explicitly rejected.
        EndpointDescriptor voicemail = EndpointManager.getVoicemailEndpoint();
        // Video, voice chat, conference calls and any call with no voicemail endpoint are
        // rejected. Only a one-to-one telephone call with a voicemail endpoint is diverted.
        if (isVideoCall() || isVoiceChat() || isConferenceCall() || voicemail == null) {
            try {
                TelephonyCallHandler.rejectCall(getIncomingCall().getCallId());
            } catch (TelephonyServiceException tse) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, tse.getMessage(), tse);
                }
            }
        } else {
            String id = getCallID();

            // The incoming ring is stopped before the call is handed to voicemail.
            TelephonyUIPlugin.getDefault().stopIncomingRing(id);
            TelephonyUtil.divertToVoicemail(id, getIncomingCall(), this);
        }
        // Only the action bar is disposed here; the participant area and video canvases are left
        // for the shell disposal.
        if (_actionBarArea != null && !_actionBarArea.isDisposed()) {
            _actionBarArea.dispose();
        }
        closeAssociatedChatWindow();
        
        _call.removePropertyChangeListener(this);
        _call.getCapabilityManager().removePropertyChangeListener(_callCapabilityPropertyChangeListener);
        return super.close();
    }
    
    /**
     * If there has been a chat window associated with this call window,
     * close it.
     */
    private void closeAssociatedChatWindow() {
        // Several close paths call this; the flag ensures the chat window is handled only once.
        if (_closeAssociatedChatWindowCalled) {
            return;
        }
        _closeAssociatedChatWindowCalled = true;
        ImChatWindowHandler chatWindow = ImChatPlugin.getChatWindowFromPlaceID(getCallID());        
        if (chatWindow != null) {
            // Do not minimize if this call window is closing and it has an associated chat window
            chatWindow.setMinimizeOnClose(false);
            
            // Except on Mac, the chat shell is closed. On Mac a system UI job runs 250 ms later to
            // restore, activate and focus the chat shell and its first child shell instead.
            if (!OSUtils.isMac()) {                
                chatWindow.getShell().close();
            } else {
                // On Mac, bring the chat window to the front instead of closing it.
                final Shell shell = chatWindow.getShell();
                UIJob fljob = new UIJob("forceFocus") { //$NON-NLS-1$
                    @Override
                    public IStatus runInUIThread(IProgressMonitor monitor) {   
                        if (shell != null && !shell.isDisposed()) {
                            if (shell.getMinimized())
                                shell.setMinimized(false);
                            shell.forceActive();
                            shell.forceFocus();
                            Shell[] children = shell.getShells();
                            if (children != null && children.length > 0) {
                                // Activate the first child shell
                                children[0].forceActive();
                            }
                        }
                        return Status.OK_STATUS;
                    }
                };
                fljob.setSystem(true);
                fljob.schedule(250);
            }
        }        
    }

    /**
     * Rejects using the incoming event's call id and logs service errors.
     */
    public void rejectCall() {
        try {
            TelephonyCallHandler.rejectCall(getIncomingCall().getCallId());
        } catch (TelephonyServiceException tse) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, tse.getMessage(), tse);
            }
        }
    }

    /**
     * Entry point when acceptance is reported from elsewhere. The guard prevents rebuilding twice.
     * The window is opened if it never had a shell, then the accepted-call UI is built on the
     * display thread.
     */
    public void callAccepted() {
        if (_callAccepted) {
            return;
        }
        _callAccepted = true;
        updateForceCloseOnServiceTerminated();
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (getShell() == null) {
                    open();
                }
                // Update the UI for the accepted call
                acceptCall();
            }
        });
    }

    /**
     * Accept the incoming call and recreate the UI for the accepted call.
     * 
     * @param desc
     */
    public void acceptCall(EndpointDescriptor desc) {
        // Accepts through the telephony handler with an optional endpoint, then rebuilds the UI.
        // The flag is set before any work, so a later `callAccepted()` or second call does
        // nothing.
        if (_callAccepted) {
            return;
        }
        _callAccepted = true;
        updateForceCloseOnServiceTerminated();
        IncomingCallEvent evt = getIncomingCall();

        /*
         * See if there is a service provider that is not sti or CIP. In that
         * case connect to SUT computer endpoint when device is softphone
         */
        if (desc != null && desc.isSutSoftphone() && (_videoCall || _voiceChat)) {
            // For a softphone endpoint on a video or voice-chat call, a provider id other than the
            // two listed below swaps the device for the computer endpoint.
            CallOptionsInternal callOptions = (CallOptionsInternal)TelephonyCallHandler.getCallOptions(evt, null);
            if (callOptions != null) {
                String serviceProviderId = callOptions.getServiceProviderId();
                if (!"com.ibm.collaboration.realtime.telephony.sti.service".equals(serviceProviderId) //$NON-NLS-1$
                        && !"com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(serviceProviderId)) { //$NON-NLS-1$
                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.fine("SUT softphone selected for external " + "service provider A/V call, replacing with AV Computer");
                    }
                    desc = EndpointManager.getComputerEndpoint();
                }
            }
        }
        if (desc != null) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Device is " + desc.getDisplayValue());
            }
            try {
                _call.setEndpoint(desc);
            } catch (TelephonyServiceException tse) {
                _logger.log(Level.WARNING, tse.getMessage(), tse);
            }
        } else {
            _logger.fine("Device is null");
        }
        // The callee address is built only when a device is chosen; with no device, `null` is
        // passed to `acceptIncomingCall`.
        try {
            String communityId = evt.getCommunityId();
            Address calleeAddress = null;
            if (desc != null) {
                // The community is asked first; if it cannot resolve the address, the call
                // manager's `resolveEndpointAddress` command is tried and its result's string form
                // used.
                String address = CallUtil.resolveAddressURI(communityId, desc);

                if (address == null) {
                    // Ask the provider to resolve the address when the community cannot
                    try {
                        CallOptions callOptions = TelephonyCallHandler.getCallOptions(evt, null);
                        Object result = TelephonyCallHandler.getCallManager().executeCommand("resolveEndpointAddress", new Object[] { desc, callOptions }); //$NON-NLS-1$
                        if (result != null) {
                            address = result.toString();
                        }
                    } catch (TelephonyServiceException tse) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, tse.getMessage(), tse);
                        }
                    }
                }
                calleeAddress = TelephonyCoreUtil.createAddress(PeopleUtil.getLocalPerson(communityId), address);
            }
            // On a service error the method returns before the UI rebuild, so the window keeps the
            // incoming-call layout.
            TelephonyCallHandler.acceptIncomingCall(getCallID(), evt, calleeAddress, computeTitle());
            _helper.setCallId(getCallID());
        } catch (TelephonyServiceException tse) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, tse.getMessage(), tse);
            }
            return;
        }
        acceptCall();
    }

    /**
     * Rebuilds the window for an accepted call. Clearing `_incomingCall` makes `isIncomingCall()`
     * false, which `recreateButtonArea` uses to pick the smaller button height. The old title bar
     * is removed, video is started if needed, and the layout is redone.
     */
    private void acceptCall() {
        _callAccepted = true;
        updateForceCloseOnServiceTerminated();
        Shell shell = getShell();
        // Need to recreate the menu bar
        if (_menuBar == null) {
            // Incoming windows get no menu bar in `configureShell`, so it is created here the
            // first time the call is accepted.
            _menuBar = createMenuBar(shell);
        }
        _incomingCall = null;
        // Inform the participant area that the call has been accepted
        _participantArea.callAccepted();
        // Redraw the action bar
        _contentArea.setRedraw(false);
        _actionBarArea.redraw();
        // Dispose of the old title bar
        if (_callTitleBar != null) {
            if (!_callTitleBar.isDisposed()) {
                _callTitleBar.dispose();
            }
            _callTitleBar = null;
        }
        // Recreate the button area with the new buttons
        recreateButtonArea();
        // Starts the video UI only once; `_startingVideo` is already true when video was started
        // elsewhere.
        if (getCall().isVideoCall() && !_startingVideo) {
        	startVideoUI();
        	checkAndStartVideo();
        }
        // Recreate the layout
        _contentArea.layout(true);
        _contentArea.setRedraw(true);
        _contentArea.redraw();

        updateCallWindowUI();

        // Recalc the layout
        _contentArea.layout(true);
        _contentArea.setRedraw(true);
        _contentArea.redraw();

        // Hides the participant list when the stored preference asks for that; video calls always
        // report true, so they keep it.
        if (!getDisplayParticipantsPreference()) {
            displayParticipantArea(false);
        }
    }

    public void redrawActionBar() {
        if (_actionBarArea != null && !_actionBarArea.isDisposed()) {
            _actionBarArea.redraw();
        }
    }

    /**
     * Rebuilds the buttons only when a device change requested it, clearing the request first.
     */
    public void redrawActionButtonArea() {
        if (_redrawActionButtons) {
            _redrawActionButtons = false;
            recreateButtonArea();
        }
    }

    /**
     * Replaces the action bar and reattaches the layout. The button height is 65 for an
     * unanswered, not-missed incoming call and 30 otherwise, plus 30 in high contrast; for
     * example, a dialed call in high contrast gets 60. Without a live participant viewer, the new
     * bar is created but not given layout data.
     */
    public void recreateButtonArea() {
        int deltaHeight = 0;
        // Recreate the button area with the new buttons
        if (_actionButtonArea != null) {
            _actionButtonArea.dispose();
        }
        _actionButtonArea = createActionButtonsArea(_contentArea);
        if (_actionButtonArea == null || _participantArea == null || _participantArea.isDisposed()) {
            return;
        }               
        FormData formData = new FormData();
        if (SwtUtils.usingHighContrast()) {
            deltaHeight = 30;
        }
        if (isIncomingCall() && !isMissedCall()) {
            formData.height = 65 + deltaHeight;
        } else {
            formData.height = 30 + deltaHeight;
        }
        formData.left = new FormAttachment(0, 0);
        formData.bottom = new FormAttachment(100, 0);
        formData.right = new FormAttachment(100, 0);
        _actionButtonArea.setLayoutData(formData);

        formData = new FormData();
        // The participants area hangs below the title bar when one exists and always ends at the
        // top of the action bar.
        if (_callTitleBar == null || _callTitleBar.isDisposed()) {
            formData.top = new FormAttachment(0, 0);
        }
        else {
            formData.top = new FormAttachment(_callTitleBar, 0);
        }
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        formData.bottom = new FormAttachment(_actionButtonArea, 0);
        if (_participantArea != null && !_participantArea.isDisposed()) {
            _participantsArea.setLayoutData(formData);
            _participantsArea.layout();
            _participantsArea.redraw();
        }
        _contentArea.layout();
    }

    /**
     * Icon, title and tray item are set on the real shell. Incoming windows get no menu bar until
     * accepted, and the tray item is created only once per window.
     */
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        _winutil = WindowUtils.createInstance(shell);
        setTitleImage(shell);
        shell.setText(computeTitle());
        if (!isIncomingCall()) {
            _menuBar = createMenuBar(shell);
        }
        if (_callTrayItem == null) {
            _callTrayItem = new CallSystemTray(shell, this, _call);
        }
    }

    /**
     * Left empty so JFace does not shrink the shell to the display; `initializeBounds` handles
     * placement instead.
     */
    @Override
    protected void constrainShellSize() {
        // do not constrain the shell size
    }

    @Override
    protected void initializeBounds() {

        final Point size = getInitialSize();
        final Rectangle bounds = getSavedWindowPosition(size);
        // Saved or centred bounds are passed through `getConstrainedShellBounds` before being
        // applied.
        final Rectangle constrainedBounds = getConstrainedShellBounds(bounds);

        getShell().setBounds(constrainedBounds);

        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("Initialize call window bounds = " + constrainedBounds + " initial size = " + size + " style = " + Integer.toHexString(getShell().getStyle()));
        }
    }

    /**
     * The JFace size is clamped to at least 400x289, then widened for high contrast, video dialed
     * calls and non-English SUT setups. SUT conference calls without video return early without
     * those additions.
     */
    @Override
    protected Point getInitialSize() {
        Point size = super.getInitialSize();
        // Check the default window size and ensure it is no smaller
        // than 400x289
        if (size.x < 400) {
            size.x = 400;
        }
        if (size.y < 289) {
            size.y = 289;
        }

        // Uses this window's own flag, not the call object's.
        boolean isVideoCall = isVideoCall(); // Set in this class

        // If there is a video call, try for a bigger initial size, approximating
        // the size of the video canvas plus the buttons, etc.
        int width = 0;
        int height = 0;
        if (SwtUtils.usingHighContrast()) {
            width += 300;
            height += 100;
        } else if (isVideoCall && !isIncomingCall()) {
            // The add-on minus 150 is added to the height. For example, a 480-pixel-high video
            // gives 180, so the height grows by 30.
            height += getVideoHeightAddon() - 150;
        }
        // Check if the current locale is not English to increase the window size
        if (!TelephonyUtil.isEnglish()) {
            if (CommunityAdapter.isSUTEnabled()) {
                width += 50;
            }
        }
        /*
         * Check if this is a conference or participants > 2. If so, only
         * increase the default size if the default increased size is greater
         * than the SUT size. Return the larger size.
         */
        if (CommunityAdapter.isSUTEnabled() && (_helper.isConferenceCall() || _helper.getParticipantCount() > 2) && !isVideoCall) {
            // Returns the clamped size only when the raw JFace size is smaller in both dimensions.
            // For example, a raw 350x200 returns 400x289, while a raw 500x200 is returned
            // unchanged.
            Point superSize = super.getInitialSize();
            if (superSize.x < size.x && superSize.y < size.y) {
                return size;
            }
            else {
                return superSize;
            }
        }
        return new Point(size.x + width, size.y + height);
    }

    /**
     * Get the saved position of this window when the preference to reuse the
     * previous call window position is set, offset when other call windows are
     * open. Otherwise, put the window in the center of the primary monitor.
     * 
     * @param size
     * @return the bounds for the window
     */
    private Rectangle getSavedWindowPosition(Point size) {
        // The JFace initial location is the starting point. With the preference on, the stored
        // JSON may override position and size; with it off, the window is centred on the primary
        // monitor.
        Point initialLocation = super.getInitialLocation(size);
        Rectangle bounds = new Rectangle(initialLocation.x, initialLocation.y, size.x, size.y);
        if (_usePreviousCallWindowPos) {
            String savesettings = TelephonyUIPlugin.getDefault().getDialogSettings().get(WINDOW_POS_DIALOG_SETTING);
        	if (savesettings != null) {
        		try {
        	        JSONObject obj = (JSONObject)JSONObject.parse(savesettings);
                    // JSON numbers come back as `Long`, hence the casts. A missing key or bad
                    // value throws and is caught below, keeping whatever was assigned before the
                    // failure.
                    bounds.x = ((Long)obj.get(WINDOW_POS_DIALOG_SETTING_X)).intValue();
                    bounds.y = ((Long)obj.get(WINDOW_POS_DIALOG_SETTING_Y)).intValue();
                    // Only override the width and height if we are video call and the resolution matches
                    if (isVideoCall()) {
                        VideoResolution resolution = TelephonyUtil.getVideoResolution(_call.getId());                               
                        int saveWidth = ((Long)obj.get(WINDOW_POS_DIALOG_SETTING_RES_X)).intValue();
                        int saveHeight = ((Long)obj.get(WINDOW_POS_DIALOG_SETTING_RES_Y)).intValue();
                        // The stored size is reused only when a positive stored resolution matches
                        // the call's current resolution. Audio saves store 0, so they never resize
                        // a video window.
                        if (saveWidth > 0 && saveHeight > 0 && saveWidth == resolution.getWidth() && saveHeight == resolution.getHeight()) {                        
                            bounds.width = ((Long)obj.get(WINDOW_POS_DIALOG_SETTING_WIDTH)).intValue(); 
                            bounds.height = ((Long)obj.get(WINDOW_POS_DIALOG_SETTING_HEIGHT)).intValue();
                        }                                 
                    }
                    // Offset the call window position if it will be beneath another call window..
                    int windowCount = CallWindowHandler.getAllOpenCallWindows().size();
                    // Cascades so windows don't stack exactly. For example, a stored origin of
                    // (100,100) with 3 open call windows gives (140,140).
                    if (windowCount > 1) {
                        bounds.x = bounds.x + ((windowCount - 1) * POSITION_HOFFSET);
                        bounds.y = bounds.y + ((windowCount - 1) * POSITION_VOFFSET);
                        _offsetBounds = bounds;
                    }
        	    } catch (Exception e) {
        	        _logger.log(Level.WARNING, e.getLocalizedMessage(), e);
        	    }	
        	}
        } else {  // center this call window on the primary monitor
            Rectangle primaryMonitorBounds = getShell().getDisplay().getPrimaryMonitor().getBounds();
            // For example, a 1920x1080 primary monitor at the origin and a 400x289 window give x =
            // 760 and y = 395.
            bounds.x = primaryMonitorBounds.x + (primaryMonitorBounds.width - size.x) / 2;
            bounds.y = primaryMonitorBounds.y + (primaryMonitorBounds.height - size.y) / 2;
        }
        return bounds;
    }
    
    /**
     * Save the position of the call window for use in future windows.
     */
    private void putSavedWindowPosition() {
        // Saves only with the preference on, and only for a visible, outgoing, non-maximized,
        // non-minimized shell, so full-screen bounds are never stored.
        if (!_usePreviousCallWindowPos) {
            return;
        }
        // Only save the bounds of a visible outgoing call window that is
        // neither maximized nor minimized
        Shell cwShell = getShell();
        if (isIncomingCall() || cwShell == null || cwShell.isDisposed() || !cwShell.isVisible() || cwShell.getMaximized() || cwShell.getMinimized()) {
            return;
        }
        // A cascaded window that was never moved keeps the previously stored position.
        if (isSamePosition(_offsetBounds, this.getShell().getBounds())) {
            // Do not save coordinates if the current window's location is same as the offset location
            // of this window.
            return;
        }
        JSONObject obj = new JSONObject();
        Rectangle windowbounds = this.getShell().getBounds();
        obj.put(WINDOW_POS_DIALOG_SETTING_X, windowbounds.x);
        obj.put(WINDOW_POS_DIALOG_SETTING_Y, windowbounds.y);
        obj.put(WINDOW_POS_DIALOG_SETTING_WIDTH, windowbounds.width);
        obj.put(WINDOW_POS_DIALOG_SETTING_HEIGHT, windowbounds.height);
        
        // Non-video calls store a resolution of 0x0, which `getSavedWindowPosition` treats as
        // "don't restore size".
        int width = 0, height = 0;
        if (isVideoCall()) {
            VideoResolution resolution = TelephonyUtil.getVideoResolution(_call.getId());                
            width = resolution.getWidth();
            height = resolution.getHeight();
        }
        obj.put(WINDOW_POS_DIALOG_SETTING_RES_X, width);
        obj.put(WINDOW_POS_DIALOG_SETTING_RES_Y, height);        
        
        try {
            String value = obj.serialize();
            TelephonyUIPlugin.getDefault().getDialogSettings().put(WINDOW_POS_DIALOG_SETTING, value);
        } catch (IOException e) {
        } 
    }
    
    /**
     * Compare saved position to current position.
     * @param savedposition Saved position.
     * @param current Call window current position.
     */    
    private boolean isSamePosition(Rectangle savedposition, Rectangle current) {
        // Only x and y are compared; a resize at the same origin still counts as the same
        // position.
        if (savedposition == null || current == null) {
            return false;
        }
        if (savedposition.x == current.x && savedposition.y == current.y) {
            return true;
        } 
        return false;
    }

    /**
     * Determines the height of the call window larger video canvases will bump the height up.
     */
    protected int getVideoHeightAddon() {
        // defaultHeight = 289, videoHeightAddon = 180
    	VideoResolution resolution = TelephonyUtil.getVideoResolution(_call.getId());
    	// No resolution gives the largest add-on, 180.
    	if(resolution == null) { //may not happen
    		return 180;
    	}
    	final int height = resolution.getHeight();

    	// Heights above 250 give 180, heights from 131 to 250 give 30, and anything smaller gives
    	// 10.
    	if (height > 250) {
    		return 180;
    	}
    	else if (height > 130) {
    		return 30;
    	}
    	else {
    		return 10;
    	}

    }

    protected Control createContents(Composite parent) {
        // Large participant lists are switched to list view before the widgets are built, so the
        // viewer starts in the right mode.
        if (_helper != null) {
            ParticipantInternal[] participants = _helper.getParticipants();
            // with at least IMAGE_VIEW_LIMIT participants, force to be list view
            if (participants != null && participants.length >= IMAGE_VIEW_LIMIT && _imageView) {
                showImageView(false);
            }
        }        
        parent.setLayout(new FillLayout());
        _contentArea = new Composite(parent, SWT.NONE);
        _contentArea.setLayout(new FormLayout());
        // Only an unanswered incoming call gets a title bar, pinned to the top edge.
        if (isIncomingCall()) {
            _callTitleBar = createTitleArea(_contentArea);
            FormData formData = new FormData();
            formData.top = new FormAttachment(0, 0);
            formData.left = new FormAttachment(0, 0);
            formData.right = new FormAttachment(100, 0);
            _callTitleBar.setLayoutData(formData);
        }
        _participantsArea = createParticipantsArea(_contentArea);
        _actionButtonArea = createActionButtonsArea(_contentArea);
        FormData formData = new FormData();
        formData = new FormData();
        if (_callTitleBar == null || _callTitleBar.isDisposed()) {
            formData.top = new FormAttachment(0, 0);
        }
        else {
            formData.top = new FormAttachment(_callTitleBar, 0);
        }
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        formData.bottom = new FormAttachment(_actionButtonArea, 0);
        _participantsArea.setLayoutData(formData);
        formData = new FormData();
        // In high contrast no height hint is set, so the bar takes its computed height. Otherwise
        // it is 65 for incoming and 30 for dialed.
        if (!SwtUtils.usingHighContrast()) {
            if (isIncomingCall()) {
                formData.height = 65;
            }
            else {
                formData.height = 30;
            }
        }
        formData.width = 240;
        formData.left = new FormAttachment(0, 0);
        formData.bottom = new FormAttachment(100, 0);
        formData.right = new FormAttachment(100, 0);
        _actionButtonArea.setLayoutData(formData);
        // A dialed call counts as accepted as soon as its contents exist. An incoming call focuses
        // the title bar or the buttons according to the user preference.
        if (!isIncomingCall()) {
            _callAccepted = true;
            updateForceCloseOnServiceTerminated();
        }
        else {
            // Set the focus according to the user preference
            if (TelephonyUIPlugin.isFocusIncomingCallWindowTitle()) {
                _callTitleBar.setFocus();
            }
            else {
                _actionButtonArea.setFocus();
            }
        }

        // On each resize the maximized state is tracked. A normal-sized window that ends up past a
        // display edge is moved back inside.
        _contentArea.getShell().addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
            	boolean maximized = isShellMaximized();
                if (maximized != _maximized) {
                    _maximized = maximized;
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.log(Level.FINER, "maximized=" + Boolean.toString(_maximized) + //$NON-NLS-1$
                                        ", updating fullscreen action"); //$NON-NLS-1$                                
                    }
                }
                
                // The window is corrected only when neither the current state nor the tracked
                // state is maximized.
                boolean windowResized = !maximized & !_maximized;
                if (windowResized) {
                    Shell shell = getShell();
                    Rectangle bounds = shell.getBounds();
                    Rectangle monitor = shell.getDisplay().getBounds();
                    boolean forceResize = false;
                                        
                    // For example, on a 1920-wide display a 400-wide window at x = 1700 moves to x
                    // = 1520, and one at x = -15 moves to x = 0.
                    if (bounds.x < 0) {
                        bounds.x = 0;
                        forceResize = true;
                    } else if (bounds.x + bounds.width > monitor.width) {
                        bounds.x = monitor.width - bounds.width;
                        forceResize = true;
                    }
                    if (bounds.y < 0) {
                        // Need to check if this is a Mac Window manager
                        if (TelephonyCoreUtil.isMac()) {
                            // On Mac the top edge is reset to 22 rather than 0.
                            bounds.y = 22;
                        } else {
                            bounds.y = 0;
                        }
                        forceResize = true;
                    } else if (bounds.y + bounds.height > monitor.height) {
                        bounds.y = monitor.height - bounds.height;
                        forceResize = true;
                    }
                    
                    if (forceResize) {
                        shell.setLocation(bounds.x, bounds.y);
                        _logger.log(Level.FINEST, "CallWindow truncated at screen edge - bounds reset x=" + bounds.x + ",y=" + bounds.y + ",width=" + bounds.width + ",height=" + bounds.height);                                                
                    }
                }
            }
        });
        return _contentArea;
    }

    private void checkAndStartVideo(){
    	EndpointDescriptor desc = _call.getEndpoint();
        // Video starts on its own only with the always-show-my-video preference and a
        // video-capable endpoint.
        if(VideoPreferences.isAlwaysShowMyVideo() && desc != null && desc.isVideoDevice()){
        	startVideoUI();
        	startVideo(getCall());
        }    		
    }
    
    /**
     * Creates the participants area.
     */
    protected Composite createParticipantsArea(Composite parent) {
        _participantArea = createParticipantArea(parent);
        return (Composite) _participantArea;
    }

    protected Composite createActionButtonsArea(Composite parent) {
        // Returns null for a missing or disposed parent. Otherwise a new action bar replaces the
        // reference in `_actionBarArea`.
        if (parent == null || parent.isDisposed()) {
            return null;
        }
        _actionBarArea = new CallActionBar(this, parent, SWT.NONE);
        return _actionBarArea;
    }

    // The shell text, or the computed title when there is no shell
    public String getTitle() {
        Shell shell = getShell();
        if (shell != null && !shell.isDisposed()) {
            return getShell().getText();
        }
        else {
            return computeTitle();
        }
    }

    public String computeTitle() {
        // Picks a message key from encryption, conference state, more than two connected
        // participants, and video. For example, an unencrypted, non-video call with 3 connected
        // gets the conference-call title. The result is used directly as the title text.
        String key = null;
        CallInternal call = (CallInternal)_call;
        int pcount = _helper.getConnectedParticipantCount();
        if (call.isEncrypted()) {
            if (!_call.isConferenceCall() && pcount <= 2) {
                key = _call.isVideoCall() ? Messages.title_video_call_encrypted : Messages.title_call_encrypted;
            }
            else {
                key = _call.isVideoCall() ? Messages.title_video_call_encrypted : Messages.title_conference_call_encrypted;
            }
        }
        else {
            if (!_call.isConferenceCall() && pcount <= 2) {
                key = _call.isVideoCall() ? Messages.title_video_call : Messages.title_call;
            }
            else {
                key = _call.isVideoCall() ? Messages.title_video_conference : Messages.title_conference_call;
            }
        }
        return key;
    }

    protected Menu createMenuBar(Shell shell) {
        _callMenuBar = new CallMenuBar(this, shell);
        return _callMenuBar.getMenu();
    }

    protected CallMenuBar getMenuBar() {
        return _callMenuBar;
    }

    /**
     * Refreshes the enabled state and label of each action item in the Actions menu; other
     * contribution items are left alone.
     */
    public void updateAccelerators() {
        if (_callMenuBar == null || _callMenuBar.getActionsMenuManager() == null) {
            return;
        }
        IContributionItem[] items = _callMenuBar.getActionsMenuManager().getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ActionContributionItem) {
                items[i].update(IAction.ENABLED);
                items[i].update(IAction.TEXT);
            }
        }
    }

    protected CallTitleBar createTitleArea(Composite parent) {
        // The title bar label is the caller name resolved by `getcallername`.
        String labelText = getcallername();
        return new CallTitleBar(parent, SWT.NONE, labelText, getIncomingCall());
    }

    protected CallParticipantsViewerEx createParticipantArea(Composite parent) {
        return new CallParticipantsViewerEx(this, parent, SWT.NONE);
    }

    public boolean isIncomingCall() {
        if (_incomingCall != null) {
            return true;
        }
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Removing first keeps a listener registered at most once, so it is not notified twice per
        // event.
        removePropertyChangeListener(l);
        _propertySupport.addPropertyChangeListener(l);
    }

    public boolean hasVideo() {
        // True only when video is starting or the call is video, and the device is a computer
        // endpoint. For example, a video call on a desk phone gives false.
        EndpointDescriptor device = _call.getEndpoint();
        // if not waiting for video to be enabled on the event or call is not in video
        if(!_startingVideo && !isVideoCall() || device == null || !device.isComputer()){
        	return false;
        } 
        return true;
    }    
    
    public boolean isImageView() {
        return _imageView;
    }

    public boolean isCallAccepted() {
        return _callAccepted;
    }
    
    public boolean isCallPaused() {
    	return _call.isPaused();
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        _propertySupport.removePropertyChangeListener(l);
    }

    public void setConnected(boolean inconn) {
        // Connecting clears the incoming event, so a later close no longer rejects the call or
        // sends it to voicemail.
        _connected = inconn;
        if (inconn) {
            _incomingCall = null; // We don't want to divert to voicemail anymore
            updateForceCloseOnServiceTerminated();
        }
    }

    /**
     * Only get the value of whether we should force close on current
     * service terminated once when the call is connected. Do not want
     * to change it during the lifespan of the call. 
     * Becomes true only for providers other than sti & cip.
     */
    private void updateForceCloseOnServiceTerminated() {
        // Only want to do it while connected and only once
        if (_connected && !_forceCloseOnServiceTerminated) {
            // Checked only while connected and not yet latched. Only a non-computer endpoint whose
            // call options name a provider other than the two ids below turns it on.
            EndpointDescriptor endpoint = getDeviceInUse();
            Call call = getCall();
            // We only care if it's a non-computer endpoint
            if (call != null  && call.getCallOptions() != null && endpoint != null && !endpoint.isComputer() ) {
                Properties props = call.getCallOptions().getProperties();
                // The provider id is read from the `ServiceProviderId` property; missing
                // properties leave the flag off.
                String providerId = props != null ? props.getProperty("ServiceProviderId") : null; //$NON-NLS-1$
                if (providerId != null && !"com.ibm.collaboration.realtime.telephony.sti.service".equals(providerId) //$NON-NLS-1$
                        && !"com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(providerId)) { //$NON-NLS-1$
                    _logger.fine("Setting _forceCloseOnServiceTerminated to true"); //$NON-NLS-1$
                    _forceCloseOnServiceTerminated = true;
                }
            }
        }
    }
    
    /**
     * Should the window be closed when the current service is terminated?
     * @return true for calls of providers other than CIP and STI on
     * non-computer endpoints.
     */
    public boolean forceCloseOnServiceTerminated() {
        return _forceCloseOnServiceTerminated;
    }

    public void setNotDefaultClose(boolean notdefaultclose) {
        _notdefaultclose = notdefaultclose;
    }

    private void createVideoUI(final Call call) {
        // Up to 10 attempts to attach video to the canvases; returns after the first `startVideo`
        // that does not throw. Each failure is logged via `throwing` and retried at once.
        int count = 0;
        while (count < 10) {
            try {    
                if (call.isCapabilitySupported("delayStartVideo") && call.getCallOptions().isVideoCall()) { //$NON-NLS-1$
                    // The pause length comes from the `start.video.hack` system property, 2000 ms
                    // by default. With repeated failures this can add up to 10 pauses.
                    Thread.sleep(Integer.getInteger("start.video.hack", 2000));
                }
                
                Canvas rvc = getRemoteVideoCanvas();
                Canvas lvc = getLocalVideoCanvas();
    
                if (rvc == null) {
                    _logger.log(Level.FINE, "In createVideoUI - remote canvas is null - calling layout ****************"); //$NON-NLS-1$
                }
                if (lvc == null) {
                    _logger.log(Level.FINE, "In createVideoUI - local canvas is null ****************"); //$NON-NLS-1$
                }
                // Either canvas may be null here; the call receives them as they are.
                call.startVideo(rvc, lvc);
                return;
            }
            catch (Throwable t) {
                _logger.throwing(CallWindow.class.getName(), "createVideoUI", t);
            }
            count++;
        }
    }    

    /**
     * Create media that covers the entire video display area for this call
     * window.
     */
    public void startVideoUI(Call call) throws TelephonyServiceException {
        // first make sure the video canvases are visible
    	startVideoUI();
    	// The UI is prepared first so the canvases are visible before the start job looks for the
    	// remote canvas.
    	startVideo(call);
    }
    
    public void setVideoVisible(boolean visible) {
    	if (_remoteVideoCanvas != null && !_remoteVideoCanvas.isDisposed()) {
    		_remoteVideoCanvas.setVisible(visible);
    	}
    	// The self-view is shown only when a camera was found by `isVideoCameraAvailable()`.
    	if (_localVideoCanvas != null && !_localVideoCanvas.isDisposed() && isLocalVideoCanvasAvailable()) {
    		_localVideoCanvas.setVisible(visible);
    	}    	
    }
    
    private void propertyChanged(String propName, Object oldValue, Object newValue) {
        // `PropertyChangeSupport` drops events whose old and new values are equal and non-null;
        // events with a null old value always fire.
        _propertySupport.firePropertyChange(propName, oldValue, newValue);
    }

    public void fireDisconnectedEvent() {
        // Old and new values are the strings "false" and "true", not booleans.
        propertyChanged(PROPERTY_DISCONNECTED, "false", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public MenuManager getMenuManager() {
        if (_menuManager == null) {
            _menuManager = new MenuManager();
        }
        return _menuManager;
    }

    public EndCallDialog getEndCallDialog() {
        return _endCallDialog;
    }

    public void resetEndCallDialog() {
        _endCallDialog = null;
    }

    public EndpointDescriptor getDeviceInUse() {
        return _call.getEndpoint();
    }

    public List<EndpointDescriptor> getAlternativeDevices() {
        // Passes the incoming event, which is null once the call is accepted or connected.
        return EndpointManager.getAlternateEndpoints(_incomingCall, _call.getEndpoint());
    }

    public void setDeviceInUse(EndpointDescriptor descriptor, boolean redraw) {
        try {
            _call.setEndpoint(descriptor);
        } catch (TelephonyServiceException tse) {
            _logger.log(Level.WARNING, tse.getMessage(), tse);
        }
        // The button area is rebuilt only later, when `redrawActionButtonArea` sees this request.
        _redrawActionButtons = redraw;
        // Update the title bar too
        if (_callTitleBar != null) {
            _callTitleBar.setDeviceInUse(descriptor);
        }
    }

    public void updateCallWindowUI() {
        // Schedules the helper's shared UI-update job 500 ms ahead rather than updating
        // immediately.
        getHelper().getUpdateCallWindowUIJob().schedule(500);
    }

    public AdjustSndDialog getAdjustSndDialogForParticipant(String participantId) {
        // Null id or an unused table gives null.
        if ((participantId != null) && (_participantsSoundAdjDialogs != null)) {
            return _participantsSoundAdjDialogs.get(participantId);
        }
        return null;
    }

    public void setAdjustSndDialogForParticipant(String participantId, AdjustSndDialog st) {
        if (participantId == null || st == null) {
            return;
        }
        // The table is created on first use; null ids or dialogs are ignored.
        if (_participantsSoundAdjDialogs == null) {
            _participantsSoundAdjDialogs = new Hashtable<String, AdjustSndDialog>();
        }
        _participantsSoundAdjDialogs.put(participantId, st);
    }
    
    public AVHardwareSettingsDialog getAVHardwareSettingsDialogForParticipant(String participantId) {
        if ((participantId != null) && (_participantsAVHardwareDialogs != null)) {
            return _participantsAVHardwareDialogs.get(participantId);
        }
        return null;
    }

    public void setAVHardwareSettingsDialogForParticipant(String participantId, AVHardwareSettingsDialog avhwsd) {
        // Same lazy-table rule as the sound dialogs.
        if (participantId == null || avhwsd == null) {
            return;
        }
        if (_participantsAVHardwareDialogs == null) {
            _participantsAVHardwareDialogs = new Hashtable<String, AVHardwareSettingsDialog>();
        }
        _participantsAVHardwareDialogs.put(participantId, avhwsd);
    }
    
    public String getName() {
        // The initiator comes from the call for a conference and from the helper otherwise.
        ParticipantInternal initiator;
        if (isConferenceCall()) {
            initiator = (ParticipantInternal)getCall().getInitiator();
        }
        else {
            initiator = _helper.getInitiatorParticipant();
        }
        if (initiator == null) {
            return null;
        }
        String name = initiator.getDisplayName();

        // Falls back from the participant's display name to the person's display name, then to the
        // participant id.
        if (name == null) {
            Person person = initiator.getPerson();
            if (person != null) {
                name = person.getDisplayName();
            }
        }
        // use the ID if no display name
        if (name == null) {
            name = initiator.getId();
        }
        return name;
    }

    /**
     * For incoming calls, we compute the display name of the caller.
     * 
     * @return the name of the caller, or other participant.
     */
    public String getcallername() {
        // A known display name for the other participant wins. Otherwise the incoming event's
        // caller name is reconciled with the directory person. This path reads `_incomingCall`, so
        // it expects an incoming call.
        Participant participant = getHelper().getOtherParticipant();

        if (participant != null && participant.getDisplayName() != null) {
            return participant.getDisplayName();
        }
        String name = _incomingCall.getCallerName();
        
        // If we have a currentPerson, get displayName of the person
        Person p = PeopleUtil.getPerson(_incomingCall.getParticipantId(), _incomingCall.getCommunityId());
        if (p != null) {
            // An empty caller name takes the person's display name.
            if (name == null || "".equals(name)) {
                name = p.getDisplayName();
            }
            else {
                String bName = PeopleUtil.beautifyContactId(p.getContactId());
                // If the person's display name is just the formatted contact id, the caller name
                // overwrites it; otherwise the person's own display name is used.
                if(p.getDisplayName().equalsIgnoreCase(bName)) {
                    p.setDisplayName(name);
                }
                else {
                    name = p.getDisplayName();
                }
            }
        }
        // Returns "" rather than null when nothing is known.
        if (name == null) {
            name = ""; //$NON-NLS-1$
        }
        return name;
    }

    private void loadprefs() {
        IPreferenceStore ips = TelephonyUIPlugin.getDefault().getPreferenceStore();
        int pref = ips.getInt("participantView"); //$NON-NLS-1$
        if (pref == 1) {
            _imageView = false;
        }
        else {
            _imageView = true;
        }
    }

    public boolean isRequestingVideo() {
        return _requestingVideo;
    }

    public void setIsRequestingVideo(boolean requestingVideo) {
        _requestingVideo = requestingVideo;
    }

    public void setMissedCall(boolean missedCall) {
        _missedCall = missedCall;
    }

    public boolean isMissedCall() {
        return _missedCall;
    }

    public void setErrorDisplayedTime(String errorMsg) {
        // Records the message and time that `canDisplayError` compares against; `canDisplayError`
        // itself records nothing.
        final Calendar cal = Calendar.getInstance();
        _lastDisplayedTime = cal.getTimeInMillis();
        _lastDisplayedMessage = errorMsg;
    }

    /**
     * Check to see if an error can be displayed now, or not. If the same error
     * was displayed within the last 2 seconds, then don't display it again.
     * 
     * @param errorMsg
     * @return whether the error can be displayed
     */
    public boolean canDisplayError(String errorMsg) {
        // Suppresses only repeats of the same text within 2000 ms. For example, the same message
        // at t and t + 1500 ms gives false, at t + 2500 ms gives true; a different message is
        // always allowed.
        if (_lastDisplayedMessage != null && _lastDisplayedMessage.equals(errorMsg)) {
            // Check time now.
            final Calendar cal = Calendar.getInstance();
            long now = cal.getTimeInMillis();
            if ((now - _lastDisplayedTime) < 2000) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether or not a video camera is available on the system. The result is
     * also kept in _localVideoCanvasAvailable, since we do not want a mirror
     * of an image when no camera is actually present.
     * 
     * @return whether a video camera is available
     */
    public boolean isVideoCameraAvailable() {
        // Queries the camera each time and caches the answer for `setVideoVisible`.
        _localVideoCanvasAvailable = TelephonyUtil.isVideoCameraAvailable();
        return _localVideoCanvasAvailable;
    }

    public void setDoNotClose(boolean doNotClose) {
        _donotclose = doNotClose;
    }

    public void scheduleResize() {
    	// Runs the shared resize job after 200 ms.
    	_resizeWindowUIJob.schedule(200);
    }

    public void doWindowResize() {
        scheduleResize();
    }

    public void setIncomingCall(IncomingCallEvent callID) {
        _incomingCall = callID;
    }

    public void toggleFullScreen() {
        // Mac uses native full screen and other systems use maximize. The Escape traverse listener
        // is added on entry and removed on exit so Escape can leave full screen.
        _maximized = !isShellMaximized();
        if (TelephonyCoreUtil.isMac()) {
            getShell().setFullScreen(_maximized);
        } else {
            getShell().setMaximized(_maximized);
        }
        if (_maximized) {
            // Listen for the escape key while in full screen mode
            getShell().addListener(SWT.Traverse, _helper.getFullScreenEscListener());
        } else if (_helper.getFullScreenEscListener() != null) {
            // Stop listening for the escape key when leaving full screen mode
            getShell().removeListener(SWT.Traverse, _helper.getFullScreenEscListener());
        }
    }
    
    public boolean isShellMaximized() {
    	// No shell counts as not maximized; on Mac full screen counts as maximized.
    	if (getShell() == null) {
    		return false;
    	}
        if (TelephonyCoreUtil.isMac()) {
            return getShell().getFullScreen();
        } 
    	return getShell().getMaximized();
    }
    
    public void displayParticipantArea(boolean show) {
        // show/hide whatever is needed
        if (_participantAreaCollapsed == show) {
            // The state flips only when `show` asks for a change. In list view the shell size is
            // remembered on collapse and restored on expand.
            _participantAreaCollapsed = !show;
            if (!_imageView) {
                if (_participantAreaCollapsed) {
                    _currentSize = this.getShell().getSize();
                }
                else {
                    // If we reopen the participant area, try to go back to the old
                    // size. (assuming a value was set previously)
                    if (_currentSize.y != 0) {
                        // A `y` of 0 means no size was ever remembered, so nothing is restored.
                        this.getShell().setSize(_currentSize);
                    }
                }
            }
        }
        // Resized before and after scheduling the UI update, and the choice is stored both as the
        // value and as the default before saving.
        resizeWindow();
        

        // Actually perform the repaint/revalidate
        updateCallWindowUI();

        // Resize again after the update
        resizeWindow();

        // Save the preference again
        TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(PREF_DISPLAY_PARTICIPANTS, show);
        // Save the default value also
        TelephonyUIPlugin.getDefault().getPreferenceStore().setDefault(PREF_DISPLAY_PARTICIPANTS, show);
        TelephonyUIPlugin.getDefault().savePluginPreferences();
    }

    public boolean isParticipantAreaCollapsed() {
        return _participantAreaCollapsed;
    }

    public CallParticipantsViewerEx getParticipantViewer() {
        return _participantArea;
    }

    public CallWindowHelper getHelper() {
        return _helper;
    }

    public void setHasVideo(boolean videoCall) {
        _videoCall = videoCall;
    }

    /**
     * Set whether this call is a voice chat.
     * 
     * @param voiceChat
     */
    public void setIsVoiceChat(boolean voiceChat) {
        _voiceChat = voiceChat;
    }

    public boolean getDisplayParticipantsPreference() {
        IPreferenceStore preferenceStore = TelephonyUIPlugin.getDefault().getPreferenceStore();
        // Video calls always show participants, whatever the stored preference.
        if (preferenceStore.contains(PREF_DISPLAY_PARTICIPANTS) && !this.getCall().isVideoCall()) {
            return preferenceStore.getBoolean(PREF_DISPLAY_PARTICIPANTS);
        }
        return true;
    }

    public DialPad getDialPad() {
        return dialPad;
    }

    public void setDialPad(DialPad dialPad) {
        this.dialPad = dialPad;
    }

    public boolean isDoNotClose() {
        return _donotclose;
    }

    public boolean isDeclined() {
        return _declined;
    }

    public void setDeclined(boolean declined) {
        this._declined = declined;
    }
    /**
     * Is another application using the video camera.
     * 
     * @return whether the video camera is used elsewhere
     */
    public boolean isExternalVideoInUse() {
        return _externalVideoInUse;
    }

    public void setIsExternalVideoInUse(boolean externalVideoInUse) {
        // The title is refreshed only when the flag actually changes.
        if (_externalVideoInUse != externalVideoInUse) {
            _externalVideoInUse = externalVideoInUse;
            updateTitleBar();
        }
    }

    private void updateTitleBar() {
        // Runs on the display thread and skips a disposed shell.
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
            public void run() {
                final Shell shell = getShell();
                if (shell != null && !shell.isDisposed()) {
                	setTitleImage(shell);
                    shell.setText(computeTitle());
                }
            }
        });
    }

    void updateCallerName(final String name) {
        // Ensure that this call is scheduled for the UI thread
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
            // The title bar shows the given name; the shell title is recomputed from call state.
            public void run() {
                final Shell shell = getShell();
                if (shell != null && !shell.isDisposed()) {
                    shell.setText(computeTitle());
                    if (_callTitleBar != null && !_callTitleBar.isDisposed()) {
                        _callTitleBar.setCallerName(name);
                        _callTitleBar.redraw();
                        _callTitleBar.update();
                    }
                }
            }
        });
    }

    public void propertyChange(PropertyChangeEvent e) {
        // This window listens to the call and to participants, so one handler sees events from
        // both.
        String type = e.getPropertyName();
        final Object newValue = e.getNewValue();

        if ("participantAdded".equals(type)) { //$NON-NLS-1$
            ParticipantInternal p = (ParticipantInternal)e.getNewValue();
            // Only the local user's participant is remembered and listened to, which lets its
            // property changes reach this handler.
            if (p.isLocalUser()) {
                _localParticipant = p;
                _localParticipant.addPropertyChangeListener(this);
            }
        } else if ("connected".equals(type)) { //$NON-NLS-1$
            // If `connected` arrives before `participantAdded`, the local participant is taken
            // from the helper instead.
            if (_localParticipant == null) {
                _localParticipant = _helper.getLocalParticipant();
                _localParticipant.addPropertyChangeListener(this);
            }
            DisplayLoop.getDisplay().asyncExec(new Runnable() {
                public void run() {
                    final Shell shell = getShell();
                    if (shell != null && !shell.isDisposed()) {
                        // Only a connect to TRUE refreshes accelerators and the UI; disconnects do
                        // nothing here.
                        if (newValue.equals(Boolean.TRUE)) {
                            updateAccelerators();
                            updateCallWindowUI();
                        }
                    }
                }
            });
        } else if ("PARTICIPANT_DISPLAY_NAME".equals(type)) { //$NON-NLS-1$
            // Display-name changes refresh the title bar's caller name, then the rest of the UI.
            if (_callTitleBar != null && !_callTitleBar.isDisposed()) {
                _callTitleBar.setCallerName(getcallername());
            }
            updateControlUI();
        } else if ("PARTICIPANT_IMAGE".equals(type) || "PARTICIPANT_IS_AUDIO_MUTED".equals(type) //$NON-NLS-1$ //$NON-NLS-2$
                || "PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR".equals(type) || "PARTICIPANT_IS_SILENCED".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$
            updateControlUI();
        }
    }

    private void setTitleImage(Shell shell) {
    	Image icon16;
    	Image icon18;
    	Image icon32;
    	Image icon48;
    	Image icon128;

    	// Five icon sizes are given so the platform can pick one; video calls use the video set.
    	if (_call.isVideoCall()) {
    		icon16 = ImageUtils.getImage("images/video/Video_16x16.png"); //$NON-NLS-1$
    		icon18 = ImageUtils.getImage("images/video/Video_18x18.png"); //$NON-NLS-1$
    		icon32 = ImageUtils.getImage("images/video/Video_32x32.png"); //$NON-NLS-1$
    		icon48  = ImageUtils.getImage("images/video/Video_48x48.png"); //$NON-NLS-1$
    		icon128 = ImageUtils.getImage("images/video/Video_128x128.png"); //$NON-NLS-1$
    	} else {
    		icon16 = ImageUtils.getImage("images/call/Call.png"); //$NON-NLS-1$
    		icon18 = ImageUtils.getImage("images/call/Call_18x18.png"); //$NON-NLS-1$
    		icon32 = ImageUtils.getImage("images/call/Call_32x32.png"); //$NON-NLS-1$
    		icon48  = ImageUtils.getImage("images/call/Call_48x48.png"); //$NON-NLS-1$
    		icon128 = ImageUtils.getImage("images/call/Call_128x128.png"); //$NON-NLS-1$
    	}

        shell.setImages(new Image[]{icon16,icon18,icon32,icon48,icon128});
    }

    public CallActionBar getCallActionBar() {
        return _actionBarArea;
    }

    public CallTitleBar getCallTitleBar() {
        return _callTitleBar;
    }

    private void updateSystemTray() {
        if (_callTrayItem != null) {
            _callTrayItem.updateTray();
        }
    }

    /**
     * Return the shell of this control.
     * 
     * @return the shell
     */
    public Shell getControlShell() {
        return getShell();
    }

    public IncomingCallEvent getIncomingCallEvent() {
        return _incomingCall;
    }

    public ParticipantInternal getLocalParticipant() {
        return getHelper().getLocalParticipant();
    }

    public ParticipantInternal[] getParticipants() {
        return getHelper().getParticipants();
    }

    public boolean isChatMsgReceived() {
        return _chatMsgReceived;
    }

    public void setChatMsgReceived(boolean v) {
        _chatMsgReceived = v;
    }

    public boolean isConference() {
        return isConferenceCall();
    }

    public boolean isConnected() {
        return _connected;
    }

    /**
     * Canvas accessors are synchronized because the start-video job reads them off the UI thread.
     */
    public synchronized Canvas getRemoteVideoCanvas() {
        return _remoteVideoCanvas;
    }

    /**
     * A null canvas is ignored and the old one kept; a new remote canvas gets a black background.
     */
    public synchronized void setRemoteVideoCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        _remoteVideoCanvas = canvas;
        _remoteVideoCanvas.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));                 
    }

    public synchronized Canvas getLocalVideoCanvas() {
        return _localVideoCanvas;
    }

    public synchronized void setLocalVideoCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        _localVideoCanvas = canvas;
        // The local canvas gets a white background.
        _localVideoCanvas.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    }

    /**
     * Return whether there is a video camera handy or not.
     * 
     * @return whether the local video canvas is available
     */
    public boolean isLocalVideoCanvasAvailable() {
        return _localVideoCanvasAvailable;
    }

    /**
     * Move the video canvases into a hidden composite so they can be re-added
     * later.
     * 
     * @return the result of reparenting the last canvas
     */
    public boolean storeVideoCanvasesForReuse() {
        // A hidden composite is created once under the content area and reused. Returns the result
        // of the last reparent attempted, the remote canvas's when both exist; `setParent` returns
        // false where reparenting is not supported.
        if (_hiddenVideoCanvasStorage == null) {
            _hiddenVideoCanvasStorage = new Composite(_contentArea, SWT.NONE);
            _hiddenVideoCanvasStorage.setVisible(false);
        }
        boolean result = false;
        if (_localVideoCanvas != null && !_localVideoCanvas.isDisposed()) {
            result = _localVideoCanvas.setParent(_hiddenVideoCanvasStorage);
        }
        if (_remoteVideoCanvas != null && !_remoteVideoCanvas.isDisposed()) {
            result = _remoteVideoCanvas.setParent(_hiddenVideoCanvasStorage);
        }
        return result;
    }

    /**
     * @see ICallWindow#pauseResumeVideo()
     */
    public void pauseResumeVideo() {
        // Does nothing unless the call is connected and has a local participant; service errors
        // are logged.
        try {
            Call call = getCall();
            if (call != null && call.isConnected()) {
                Participant p = call.getLocalParticipant();
                if (p != null) {                	
                    // Toggles from the current mute state, then shows the self-view only when
                    // video is now on and the user has not hidden it.
                    boolean doMute = !p.isVideoMuted();
                    if (doMute) {
                        p.muteVideo();
                    } else {
                        p.unmuteVideo();
                    }
                    if (getLocalVideoCanvas() != null) {
                        getLocalVideoCanvas().setVisible(!doMute && _showLocalVideoCanvas);
                    }
                }
            }
        } catch (TelephonyServiceException tse) {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.log(Level.WARNING, tse.getMessage(), tse);
            }
        }
    }

    /**
     * @see ICallWindow#hideShowLocalVideo()
     */
    public void hideShowLocalVideo() {
        if (getLocalVideoCanvas() != null) {
            // Flips the user's show/hide choice and applies it straight to the canvas.
            _showLocalVideoCanvas = !_showLocalVideoCanvas;
            getLocalVideoCanvas().setVisible(_showLocalVideoCanvas);
        }
    }
    
    /**
     * Prepare the UI for video
     */
    public void startVideoUI() {
    	// Marks the window as doing video, so it is no longer a voice chat, and makes the canvases
    	// visible.
    	_startingVideo = true;
    	_videoCall = true;
        _voiceChat = false;
        // first make sure the video canvases are visible
    	setVideoVisible(true);

    	if (getCallActionBar() != null && !getCallActionBar().isDisposed()) {
    		getCallActionBar().setCollapseButtonAreaVisible(false);
    	}
    	// Listeners see `VIDEO_ADDED` change from false to true; a collapsed participant area is
    	// reopened for the video.
    	propertyChanged("VIDEO_ADDED", Boolean.FALSE, Boolean.TRUE); //$NON-NLS-1$
    	if(_participantAreaCollapsed){
    		displayParticipantArea(true);
    	}
    }

    /**
     * Prepare UI on video call termination.
     */
    public void stopVideoUI() {
    	_startingVideo = false;
        _videoCall = false;
        // Voice-chat status is restored from the call, true for any non-telephone call.
        _voiceChat = !getCall().isTelephoneCall();
    	setVideoVisible(false);

    	if (getCallActionBar() != null && !getCallActionBar().isDisposed()) {
            getCallActionBar().setCollapseButtonAreaVisible(true);
        }
    	propertyChanged("VIDEO_ADDED", Boolean.TRUE, Boolean.FALSE); //$NON-NLS-1$
    	// Closes the statistics dialog, since it belongs to the video session.
    	if (_performanceStatusDialog != null) {
    	    _performanceStatusDialog.close();
    	    _performanceStatusDialog = null;    	    
    	}
    }    
    
    /**
     * Start video once the call can start it and the remote video canvas
     * exists, checking again periodically until then.
     * 
     * @param call
     */
    public void startVideo(final Call call) {
    	// A system job first runs after 100 ms and repeats every 200 ms while the call can start
    	// video and the shell is alive but the remote canvas is missing. It stops once video is
    	// started or either condition fails.
    	Job job = new Job("start video job") { //$NON-NLS-1$
    		@Override
    		protected IStatus run(IProgressMonitor monitor) {
    			boolean checkagain = true;
    			if(call.canStartVideo() && getShell() != null && !getShell().isDisposed()){
    				if (CallWindow.this.getRemoteVideoCanvas() != null) {
                        _logger.log(Level.FINE, "starting video - start video job from callReady"); //$NON-NLS-1$
                        //Need to update the display so that media can be attached to the canvas
                        DisplayLoop.getDisplay().syncExec(new Runnable() {
                            // The shell is updated synchronously so pending paints finish before
                            // media is attached to the canvas.
                            public void run() {
                            	CallWindow.this.getShell().update();
                            }
                        });
                        // Time for video to start
                        createVideoUI(call);
                        //Video is starting, stop check
                        checkagain = false;
    				}
    			}else{
    				// Stops retrying when the call cannot start video or the window has gone.
    				checkagain = false;
    			}
    			if(checkagain){
    				//Waiting for the remote canvas
                    this.schedule(200);
    			}
    			return Status.OK_STATUS;
    		}
    	};
    	job.setSystem(true);
    	job.schedule(100);
    }

    /**
     * Stop the UI for video.
     * 
     * @param call
     */
    public void stopVideo(final Call call) {
        // Only video calls are stopped, on a background job so the UI thread does not wait.
        if (call.isVideoCall()) {
            Job job = new Job("stop video") { //$NON-NLS-1$
                protected IStatus run(IProgressMonitor monitor) {
                    try {
                        call.stopVideo();
                    } catch (TelephonyServiceException tse) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, tse.getMessage(), tse);
                        }
                    }
                    return Status.OK_STATUS;
                }
            };
            job.schedule();
        }
    }

    /**
     * Terminates the call for this call window.
     * 
     * @param call
     */
    public void stopCall(Call call, boolean cancel) {
        // Already-ended or null calls are ignored. The window is marked disconnected only after
        // `endCall` succeeds.
        if (call != null && !call.isEnded()) {
            try {
                TelephonyCallHandler.endCall(call.getId(), cancel);
                setConnected(false);
            } catch (TelephonyServiceException tse) {
                _logger.log(Level.WARNING, tse.getMessage(), tse);
            }
        }
    }

    /**
     * Toggles the window into and out of Full Screen mode.
     */
    public void toggleFullScreenMode() {
    	toggleFullScreen();
    }

    /**
     * Whether the window is maximized.
     * 
     * @return whether the shell is maximized
     */
    public boolean isMaximized() {
        return isShellMaximized();
    }

    public void openAdjustSoundDialog() {

        // One sound dialog per local participant id. If it is still open it is focused; otherwise
        // a new one is created and recorded.
        ParticipantInternal localParticipant = getHelper().getLocalParticipant();
        if (localParticipant != null) {
            AdjustSndDialog adjSndDialog = getAdjustSndDialogForParticipant(localParticipant.getId());
            if (adjSndDialog != null && adjSndDialog.getShell() != null && !adjSndDialog.getShell().isDisposed()) {
                // Adjust Sound Dialog already opened, just brings it to the front
                adjSndDialog.getShell().setFocus();
            } else {
                adjSndDialog = new AdjustSndDialog(getShell(), null);
                setAdjustSndDialogForParticipant(localParticipant.getId(), adjSndDialog);
            }
        }
    }
    
    public void openAVHardwareSettingsDialog() {

        // Same reuse rule as the sound dialog, for the hardware settings dialog.
        ParticipantInternal localParticipant = getHelper().getLocalParticipant();
        if (localParticipant != null) {
            AVHardwareSettingsDialog avhwDialog = getAVHardwareSettingsDialogForParticipant(localParticipant.getId());
            if (avhwDialog != null && avhwDialog.getShell() != null && !avhwDialog.getShell().isDisposed()) {
                // AV Hardware Settings Dialog already opened, just brings it to the front
                avhwDialog.getShell().setFocus();
            } else {
            	avhwDialog = new AVHardwareSettingsDialog(getShell(), null);
            	setAVHardwareSettingsDialogForParticipant(localParticipant.getId(), avhwDialog);
            }
        }
    }

    public void openInviteDialog() {
        // An open invite dialog is activated rather than duplicated.
        if (_inviteDialog != null && _inviteDialog.getShell() != null && !_inviteDialog.getShell().isDisposed()) {
            // Invite Dialog already opened, bring it to the front
            _inviteDialog.getShell().setActive();
        } else {
            // Open the invite dialog
            _inviteDialog = new TelephonyInviteDialog(getShell(), SWT.NONE, getCallID(), Messages.invite_others_title);
            _inviteDialog.open();
        }
    }

    /**
     * Updates the UI when the call updates due to user/device etc changes.
     */
    public void updateControlUI() {
        // Hops to the display thread first, then schedules the delayed UI update.
        DisplayLoop.getDisplay().asyncExec(new Runnable() {
            public void run() {
                updateCallWindowUI();
            }
        });
    }

    /**
     * Causes the window to resize itself.
     */
    public void doControlResize() {
        doWindowResize();
    }

    /**
     * Gets the toolbar for this window.
     * 
     * @return the CallActionToolBar
     */
    public CallActionToolBar getCallActionToolBar() {
        // Null when the action bar is missing or disposed.
        CallActionBar callActionBar = getCallActionBar();
        if (callActionBar != null && !callActionBar.isDisposed()) {
            return callActionBar.getCallActionToolBar();
        }
        return null;
    }
    
    public String getPluginId() {
        return TelephonyUIPlugin.getDefault().getId();
    }
    
    public void openVideoStatisticsDialog() {
        // The statistics dialog is reused unless it was never created or is disposed.
        if (_performanceStatusDialog == null || _performanceStatusDialog.isDisposed()) {
            _performanceStatusDialog = new PerformanceStatusDialog(getShell(), getCall());
        }
        _performanceStatusDialog.open();
    }
    
    public void write(PrintWriter out) {
        // Diagnostic dump of connection, video, device and call state, one `name=value` per line.
        out.println("isConnected="+isConnected());
        out.println("isVideoCall="+isVideoCall());
        out.println("hasVideo="+hasVideo());
        out.println("device="+getDeviceInUse());
        out.println("call="+getCall());
    }
}
