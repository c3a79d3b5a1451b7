/*
 * Joins a conference as a place in the session's places service. It turns place, section,
 * activity, user and private-message callbacks into ConferenceControllerEvents for registered
 * listeners, and sends conference commands as binary DataOutputStream payloads over the conference
 * activity. joinConference creates and enters the place; once inside, the conference activity is
 * added, and its arrival through processActivityAdded stores it and fires a ready event, so every
 * sending method depends on that activity being set first. Five inner handler objects route
 * service callbacks to the protected process and handle methods. Two maps link user names and
 * member ids in both directions, a vector marks external members, and outgoing commands translate
 * participant names to member ids through them.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerEvent;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerListener;
import com.ibm.collaboration.realtime.telephony.tcspi.strings.LogMessages;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.places.Activity;
import com.lotus.sametime.places.ActivityAdapter;
import com.lotus.sametime.places.MyMsgListener;
import com.lotus.sametime.places.MyselfEvent;
import com.lotus.sametime.places.MyselfInPlace;
import com.lotus.sametime.places.Place;
import com.lotus.sametime.places.PlaceAdapter;
import com.lotus.sametime.places.PlaceEvent;
import com.lotus.sametime.places.PlaceMemberEvent;
import com.lotus.sametime.places.PlacesService;
import com.lotus.sametime.places.Section;
import com.lotus.sametime.places.SectionAdapter;
import com.lotus.sametime.places.SectionEvent;
import com.lotus.sametime.places.UserInPlace;
import com.lotus.sametime.places.UserInPlaceAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlacesConferenceController implements ConferenceController {
   
    /**
     * One logger named after the package, shared by all instances; most logging is guarded by
     * isLoggable so message strings are only built when the level is on.
     */
    private static final Logger logger = Logger.getLogger(PlacesConferenceController.class.getPackage().getName());
    /**
     * Passed as the source-class argument of logp, entering and exiting calls.
     */
    private static final String CNAME = "PlacesConferenceController";
   
    /**
     * Registered ConferenceControllerListeners. The add and remove methods lock this controller,
     * and fireEvent copies the list under the list's own lock before delivering, so delivery
     * iterates a snapshot rather than this list.
     */
    private final List listeners = new ArrayList();
    /**
     * Used only in joinConference, to look up the places service component.
     */
    final private STSession session;
    /**
     * Set by joinConference and read through getPlace by nearly every other method; null until
     * joinConference runs.
     */
    private Place place = null;
    /**
     * Set only when the conference activity arrives in processActivityAdded; until then
     * getActivity returns null, and every method that sends data goes through getActivity().
     */
    private Activity activity = null;
    /**
     * Sections reported by sectionAdded, minus those reported removed; dispatchAddedUserEvents
     * walks it to reattach the user handler to every user in those sections.
     */
    private List<Section> sectionList = Collections.synchronizedList(new ArrayList<Section>());

    /**
     * Member id to the TYPE_USER_ENTERED event last fired for it; dispatchAddedUserEvents replays
     * these, and processUserLeft drops the entry when the member leaves.
     */
    private Map<String,ConferenceControllerEvent> userToEventMap = Collections.synchronizedMap(new HashMap<String,ConferenceControllerEvent>());

    /**
     * Each handler is created once and kept in a field, so the exact object that was added as a
     * listener can later be passed to the matching remove call.
     */
    private final SectionHandler sectionHandler = new SectionHandler();
    private final ActivityHandler activityHandler = new ActivityHandler();
    private final UserHandler userHandler = new UserHandler();
    private final PlaceHandler placeHandler = new PlaceHandler();
    private final MessageHandler messageHandler = new MessageHandler();
   
    /**
     * Used as both the place name and its display name in createPlace, and in log messages.
     */
    private String conferenceName = null;
    /**
     * These four default to empty strings, and their setters ignore null, so bindConferenceInfo
     * never passes null to writeUTF, which would throw a NullPointerException.
     */
    private String owner = "";
    private String clientId = "";
    private String clientPassword = "";
    private String conferenceDocument = "";

    /**
     * maps a member id to user name.
     */
    private final Map userNamesByMemberId = new HashMap();
    /**
     * maps a user name to member id.
     */
    private final Map memberIdsByUserName = new HashMap();
   
    /**
     * list of memberIds for external users
     */
    private final Vector externalMemberIds = new Vector();
   
    /**
     * Only stores the session; no place is created or entered until joinConference is called.
     */
    public PlacesConferenceController(STSession session) {
        super();
       
        this.session = session;
    }
   
    /**
     * Detaches the activity handler, then the place handler, and reattaches them in reverse order,
     * skipping whichever object is still null. The log text states the aim is to force a snapshot
     * of all current information through the fresh registrations.
     */
    protected void sendSnapshot() { 
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CNAME, "sendSnapshot", "For conferenceName " + conferenceName + " attempting to force snapshot of all current information");
        }

        if (activity != null) {
            activity.removeActivityListener(activityHandler);
        }

        if (place != null) {
            place.removePlaceListener(placeHandler);
        }
       
        if (place != null) {
            place.addPlaceListener(placeHandler);
        }
       
        if (activity != null) {
            activity.addActivityListener(activityHandler);
        }
    }

    /**
     * Replays every stored user-entered event to the listeners now registered, which helps a
     * listener that was added after users had already entered. It then removes and re-adds the
     * user handler on each user in every known section and on this client's own MyselfInPlace. It
     * needs getPlace() to be non-null, so it can only run after joinConference.
     */
    protected void dispatchAddedUserEvents() {
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CNAME, "dispatchAddedUserEvents", "For conference " + conferenceName + " going to dispatch " + userToEventMap.size() + "user added events");
        }

        // Events go out in the key-set order of the underlying HashMap, which does not follow the
        // order in which users entered.
        for (String memberId : userToEventMap.keySet()) {
            ConferenceControllerEvent event = userToEventMap.get(memberId);
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CNAME, "dispatchAddedUserEvents", "For conference " + conferenceName + " going to dispatch user added event for " + memberId);
            }
            fireEvent(event);
        }
       
        for (int i=0; i<sectionList.size(); i++) {
            Enumeration e = sectionList.get(i).getUsers();

            while( e.hasMoreElements()){
                UserInPlace user = (UserInPlace)e.nextElement();

                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, CNAME, "dispatchAddedUserEvents", "For conference " + conferenceName + " removing and re-adding UserHandler for  " + user.getName());
                }

                // Removing before adding keeps the handler from being registered twice on a user
                // that already had it.
                user.removeUserInPlaceListener(userHandler);
                user.addUserInPlaceListener(userHandler);
            }
        }
       
        MyselfInPlace myselfInPlace = getPlace().getMyselfInPlace();
        if (myselfInPlace != null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CNAME, "dispatchAddedUserEvents", "For conference " + conferenceName + " removing and readding UserHandler for me");
            }
            myselfInPlace.removeUserInPlaceListener(userHandler);
            myselfInPlace.addUserInPlaceListener(userHandler);
        }
    }

    /**
     * Stores the name, creates the place through the places service component, and registers the
     * place handler. The handler is registered before enter() so the entered or enterFailed
     * callback that follows reaches processPlaceEntered or processPlaceEnterFailed.
     */
    public void joinConference(String conferenceName) {
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CNAME, "joinConference", "conferenceName is " + conferenceName);
        }
       
        setConferenceName(conferenceName);
        PlacesService placesService = (PlacesService)session.getCompApi("com.lotus.sametime.places.PlacesComp");
        // The conference name serves as both the place name and its display name; the encryption
        // level is left to the service.
        Place place = placesService.createPlace(conferenceName, conferenceName,
                 EncLevel.ENC_LEVEL_DONT_CARE, 0, (short) 2);
       
        setPlace(place);
        place.addPlaceListener(placeHandler);

        // enter() only starts joining, and the rest of the setup then runs from
        // processPlaceEntered. The else branch repeats those same three steps directly, because
        // they otherwise run only from the entered callback.
        if (! place.isInPlace()) {
        	if (logger.isLoggable(Level.FINE)) {
        		logger.logp(Level.FINE, CNAME, "joinConference", "For conferenceName " + conferenceName + " attempting to enter place");
        	}
            place.enter();
        } else {
        	if (logger.isLoggable(Level.FINE)) {
        		logger.logp(Level.FINE, CNAME, "joinConference", "For conferenceName " + conferenceName + " already in place");
        	}
            getPlace().addActivity(PlacesIds.CONFERENCE_ACTIVITY, null);           
            getPlace().getMyselfInPlace().addMyMsgListener(messageHandler);
            setUserLocaleAttribute();
        }
    }
   
    /**
     * Stores the owner, client credentials and conference document, then publishes them as a place
     * attribute through bindConferenceInfo. A null argument leaves that field's previous value in
     * place, because each setter ignores null.
     */
    public void startConference( String owner, String clientId, String clientPassword, String conferenceDocument ){
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CNAME, "startConference", "owner="+owner+", clientId="+clientId);
        }
       
        setOwner(owner);
        setClientId(clientId);
        setClientPassword(clientPassword);
        setConferenceDocument(conferenceDocument);
        bindConferenceInfo();
        
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CNAME, "startConference");
        }
    }

    /**
     * Detaches the place handler, then the message and user handlers from this client's own
     * presence when that object exists, and finally leaves the place. Because the place handler is
     * removed first, place callbacks that come afterwards no longer reach this controller.
     */
    public void leaveConference() {
        getPlace().removePlaceListener(placeHandler);
        MyselfInPlace mip = getPlace().getMyselfInPlace();

        if ( mip != null ) {
            mip.removeMyMsgListener(messageHandler);
            mip.removeUserInPlaceListener(userHandler);
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CNAME, "leaveConference", "Did not find MyselfInPlace object when leaving place " + place);
            }
        }
        getPlace().leave(0);
    }

    /**
     * Wraps the single id in a list and uses the list form, so the same name lookup and payload
     * layout apply.
     */
    public void setUserProperty(String participantId, String key, String value, String propertyType) {
        List participantIds = new ArrayList();
        participantIds.add(participantId);            
        setUserProperty(participantIds, key, value, propertyType);
    }
    
    /**
     * Resolves each participant name to a member id and logs and skips names with no mapping; when
     * no name resolves, nothing is sent. The payload is the resolved count, then key, value and
     * type, then two false flags, then the member ids. For example, with ["alice","bob"] where
     * only alice maps to "m1", the count is 1 and the only id written is "m1".
     */
    public void setUserProperty(List participantIds, String key, String value, String propertyType) {
        List memberIds = new ArrayList();
       
        for (int i=0; i<participantIds.size(); i++) {
        	String memberId = getMemberIdForUserName( (String)participantIds.get(i) );
        	
        	if (memberId != null) {
        		memberIds.add(memberId);
                if (logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CNAME, "setUserProperty", "For participantId " + participantIds.get(i) + " and memberId=" + memberId + " setting property " + key + "=" + value);
                }
        	} else {
                if (logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CNAME, "setUserProperty", "For participantId " + participantIds.get(i) + ", no memberId found. Cannot set property " + key + "=" + value);                	
                }
        	}
        }

        try {
	        if (memberIds.size() > 0) {
	    	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    	    DataOutputStream stream = new DataOutputStream( buffer );
	    	    
	    	    // The count is that of the resolved ids, not of the requested names, so a reader
	    	    // can loop over exactly the ids that follow.
	    	    stream.writeInt(memberIds.size());
	
	    	    stream.writeUTF(key);
	    	    stream.writeUTF(value);
	    	    stream.writeUTF(propertyType);
	    	    // The two flags follow the same order in which transformAttributeToProperty reads
	    	    // the persistent and readOnly booleans.
	    	    stream.writeBoolean(false); // persistent
	    	    stream.writeBoolean(false); // readonly
	    	    
	    	    for ( int i=0; i<memberIds.size(); i++ ) {
	    	        stream.writeUTF((String)memberIds.get(i));
	    	    }
	    	    
	    	    // Requires the conference activity, so this has to run after processActivityAdded
	    	    // has stored it.
	    	    getActivity().sendData(PlacesIds.SET_USER_PROPERTY_MESSAGE, buffer.toByteArray());
	        }   	          
        } catch ( IOException ex ) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
    }

	/**
	 * Sends key, value, type and two false flags: the same five fields, in the same order, that
	 * transformAttributeToProperty reads back from a property attribute. Unlike setUserProperty,
	 * there is no count and no member-id list.
	 */
	public void setConferenceProperty(String key, String value, String propertyType) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CNAME, "setConferenceProperty", "key="+key+", value="+value+", type="+propertyType);
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream( buffer );
            stream.writeUTF(key);
            stream.writeUTF(value);
            stream.writeUTF(propertyType);
            stream.writeBoolean(false); // persistent
            stream.writeBoolean(false); // readonly
            getActivity().sendData(PlacesIds.SET_CONFERENCE_PROPERTY_MESSAGE, buffer.toByteArray());
        } catch ( IOException ex ) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CNAME, "setConferenceProperty");
        }
    }
 
    /**
     * Returns false for a null name and for a name with no member id. Otherwise it checks whether
     * the mapped member id was recorded as external when that member entered.
     */
    public boolean isUserExternal(String userName) {
        boolean result = false;

        if (userName != null) {
            String memberId = getMemberIdForUserName(userName);
            if (memberId != null) {
                result = externalMemberIds.contains(memberId);
            }        
        }
        
        return result;
    }
    
    /**
     * Synchronized on this controller; the listener is added to the live list returned by
     * getListeners.
     */
    public synchronized void addConferenceControllerListener( ConferenceControllerListener ccl ) {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, CNAME, "addConferenceControllerListener", "adding Listener " + ccl);
        }
        getListeners().add(ccl);
    }

    public synchronized void removeConferenceControllerListener( ConferenceControllerListener ccl ) {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, CNAME, "removeConferenceControllerListener", "removing Listener " + ccl);
        }
        getListeners().remove(ccl);
    }


    /**
     * Returns the live list itself, not a copy, so callers that iterate it need to lock it as
     * fireEvent does.
     */
    protected List getListeners() {
        return listeners;
    }

    /**
     * Writes owner, client id, client password, an empty string and the conference document as
     * consecutive UTF strings, and stores them as an extended attribute on the place. writeUTF
     * throws UTFDataFormatException, an IOException, when a string encodes to more than 65535
     * bytes, such as a very large conference document. The catch then logs it and fires
     * TYPE_SERVICE_ERROR.
     */
    protected void bindConferenceInfo() {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CNAME, "bindConferenceInfo");
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream( buffer );
            stream.writeUTF(getOwner());
            stream.writeUTF(getClientId());
            stream.writeUTF(getClientPassword());
            stream.writeUTF("");
            stream.writeUTF(getConferenceDocument());
            STExtendedAttribute sta = new STExtendedAttribute(PlacesIds.CONFERENCE_INFO_EX_ATTRIBUTE, buffer.toByteArray());
            getPlace().changeAttribute(sta);
        } catch (IOException ex ) {
            exceptionOutput("bindConferenceInfo", ex);
            fireEvent(new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_SERVICE_ERROR, this));
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CNAME, "bindConferenceInfo");
        }
    }
   
    /**
     * Forwards the service's leave reason on a TYPE_PLACE_LEFT event; it reads the place field, so
     * that field has to be set.
     */
    protected void processPlaceLeft(PlaceEvent event) {
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CNAME, "processPlaceLeft", "placeLeft for place " + place.getName());
        }

        ConferenceControllerEvent ccp = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_PLACE_LEFT, this);
        ccp.setReason(event.getReason());
        fireEvent(ccp);
    }

    /**
     * Adds the conference activity first; its arrival comes back through processActivityAdded,
     * which stores it and fires TYPE_CONFERENCE_READY. It then listens for private messages and
     * publishes this client's locale.
     */
    protected void processPlaceEntered(PlaceEvent event) {
        traceOutput("Entered place with name " + event.getPlace().getName());
        getPlace().addActivity(PlacesIds.CONFERENCE_ACTIVITY, null);       
        getPlace().getMyselfInPlace().addMyMsgListener(messageHandler);
        setUserLocaleAttribute();
    }

    /**
     * Publishes the JVM default locale as a string attribute on this client's own place member,
     * for example "en_US" for English in the United States.
     */
    protected void setUserLocaleAttribute() {
    	String localeName = Locale.getDefault().toString();
        STExtendedAttribute sta = new STExtendedAttribute(PlacesIds.USER_LOCALE, localeName);
        getPlace().getMyselfInPlace().changeAttribute(sta);
    }
    
    /**
     * Logs the reason code in hexadecimal and passes it unchanged to listeners on a
     * TYPE_SERVICE_ERROR event.
     */
    protected void processPlaceEnterFailed(PlaceEvent event) {
        final String METHOD = "processPlaceEnterFailed";

        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CNAME, METHOD, "Place enter failed " + Integer.toHexString(event.getReason()) + " for place " + event.getPlace().getName());
        }

        ConferenceControllerEvent ccp = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_SERVICE_ERROR, this);
        ccp.setReason(event.getReason());
        fireEvent(ccp);
    }
    /**
     * Tracks the section and listens to it, so users entering or leaving it reach
     * processUsersEntered and processUserLeft.
     */
    protected void processSectionAdded(PlaceEvent event) {
        Section section = event.getSection();
        traceOutput("Section added " + section);
        sectionList.add(section);
        section.addSectionListener(sectionHandler);
    }
    /**
     * Detaches the section handler before dropping the section, so no further user callbacks
     * arrive from it.
     */
    protected void processSectionRemoved(PlaceEvent event) {
        Section section = event.getSection();
        traceOutput("Section removed " + section);
        section.removeSectionListener(sectionHandler);
        sectionList.remove(section);
    }

    /**
     * Only an activity whose type equals the conference activity id is kept; any other activity is
     * just traced. If a second conference activity arrives, it replaces the stored one and
     * receives its own handler registration.
     */
    protected void processActivityAdded(PlaceEvent event) {
        traceOutput("Activity added " + event.getActivityType());
        if( event.getActivity().getActivityType() == PlacesIds.CONFERENCE_ACTIVITY ) {
            traceOutput("Audio Conference activity found for place with name " + event.getPlace().getName());
            activity = event.getActivity();
            activity.addActivityListener(activityHandler);
            fireEvent(new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_CONFERENCE_READY, this));
        }
    }
   
    /**
     * Only logs; the stored activity field is left as it is.
     */
    protected void processActivityRemoved(PlaceEvent event) {
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINE, CNAME, "processActivityRemoved", "Activity removed: " + event.getActivity());
        }
        if( event.getActivity().getActivityType() == PlacesIds.CONFERENCE_ACTIVITY && logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINE, CNAME, "processActivityRemoved", "Conference Activity removed");
        }
    }

    /**
     * Handles each user in the batch separately, in array order.
     */
    protected void processUsersEntered(SectionEvent event) {
        UserInPlace[] users = event.getUsers();
        for (int i=0;i<users.length;i++) {
            processUserEntered(users[i]);
        }
    }
   
    protected void processUserEntered(UserInPlace user) {
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CNAME, "processUserEntered", "User Entered " + user + " with memberId " + user.getMemberId().toString());
        }

        boolean external = false;
        String userName = user.getId().getId();
        String memberId = user.getMemberId().toString();
       
        // external users carry an "@E " prefix on their id
        if (userName.startsWith("@E ")) {
            external = true;
            // startsWith has already confirmed the prefix sits at the start, so replacing its
            // first occurrence removes exactly that leading prefix.
            userName = userName.replaceFirst("@E ", "");
            if (externalMemberIds.contains(memberId) == false) {
                externalMemberIds.add(memberId);
            }
        }

        String existingMemberId = getMemberIdForUserName(userName);
        
        if (existingMemberId == null || external != externalMemberIds.contains(existingMemberId)) {
            ConferenceControllerEvent ccu = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_USER_ENTERED, this);
            ccu.setUserId(memberId);
            setUserName(userName, memberId);
            ccu.setUserName(userName);
            ccu.setDisplayName(user.getName());
            fireEvent(ccu);

            // Keeps the event for replay by dispatchAddedUserEvents and listens for this user's
            // attribute changes through processUserAttributeChanged.
            userToEventMap.put(memberId, ccu);
            user.addUserInPlaceListener(userHandler);
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CNAME, "processUserEntered", "There is already a member Id mapped to " + user);
            }
        }
    }

    /**
     * A member with no name mapping was skipped in processUserEntered, so nothing is fired for it.
     * Otherwise the user handler is detached, TYPE_USER_LEFT is fired with the mapped name, and
     * then the stored event and the mappings are removed. The name is read before removeUser
     * because removeUser deletes it.
     */
    protected void processUserLeft(SectionEvent event) {
        traceOutput("User Left: " + event.getUser());
        traceOutput("User Member Id: " + event.getUser().getMemberId().toString());
        UserInPlace user = event.getUser();

        String memberId = event.getUser().getMemberId().toString();

        // this user was previously ignored (i.e., external user)
        if (getUserNameForMemberId(memberId) == null) {
            traceOutput("This external user was previously ignored " + user);
        } else {
            user.removeUserInPlaceListener(userHandler);
    	       
            ConferenceControllerEvent ccu = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_USER_LEFT, this);
            ccu.setUserId(user.getMemberId().toString());
            ccu.setUserName(getUserNameForMemberId(user.getMemberId().toString()));
            fireEvent(ccu);

            userToEventMap.remove(memberId);
            removeUser(memberId);
        }
    }
   
    /**
     * Sends the two strings as consecutive UTF strings, in argument order, as an associate message
     * on the conference activity.
     */
    public void associate(String telephony, String participant) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream( buffer );
            stream.writeUTF(telephony);
            stream.writeUTF(participant);
            getActivity().sendData(PlacesIds.ASSOCIATE_EXTERNAL_USER_MESSAGE, buffer.toByteArray());
        } catch (IOException ex) {
            exceptionOutput("associate", ex);
        }
    }

    /**
     * Sends the old and new names as consecutive UTF strings on the conference activity.
     */
    public void rename(String oldName, String newName) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream( buffer );
            stream.writeUTF(oldName);
            stream.writeUTF(newName);
            getActivity().sendData(PlacesIds.RENAME_EXTERNAL_USER_MESSAGE, buffer.toByteArray());
        } catch (IOException ex) {
            exceptionOutput("rename", ex);
        }
    }

    /**
     * Returns the user name mapped to a member id, or null if none is mapped.
     */
    protected String getUserNameForMemberId(String memberId) {
        return (String) userNamesByMemberId.get(memberId);
    }

    /**
     * Maps the name in both directions. If the name already pointed to another member, the name
     * entry now points to the new member, while the old member's entry still names it; removeUser
     * relies on this when it checks before removing the name.
     */
    protected void setUserName(String userName, String memberId) {
        userNamesByMemberId.put(memberId, userName);
        memberIdsByUserName.put(userName, memberId);
    }

    /**
     * Drops the member's external flag and its name entry, and removes the name's entry only while
     * it still points to this member. Example: after m7 and then m9 both map to bob, removing m7
     * leaves bob mapped to m9.
     */
    protected void removeUser(String memberId) {
        externalMemberIds.remove(memberId);
        String userName = (String) userNamesByMemberId.remove(memberId);
        if (userName != null && memberId.equals(memberIdsByUserName.get(userName))) {
            memberIdsByUserName.remove(userName);
        }
    }

    /**
     * Returns a member id for a valid user.
     */
    protected String getMemberIdForUserName(String userName) {
        return (String) memberIdsByUserName.get(userName);
    }

    /**
     * Builds a TYPE_USER_PROPERTY_CHANGE event for the member, whose user name may be null for an
     * unmapped member. The event is fired only for keys at or above START_PROPERTIES_ATTRIBUTE_ID,
     * and lower keys produce no event.
     */
    protected void processUserAttributeChanged(PlaceMemberEvent event) {
        ConferenceControllerEvent cuap = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_USER_PROPERTY_CHANGE, this);
       
        String memberId = event.getPlaceMember().getMemberId().toString();
       
        cuap.setUserId(memberId);
        cuap.setUserName(getUserNameForMemberId(memberId));

        if (event.getAttributeKey() >= PlacesIds.START_PROPERTIES_ATTRIBUTE_ID) {
            transformAttributeToProperty(event.getAttributeKey(), event.getAttribute().getValue(), cuap);
            fireEvent(cuap);
        }
    }

    /**
     * Reads key, value and type as UTF strings, then the persistent and readOnly booleans, and
     * copies only the key and value onto the event. If the payload is too short, readUTF or
     * readBoolean throws an EOFException; the catch logs it and the event's property fields stay
     * unset, and callers still fire the event afterwards.
     */
    protected void transformAttributeToProperty( int key, byte[] data, ConferenceControllerEvent event) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            String userPropertyPair = stream.readUTF();
            String userValue = stream.readUTF();
            String propertyType = stream.readUTF();
            boolean persistent = stream.readBoolean();
            boolean readOnly = stream.readBoolean();
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CNAME, "transformAttributeToProperty", "Read: " + userPropertyPair + "=" + userValue + ", propertyType=" + propertyType + ", persistent=" + persistent + ", readOnly=" + readOnly);
            }
            event.setPropertyKey(userPropertyPair);
            event.setPropertyValue(userValue);
        } catch (IOException e) {
            exceptionOutput("transformAttributeToProperty", e);
        }      
    }

    /**
     * Parses the bytes as a java.util.Properties stream, decoded as ISO 8859-1 with one key=value
     * pair per line, so "a=1\nb=2" gives two entries. On failure it returns whatever was loaded so
     * far, which may be an empty Properties.
     */
    protected Properties decodeConfig(byte[] config) {
        Properties properties = new Properties();
        try {
            properties.load(new ByteArrayInputStream(config));
        } catch ( IOException ex ) {
            exceptionOutput("decodeConfig", ex);
        }
        return properties;
    }

    /**
     * Place attribute changes produce no listener event.
     */
    protected void processPlaceAttributeChanged(PlaceMemberEvent event) {
    }
   
    /**
     * Keys at or above START_PROPERTIES_ATTRIBUTE_ID become TYPE_CONFERENCE_PROPERTY_CHANGE
     * events. Below that, only the config attribute and the bind-state attribute produce events,
     * and other keys are ignored. A read failure in any branch is logged and nothing is fired for
     * it.
     */
    protected void processActivityAttributeChanged(PlaceMemberEvent event) {
        try {
            if (event.getAttributeKey() >= PlacesIds.START_PROPERTIES_ATTRIBUTE_ID) {
            	if (logger.isLoggable(Level.FINE)) {
            		logger.logp(Level.FINE, CNAME, "processActivityAttributeChanged", "Received attribute with key " + event.getAttributeKey());
            	}
                ConferenceControllerEvent cainfo = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_CONFERENCE_PROPERTY_CHANGE, this);
                transformAttributeToProperty(event.getAttributeKey(), event.getAttribute().getValue(), cainfo);
                fireEvent(cainfo);
            } else {
                switch(event.getAttributeKey()) {
                    case PlacesIds.CONFIG_ATTRIBUTE: {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.logp(Level.FINE, CNAME, "processActivityAttributeChanged", "Received CONFIG_ATTRIBUTE");
                        }
                        ConferenceControllerEvent cacp = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_CONFIG, this);
                        // The attribute value is a Properties-format byte stream, decoded by
                        // decodeConfig.
                        cacp.setConfig(decodeConfig(event.getAttribute().getValue()));
                        fireEvent(cacp);
                        break;
                    }
                    case PlacesIds.CONFERENCE_BIND_STATE_ATTRIBUTE: {
                        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(event.getAttribute().getValue()));
                        // The bind state is a single int at the start of the value; any value
                        // other than CONFERENCE_BIND_STATE_BOUND is reported as TYPE_DISCONNECTED.
                        if (stream.readInt() == PlacesIds.CONFERENCE_BIND_STATE_BOUND) {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.logp(Level.FINE, CNAME, "processActivityAttributeChanged", "Received CONFERENCE_BIND_STATE_ATTRIBUTE with bindState TYPE_BOUND");
                            }
                            fireEvent(new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_CONNECTED, this));
                        } else {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.logp(Level.FINE, CNAME, "processActivityAttributeChanged", "Received CONFERENCE_BIND_STATE_ATTRIBUTE with bindState TYPE_UNBOUND");
                            }
                            fireEvent(new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_DISCONNECTED, this));
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            exceptionOutput("processActivityAttributeChanged", e);
        }
    }

    /**
     * Delivers the event to a copy of the listener list taken under the list's lock, so the lock
     * is not held while listeners run. Each delivery has its own try block, so an exception from
     * one listener is logged and the remaining listeners still receive the event.
     */
    protected void fireEvent( ConferenceControllerEvent ccevent ) {
        List list = null;
        synchronized (getListeners()) {
            list = new ArrayList(getListeners());
        }
        Iterator iterator = list.iterator();
        while ( iterator.hasNext() ) {
            try {
                ccevent.deliver((ConferenceControllerListener)iterator.next());
            } catch (Exception ex) {
                exceptionOutput("fireEvent", ex);
            }
        }
        // Logs only when nobody was registered, so an event fired with no listeners can still be
        // traced.
        if (logger.isLoggable(Level.FINE) && list.size() == 0 ) {
            logger.logp(Level.FINE, CNAME, "fireEvent", "No listeners for event, type=" + ccevent.getType());
        }
    }

    /**
     * Builds a semicolon-joined log line only when FINE is enabled. writeUserIds drops names with
     * no member id, so the message can carry a count of zero. For example, ["alice","carol"] with
     * only alice mapped sends a count of 1 and alice's member id.
     */
    public void hangupUsers(List participantList) {
        if (logger.isLoggable(Level.FINE)) {            	
        	StringBuffer sb = new StringBuffer();
            for (int i=0; i<participantList.size(); i++) {
            	if (i>0) {
            		sb.append(";");
            	}
            	sb.append(participantList.get(i));
            }
            logger.logp(Level.FINE, CNAME, "hangupUsers", "hangupUsers: " + sb.toString());
        }
            
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            DataOutputStream stream = new DataOutputStream( buffer );
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CNAME, "hangupUsers", "sending HANGUP_USER_MESSAGE to place");
            }
            writeUserIds(stream, participantList);
            getActivity().sendData(PlacesIds.HANGUP_USER_MESSAGE, buffer.toByteArray());
        } catch ( IOException ex ) {
            exceptionOutput("hangupUsers", ex);
        }
    }
   
    /**
     * Uses the same layout as hangupUsers with a fixed count of 1. If the name has no member id,
     * nothing is sent and only a log line records it.
     */
    public void hangupUser(String participant) {							
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CNAME, "hangupUser", "hangupUser: " + participant);
            logger.logp(Level.FINE, CNAME, "hangupUser", "sending HANGUP_USER_MESSAGE to place");
        }

    	String memberId = getMemberIdForUserName(participant);
   
        if (memberId != null) {
	        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	        try {
	            DataOutputStream stream = new DataOutputStream( buffer );
	            stream.writeInt(1);
	            stream.writeUTF( memberId );
	            getActivity().sendData(PlacesIds.HANGUP_USER_MESSAGE, buffer.toByteArray());
	        } catch ( IOException ex ) {
	            exceptionOutput("hangupUser", ex);
	        }
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CNAME, "hangupUser", "Unable to hang up user for " + participant +". No memberId found");
            }
        }
    }
   
    /**
     * Writes the number of resolved member ids, then each id as a UTF string, in the same order as
     * the participant list with unmapped names left out.
     */
    protected void writeUserIds( DataOutputStream stream, List participantList) throws IOException {
        List memberIds = new ArrayList();
        
        for (int i = 0; i < participantList.size(); i++) {
            String memberId = getMemberIdForUserName((String)participantList.get(i));
            
            if (memberId != null) {
                memberIds.add(memberId);
            }
        }
       
        stream.writeInt(memberIds.size());
        for (int i = 0; i < memberIds.size(); i++) {
            stream.writeUTF( (String)memberIds.get(i) );
        }
    }

    /**
     * Sends a count of 1, the participant id, then the member id, or the participant id again when
     * the member id is null, followed by user name, number and voice device name, as a
     * DIAL_REGISTERED_USER_MESSAGE.
     */
    public void dial(String participantId, String memberId, String userName, String number, String voiceDeviceName) {
        traceOutput("Dial User: " + participantId + ", " + userName + ", " + number + " " + voiceDeviceName);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream( buffer );
            stream.writeInt(1);
            stream.writeUTF(participantId);
            
            if (memberId != null) {
            	stream.writeUTF(memberId);
            } else {
            	stream.writeUTF(participantId);
            }
            stream.writeUTF(userName);
            stream.writeUTF(number);
            stream.writeUTF(voiceDeviceName);
            getActivity().sendData(PlacesIds.DIAL_REGISTERED_USER_MESSAGE, buffer.toByteArray());
        } catch (IOException ex) {
            exceptionOutput("dial", ex);
        }
    }

    /**
     * The extended form adds a "1.1" version string after the count and an int media flag at the
     * end, writes the member id without a fallback, and uses
     * DIAL_REGISTERED_USER_EXTENDED_MESSAGE.
     */
    public void dial(String participantId, String memberId, String userName, String number, String voiceDeviceName, int mediaFlag) {
        traceOutput("Dial User: " + participantId + ", " + userName + ", " + number + " " + voiceDeviceName + " mediaFlag " + mediaFlag);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream( buffer );
            stream.writeInt(1);  // number of participants
            stream.writeUTF("1.1");  // version
            stream.writeUTF(participantId);
            stream.writeUTF(memberId);
            stream.writeUTF(userName);
            stream.writeUTF(number);
            stream.writeUTF(voiceDeviceName);
            stream.writeInt(mediaFlag);
            getActivity().sendData(PlacesIds.DIAL_REGISTERED_USER_EXTENDED_MESSAGE, buffer.toByteArray());
        } catch (IOException ex) {
            exceptionOutput("dial", ex);
        }
    }
    
    /**
     * Writes no count: a "1.1" version string, the member id looked up from the participant name,
     * then the control and media flags as ints.
     */
    public void mediaControl(String participantId, int controlFlag, int mediaFlag) {
        traceOutput("MediaControl User: " + participantId + " controlFlag: " + controlFlag + " mediaFlag: " + mediaFlag);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            DataOutputStream stream = new DataOutputStream( buffer );
           
            stream.writeUTF("1.1");
            stream.writeUTF(getMemberIdForUserName(participantId));
            stream.writeInt(controlFlag);
            stream.writeInt(mediaFlag);
            getActivity().sendData(PlacesIds.MEDIA_CONTROL_MESSAGE, buffer.toByteArray());
        } catch (IOException ex) {
            exceptionOutput("mediaControl", ex);
        }
    }

    /**
     * Logs the throwable at SEVERE with a fixed message from LogMessages.
     */
    protected void exceptionOutput(String methodName, Throwable ex) {
        if (logger.isLoggable(Level.SEVERE)) {
            logger.log(Level.SEVERE, LogMessages.PlacesConferenceController_32, ex);
        }
    }

    /**
     * Writes the message at FINE only.
     */
    protected void traceOutput(String msg) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(msg);
        }
    }
    
    /**
     * Returns null until processActivityAdded has stored the conference activity.
     */
    protected Activity getActivity() {
        return activity;
    }
   
    protected void setPlace(Activity a) {
        activity = a;
    }

    public Place getPlace() {
        return place;
    }

    protected void setPlace(Place p) {
        place = p;
    }

    protected String getConferenceName() {
        return conferenceName;
    }

    protected void setConferenceName(String cname) {
        conferenceName = cname;
    }
   
    protected String getOwner() {
        return owner;
    }
    protected void setOwner(String s) {
        if (s != null) {
            owner = s;
        }
    }
   
    protected String getConferenceDocument() {
        return conferenceDocument;
    }

    protected void setConferenceDocument(String s) {
        if (s != null) {
            conferenceDocument = s;
        }
    }

    protected void setClientId( String cid ) {
        if (cid != null) {
            clientId = cid;
        }
    }
    protected String getClientId() {
        return clientId;
    }

    protected void setClientPassword( String cr ) {
        if (cr != null) {
            clientPassword = cr;
        }
    }
    
    protected String getClientPassword() {
        return clientPassword;
    }

    /**
     * Wraps an error code and description in a TYPE_ERROR_MESSAGE event and fires it.
     */
    protected void sendErrorMessage(String errorCode, String errorDescription) {
        ConferenceControllerEvent ccerror = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_ERROR_MESSAGE, this);
        ccerror.setErrorCode(errorCode);
        ccerror.setErrorMessage(errorDescription);
        fireEvent(ccerror);
    }
   
    /**
     * Reads the error code and then the description as UTF strings. If the payload is too short,
     * the exception is logged at WARNING and no event is fired.
     */
    protected void handleMessage( byte[] data ) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data) );
            String errorCode = stream.readUTF();
            String errorDescription = stream.readUTF();
            sendErrorMessage(errorCode,errorDescription);
        } catch( IOException ex ) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
    }
   
    /**
     * Reads an error code and then a number as UTF strings, and fires both on a
     * TYPE_DIAL_ME_RESPONSE event.
     */
    protected void handleDialMeResponse( byte[] data ) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data) );
            String errorCode = stream.readUTF();
            String number = stream.readUTF();
            ConferenceControllerEvent ccdnr = new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_DIAL_ME_RESPONSE, this);
            ccdnr.setErrorCode(errorCode);
            ccdnr.setNumber(number);
            fireEvent(ccdnr);
        } catch( IOException ex ) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
    }
   
    /**
     * The payload is not read; listeners receive a TYPE_DIAL_USER_RESPONSE event with no data on
     * it.
     */
    protected void handleDialUserResponse( byte[] data ) {
        fireEvent( new ConferenceControllerEvent(ConferenceControllerEvent.TYPE_DIAL_USER_RESPONSE, this));
    }
   
    /**
     * Forwards each place callback to the matching protected process method, so subclasses can
     * change behaviour by overriding those methods.
     */
    class PlaceHandler extends PlaceAdapter {

        public void attributeChanged(PlaceMemberEvent event) {
            processPlaceAttributeChanged(event);
        }

        public void entered(PlaceEvent event) {
            processPlaceEntered(event);
        }

        public void enterFailed(PlaceEvent event) {
            processPlaceEnterFailed(event);
        }

        public void left(PlaceEvent event) {
            processPlaceLeft(event);
        }

        public void sectionAdded(PlaceEvent event) {
            processSectionAdded(event);
        }

        public void sectionRemoved(PlaceEvent event) {
            processSectionRemoved(event);
        }

        public void activityAdded(PlaceEvent event) {
            processActivityAdded(event);
        }

        public void activityRemove(PlaceEvent event) {
            processActivityRemoved(event);
        }
    }

    /**
     * Forwards user entry and exit in a section to processUsersEntered and processUserLeft.
     */
    class SectionHandler extends SectionAdapter {

        public void usersEntered(SectionEvent event) {
            processUsersEntered(event);
        }

        public void userLeft(SectionEvent event) {
            processUserLeft(event);
        }
    }

    /**
     * Activity attribute changes carry conference properties, config and bind state, and all of
     * them go to processActivityAttributeChanged.
     */
    class ActivityHandler extends ActivityAdapter {
        public void attributeChanged(PlaceMemberEvent e) {
            processActivityAttributeChanged(e);
        }
    }

    /**
     * Attached per user in processUserEntered and dispatchAddedUserEvents; forwards user attribute
     * changes.
     */
    class UserHandler extends UserInPlaceAdapter {

        public void attributeChanged(PlaceMemberEvent event) {
            processUserAttributeChanged(event);
        }
    }
   
    /**
     * Receives private data and text messages sent to this client in the place; it is attached in
     * processPlaceEntered or joinConference and detached in leaveConference.
     */
    class MessageHandler implements MyMsgListener {
        public void dataReceived(MyselfEvent event) {
            // Only the error, dial-me-response and dial-user-response types cause an action; every
            // other listed or unknown type is only logged.
            switch(event.getDataType()) {
                case PlacesIds.HANGUP_USER_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received HANGUP_USER_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.DIAL_USER_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received DIAL_USER_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.DIAL_ME_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received DIAL_ME_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.DIAL_REGISTERED_USER_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received DIAL_REGISTERED_USER_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.DIAL_REGISTERED_USER_EXTENDED_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received DIAL_REGISTERED_USER_EXTENDED_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.SET_USER_PROPERTY_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received SET_USER_PROPERTY_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.MEDIA_CONTROL_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received MEDIA_CONTROL_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.SET_CONFERENCE_PROPERTY_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received SET_CONFERENCE_PROPERTY_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.MUTE_ALL_USERS_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received MUTE_ALL_USERS_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.INCREASE_USER_VOICE_LEVEL_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received INCREASE_USER_VOICE_LEVEL_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.DECREASE_USER_VOICE_LEVEL_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received DECREASE_USER_VOICE_LEVEL_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.LOCK_CONFERENCE_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received LOCK_CONFERENCE_MESSAGE");
                    }
                    break;
                }
                case PlacesIds.RESPONSE_ERROR_MESSAGE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received RESPONSE_ERROR_MESSAGE");
                    }
                    handleMessage(event.getData());
                    break;
                }
                case PlacesIds.DIAL_ME_RESPONSE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received DIAL_ME_RESPONSE");
                    }
                    handleDialMeResponse(event.getData());
                    break;
                }
                case PlacesIds.DIAL_USER_RESPONSE: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received DIAL_USER_RESPONSE");
                    }
                    handleDialUserResponse(event.getData());
                    break;
                }
                default: {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CNAME, "MessageHandler.dataReceived", "received event type " + event.getDataType());
                    }
                    break;
                }
            }
        }

        /**
         * Text messages are logged and otherwise dropped.
         */
        public void textReceived( MyselfEvent event ){
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CNAME, "MessageHandler.textReceived", "received text message");
            }
        }
    }

	/**
	 * Lazily built map from error-code value to constant name; it is read and filled only inside
	 * the synchronized static getServiceErrorMnemonic.
	 */
	private static HashMap reasonToMnemonicMap = null;
	
    /**
     *  Places Service error codes; getServiceErrorMnemonic looks them up by name.
     */
    public static final int ST_ERROR_PLC_USER_ALREADY_PARTICIPATE = -2130640896;
    public static final int ST_ERROR_PLC_FULL = -2130575360;
    public static final int ST_ERROR_PLC_INVALID_PASSWORD = -2130509824;
    public static final int ST_ERROR_PLC_NOT_AUTHORIZED = -2130444288;
    public static final int ST_ERROR_PLC_MEMBER_NOT_EXIST = -2130378752;
    public static final int ST_ERROR_PLC_ACTIVITY_ALREADY_EXIST = -2130313216;
    public static final int ST_ERROR_PLC_ATTR_NOT_EXIST = -2130247680;
    public static final int ST_ERROR_PLC_ALREADY_EXISTS = -2130182144;
    public static final int ST_ERROR_PLC_NOT_EXIST = -2130116608;
    public static final int ST_ERROR_PLC_SECTION_NOT_EXIST = -2130051072;
    public static final int ST_ERROR_PLC_STAGE_NOT_EXIST = -2129985536;
    public static final int ST_ERROR_PLC_TYPE_ERROR = -2129920000;
    public static final int ST_ERROR_PLC_ACTIVITY_NOT_EXIST = -2129854464;
    public static final int ST_ERROR_PLC_DELETED = 17432576;
    public static final int ST_ERROR_PLC_ERROR_LOGGING_SESSION = -2129723392;
    public static final int ST_ERROR_PLC_MSG_CHANGED = 17498112;
    public static final int ST_ERROR_PLC_MSG_TOO_LONG = -2129657856;
   
    /**
     * On the first call, fills the map by reflecting over this class's declared fields: every
     * public static final field whose name starts with ST_ERROR_PLC_ is stored as value to name.
     * After that it looks up the reason. For example, getServiceErrorMnemonic(ST_ERROR_PLC_FULL)
     * returns "ST_ERROR_PLC_FULL", and an unknown code returns "". Errors during the fill are
     * swallowed, and because the map is already non-null by then, it is never rebuilt.
     */
    public static synchronized String getServiceErrorMnemonic(int reason) {
        String mnemonic = "";
        
        if (reasonToMnemonicMap == null) {
            reasonToMnemonicMap = new HashMap();

            try {
            Field[] fields = PlacesConferenceController.class.getDeclaredFields();
            
            for (int i=0; i<fields.length; i++) {
                Field f = fields[i];
                int modifiers = f.getModifiers();
                
                // Each modifier flag is a single positive bit, so testing the masked value with >
                // 0 is the same as testing that the bit is set.
                if (f.getName().startsWith("ST_ERROR_PLC_") && (modifiers & Modifier.FINAL) > 0 && (modifiers & Modifier.STATIC) > 0 && (modifiers & Modifier.PUBLIC) > 0){
                    try {
                        int value = f.getInt(null);
                        
                        // The int is boxed to an Integer key, matching the boxed reason used in
                        // the lookup below; if two constants shared a value, the one visited later
                        // would replace the earlier name.
                        reasonToMnemonicMap.put(value,f.getName());
                    } catch (Throwable ex) {}
                }      
            }         
            } catch (Throwable t) {}
        }
       
        if (reasonToMnemonicMap != null) {
        	String temp = (String)reasonToMnemonicMap.get(reason);
        	
        	if (temp != null) {
        		mnemonic = temp;
        	}
        }
        return mnemonic;
    }
}
