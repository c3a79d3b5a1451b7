package com.ibm.rtccore.notificationcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class lets any one participate as an observer or receiver of
 * notifications.  Interested parties who wish to receive notification of
 * Notifications register with the NotificationCenter using one or more
 * notification types.
 *
 * Notifications are delivered to any object that supports the
 * NotificationListener interface.  Implementors of NotificationListener
 * register to receive a Notification based upon the notification type.
 *
 * Note: Any class that wishes to advertise that it has Notifications listeners
 * should implement the NotificationSender interface.
 */

public class NotificationCenter {
    private static final Logger  logger                  = Logger.getLogger(NotificationCenter.class.getName());

    /**
     * The shared center is separate from every named center, so a listener on one never hears
     * notifications posted on another.
     */
    private static final NotificationCenter sharedNotificationCenter = new NotificationCenter();

    /*
     * In some circumstances, we have independently running systems that
     * should not communicate at all using NotificationCenter.  These
     * NotificationCenters can be maintained in separate pools per NotificationCenter "name"
     */
    private static final Map<String, NotificationCenter>  notificationCentersByName = new HashMap<String, NotificationCenter>();

    private static final Object nullSender = new Object();

    /*
     * The following data structure uses Objects "senders" (and the nullSender Object) as keys into
     * a HashMap that holds more HashMaps using Notification type as the next-level key. The
     * List of <NotificationListeners> are stored in a List.  Accessors are supplied for
     * this data structure
     */
    private final Map<Object, Map<String, List<NotificationListener>>> listenerMapsBySender = new HashMap<Object, Map<String, List<NotificationListener>>>();

    /*
     * The following data structure is used to refer to all senders who have registered
     * with NotificationCenter
     */
    private final Map<String, List<NotificationSender>> senderListsByEventType = new HashMap<String, List<NotificationSender>>();

    /*
     * NotificationCenter is constructed only by this class and subclasses
     */
    protected NotificationCenter() { }

    /**
     * Factory method for NotificationCenter
     * @param name Proxied names to identify discrete NotificationCenters
     * @return NotificationCenter an operating NotificationCenter
     */
    public synchronized static NotificationCenter getNotificationCenter(String name){
        // A lookup for an unknown name creates a center and registers it, so the same name always
        // returns the same instance until it is disposed.
        NotificationCenter center = notificationCentersByName.get(name);
        if (center == null) {
            center = new NotificationCenter();
            notificationCentersByName.put(name, center);
        }
        return center;
    }

    /**
     * The center is removed from the map before it is cleared. A later lookup of the same name
     * therefore creates a fresh center, and callers still holding the old one keep an empty,
     * detached instance.
     */
    public synchronized static void disposeNotificationCenter(String name) {
        NotificationCenter center = notificationCentersByName.remove(name);
        if (center != null) {
            center.dispose();
        }
    }

    /**
     * This method exposes all shared Notifications that are not specific to
     * a particular NotificationSender. The notifications will be identified by
     * their notification type
     *
     * @return NotificationCenter
     */
    public static NotificationCenter getSharedNotificationCenter() {
        return sharedNotificationCenter;
    }

    /**
     * Not synchronized, so it can race with a registration or delivery running on another thread.
     */
    protected void dispose() {
        listenerMapsBySender.clear();
        senderListsByEventType.clear();
    }


    /**
     * This method supports NotificationSenders who wish to advertise that they
     * send Notifications of the given type
     *
     * @param notificationType
     * @param sender
     */
    public synchronized void addNotificationSender(String notificationType, NotificationSender sender) {
        getSenderListForEventType(notificationType).add(sender);
    }

    /**
     * This variant is used when a given NotificationListener is only interested in
     * receiving Notifications that are shared by NotificationSenders in general.  This style of
     * listener will never receive non-global Notifications.
     * This call registers the listener under the internal null sender.
     *
     * @param notificationType
     * @param notificationListener
     */
    public void addNotificationListener(String notificationType, NotificationListener notificationListener) {
        // Listeners registered under nullSender receive every notification of this type, whatever
        // sender posts it.
        addNotificationListener(nullSender, notificationType, notificationListener);
    }

