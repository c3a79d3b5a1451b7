/*
 * Decides whether each call action should be enabled, such as invite, mute, dialpad, sound
 * settings, call-in number, pause, video, chat, control, full screen, merge and transfer, and
 * builds SWT menu sections from contributed call actions. Each predicate is stateless and combines
 * the call's capability strings with the local user's connection, pause and endpoint state. Three
 * single-argument overloads look up connection state through CallHandler before delegating to
 * their fuller versions. Menu building fetches the actions for a toolbar path, groups the visible
 * ones by menubar path in a shared sorted map, and emits one separator-delimited section per
 * group.
 */
package com.ibm.collaboration.realtime.telephony.ui.utils;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.CallInDialog;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.extension.ICallActionControl;
import com.ibm.collaboration.realtime.telephony.ui.extension.MenuEnabledCallAction;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ActionUtils {
    /**
     * Shared by every predicate here; FINER and FINE messages record which check decided the
     * result.
     */
    static final Logger _logger = Logger.getLogger(ActionUtils.class.getPackage().getName());

    /**
     * Group key for actions with no menubar path, so they share one section placed by ordinary
     * String ordering among the other paths in the sorted map.
     */
    private static final String MENU_PATH_UNDEFINED = "x-undefined";

    /**
     * Static and reused: created on the first menu build and cleared at the start of each later
     * one, so its contents only describe the menu currently being built. TreeMap key order fixes
     * the order of the menu sections.
     */
    private static TreeMap<String, List<CallAction>> _menuGroups = null;

    /**
     * Checks run in order and the first failing one returns false. The local participant must
     * exist, the call must support either add-participant capability, and the participant must be
     * "connected". Then the moderator and size limits apply, and finally the call must be neither
     * waiting nor locked. Example: currentPartCount 5 and maxInvitees 5 gives false.
     */
    public static boolean isInviteOthersAllowed(Call call, final Participant localPart,
            boolean isModeratorOnly, int currentPartCount, int maxInvitees,
            boolean isMeWaiting) {
        if (localPart == null) {
            _logger.finer("isInviteOthersAllowed=false because not local participant");
            return false;
        }
        if (!call.isCapabilitySupported("addParticipant")
                && !call.isCapabilitySupported("addParticipantModeratorOnly")) {
            _logger.finer("isInviteOthersAllowed=false because doesn't support "
                    + "CAPABILITY_ADD_PARTICIPANT and CAPABILITY_ADD_PARTICIPANT_MODERATOR_ONLY");
            return false;
        }
        // Status is compared as the exact string "connected"; any other state, such as a call
        // still being set up, disallows inviting.
        if (!localPart.getStatus().getStatus().equals("connected")) {
            _logger.finer("isInviteOthersAllowed=false because local participant isn't connected");
            return false;
        }
        // All three conditions are needed to reject, so a call that supports only plain
        // "addParticipant" ignores isModeratorOnly entirely.
        if (isModeratorOnly && !localPart.isModerator()
                && call.isCapabilitySupported("addParticipantModeratorOnly")) {
            _logger.finer("isInviteOthersAllowed=false because "
                    + "CAPABILITY_ADD_PARTICIPANT_MODERATOR_ONLY and participant isn't moderator");
            return false;
        }
        if (currentPartCount >= maxInvitees) {
            _logger.finer("isInviteOthersAllowed=false because exceeds max users");
            return false;
        }
        // The earlier gates have passed, so the result now depends only on the local user not
        // waiting and the call not being locked.
        boolean isInvAlld = (!isMeWaiting) && (!call.isLocked());
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("isInviteOthersAllowed=" + isInvAlld + " because "
                    + "isPaused=" + isMeWaiting + " and isLocked=" + call.isLocked());
        }
        return isInvAlld;
    }

    /**
     * Not connected, or a local participant who is silenced or paused, gives false, and so does a
     * failure to read the participant. A computer endpoint may always mute itself; any other
     * endpoint needs the call's "muteParticipant" capability.
     */
    public static boolean isMuteAllowed(Call call, EndpointDescriptor endpoint,
            boolean isMeConnected) {
        if (!isMeConnected)
            return false;

        try {
            if (call.getLocalParticipant().isSilenced()
                    || call.getLocalParticipant().isPaused())
                return false;
        } catch (TelephonyServiceException e) {
            return false;
        }

        boolean isMuteAllowed = (endpoint != null && endpoint.isComputer());

        if (isMuteAllowed)
            return true;
        isMuteAllowed = call.isCapabilitySupported("muteParticipant");

        return isMuteAllowed;
    }

    /**
     * Needs an endpoint, an unpaused call and either DTMF capability. Even then, only a computer
     * endpoint gets the dialpad.
     */
    public static boolean isDialpadEnabled(Call call, EndpointDescriptor me,
            boolean isCallPaused) {
        if (me == null) return false;
        if (isCallPaused) return false;

        boolean isDialpadAllowed = call.isCapabilitySupported("dtmfEvent")
                || call.isCapabilitySupported("dtmfDigits");

        if (isDialpadAllowed) {
            isDialpadAllowed = me.isComputer();
        }
        return isDialpadAllowed;
    }

    /**
     * Requires the "avDeviceControl" capability, a computer endpoint and a connected local
     * participant. localPart is only dereferenced on the computer path, so a desk phone returns
     * false even when localPart is null.
     */
    public static boolean isAdjustSoundSettingsAllowed(Call call, Participant localPart,
            EndpointDescriptor me) {
        boolean isEnabled = call.isCapabilitySupported("avDeviceControl");
        if (isEnabled) {
            if (me != null && me.isComputer()) {
                return localPart.getStatus().getStatus().equals("connected");
            } else {
                //desk phone
                return false;
            }
        } else return false;
    }

    /**
     * Same as isAdjustSoundSettingsAllowed without the endpoint check; localPart must be non-null
     * whenever the call supports "avDeviceControl".
     */
    public static boolean isAVHardwareSettingsAllowed(Call call, Participant localPart) {
        boolean isEnabled = call.isCapabilitySupported("avDeviceControl");
        if (isEnabled) {
            return localPart.getStatus().getStatus().equals("connected");
        } else return false;
    }

    /**
     * The user must be connected and the call must have properties. After that, the result is true
     * when at least one of the three numbers held statically by CallInDialog is non-null, not
     * numbers read from this call.
     */
    public static boolean isCallinNumberAllowed(Call call, boolean amIconnected) {
        if (!amIconnected) {
            return false;
        }

        try {
            if (call.getProperties() == null) {
                return false;
            }
        } catch (TelephonyServiceException e) {
            return false;
        }

        return !(CallInDialog.getNumAux() == null && CallInDialog.getNumToll() == null
                && CallInDialog.getNumToll_free() == null);
    }

    /**
     * Both the "pauseCall" capability and a connected local user are required.
     */
    public static boolean isPauseAllowed(Call call, boolean isAmIConnected) {
        boolean isPauseAllowed = call.isCapabilitySupported("pauseCall");

        if (isPauseAllowed) {
            isPauseAllowed = isAmIConnected;
        }
        return isPauseAllowed;
    }

    /**
     * Rejects when the call cannot start video or people is null. It then applies the community
     * video policy, and returns true at once for an existing video call started by me. For voice
     * or "c2c" calls that are not yet video, it checks participant counts and capabilities. Once
     * all gates pass, the result is initiatorIsMe.
     */
    public static boolean isVideoEnabled(Call call, boolean initiatorIsMe, String callType,
            int maxVideoParticipants, Person[] people) throws TelephonyServiceException {
        if (!call.canStartVideo()) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER, "ActionUtils.isVideoEnabled false. Call cannot start video.");
            }

            return false;
        } else if (people == null) {
            _logger.finer("people is null");
            return false;
        }

        // The call's own community is preferred; when it has none, the first person's community
        // stands in. An empty people array leaves it null.
        final String commID = TelephonyCoreUtil.getCallCommunityId(call.getId());

        String ccommID = commID;
        if (commID == null) {
            if (people.length > 0) {
                ccommID = people[0].getCommunityId();
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "Call's community ID is null, using community ID " + ccommID + " of person[" + people[0].getDisplayName() + "] instead.");
                }
            }

        }
        // Rejects only when the community allows neither video chat nor SUT video. An unknown
        // community skips this policy gate altogether.
        if (ccommID != null) {
            if (!CommunityAdapter.isAllowVideoChat(ccommID) && !CommunityAdapter.isSUTVideoAvailable(ccommID)) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "isAllowVideoChat=" + Boolean.toString(CommunityAdapter.isAllowVideoChat(ccommID)) + " isSUTVideoAvailable=" + Boolean.toString(CommunityAdapter
                            .isSUTVideoAvailable(ccommID)));
                }
                return false;
            }
        } else {
            _logger.finer("commID is null");
        }

        //Base case, person is already video chatting.
        if (call.isVideoCall() && initiatorIsMe) {
            _logger.finer("is video call and is connected, returning true");
            return true;
        }

        // "c2c" calls additionally let SUT users count as video-capable in the loop below.
        boolean isC2C = "c2c".equals(callType);

        // The count and capability checks run only for calls that are not yet video and have type
        // "voice" or "c2c"; every other case goes straight to the final return.
        if (!call.isVideoCall() && ("voice".equals(callType) || isC2C)) {
            // people.length includes the local user. Example: maxVideoParticipants 4 with 5 people
            // gives false.
            if (people.length > maxVideoParticipants) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.finer("Too many video participants (" + people.length
                            + "," + maxVideoParticipants + ")");
                }
                return false;
            }

            int videoCapCount = 0;
            int personCnt = 0;
            int personActiveCnt = 0;

            // The loop skips the local user. For everyone else it counts personCnt, and for online
            // others it also counts personActiveCnt. An online person with no product-version
            // capability ends the method with false. A capable person adds to videoCapCount only
            // if they are an unpaused participant of this call.
            for (int i = 0; i < people.length; ++i) {
                PersonInternal person = (PersonInternal) people[i];
                if (!PeopleUtil.isMe(person)) {
                    ++personCnt;

                    // status 0 means the person is offline
                    if (person.getStatus() != Person.STATUS_OFFLINE) {
                        ++personActiveCnt;
                        String value = person
                                .getCapablityValue("com.ibm.st.cap.prodVersion");

                        // A value made only of whitespace counts as missing, the same as null.
                        if (value == null || value.trim().length() == 0) {
                            if (_logger.isLoggable(Level.FINER)) {
                                _logger.finer("Person " + person.getDisplayName()
                                        + " has no CAPABILITY_PRODUCT_VERSION");
                            }
                            return false;
                        }

                        Participant part = call.getParticipant(person.getContactId());

                        if (person.isCapabilitySupported("com.ibm.st.capVideoChat")
                                || (isC2C && PlatformUtil
                                        .isSutEnabled() && TelephonyCoreUtil.isSutUser(person))) {
                            // A capable person who has not joined the call, or who is paused, is
                            // skipped without counting.
                            if (part == null || part.isPaused()) continue;
                            ++videoCapCount;
                        }
                    }
                }
            }

            // With no video-capable participants the call is rejected, except for exactly one
            // other person who is offline when SUT is enabled or the call is SUT-lite. Example: me
            // plus one offline contact gives personCnt 1 and personActiveCnt 0, so the check
            // passes and the method reaches initiatorIsMe.
            if (videoCapCount == 0) {
                if ((personCnt == 1 && personActiveCnt == 0)
                        && (PlatformUtil.isSutEnabled() || TelephonyUtil.isSUTLiteCall(call))) {
                    //let the user video chat at least from presence
                } else {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.log(Level.FINER, "ActionUtils.isVideoEnabled false.  Video capability count: 0");
                    }

                    return false;
                }
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "ActionUtils.isVideoEnabled returning " + Boolean.toString(initiatorIsMe));
        }

        // Every gate passed, so only whether the local user initiated the call decides.
        return initiatorIsMe;
    }

    /**
     * Connected, not paused and the call supports "muteParticipantVideo".
     */
    public static boolean isPauseVideoOptionsEnabled(Call call, boolean isMeConnected,
            boolean isMePaused) {
        boolean isPVideoAllowed = (isMeConnected && !isMePaused
                && call.isCapabilitySupported("muteParticipantVideo"));
        return isPVideoAllowed;
    }

    /**
     * Only connection and pause state decide; the call's capabilities play no part.
     */
    public static boolean isVideoOptionsEnabled(Call call, boolean isMeConnected,
            boolean isMePaused) {
        boolean isVideoOptionsEnabled = (isMeConnected && !isMePaused);
        return isVideoOptionsEnabled;
    }

    public static boolean isOtherActionsEnabled(Call call, boolean isConnected) {
        boolean isOthersAllowed = isConnected;
        return isOthersAllowed;
    }

    public static boolean isMoreActionsEnabled(Call call, boolean isConnected) {
        boolean isMoreAllowed = isConnected;
        return isMoreAllowed;
    }

    /**
     * people is read without a null check, so it must be non-null. Chat needs at least one
     * chattable person in the list and the local user in the call.
     */
    public static boolean isChatEnabled(Call call, Person[] people, boolean amIIncall) {
        boolean isChatAllowed = false;

        if (people.length >= 1) {
            PersonInternal[] chattableParticipants = PeopleUtil
                    .getChattablePersons(people);
            isChatAllowed = (chattableParticipants != null && chattableParticipants.length > 0);
        }
        isChatAllowed = isChatAllowed && amIIncall;

        return isChatAllowed;
    }

    /**
     * isCollabSvcEnabled is unboxed, so it must be non-null once amIClaimed is true. A meeting is
     * possible when the collaboration service is on and at least one person can chat.
     */
    public static boolean isInstantMeetingEnabled(Call call, boolean amIClaimed,
            Boolean isCollabSvcEnabled, Person[] people) {
        if (!amIClaimed) {
            return false;
        }

        boolean isInstantMeetingPossible = false;
        if (isCollabSvcEnabled) {
            PersonInternal[] chattableParticipants = PeopleUtil
                    .getChattablePersons(people);
            isInstantMeetingPossible = (chattableParticipants != null && chattableParticipants.length > 0);
        }
        return isInstantMeetingPossible;
    }

    /**
     * Needs claimed, joined, an unpaused call, more than two participants and an unpaused local
     * participant. The moderator flag then decides. Example: a moderator in a two-party call gets
     * false. A failure to read participants gives false.
     */
    public static boolean isControlAllowed(Call call, boolean amIClaimed, boolean amIModerator,
            boolean amIJoined) {
        if (!amIClaimed) {
            return false;
        }

        if (!amIJoined) {
            return false;
        }

        if (call.isPaused()) {
            return false;
        }

        try {
            if (call.getParticipants() == null) {
                return false;
            }
            if (call.getParticipants().size() <= 2) {
                return false;
            }

            if (call.getLocalParticipant().isPaused()) {
                return false;
            }

        } catch (TelephonyServiceException e) {
            return false;
        }

        return amIModerator;
    }

    /**
     * Only video calls qualify, and then only for a connected computer endpoint in an unpaused
     * call.
     */
    public static boolean isFullScreenAllowed(Call call, boolean amIConnected, EndpointDescriptor me) {
        if (!call.isVideoCall()) {
            return false;
        }
        boolean isFullScreenAllowed = amIConnected && !call.isPaused() && me != null && me.isComputer();
        return isFullScreenAllowed;
    }

    /**
     * Requires the "mergeCalls" capability, after which only the claimed flag decides.
     */
    public static boolean isMergeCallsAllowed(Call call, int cCount, boolean amIClaimed) {
        boolean isMergeCallsAllowed = call.isCapabilitySupported("mergeCalls");
        if (!isMergeCallsAllowed) return false;

        isMergeCallsAllowed = amIClaimed;

        return isMergeCallsAllowed;
    }

    /**
     * Checks run in order: connected, not paused, not a video call, then either transfer
     * capability. Each rejection is logged at FINE with its reason.
     */
    public static boolean isTransferCallAllowed(Call call, boolean amIConnected, boolean isCallPaused) {
        if (!amIConnected) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("transfer call not allowed : isCallConnected is " + amIConnected);
            }
            return false;
        }

        if (isCallPaused) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("transfer call not allowed : call is paused");
            }
            return false;
        }
        if (call.isVideoCall()) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("transfer call not allowed : call is video");
            }
            return false;
        }

        if (!call.isCapabilitySupported("transferCall")
                && !call.isCapabilitySupported("transferToDevice")) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("transfer not allowed, CAPABILITY_TRANSFER_CALL : "
                        + call.isCapabilitySupported("transferCall")
                        + ", CAPABILITY_TRANSFER_TO_DEVICE : "
                        + call.isCapabilitySupported("transferToDevice"));
            }
            return false;
        }
        return true;
    }

    /**
     * null or empty input gives false. Otherwise it returns true at the first person who can
     * accept chat.
     */
    public static boolean atLeastOneIsCallable(Person[] people) {
        if (people == null) {
            return false;
        }

        for (int n = 0; n < people.length; ++n) {
            if (PeopleUtil.canAcceptChat(people[n])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a non-null connected call, which is cast to CallInternal. The community must allow
     * some video, and the call must have both "video" and "avDeviceControl". Short-circuiting
     * means the device controller is only consulted after those checks pass, and a computer
     * endpoint is required last. A TelephonyServiceException leaves the result false.
     */
    public static boolean isVideoSupported(Call call, EndpointDescriptor me) {
        boolean isVidSupport = false;
        if (call != null && call.isConnected()) {
            String commId = ((CallInternal) call).getCommunityId();
            try {
                isVidSupport = (CommunityAdapter.isAllowVideoChat(commId) || CommunityAdapter.isSUTVideoAvailable(commId))
                        && call.isCapabilitySupported("video")
                        && call.isCapabilitySupported("avDeviceControl")
                        && ((CallInternal) call).getAudioVideoDeviceController().isVideoSupported()
                        && me != null && me.isComputer();
            } catch (TelephonyServiceException e) {}
        }
        return isVidSupport;
    }

    /**
     * Convenience form: a null call gives false. The endpoint comes from the call, and connection
     * state comes from CallHandler keyed by the call id.
     */
    public static boolean isMuteAllowed(Call call) {
        if (call == null) return false;
        final EndpointDescriptor me = call.getEndpoint();
        final boolean isMeConnected = CallHandler.isCallConnected(call.getId());
        return isMuteAllowed(call, me, isMeConnected);
    }

    /**
     * Null call gives false; connection state is looked up through CallHandler by call id.
     */
    public static boolean isPauseAllowed(Call call) {
        if (call == null) return false;
        final boolean isAmIConnected = CallHandler.isCallConnected(call.getId());
        return isPauseAllowed(call, isAmIConnected);
    }

    /**
     * Null call gives false; pause state is read from the call itself and connection state from
     * CallHandler.
     */
    public static boolean isTransferCallAllowed(Call call) {
        if (call == null) return false;
        boolean amIConnected = CallHandler.isCallConnected(call.getId());
        boolean isCallPaused = call.isPaused();

        return isTransferCallAllowed(call, amIConnected, isCallPaused);
    }

    /**
     * Appends menu items for the call actions registered under toolbarPath. Invalid arguments or a
     * disposed menu only log a warning. Invisible actions are disposed. Visible ones are grouped
     * by menubar path and emitted group by group in sorted key order. isSystem decides whether
     * action images are placed on the items.
     */
    public static void addCallActionMenuItemsWithPath(final Menu menu, ICallActionControl control, String toolbarPath,
            boolean isSystem) {

        if (menu == null || menu.isDisposed() || control == null || toolbarPath == null || toolbarPath.length() < 1) {
            _logger.warning("Cannot add menu items, menu=" + menu
                    + " menu.isDisposed=" + (menu != null && menu.isDisposed())
                    + " control=" + control + " toolbarPath=" + toolbarPath);
            return;
        }

        List<CallAction> actions = TelephonyUIPlugin.getDefault().getCallActionsForToolbarPath(control, toolbarPath);

        if (actions == null || actions.size() <= 0) return;

        //sort the groups by menubar path
        if (_menuGroups == null) {
            _menuGroups = new TreeMap<String, List<CallAction>>();
        } else {
            _menuGroups.clear();
        }

        //group the actions by menubar path
        for (CallAction action : actions) {
            // Actions that are not visible are disposed here rather than added, so they are
            // released even though no item is created for them.
            if (action.isVisible(true)) {
                String menuPath = action.getMenubarPath();

                if (menuPath == null || menuPath.length() == 0) {
                    // actions without a menubar path share one group
                    menuPath = MENU_PATH_UNDEFINED;
                }
                // Appending keeps the order in which actions were contributed within each group.
                if (_menuGroups.containsKey(menuPath)) {
                    _menuGroups.get(menuPath).add(action);
                } else {
                    List<CallAction> group = new ArrayList<CallAction>();
                    group.add(action);
                    _menuGroups.put(menuPath, group);
                }
            } else {
                action.dispose();
            }
        }

        //one section per group, separated from the previous one
        if (_menuGroups != null) {
            MenuItem menuItem;
            boolean isFirst = true;
            // A separator goes before every group except the first. Example: three groups give two
            // separators.
            for (Iterator<String> itt = _menuGroups.keySet().iterator(); itt.hasNext();) {
                if (isFirst)
                    isFirst = false;
                else {
                    menuItem = new MenuItem(menu, SWT.SEPARATOR);
                }
                String groupName = itt.next();
                java.util.Collection<CallAction> actionList = _menuGroups.get(groupName);
                for (java.util.Iterator<com.ibm.collaboration.realtime.telephony.ui.extension.CallAction> iter = actionList.iterator(); iter.hasNext();) {
                    final CallAction action = iter.next();
                    // add action to extras
                    if (action.getMenuText() != null && action.getMenuText().length() >= 1) {
                        // A MenuEnabledCallAction, or any action with a menu creator, becomes a
                        // cascade item whose dropdown is the menu built by that creator.
                        if (action instanceof MenuEnabledCallAction || action.getMenuCreator() != null) {
                            menuItem = new MenuItem(menu, SWT.CASCADE);
                            menuItem.setText(action.getMenuText());
                            menuItem.setEnabled(action.isEnabled());
                            if (isSystem) setActionImageOnMenuItem(action, menuItem);

                            // The submenu is parented to the cascade item and handed to the menu
                            // creator to fill or replace.
                            Menu subMenu = new Menu(menuItem);
                            // set as dropdown menu
                            menuItem.setMenu(action.getMenuCreator().getMenu(subMenu));

                        } else {
                            menuItem = new MenuItem(menu, SWT.NONE);
                            menuItem.setText(action.getMenuText());
                            menuItem.setEnabled(action.isEnabled());
                            if (isSystem) setActionImageOnMenuItem(action, menuItem);
                            // Plain items run the action on selection, passing a null event.
                            menuItem.addSelectionListener(new SelectionAdapter() {
                                @SuppressWarnings("synthetic-access")
                                public void widgetSelected(final SelectionEvent e) {
                                    action.runWithEvent(null);
                                }
                            });
                        }
                    } else {
                        _logger.warning("Cannot add this action to extras as menu text not defined : " + action.getClass().getName());
                    }
                }
            }
        }
    }

    /**
     * Associates the action's image, if any, with the menuItem.
     */
    private static void setActionImageOnMenuItem(final Action action, MenuItem menuItem) {
        // Both images are created up front; the one matching the action's enabled state at build
        // time is shown. Both are disposed along with the menu item.
        final Image image = action.getImageDescriptor() != null ? action.getImageDescriptor().createImage() : null;
        final Image disabledImage = action.getDisabledImageDescriptor() != null ? action.getDisabledImageDescriptor().createImage()
                : null;

        // Neither descriptor produced an image, so there is nothing to show or dispose.
        if (image == null && disabledImage == null)
            return;

        if (action.isEnabled()) {
            if (image != null)
                menuItem.setImage(image);
        } else if (disabledImage != null) {
            menuItem.setImage(disabledImage);
        }

        if (image != null || disabledImage != null) {
            menuItem.addDisposeListener(new DisposeListener() {
                @Override
                @SuppressWarnings("synthetic-access")
                public void widgetDisposed(DisposeEvent e) {
                    // The isDisposed checks keep an image from being disposed twice if it was
                    // released elsewhere first.
                    if (image != null && !image.isDisposed()) {
                        image.dispose();
                    }
                    if (disabledImage != null && !disabledImage.isDisposed()) {
                        disabledImage.dispose();
                    }
                    // After releasing the images, the listener detaches itself from the disposed
                    // item.
                    MenuItem mi = (MenuItem) e.getSource();
                    DisposeListener listener = this;
                    // remove it self
                    mi.removeDisposeListener(listener);
                }
            });
        }
    }
}
