/*
 * One class plays three roles: it takes the native client's IM requests through INotesIMAdapter,
 * the start notice through INotesInitAdapter, and login changes through CommunityListener.
 * Awareness state is static and shared by all instances: a map of watched people and one listener
 * that forwards their status changes. The listener is added when the first person is watched and
 * removed when watching is cleared. Chats are opened on the UI thread through DisplayLoop, so the
 * request methods return before the chat appears. Names that the lookup cannot resolve are skipped
 * without any reply.
 */
package com.ibm.workplace.noteswc.im;

import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.strings.Messages;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonEvent;
import com.ibm.collaboration.realtime.people.PersonListener;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.workplace.noteswc.INotesInitAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native client's instant messaging through the client's own: a chat or an n-way chat with the
 * people its documents name, their awareness (told back to the native client while they are
 * watched), the contact list, and the IM login status (told to the native client once it has
 * started, then at each login and logout). Names are resolved on the default community.
 */
public class NotesIMAdapter implements INotesIMAdapter, INotesInitAdapter, CommunityListener {
    /** The names the native client asked the awareness of, by the person's id. */
    private static final Map<String, String> s_watched = new ConcurrentHashMap<String, String>();

    private static final PersonListener s_awareness = new PersonListener() {
        public void handlePersonEvent(PersonEvent event) {
            // Only status changes of watched people go back, and with the name the native client
            // asked by, so it can match the answer to its request.
            String name = s_watched.get(event.getPerson().getId());
            if (name != null && Person.PROP_STATUS.equals(event.getPropertyName()))
                tellAwareness(name, event.getPerson());
        }
    };

    private static void tellAwareness(String name, Person person) {
        NotesIMCommunicator.setIMAwareness(name, person.getDisplayName(), (short) 0, (short) person.getStatus());
    }

    public void getIMAwarenessStatus(String emailName, boolean isInternetName) {
        Person person = PeopleUtil.findPerson(emailName, null);
        if (person == null)
            return;
        // The listener is added only when the first person is watched; once
        // cleanAwarenessListeners has emptied the map, the next request adds it again.
        if (s_watched.isEmpty())
            PeopleUtil.getPeopleService().addPersonListener(s_awareness);
        s_watched.put(person.getId(), emailName);
        // The current status is sent at once, before any change event arrives.
        tellAwareness(emailName, person);
    }

    public void initiateChat(String emailName, boolean isInternetName) {
        final Person person = PeopleUtil.findPerson(emailName, null);
        // asyncExec queues the chat on the UI thread, and this method returns at once.
        if (person != null)
            DisplayLoop.getDisplay().asyncExec(() -> PeopleUtil.getPeopleService().createConversation(person));
    }

    /** The names come as EmailName from a document's chat request, as text from the client's callback. */
    public void initiateChatWithAll(Object[] names) {
        final List<Person> persons = new ArrayList<Person>();
        for (Object name : names) {
            // An EmailName gives its email id; anything else is turned into text with
            // String.valueOf.
            Person person = PeopleUtil.findPerson(name instanceof EmailName ? ((EmailName) name).getEmailId() : String.valueOf(name), null);
            // The user is left out, so a request naming oneself and one other person opens a plain
            // chat.
            if (person != null && !PeopleUtil.isMe(person))
                persons.add(person);
        }
        // Example: a list holding oneself, an unknown name and one colleague leaves one person,
        // whose contact id goes to initiateChat and is looked up again there; an empty result does
        // nothing.
        if (persons.size() == 1)
            initiateChat(persons.get(0).getContactId(), false);
        else if (persons.size() > 1)
            DisplayLoop.getDisplay().asyncExec(() -> PeopleUtil.getPeopleService().createNwayInvite(persons.toArray(new Person[0])));
    }

    public void addToIMContactList(String emailName, boolean isInternetName) {
        Person person = PeopleUtil.findPerson(emailName, null);
        if (person != null)
            BuddyListMgr.getInstance().addPerson(Messages.default_group, person);
    }

    public void cleanAwarenessListeners() {
        // Stops all awareness reports, and the native client has to ask again for each name.
        PeopleUtil.getPeopleService().removePersonListener(s_awareness);
        s_watched.clear();
    }

    public void notesInitialized() {
        // Registering before the first report means a login that happens right after it is still
        // reported.
        CommunityUtil.registerCommunityListener(this);
        NotesIMCommunicator.setIMLogin(CommunityUtil.isDefaultCommunityLoggedIn());
    }

    public void refreshBookmarks() {
    }

    public void handleCommunityLoginEvent(CommunityLoginEvent event) {
        // The state is read from the default community rather than from the event, so any login or
        // logout sends the current state of the default community again.
        if (event.getType() == CommunityLoginEvent.LOGGED_IN || event.getType() == CommunityLoginEvent.LOGGED_OUT)
            NotesIMCommunicator.setIMLogin(CommunityUtil.isDefaultCommunityLoggedIn());
    }

    public void handleCommunityLifecycleEvent(CommunityLifecycleEvent event) {
    }

    public void handleCommunityServiceEvent(CommunityServiceEvent event) {
    }

    public void handleCommunityStatusEvent(CommunityStatusEvent event) {
    }
}