    /**
     * This variant specifies a particular sender from which a given listener wishes to receive
     * Notifications.  In this case, the NotificationListener will not receive ALL Notifications
     * of the same type
     *
     * @param sender
     * @param notificationType
     * @param notificationListener
     */
    public void addNotificationListener(Object sender, String notificationType, NotificationListener notificationListener) {
        // Only the list update is locked. Sender callbacks run outside the lock, so a sender can
        // call back into this center without deadlocking.
        List<NotificationSender> senders = null;
        synchronized(this) {
            List<NotificationListener> l = getListenerList(sender, notificationType);
            l.add(notificationListener);
            senders = getSenderListForEventType(notificationType, false);
            if (senders != null) {
                senders = new ArrayList<NotificationSender>(senders);
            }
        }
        // The sender list is looked up with makeIfEmpty false, so a type that no sender has
        // advertised gets no list created and no callbacks are made. The list is copied under the
        // lock.
        deliverListenerRegistrationNotice(senders, notificationType, notificationListener);
    }


    /**
     * This variant removes a NotificationListener from the list of listeners for
     * the specified notification type.
     *
     * @param notificationType
     * @param notificationListener
     */
     public synchronized void removeNotificationListener(String notificationType, NotificationListener notificationListener) {
         removeNotificationListener(nullSender, notificationType, notificationListener);
     }

    /**
     * This variant removes a NotificationListener from the list of listeners for
     * the specified notification type and sender.  If the size of the List reaches
     * zero, the empty List is removed for that sender.
     *
     * @param sender
     * @param notificationType
     * @param notificationListener
     */
    public synchronized void removeNotificationListener(Object sender, String notificationType, NotificationListener notificationListener) {
        // If no list exists, getListenerList creates one. Removing from it then leaves it empty,
        // so the cleanup step runs and discards it again.
        List<NotificationListener> l = getListenerList(sender, notificationType);
        l.remove(notificationListener);
        if (l.size() == 0) {
            // Only the per-type entry is dropped. The sender's outer map stays until
            // removeAllListenersForSource is called.
            cleanupSourceMaps(sender, notificationType);
        }
    }

    /**
     * This method makes it easy to eliminate all listeners for a given source.
     *
     * @param sender
     */
    public synchronized void removeAllListenersForSource(Object sender) {
        // This drops only the listeners keyed by this sender. Global listeners and sender
        // registrations are untouched.
        listenerMapsBySender.remove(sender);
    }

    /**
     * Creates a Notification and delivers it
     *
     * @param sender
     * @param eventType
     * @param userInfo
     */
    public void notify(Object sender, String eventType, Object userInfo) {
        notify(new Notification(sender, eventType, userInfo));
    }

    /**
     * Global listeners are always notified before sender-specific ones. A listener registered both
     * ways receives the notice twice.
     */
    public void notify(Notification notice) {
        /*
         * first, deliver to any listeners that have no interest in Sender
         */

        deliverNotification(nullSender, notice);

        /*
         * now, deliver to all listeners who are interested in the sender
         */

        deliverNotification(notice.getSender(), notice);
    }

    /**
     * This method delivers the notice to all listeners that are interested in the
     * given notice and sender. If the sender is the nullSender, then the notice will be sent
     * to those Listeners that have no interest in a particular sender.
     *
     * @param sender
     * @param notice
     */
    protected void deliverNotification(Object sender, Notification notice) {
       List<NotificationListener> listeners = null;
       synchronized(this){
            // Copying under the lock lets listeners add or remove registrations during delivery
            // without a ConcurrentModificationException. It also means a change made during
            // delivery takes effect only from the next notice. The lookup creates no maps for an
            // unseen sender or type.
            Map<String, List<NotificationListener>> listenersByEventType = listenerMapsBySender.get(sender);
            List<NotificationListener> found = (listenersByEventType == null) ? null : listenersByEventType.get(notice.getType());
            listeners = (found == null) ? new ArrayList<NotificationListener>() : new ArrayList<NotificationListener>(found);
       }
       Iterator<NotificationListener> it = listeners.iterator();
       while (it.hasNext()) {
           try{
               NotificationListener recipient = it.next();
               // An exception from one listener is logged and does not stop delivery to the rest.
               recipient.notification(notice);
           }catch(Exception e) {
               if(logger.isLoggable(Level.SEVERE)){
                   logger.log(Level.SEVERE, "deliver Notification Failure", e);
               }
           }

       }
    }

