/*
 * Wraps a call toolbar or menu button as a JFace action tied to one Call or MessageEvent, an
 * ICallActionControl (the window hosting the call UI) and pluggable delegates. A click goes
 * through runWithEvent: a modify delegate takes it first, otherwise JFace's own runWithEvent, and
 * with no event run() picks the CallActionDelegate by its subtype and passes it the call or the
 * event. Enablement is computed from live call state in isEnabled(), and the boolean overloads of
 * isEnabled and isVisible let the modify delegate decide instead. Toolbar and menu placement paths
 * are checked against a fixed set of path constants. Most protected helpers forward to the control
 * and, when none is set, only log at FINE and return a neutral value.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.CallInDialog;
import com.ibm.collaboration.realtime.telephony.ui.widgets.CallActionToolBar;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class CallAction extends Action implements ICallUIExtension {
    /**
     * Named after the package, so every class in this package that uses the same name shares one
     * logger and its level.
     */
    static final Logger _logger = Logger.getLogger(CallAction.class.getPackage().getName());
    /**
     * Placement path constants; isValidPath accepts exactly these twelve strings and no others.
     */
    public static final String PATH_VIDEO_PARENT = "parent/video";    
    public static final String PATH_EXTRAS_PARENT = "parent/extras";;      
    public static final String PATH_CALL = "call";
    public static final String PATH_VIDEO = "video";    
    public static final String PATH_EXTRAS = "extras";;
    public static final String PATH_COLLAPSE = "collapse";
    public static final String PATH_TOOLS_START = "toolsStart";
    public static final String PATH_MEETING_FULLSCREEN = "meeting/av/fullscreen";        
    public static final String PATH_BEFORE_CALL = "before/call";
    public static final String PATH_ACCEPT_CALL = "accept";
    public static final String PATH_DECLINE_CALL = "decline";
    public static final String PATH_FORWARD_CALL = "forward";
    
    
    /**
     * Button kinds stored in buttonType; they are public, static and not final, and setButtonType
     * does not check that a value is one of them.
     */
    public static int CALL_ACTION = 0;     
    public static int VIDEO_ACTION = 1;    
    public static int EXTERNAL_ACTION = 2;    
    public static int MENU_ACTION = 3;    
        
    private String requiredCaps;
    private MessageEvent event;
    private Call call;
    private MenuManager manager;
    private int buttonType = CALL_ACTION;
    private String _toolbarPath;
    private String menupath;    
    private String activity = null;
    private boolean isVisible = true;
    private StyledText textArea;
    private ICallActionControl _control;
    /**
     * Cached answer of isControlCallWindow; null means not yet computed, and setControl resets it
     * to null.
     */
    private Boolean _isControlCallWindow = null;

    /**
     * Values for showsFor, set from the string attribute by setShowsFor; the default is
     * ENABLES_BOTH.
     */
    public static int ENABLES_SINGLE = 1;
    public static int ENABLES_MULTI = 2;
    public static int ENABLES_BOTH = 3;
    public static int ENABLES_VIDEO = 4;
    private int showsFor = ENABLES_BOTH;
    /**
     * Read only by getToolItemBounds, which searches this manager's toolbar for the item showing
     * this action.
     */
    private SToolBarManager parentManager; // needed for enablement
    
    private CallActionDelegate actionDelegate;
    private CallActionModifyDelegate _actionModifyDelegate;
    
    private CallInDialog _callInDialog;

    /**
     * Compares with case-sensitive equals, so null, "" and "Extras" all give false while "extras"
     * gives true.
     */
    public static boolean isValidPath(final String path){
        if (path != null && path.length() >= 1){      
            if (path.equals(PATH_BEFORE_CALL) || 
               path.equals(PATH_CALL) ||  
               path.equals(PATH_EXTRAS) || 
               path.equals(PATH_EXTRAS_PARENT) ||  
               path.equals(PATH_VIDEO) || 
               path.equals(PATH_VIDEO_PARENT) ||  
               path.equals(PATH_COLLAPSE) ||  
               path.equals(PATH_TOOLS_START) ||  
               path.equals(PATH_MEETING_FULLSCREEN)||
               path.equals(PATH_ACCEPT_CALL)||
               path.equals(PATH_DECLINE_CALL)||
               path.equals(PATH_FORWARD_CALL)
               ) {
                return true;
            }
        }
        return false;
    }
    
    public CallAction() {
        super();
    }

    public CallAction(MessageEvent event) {
        super();
        this.event = event;
    }

    public CallAction(Call call) {
        super();
        this.call = call;
    }

    /**
     * The int is handed to Action as its style, with no text, so it picks the JFace button kind of
     * this action.
     */
    public CallAction(int val){
        super(null,val);
    }

    public CallAction(String text, int val){
        super(text,val);
    }    

    public MessageEvent getMessageEvent(){
        return event;
    }

    public Call getCall(){
        return call;
    }
    
    /**
     * The incoming call event lives on the control, not on this action, so this is null whenever
     * no control is set.
     */
    public IncomingCallEvent getIncomingCallEvent(){
        if(getControl() != null){
            return getControl().getIncomingCallEvent();
        }
        
        return null;
    }
    
    /*
     * will overide to return a string from a plugin.
     * since other parts of the code use getText,
     * DON'T override that method just to use dynamic text.
     * this method is used to make the menu item text.
     */
    public String getMenuText(){
        //if menutext is non null, use it instead of getText()
        return null;
    }

    /**
     * The event stored here is what run() passes to a CallActionEventDelegate.
     */
    public void setMessageEvent(MessageEvent event){
        this.event = event;
    }

    /**
     * The call stored here feeds run(), isEnabled(), the participant and pause queries and
     * getActionForMenuItem.
     */
    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * Installs a fresh IMenuCreator on each call; the creator reads the manager field when it
     * runs, so it always uses the manager set most recently.
     */
    public void setMenuManager(final MenuManager manager) {
        this.manager = manager;
        setMenuCreator(new IMenuCreator() {
            public void dispose() {
                // The menu and its manager are disposed only when the manager has a menu;
                // otherwise nothing is released here.
                if(CallAction.this.manager.getMenu() != null) {
                    CallAction.this.manager.getMenu().dispose();
                    CallAction.this.manager.dispose();
                }
            }
            public Menu getMenu(Control control) {
                // Builds a context menu on the given control from the manager's items.
                return CallAction.this.manager.createContextMenu(control);
            }
            // A cascading menu is a drop-down menu under the parent menu, filled with the
            // manager's items, because MenuManager creates context menus on a Control.
            public Menu getMenu(Menu menu) {
                Menu dropDown = new Menu(menu);
                IContributionItem[] items = CallAction.this.manager.getItems();
                for (int i = 0; i < items.length; i++) {
                    // An index of -1 makes each item append itself, so the drop-down keeps the
                    // manager's item order.
                    items[i].fill(dropDown, -1);
                }
                return dropDown;
            }
         });
    }

    public MenuManager getMenuManager() {
        return manager;
    }   
    
    /**
     * Takes the value as given; pass one of CALL_ACTION, VIDEO_ACTION, EXTERNAL_ACTION or
     * MENU_ACTION.
     */
    public void setButtonType(int newButtonType){
        buttonType = newButtonType;
    }
    
    public int getButtonType(){
        return buttonType;
    }    
    
    public void setActionDelegate(final CallActionDelegate actionDelegate) {
        this.actionDelegate = actionDelegate;
    }
    
    public CallActionDelegate getActionDelegate() {
        return actionDelegate;
    }
    
    /**
     * A modify delegate, when set, handles every run even if an event is present, and it gets the
     * call rather than the event. With no delegate and a null event, run() is called directly.
     */
    public void runWithEvent(Event event) {
        if (_actionModifyDelegate != null){
            _actionModifyDelegate.run(this,getCall());
        }
        else if (event != null){
            super.runWithEvent(event);
        }
        else run();
    }

    /**
     * The local variable hides the field but holds the same object. When the delegate is null or
     * neither subtype, running does nothing.
     */
    public void run() {    
        CallActionDelegate actionDelegate = getActionDelegate();
        if (actionDelegate instanceof CallUIActionDelegate) {
            ((CallUIActionDelegate)actionDelegate).run(this, call);
        }
        else if (actionDelegate instanceof CallActionEventDelegate) {
            ((CallActionEventDelegate)actionDelegate).run(this, event);
        }
    }

    public void setActionModifyDelegate(CallActionModifyDelegate callActionModifyDelegate) {
        _actionModifyDelegate = callActionModifyDelegate;
    }
    
    public CallActionModifyDelegate getActionModifyDelegate() {
        return _actionModifyDelegate;
    }
    
    public void setRequiredCapabilities(String caps) {
        this.requiredCaps = caps;
    }

    public String getRequiredCapabilities() {
        return requiredCaps;
    }

    public String getToolbarPath() {
        return _toolbarPath;
    }
    
    public void setToolbarPath(String path) {
        // Any path isValidPath rejects, null included, is replaced by "extras", so the stored
        // toolbar path is always one of the valid paths. For example "foo" is stored as "extras".
        if (!isValidPath(path)) {
        	path = "extras";
        }
    	_toolbarPath = path;
    }
    
    public String getMenubarPath() {
        return menupath;
    }
    
    public void setMenubarPath(String path) {
        // An invalid menu path falls back to the toolbar path, or to null when that path is not
        // valid either. Since setToolbarPath only stores valid paths, calling it first means an
        // invalid menu path always ends up as the toolbar path.
        if (!isValidPath(path)){
              if (isValidPath(_toolbarPath)){
                  path = _toolbarPath;        
              }
              else path=null; 
        }
        this.menupath = path;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }    
    
    /**
     * Has no body; menus built by setMenuManager are released by that menu creator's own dispose,
     * not here.
     */
    public void dispose() {
    }
    
    /**
     * With true and a modify delegate set, the delegate decides; otherwise the stored flag from
     * setVisible is returned.
     */
    public boolean isVisible(boolean useModifyDelegate){
        if (useModifyDelegate && _actionModifyDelegate != null){
            return _actionModifyDelegate.isVisible(this);
        }
        return isVisible();
    }
    
    public boolean isVisible() {
        return isVisible;
    }
    
    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * Needs every comma-separated entry of requiredCaps to be supported, and stops at the first
     * one that is not. With no required capabilities any non-null person passes. The person is
     * cast to PersonInternal, so it must be one. Entries are not trimmed, so with "a, b" the
     * second check looks up " b"; with "a,b" where only a is supported the result is false.
     */
    public boolean isCapable(Person person) {

        if (person == null)
            return false;
        boolean capable = true;
        if (requiredCaps != null){
            String[] caps = requiredCaps.split(",");
            if (caps != null && caps.length > 0) {
                for (int index = 0; index < caps.length; index++) {
                    PersonInternal p = (PersonInternal)person;
                    if (p.isCapabilitySupported(caps[index])){
                        capable = true;
                    }
                    else {
                        capable = false;
                        break;
                    }
                }
            }
        }
        return capable;
    }
    
    /**
     * Matching is exact and case-sensitive; any other string, null included, leaves showsFor
     * unchanged.
     */
    public void setShowsFor(String showsForAttr) {
        if ("single".equals(showsForAttr)) {
            showsFor = ENABLES_SINGLE;
        }
        else if ("multi".equals(showsForAttr)) {
            showsFor = ENABLES_MULTI;
        }
        else if ("both".equals(showsForAttr)) {
            showsFor = ENABLES_BOTH;
        }
        else if ("video".equals(showsForAttr)) {
            showsFor = ENABLES_VIDEO;
        }
    }
    
    public int getShowsFor() {
        return showsFor;
    }
    
    /*
     * for a single call action (used for video, audio, pause buttons)
     */
    public void doEnablement() {
           // isEnabled() is overridden below to compute from call state, so this stores that
           // computed result in the action's enabled property, and JFace notifies listeners when
           // it changes.
           setEnabled(isEnabled());
    }
    
    /*
     * provide link to our parent; needed for our special
     * enablement needs.
     */
    public void setSToolBarManager(SToolBarManager parentManager) {
        this.parentManager = parentManager;
    }
    
    /*
     * Used for custom enablement; we need to walk thru
     * the entire toolbar. Do a search to find the items id
     * and return the bounds. This is expensive.
     */     
    public Rectangle getToolItemBounds() {
        if (parentManager != null) {
            // The cast through Object compiles whatever type getControl2 declares; at run time the
            // control must be an SToolBar.
            SToolBar sToolBar = (SToolBar) (Object) parentManager.getControl2();
            if(sToolBar != null) {
                SToolItem[] tools = sToolBar.getItems();
                for (int i = 0; i < tools.length; i++) {
                    if (tools[i].getData() instanceof SActionContributionItem) {
                        SActionContributionItem acItem = (SActionContributionItem) tools[i].getData();
                        if (acItem.getId() != null && acItem.getId().equals(getId())) {
                            Rectangle r = tools[i].getBounds();
                            // getBounds is relative to the toolbar; toDisplay gives screen
                            // coordinates, written back into the same rectangle before it is
                            // returned.
                            Point point = sToolBar.toDisplay(r.x, r.y);
                            r.x = point .x;
                            r.y = point .y;
                            return r; 
                        }
                   }
                }
            }
        }
        return null;
    }
    
    /**
     * With true and a modify delegate set, the delegate decides; otherwise the call-state check in
     * isEnabled() runs.
     */
    public boolean isEnabled(boolean useModifyDelegate){
        if (useModifyDelegate && _actionModifyDelegate != null){
            return _actionModifyDelegate.isEnabled(this);
        }
        return isEnabled();
    }
    
    /*
     * actions enabled require
     * 1) active call with call id
     * 2) participant non-null as localparticipant 
     * 3) local status connected
     * 4) call is active
     * 
     * this was implemented with some complicated logic...do not change without deep consideration. 
     */
    public boolean isEnabled() {
        // The checks run in order and the first failing one returns false: a control, a call, a
        // call id, a local participant whose status is "connected", and finally an active call.
        if (getControl() == null) {
            return false;
        }
        Call call = getCall();
        if (call == null) {
            return false;
        }
        if (call.getId() == null) {
            return false; 
        }
        Participant participant;
        try {
            participant = call.getLocalParticipant();
            if (participant == null) {
                return false;
            }
            // The constant is on the left, so a null status string gives false here rather than an
            // exception.
            if (!"connected".equals(participant.getStatus().getStatus())){
                return false;
            }
        }
        catch (TelephonyServiceException e) {
            // A TelephonyServiceException skips the participant checks and is only logged, so the
            // result then depends on call.isActive() alone.
            _logger.log(Level.FINE, e.getMessage(), e);
        }
        
        if (!call.isActive()) {
            return false;
        }
        return true;
    }
    
    /**
     * Writes the same field as setTextArea; the two setter pairs are interchangeable.
     */
    public void setStyledText(StyledText newTextArea){
        this.textArea = newTextArea;
    }
    
    public StyledText getStyledText(){
        return this.textArea;
    }

    public ICallActionControl getControl() {
        return _control;
    }
    
    /*
     * it is ok to set control to null.
     */
    public void setControl(ICallActionControl control){
        // Clearing the cache forces isControlCallWindow to test the new control the next time it
        // is asked.
        _control = control;
        _isControlCallWindow = null;
    }
    
    public StyledText getTextArea() {
        return textArea;
    }

    public void setTextArea(StyledText textArea) {
        this.textArea = textArea;
    }
    
    /**
     * The level check skips building the log record when FINE logging is off.
     */
    private void logControlNotSetOnAction() {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE,"control not set on action");
        }
    }
    
    /**
     * Asks the control for its local participant, while isEnabled and isLocalUserPaused ask the
     * call for its own.
     */
    protected ParticipantInternal getLocalParticipant() {
        if (_control != null) {
            return _control.getLocalParticipant();
        }
        logControlNotSetOnAction();
        return null;
    }
    
    protected boolean isConference() {
        if (_control != null) {
            return _control.isConference();
        }
        logControlNotSetOnAction();
        return false;
    }
    
    public Shell getControlShell() {
        if (_control != null) {
            return _control.getControlShell();
        }
        logControlNotSetOnAction();
        return null;
    }
    
    /**
     * Gives 0 both when there is no call and when the participant list cannot be read, so 0 does
     * not tell these cases apart.
     */
    protected int getParticipantCount() {
            if(call != null){
                try {
                    return call.getParticipants().size();
                } catch (TelephonyServiceException e) {
                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE,e.getMessage());
                    }
                }
            }
        return 0;
    }
    
    /**
     * Passes true to TelephonyUtil.getActiveParticipants, where getPeople passes false; with no
     * call it returns an empty array.
     */
    protected Person[] getConnectedParticipants() {
        Person[] activeParticipants = null;
        Call call = getCall();
        if (call != null) {
            activeParticipants = TelephonyUtil.getActiveParticipants(call.getId(), true);
        } else {
            activeParticipants = new Person[0];
        }
        return activeParticipants;
    }
    
    protected int getMaxNumberParticipants() {
        // The call is passed even when it is null.
        return TelephonyUtil.getMaxNumberParticipants(call);
    }
    
    protected CallActionToolBar getCallActionToolBar() {
        if (_control != null) {
            return _control.getCallActionToolBar();
        }
        logControlNotSetOnAction();
        return null;
    }
    
    
    /**
     * Like the other forwarding helpers below, this calls the control when one is set and
     * otherwise only logs.
     */
    protected void openInviteDialog(){
        if (_control != null) {
            _control.openInviteDialog();
        }
        else logControlNotSetOnAction();
        
    }
    
    protected void openAdjustSndDialog(){
        if (_control != null) {
            _control.openAdjustSoundDialog();
        }
        else logControlNotSetOnAction();
        
    }
    
    protected void openAVHardwareSettingsDialog(){
        if (_control != null) {
            _control.openAVHardwareSettingsDialog();
        }
        else logControlNotSetOnAction();
    }
    
    /**
     * The dialog opens only when isCTC holds, with the control's shell as parent, which is null
     * when no control is set. The dialog is kept in a field after it opens.
     */
    protected void openCallInDialog(){
        Shell shell = this.getControlShell();
        if (isCTC()){
            _callInDialog = new CallInDialog(shell);
            _callInDialog.open();
        }
    }
    
    protected boolean isCTC(){
        // Needs a call, and a non-null call type for its id, since both are dereferenced; the type
        // is compared with "c2c" exactly.
        if(CallHandler.getCallType(this.getCall().getId()).equals("c2c"))
            return true;
        return false;
    }
    
    protected EndpointDescriptor getDeviceInUse(){
        EndpointDescriptor endPointDescriptor = null;
        // Gives the call's endpoint, or null when there is no call.
        if(this.getCall() != null){
            endPointDescriptor = this.getCall().getEndpoint();
            return endPointDescriptor;
        }
        return endPointDescriptor;
    }
    
    
    /*
     * cached result of the control type check; it is done on all
     * button enablement checks.
     */
    protected boolean isControlCallWindow() {
        // The instanceof test runs once per control; instanceof on a null control gives false,
        // which is cached too until setControl resets it.
        if (_isControlCallWindow == null) {
            if (getControl() instanceof CallWindow) {
                _isControlCallWindow = Boolean.TRUE;
            }
            else {
                _isControlCallWindow = Boolean.FALSE;
            }
        }
        // The cached Boolean is unboxed here; it is never null at this point because the branch
        // above sets it.
        return _isControlCallWindow;
    }
    
    //chat window stuff, should we move to magic carpet?
    protected boolean isChatMsgReceived(){
        if (_control != null) {
            return _control.isChatMsgReceived();
        }
        logControlNotSetOnAction();
        return false;
    }
    
    protected void setChatMsgReceived(boolean value){
        if (_control != null) {
            _control.setChatMsgReceived(value);
        }
        else logControlNotSetOnAction();
        
    }
    
    protected void updateControlUI(){
        if (_control != null) {
            _control.updateControlUI();
        }
        else logControlNotSetOnAction();
    }
    
    protected boolean isMaximized(){
        if (_control != null) {
            return _control.isMaximized();
        }
        logControlNotSetOnAction();
        return false;
    }
    
    /*
     * Toggle video here
     */
    protected void pauseResumeVideo(){
        if (_control != null) {
            _control.pauseResumeVideo();
        }
        else logControlNotSetOnAction();
        
    }
    
    protected void hideShowPIP(){
        if (_control != null) {
            _control.hideShowLocalVideo();
        }
        else logControlNotSetOnAction();
        
    }
    
    /**
     * get call participants or empty list, but only if the call is still active
     */
    protected Person[] getPeople(){
        // With no call this returns an empty array and never calls TelephonyUtil; otherwise it
        // returns whatever getActiveParticipants gives for the call id with false.
        if(this.getCall() == null){
            return new Person[0];
        }
        
        Person[] activeParticipants = null;
        activeParticipants = TelephonyUtil.getActiveParticipants(this.getCall().getId(),false);
        return activeParticipants;
    }
    
    /*
     * Open full screen window here.
     */
    protected void openFullScreen(){
        if (_control != null) {
            _control.toggleFullScreenMode();
        }
        else logControlNotSetOnAction();
    }

    
    /**
     * control participants, only call window has these so can be null.
     */
    protected ParticipantInternal[] getParticipants(){
        // Returns null both when no control is set and when the control itself has no
        // participants.
        if (_control != null) {
            return _control.getParticipants();
        }
		logControlNotSetOnAction();
        return null;
    }
    
    /*
     * call level pause/resume check
     */
    protected boolean isCallPaused(){
        // Reads the pause state of the whole call; it is false with no call.
        boolean isCallPaused = false;
        Call call = getCall();
        if (call != null) {
            isCallPaused = call.isPaused();
        }
        return isCallPaused;
    }
    
    /*
     * user level check if paused. NOT THE "CallPaused"
     */
    public boolean  isLocalUserPaused(){
        // Asks the call's local participant, not the control. It stays false with no call, no
        // local participant, or when reading the participant throws, and each of those cases is
        // only logged.
        boolean isLocalUserPaused= false;
        if (call != null){
            try {
                Participant part = call.getLocalParticipant();
                if (part != null){
                    isLocalUserPaused = part.isPaused();
                }
                else {
                    _logger.fine("participant is null");
                }
            } catch (TelephonyServiceException e) {
                _logger.log(Level.FINE,e.getLocalizedMessage(),e);
            }
        }
        if (_logger.isLoggable(Level.FINER)) {
            _logger.finer("isLocalUserPaused=" + isLocalUserPaused);
        }
        return isLocalUserPaused;
    }
    
    protected Canvas getRemoteVideoCanvas(){
        if (_control != null) {
            return _control.getRemoteVideoCanvas();
        }
        logControlNotSetOnAction();
        return null;
    }
    
    protected void setRemoteVideoCanvas(Canvas newCanvas){
        if (_control != null) {
            _control.setRemoteVideoCanvas(newCanvas);
        }
        else logControlNotSetOnAction();
        
    }
    
    protected Canvas getLocalVideoCanvas(){
        if (_control != null) {
            return _control.getLocalVideoCanvas();
        }
        logControlNotSetOnAction();
        return null;
    }
    
    protected void setLocalVideoCanvas(Canvas newCanvas){
        if (_control != null) {
            _control.setLocalVideoCanvas(newCanvas);
        }
        else logControlNotSetOnAction();
    }
    
    protected void stoppingVideo() {
        if (_control != null) {
            _control.stopVideoUI();
        }
        else logControlNotSetOnAction();
    }
    
    protected void startingVideo() {
        if (_control != null) {
            _control.startVideoUI();
        }
        else logControlNotSetOnAction();
    }
    
    protected void doControlwindowresize(){
        if (_control != null) {
            _control.doControlResize();
        }
        else logControlNotSetOnAction();
    }
  
    /*
     * Check if control is valid to start/pause video.
     * Returns CANCEL_STATUS when the control shell is open but not connected,
     * null otherwise.
     */
    protected IStatus checkControlValidToStartVideo() {
        // A missing control also gives null, after logging, so only an open, undisposed,
        // unconnected control shell yields CANCEL_STATUS.
        if (_control != null) {
            Shell shell = _control.getControlShell();
            if(shell != null && !shell.isDisposed() &&
                    !_control.isConnected()){
                return Status.CANCEL_STATUS;
            }
        }
        else logControlNotSetOnAction();
        return null;
    }    
    
    /**
     * get existing chat window in the realtime plugin, if there is one and set focus on it.
     * return true if we set focus, false otherwise.
     */
    protected boolean isFocusExistingChatWindow(final String placeId) {
        // The window is restored from minimized before focusing, so a minimized chat window comes
        // to the front.
        ImChatWindowHandler chatHandler = ImChatPlugin.getChatWindowFromPlaceID(placeId);
        if (chatHandler != null) {
            chatHandler.getShell().setMinimized(false);
            chatHandler.getShell().setFocus();
            return true;
        }
        return false;
    }
    
    public CallAction getActionForMenuItem(String id){
        ArrayList actionList = TelephonyUIPlugin.getDefault().getCallActions();
        CallActionDescriptor actionDescriptor;
        CallAction action; 
       // Walks every registered action descriptor and skips null entries.
       for (int i = 0; i < actionList.size(); i++) {
           actionDescriptor = (CallActionDescriptor)actionList.get(i);
           if (actionDescriptor == null){
               continue;
           }
           action = actionDescriptor.getAction(TelephonyUIPlugin.getDefault().getId());
           if (action != null) {
               // Call and control are copied onto every non-null action the loop reaches, before
               // the id test, so actions checked before the match get them too.
               action.setCall(getCall()); // very important
               action.setControl(getControl()); //very important...
               // chat window and canvases
               if (!actionDescriptor.getId().equalsIgnoreCase(id)) {
                   continue;
               }
               return action;
           }
       }
       return null;
    }
    
    /**
     * Neutral default values; subclasses can override both methods.
     */
    public int getKeyCode(){
        return -1;
    }
    
    public String getImagePath(){
        return null;
    }
}
