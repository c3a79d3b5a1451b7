/*
 * Shows the participants area of a call window as a double-buffered SWT composite, whose layout
 * and drawing come from a renderer object that can be swapped. The renderer class is picked from
 * the call window's state: incoming or not, participant count, conference, video and image view.
 * It is built by reflection with this viewer as its single constructor argument, and its layout is
 * then installed on the composite. Property-change events from the call window are moved onto the
 * UI thread with asyncExec, where the renderer is given the new participant or is disposed and
 * recreated, with its video canvases flagged for preservation first where needed. The composite
 * also paints a background and top border before the renderer draws, and turns people dropped onto
 * it into invitations to the current call.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.PersonGroupTransfer;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TeleLogger;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.ICallWindow;
import com.ibm.collaboration.realtime.telephony.ui.ICallWindowHelper;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.TelephonyInviteDialog;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorConstants;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.ui.util.ColorCache;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class CallParticipantsViewerEx extends Composite implements FontColorConstants {
    /**
     * One class name is shared by both loggers and is passed as the class argument of the
     * TeleLogger trace calls.
     */
    private static String CNAME = CallParticipantsViewerEx.class.getName();
	private static TeleLogger TLOGGER = TeleLogger.getLogger(CNAME);
	private static Logger _logger = Logger.getLogger(CNAME);
       
    /**
     * Fixed for the life of the viewer; every renderer choice, colour choice and event handler
     * reads the call state from this window.
     */
    final private ICallWindow   _callWindow;
    
    /**
     * The current renderer. It is null after disposeRenderer, after a failed createRenderer, or
     * briefly between dispose and recreate. callAccepted and getParticipantCanvas call it without
     * a null check, so they need a renderer to be present.
     */
    private ICallParticipantsRenderer _participantsRenderer;
    
    /**
     * Stays true until the first paint. disablepainting removes the paint listener only after this
     * has turned false, so the area is painted at least once before painting can be switched off.
     */
    private boolean _increation = true;

    /**
     * Creates the double-buffered participants area of a call window.
     * 
     * @param   inCallWindow   The call window whose participants are shown.
     * @param   inParent   Component's parent.
     * @param   inStyle    Component's style.
     */
    public CallParticipantsViewerEx(            
            ICallWindow inCallWindow,
            Composite   inParent, 
            int         inStyle)
    {
        // DOUBLE_BUFFERED is OR-ed into the caller's style, so any style the caller passes still
        // gets off-screen buffering for the frequent full repaints done here.
        super(inParent, inStyle | SWT.DOUBLE_BUFFERED);
        
        _callWindow = inCallWindow;
        
        // Passing null lets createRenderer pick the class with determineRenderer. That call also
        // installs the renderer's layout on this composite.
        _participantsRenderer = createRenderer(inCallWindow, null);
        
        // Fills the font and colour caches once, before any paint can need them.
        FontColorUtils.populateAllCaches(); 
   

       // The listener is kept in the pl field so that enablepainting and disablepainting add and
       // remove this same instance.
       pl = new PaintListener() {
    
        public void paintControl(PaintEvent e) {
            onPaintControl(e.gc);
        }
    
       };
       
       addPaintListener(pl);
       // Escape, Return and the two tab traversals are forced to doit = true so focus can leave
       // the area. Any other traversal detail keeps SWT's default decision.
       addListener(SWT.Traverse, new Listener() {
        public void handleEvent(Event event) {
            switch (event.detail) {
            case SWT.TRAVERSE_ESCAPE:
            case SWT.TRAVERSE_RETURN:
            case SWT.TRAVERSE_TAB_PREVIOUS:
            case SWT.TRAVERSE_TAB_NEXT:
                // Allow these traverse keys to leave the participants area
                event.doit = true;
                break;
            }
        }
            });
            
        // Accessibility support for screen-readers
    
        final AccessibleAdapter accessibleAdapter = new AccessibleAdapter() {
            // For incoming calls the result is left untouched, so screen readers then get the
            // default name instead of the renderer's text.
            public void getName(AccessibleEvent e) {
                if (!getCallWindow().isIncomingCall())
                    e.result = _participantsRenderer.getAccessibleText();
            }
        };
        final AccessibleControlAdapter controlAdapter = new AccessibleControlAdapter() {
            // Only calls that are not incoming are announced as a push button.
            public void getRole(AccessibleControlEvent e) {
                if (!getCallWindow().isIncomingCall())
                    e.detail = ACC.ROLE_PUSHBUTTON;
            }
        };
        getAccessible().addAccessibleListener(accessibleAdapter);
        getAccessible().addAccessibleControlListener(controlAdapter);
        
        // Repaint when focus is gained or lost
        addListener(SWT.FocusIn, new Listener() {
            // Calls the overridden redraw, so a focus change repaints this composite and its
            // children that are not video canvases.
            public void handleEvent(Event event) {
                redraw();
            }
        });
        
        addListener(SWT.FocusOut, new Listener() {
            public void handleEvent(Event event) {
                redraw();
            }
        });
        
        // Three groups of events are handled: participants added or removed, video added with
        // image view, and everything else is ignored. All work is queued with asyncExec because
        // the event may arrive on another thread, where Display.getCurrent returns null and the
        // default display is used.
        inCallWindow.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent pce) {
                if ( "PARTICIPANT_ADDED".equals(pce.getPropertyName())
                  || "PARTICIPANT_REMOVED".equals(pce.getPropertyName()) ) {
                    
                    // Render the particpants
                    //
                    Display display = Display.getCurrent();
                    if (display == null) display = Display.getDefault();
                    display.asyncExec( new Runnable() {
                        public void run()
                        {   
                            
                            // The viewer may have been disposed between queueing and running, and
                            // every step below touches widgets.
                            if (isDisposed()) return;
                            
                            // This snapshot decides whether the current renderer still fits, and
                            // its length drives the title rule at the end.
                            ParticipantInternal[] particps = _callWindow.getHelper().getParticipants();
                            
                            // With no renderer, a fresh one is built for the current state and the
                            // incremental update is skipped.
                            if ( _participantsRenderer == null )
                            {
                                _participantsRenderer = createRenderer(_callWindow, null);
                            }
                            else if ( _participantsRenderer.isSupported(particps) )
                            {
                                // The event's new value is used as the participant ID for lookup;
                                // a value that is not a String fails the cast.
                                String participantURL = (String) pce.getNewValue();
                                ParticipantInternal participant = _callWindow.getHelper().getParticipantById(participantURL);
                                
                                if ( participant != null ) {
                                    // Only additions are passed on incrementally. A removal that
                                    // the renderer still supports changes nothing here, and only
                                    // the title check below runs.
                                    if (!"PARTICIPANT_REMOVED".equals(pce.getPropertyName())) {

                                        _participantsRenderer.participantAdded(participant);

                                        // Layout followed by pack lets the shell grow to fit the
                                        // participant that was just added.
                                        layout();
                                        getShell().pack();
                                    }
                                }
                            }
                            else
                            {
                                // The renderer cannot show the new participant set, so it is about
                                // to be thrown away; its video canvases are flagged for
                                // preservation before dispose.
                                checkVideoCanvasesPreservation();
                            	
                            	// Disable participants grid change while grid
                            	// is being populated for incoming conference call.
                            	if (( getCallWindow().isConferenceCall() && 
                            	      getCallWindow().isIncomingCall()  ) &&
                            		(!getCallWindow().isConnected() && 
                            		 !getCallWindow().isCallAccepted())) {
                            		    
                            		// For example, an incoming conference call that is neither
                            		// connected nor accepted keeps its current renderer, even when
                            		// the participants no longer fit it.
                            		_logger.finer("Not updating the renderer for unanswered incoming conference call");
                            	} else {
	                                // The renderer is disposed and the field nulled before the
	                                // layout is cleared, so nothing uses the old renderer during
	                                // the forced layout.
	                                _participantsRenderer.dispose();
	                                _participantsRenderer = null;
	                                
	                                // Force swt to recompute layout.
	                                setLayout(null);
	                                layout();
	                                 
	                                // recreate the renderer. this new renderer should support
	                                // all the particpants currently part of the call.
                                    _participantsRenderer = createRenderer(_callWindow, null);
	                                // This second layout uses the layout that createRenderer
	                                // installed for the new renderer.
	                                layout();
	                                
	                                getShell().pack();
                        		}
                            }

                            // if participants count is more than 2 (myself included), the
                            // title should change to group title
                            if (particps.length > 2)
                            {
                                // The cast needs the window to be a CallWindow. For example, with
                                // three participants (self included) the shell title is reset from
                                // getTitle, which is expected to give the group title.
                                CallWindow callWindow = (CallWindow) _callWindow;
                                callWindow.getShell().setText(callWindow.getTitle());
                            }
                        }
                    });
                } else if (    "VIDEO_ADDED".equals(pce.getPropertyName()) ||
                    "IMAGE_VIEW".equals(pce.getPropertyName())) {
                    
                    Display display = Display.getCurrent();
                    if (display == null) display = Display.getDefault();
                    display.asyncExec(new Runnable() {
                        public void run()
                        {   
                            
                            if (isDisposed()) return;

                        	// Recomputes which renderer class the current call state calls for.
                        	Class newRendererClazz = determineRenderer(_callWindow);
                            
                            // Classes are compared by name, so repeated VIDEO_ADDED or IMAGE_VIEW
                            // events that need the same renderer leave the existing one in place.
                            if ( _participantsRenderer == null || !_participantsRenderer.getClass().getName().equals(newRendererClazz.getName()) )
                            {
                            	checkVideoCanvasesPreservation();
                            	
                            	if ( _participantsRenderer != null )
                                	_participantsRenderer.dispose();
                                 // Clearing the layout and laying out before the new renderer
                                 // exists makes SWT recompute sizes from scratch.
                                 setLayout(null);
                                 layout();
                                 _participantsRenderer = createRenderer(_callWindow, newRendererClazz);
                                 layout();
                                 getShell().pack();

                                 // On Mac, when VIDEO_ADDED carries Boolean false, the shell is
                                 // packed a second time. The new value must be a Boolean here, or
                                 // the cast fails.
                                 if (OSUtils.isMac() && pce.getPropertyName().equals("VIDEO_ADDED") && !((Boolean) pce.getNewValue())) {
                                     getShell().pack();
                                 }
                            }
                            
                        }
                    });
                }
            }
        });
        
        // Person-group and text transfers are both registered, but dragOver below accepts only
        // person-group data.
        DropTarget target = new DropTarget(this, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
        final PersonGroupTransfer pgTransfer = PersonGroupTransfer.getInstance();
        final TextTransfer textTransfer = TextTransfer.getInstance();
        target.setTransfer(new Transfer[]{pgTransfer, textTransfer});
        target.addDropListener(new DropTargetAdapter() {
          public void dragOver(DropTargetEvent event) {
            // A person-group drag is allowed only when TelephonyUtil allows drag-and-drop invites
            // for this CallWindow; any other data type is refused.
            if (pgTransfer.isSupportedType(event.currentDataType))
            {
                if (!TelephonyUtil.isDNDInviteOthersAllowed((CallWindow)_callWindow)) {
                    event.detail = DND.DROP_NONE;
                }
            }
            else
            {
                event.detail = DND.DROP_NONE;
            }

          }
          
          public void dragLeave(DropTargetEvent event) {
              // Resets the operation to the default once the cursor leaves the area.
              event.detail = DND.DROP_DEFAULT;
          }
        
          public void drop(DropTargetEvent event) {
            // Only person-group data that arrives as an Object array is handled; anything else is
            // ignored without feedback.
            if (pgTransfer.isSupportedType(event.currentDataType)) 
            {
                Object data = event.data;
                if (data instanceof Object[]) 
                {
                    Object [] personsObjects = (Object[])data;
                    List recipients = new ArrayList(personsObjects.length);
                    // Person entries are copied to the front of this array, with index counting
                    // them. Non-Person entries are only logged, so the last slots stay null when
                    // the array is handed to filterCallList.
                    Person[] persons = new Person[personsObjects.length];
                    
                    // Without a call ID there is no call to invite into
                    final String callid = _callWindow.getCallID();
                    // Nothing is invited when the window has no call ID, since the community ID
                    // and the invitation both depend on it.
                    if (callid == null) {
                        if (_logger.isLoggable(Level.FINE))
                            _logger.fine("Ignoring drag-and-drop, no call ID");
                        return;
                    }
                    
                    // The call type is video for a video call, voice for a voice chat and c2c
                    // otherwise. It controls both the filtering and whether phone numbers are
                    // needed.
                    String callType = "c2c";
                    boolean onlyIdsAllowed = false;
                    if (((CallWindow)_callWindow).isVideoCall())
                        callType = "video";
                    else if (((CallWindow)_callWindow).isVoiceChat())
                        callType = "voice";
                    
                    int index = 0;
                    for (int i=0; i < personsObjects.length; i++) {
                        if (personsObjects[i] instanceof Person)
                            persons[index++] = (Person)personsObjects[i];
                        else if (_logger.isLoggable(Level.FINE))
                            _logger.fine("Drag-and-drop objec is not a Person: " + 
                                personsObjects[i].getClass().getName());
                    }
                    
                    // Filter the person list based on this call
                    persons = TelephonyUtil.filterCallList(persons, callType, onlyIdsAllowed, TelephonyCoreUtil.getCallCommunityId(callid));
                    // If filtering removes everyone, or returns null, the drop does nothing.
                    if (persons == null || persons.length == 0)
                        return;
                              
                    // Only c2c calls split people by whether a phone number must still be
                    // supplied; other call types invite everyone directly.
                    if ("c2c".equals(callType)) {
                        // Persons without phone numbers are collected so the user
                        // can be asked for their numbers.
                        List<Person> bexPersons = new ArrayList<Person>();
                        Call call = ((CallWindow)_callWindow).getCall();
                        // The provider ID comes from the call's option properties and, together
                        // with each person's status, decides the address flag below.
                        String provId = call.getCallOptions().getProperties().getProperty("ServiceProviderId");
                        for (Person person : persons) {
                            // The boolean given to createAddress is true when the provider is the
                            // conference service and the person is not offline, or when the call
                            // is not a telephone call.
                            if (TelephonyUtil.isPhoneNumberRequired(person))
                                bexPersons.add(person);
                            else
                                recipients.add(
                                    TelephonyCoreUtil.createAddress(
                                        person,
                                        ("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(provId) &&
                                             (person.getStatus() != Person.STATUS_OFFLINE)) ||
                                             !call.isTelephoneCall()));
                        }
                        
                        // Checks to see if the persons list contains any persons without phone numbers
                        if (!bexPersons.isEmpty()) {
                            // The error dialog is shown first, and only after it the invite dialog
                            // asks for the missing numbers.
                            MessageDialog.openError(
                                null, Messages.missing_phone_num_title, Messages.missing_phone_num);
                          
                            // The dialog field is static, so one open invite dialog is shared by
                            // all viewers. If one is already open it only gets focus, and the code
                            // goes on to add the people without numbers using no dialog result.
                            if (telephonyInviteDialog != null && telephonyInviteDialog.getShell() != null)
                               telephonyInviteDialog.getShell().setFocus();
                            else {
                                // Launch the TelephonyInviteDialog to add dial-in phone numbers
                                telephonyInviteDialog = new TelephonyInviteDialog(null, 0, callid);
                                telephonyInviteDialog.setPersons(bexPersons.toArray(new Person[bexPersons.size()]));
                                final int inBtnId = telephonyInviteDialog.open();
                                // The field is cleared once open returns, so a later drop builds a
                                // new dialog.
                                telephonyInviteDialog = null;
                                // Do not invite anyone if the dialog was cancelled
                                if (inBtnId == Window.CANCEL)
                                    return;
                            }

                            // Set the person phone numbers to receive the invites
                            for (Person person : bexPersons)
                                recipients.add(
                                    TelephonyCoreUtil.createAddress(
                                        person,
                                        ("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(provId) &&
                                             (person.getStatus() != Person.STATUS_OFFLINE)) ||
                                             !call.isTelephoneCall()));
                        }

                    } else {
                        // Add every person as a recipient
                        for (Person person : persons)
                            recipients.add(
                                TelephonyCoreUtil.createAddress(
                                    person,
                                    true));
                    }

                    // Check to see if the number of participants exceeds what is allowed
                    if (TelephonyUtil.exceedsMaxParticipants(callid, recipients.size(), ((CallWindow)_callWindow).getHelper().getConnectedPeople().length)) {
                        // The limit check adds the recipient count to the number of people already
                        // connected. When it is exceeded, a warning shows the call's maximum and
                        // nobody is invited.
                        MessageDialog.openWarning(null, Messages.exceed_call_limit_title,
                            NLS.bind(Messages.exceeded_num_participants,
                            Integer.valueOf(TelephonyUtil.getMaxNumberParticipants(CallHandler.getCall(callid)))));
                        return;
                    }
                    // A paused call that lacks the inviteOthersInPausedCall capability refuses the
                    // invite with a warning on the active shell.
                    if ( !CallHandler.getCall(callid).isCapabilitySupported("inviteOthersInPausedCall")
                    	  && _callWindow.isCallPaused()) {
                        MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.unsupported_on_hold_title,
                                Messages.unsupported_on_hold_message);
                    	return;
                    }
                    // All recipients are invited together with an empty string as the last
                    // argument.
                    CallHandler.addParticipants(callid, recipients, "");
                }
            }
          }
        });
    }
    
    /**
     * The paint listener
     */
    private final PaintListener pl;
    /**
     * Static, so every viewer in the process shares it; it is non-null only while an invite dialog
     * opened by a drop is showing.
     */
    private static TelephonyInviteDialog telephonyInviteDialog = null;

    // Preserve our video canvases for certain video calls
    private void checkVideoCanvasesPreservation() {
        // Without a window or a renderer there is nothing to flag.
        if ( _callWindow == null || _participantsRenderer == null ) return;
        
        // When the call has video, and we are going to throw
        // the renderer away, preserve the canvases.
        if ( _callWindow.hasVideo()
          && (   (_participantsRenderer instanceof OneToOneVideoParticipantsRendererEx)
              || (_participantsRenderer instanceof TableParticipantsRendererEx) ) ) {
            
            // Only the one-to-one video and table renderers of a call that has video are flagged;
            // any other renderer disposes its canvases normally.
            _participantsRenderer.preserveVideoCanvasesOnDispose(true);
        }
    }
    
    /**
     * Repaints this composite and its direct children, except video canvases, which are left out
     * of this repaint.
     */
    public void redraw() {
        
        if (isDisposed())
            return;
        
        super.redraw();
        
        // Only direct children are visited, and each child's own redraw handles its own subtree.
        Control[] children = getChildren();
        
        if (children == null)
            return;
        
        for (int i=0; i<children.length; i++)
        {
            // Video canvases are not redrawn from here
            if (!(children[i] instanceof CallParticipantVideoCanvas)) {
                children[i].redraw(); 
            }
        }
    }
    
    /**
     * Unlike redraw, this flushes pending paints on every direct child, video canvases included.
     */
    public void update() {
        
        if (isDisposed())
            return;
        
        super.update();
        
        Control[] children = getChildren();
        
        if (children == null)
            return;
        
        for (int i=0; i<children.length; i++)
        {
            children[i].update();
        }
    }
    
    public ICallWindow getCallWindow()
    {
        return _callWindow;
    }
  
    /*
     * @return The selected participants, or <code>null</code> if no one is selected.
     */
    public ParticipantInternal getSelectedParticipant()
    {
        // Null both when nothing is selected and when no renderer exists.
        return (_participantsRenderer != null) ? _participantsRenderer.getSelectedParticipant() : null;
    }
    
    public ICallParticipantsRenderer getParticipantsRenderer() { return _participantsRenderer; }
    
    public void callAccepted() {
             // The renderer is rebuilt only when the current one cannot show an ongoing call. This
             // needs a renderer to be present.
             if ( !_participantsRenderer.isSupportedOnGoingCall() )
             {
                 refreshRenderer();
             }
    }
    
    // Force to refresh the renderer.
    public void refreshRenderer() {
    	 // The rebuild is queued, so the caller returns before the new renderer exists.
    	 getDisplay().asyncExec(
                 new Runnable()
                 {
                     public void run()
                     {
                         
                         // The rebuild is skipped only when the call window's shell exists and is
                         // already disposed; a null window or null shell does not stop it.
                         if ( _callWindow != null && _callWindow.getShell() != null && _callWindow.getShell().isDisposed() ) return;
                         
                         // Canvases are flagged before dispose, because the renderer is always
                         // replaced here.
                         checkVideoCanvasesPreservation();
                         
                         if ( _participantsRenderer != null )
                         {
                             _participantsRenderer.dispose();
                             _participantsRenderer = null;
                         }
                         
                         // Clearing the layout and laying out with no renderer forces SWT to drop
                         // sizes cached for the old renderer.
                         setLayout(null);
                         layout();
                         
                         
                         // Passing null makes the new class come from the current call state.
                         _participantsRenderer = createRenderer(_callWindow, null);
                         layout();
                         getShell().pack();
                         // Repaints and flushes so the new renderer shows at once, without waiting
                         // for the next paint cycle.
                         redraw();
                         update();
                         
                         if (_logger.isLoggable(Level.FINE))
                             _logger.fine("callWindow participants viewer renderer has been refreshed.");
                     }
                 });
    }
    
    public CallParticipantCanvas getParticipantCanvas(String inAddress)
    {
        // Needs a renderer to be present.
        return _participantsRenderer.getParticipantCanvas(inAddress);
    }
    
    /**
     * Creates the renderer for the participants area and installs its layout.
     * 
     * @param inCallWindow The call window, used to pick the renderer when no class is given.
     * @param clazz The renderer class to create, or <code>null</code> to determine it.
     * @return Instance of an appropriate renderer, or <code>null</code> if it could not be created.
     */
    protected ICallParticipantsRenderer createRenderer(
            ICallWindow     inCallWindow, 
            final Class     clazz)
    {
        ICallParticipantsRenderer callParticipantsRenderer = null;
        
        // An explicit class wins; null falls back to determineRenderer.
        Class clazzToBeCreated = (clazz == null) ? determineRenderer(inCallWindow) : clazz;
        
        try
        {
        
        	// The renderer class needs a public constructor that takes a CallParticipantsViewerEx;
        	// this viewer is passed as that argument.
        	callParticipantsRenderer = 
        			(ICallParticipantsRenderer)clazzToBeCreated.getConstructor(
        					new Class[] {CallParticipantsViewerEx.class}).newInstance(new Object[] {this});
            
            TLOGGER.logp(Level.FINER, CNAME, "createRenderer", clazzToBeCreated.getSimpleName());   
            
            // The layout is installed only when construction succeeds. Any exception is logged as
            // SEVERE and null is returned, and the composite keeps whatever layout it had.
            setLayout(callParticipantsRenderer.getLayout());
        }
        catch (Exception e) { _logger.log(Level.SEVERE, e.toString(), e); }
        
        return callParticipantsRenderer;
    } 
    
    /**
     * Picks the renderer class from the call's direction, participant count,
     * conference state, video and image view.
     */
    protected Class determineRenderer(ICallWindow inCallWindow)
    {
        Class clazz = null;
        
        ICallWindowHelper helper = inCallWindow.getHelper();
        // Count and conference flag come from the helper, while direction, video and image view
        // come from the window.
        int participantCount = helper.getParticipantCount();
        boolean isConferenceCall = helper.isConferenceCall();
        
        // An incoming call always gets the one-to-one renderer. For outgoing calls: four
        // participants with video gives the n-way grid; three without video and not in image view
        // gives the table; three in image view gives the six-participant renderer; two with video
        // gives one-to-one video.
        if ( inCallWindow.isIncomingCall() )
            clazz = OneToOneParticipantsRendererEx.class;
        else if ( participantCount > 2 || isConferenceCall )
        {
            if ( inCallWindow.hasVideo() && !inCallWindow.isIncomingCall() )
                clazz = NwayGridVideoParticipantsRendererEx.class;
            else if (!inCallWindow.isImageView() && !inCallWindow.isIncomingCall() || (inCallWindow.isIncomingCall() && inCallWindow.isCallAccepted()))
                clazz = TableParticipantsRendererEx.class;
            else
                clazz = SixParticipantsRendererEx.class;
        }
        else
        {
            if ( inCallWindow.hasVideo() && !inCallWindow.isIncomingCall() )
                clazz = OneToOneVideoParticipantsRendererEx.class;
            else
                clazz = OneToOneParticipantsRendererEx.class;
        }
        
        // clazz is set in every branch, so it is never null here.
        TLOGGER.logp(Level.FINER, CNAME, "determineRenderer", clazz.getSimpleName());   

        return clazz;
    }

    /*
     * Tears down the renderer.
     */
    public void disposeRenderer() {
        // Safe to call more than once; the second call finds null and does nothing.
        if (_participantsRenderer != null) {
            _participantsRenderer.dispose();
            _participantsRenderer = null;
        }
    }
    
    /**
     * @param inGC The <code>GC</code> where the panel is painted.
     */
    private void onPaintControl(GC inGC)
    {
        // Marks the first paint, which makes disablepainting effective from now on.
        _increation = false;

        // Save off state
        //
        Color fg = inGC.getForeground();    // Fore-/
        Color bg = inGC.getBackground();    // Back-ground color states
        
        // Draw and fill the recangle with one color.
        // 
        Rectangle bounds = this.getClientArea();
    

        // Background priority: an incoming call uses the gradient-bottom colour, otherwise a call
        // with video uses the video background, and any other call uses the plain view background.
        if(_callWindow.isIncomingCall()) {
            inGC.setBackground(ColorCache.getCachedColor("PARTICIPANT_GRADIENT_BOTTOM"));
        }
        else if(_callWindow.hasVideo()) {
            inGC.setBackground(ColorCache.getCachedColor("PARTICIPANT_VIDEO_VIEW_BACKGROUND"));
        }
        else {
        inGC.setBackground(ColorCache.getCachedColor("PARTICIPANT_VIEW_BACKGROUND")); 
        }

        // Fills the whole client area before anything else, so areas the renderer leaves unpainted
        // show the background.
        inGC.fillRectangle(bounds);
        
        // Set up for drawing the border, and draw it.
        //
        inGC.setForeground(ColorCache.getCachedColor("BORDER"));
        // Draws a one-pixel border along the top edge, from x = 0 to the client width.
        inGC.drawLine(0, 0, bounds.width, 0);
        
            // Telephony always does its drawing
            if (_participantsRenderer != null) {
                // The renderer draws last, on top of the background and border.
                _participantsRenderer.paint(inGC);
            }
        
        // Reinstate state
        setForeground(fg);
        setBackground(bg);

    }
    
    /**
     * Turns painting of the participants area on.
     */
    public void enablepainting() {
        // Puts back the same listener instance that disablepainting removes.
        addPaintListener(pl);
 }

    /**
     * Turns painting of the participants area off once it has been painted.
     */
    public void disablepainting() {
        // Ignored until the first paint has happened.
        if (!_increation) {
            removePaintListener(pl);
        }
    }
    
    // A collapsed participant area takes no space
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Only a CallWindow can report a collapsed area; any other window type always gets the
        // normal computed size.
        if ((_callWindow instanceof CallWindow)
             && ((CallWindow)_callWindow).isParticipantAreaCollapsed()) {
            return new Point(0,0);
        }
        return super.computeSize(wHint, hHint, changed);
    }

    /**
     * Returns the same text the accessible name uses, or null when no renderer exists.
     */
    public String getParticipantInfo(){
        if ( _participantsRenderer == null ){
            return null;
        }
        else {
            return _participantsRenderer.getAccessibleText();
        }
    }
   
}