    /**
     * This method is responsible for retrieving the proper List of NotificationListeners to
     * be notified
     *
     * @param sender
     * @param notificationType
     * @return the listener list, created if absent
     */
    protected List<NotificationListener> getListenerList(Object sender, String notificationType) {
        /*
         * each sender has listeners
         */
        Map<String, List<NotificationListener>>  listenersByEventType = listenerMapsBySender.get(sender);
        if (listenersByEventType == null) {
            listenersByEventType = new HashMap<String, List<NotificationListener>>();
            listenerMapsBySender.put(sender, listenersByEventType);
        }

        /*
         * each sender has various listener Lists based upon eventType
         */
        List<NotificationListener> listenerList = listenersByEventType.get(notificationType);
        if (listenerList == null) {
            listenerList = new ArrayList<NotificationListener>();
            listenersByEventType.put(notificationType, listenerList);
        }

        return listenerList;
    }

    /**
     * Since NotificationListener and NotificationSender classes may
     * come and go while the Sender survives, we remove the empty
     * listener List for the given type.
     *
     * @param sender
     * @param notificationType
     */
    protected void cleanupSourceMaps(Object sender, String notificationType) {
        // Callers must hold the lock on this center.
        Map listenersByEventType = listenerMapsBySender.get(sender);
        if (listenersByEventType != null) {
            listenersByEventType.remove(notificationType);
        }
    }

    /**
     * This method delivers information about the new NotificationListener that
     * has just registered with the NotificationCenter
     *
     * @param senders
     * @param notificationType
     * @param notificationListener
     */
     protected void deliverListenerRegistrationNotice(List<NotificationSender> senders, String notificationType, NotificationListener notificationListener) {
         if (senders != null) {
             Iterator<NotificationSender> it = senders.iterator();
             while (it.hasNext()) {
                 try {
                     NotificationSender sender = it.next();
                     // The sender is passed to itself as the last argument.
                     sender.listenerRegistered(notificationListener, notificationType, sender);
                 }catch (Exception e) {
                     if(logger.isLoggable(Level.SEVERE)){
                         logger.log(Level.SEVERE, "Deliver Listener Registration Notice Failure", e);
                     }
                 }
             }
         }
     }

    /**
     * This method is the accessor for the List of NotificationSenders
     * that announce the given EventType
     *
     * @param notificationType
     * @return the sender list, created if absent
     */
    protected List<NotificationSender> getSenderListForEventType(String notificationType) {
        return getSenderListForEventType(notificationType, true);
    }

    /**
     * This method is used to determine if senders have registered and the underlying
     * HashMap has an available List for the given EventType
     *
     * @param notificationType
     * @param makeIfEmpty
     * @return the sender list, or null if absent and not created
     */
    protected List<NotificationSender> getSenderListForEventType(String notificationType, boolean makeIfEmpty) {
        // Callers must hold the lock when makeIfEmpty is true, because it writes the map.
        List<NotificationSender> senderList = senderListsByEventType.get(notificationType);
        if (senderList == null && makeIfEmpty) {
            senderList = new ArrayList<NotificationSender>();
            senderListsByEventType.put(notificationType, senderList);
        }
        return senderList;
    }

    /**
     * This method will print (System.out) the listeners registered per sender
     * and event type.
     */
    public void outputInformation() {
        // These two calls discard their results and have no effect.
        listenerMapsBySender.keySet().size();
        senderListsByEventType.keySet().size();

        // Not synchronized, so a concurrent registration can make the iteration throw
        // ConcurrentModificationException.
        Iterator itSenders = listenerMapsBySender.keySet().iterator();
        while (itSenders.hasNext()) {
            Object sender = itSenders.next();
            System.out.println("Parsing for Sender: " + sender.getClass().getName());

            Map listenersByEventType = listenerMapsBySender.get(sender);
            Iterator itEventTypes = listenersByEventType.keySet().iterator();
            while (itEventTypes.hasNext()) {
                String eventType = (String) itEventTypes.next();
                List listenerList = (List) listenersByEventType.get(eventType);

                System.out.println("\tFor Event (" + eventType + "), There are " + listenerList.size() + " listeners");

                Iterator itListeners = listenerList.iterator();
                while (itListeners.hasNext()) {
                    NotificationListener l = (NotificationListener) itListeners.next();
                    System.out.println("\t\tListener: " + l.getClass().getName());
                }
            }
        }
    }

}
