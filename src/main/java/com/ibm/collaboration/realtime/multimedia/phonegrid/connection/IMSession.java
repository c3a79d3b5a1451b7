/*
 * Carries protocol messages over a Sametime IM channel and turns that channel's events into
 * MsgSessionListener callbacks. sendData stamps each message with a subtype number, and type 0
 * requests then block until a type 1 reply with the same number arrives. dataReceived parks such
 * replies in the shared responses table and wakes the waiters; other incoming types go straight to
 * the listener. The listener must be attached before any IM event arrives, since imOpened,
 * imClosed and openImFailed call it without a null check.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.connection;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.Reflector;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.LogMessages;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImListener;

import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * This class represents an IM session with a server peer. It implements the
 * MsgSession interface, which isolates the upper layers from the implementation
 * of the IM session.
 */
public class IMSession implements MsgSession, ImListener {

    //------------------------------------------------------------------------------
    // Static data members
    //------------------------------------------------------------------------------
    private static final Logger logger = Logger.getLogger(IMSession.class.getPackage().getName());

    //------------------------------------------------------------------------------
    // Data members
    //------------------------------------------------------------------------------
    private final Im im; 	// IM channel to server
    /**
     * Source of subtype numbers; bumped by every sendData call, responses included.
     */
    private int msgCount = 0; 	// the number of messages sent
    private MsgSessionListener listener;
    private Reflector reflector = null;
    private InetSocketAddress _stun = null;
    /**
     * Replies keyed by the decimal string of their subtype, filled by dataReceived and drained by
     * waiting sendData calls; wait and notify use this object's monitor.
     */
    private final Hashtable responses = new Hashtable();
    private final String userId;

    /**
     * Default reply wait; INVITE requests wait 60 times this, 300000 ms.
     */
    private static final long TIMEOUT_MS = 5000; //miliseconds

    /**
     * Creates a new instance of session with specified IM channel. To use the
     * session, an MsgSessionListener instance must be attached to this
     * session.
     *
     * @param im - the IM channel to be used for communication.
     */
    public IMSession(final Im im, String userId) {
        this.im = im;
        this.userId = userId;
    }

    public boolean isReflectorRequired() {
        // A reflector is required exactly when one has been set.
        if (reflector != null) {
            return true;
        }
        return false;
    }

    public void addMsgListener(final MsgSessionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthenticated() {
        return false;
    }

    public void close(int reason) {
        im.close(reason);
    }

    public boolean isOpen() {
        return im.isOpen();
    }

    public void open() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, LogMessages.IMSession_0 + userId);
        }

        im.open();
    }

    public Msg sendData(Msg msg) throws PhoneGridException {
        long timeout = TIMEOUT_MS;

        // Example: with msgCount 7, a request goes out as subtype 7 and the count becomes 8; a
        // reply answering request 3 goes out as subtype 3, but the count still becomes 8.
        int dataSubtype = msgCount++;
        // responses reuse the number of the request they answer
        if (msg.getType() == 1) {
            dataSubtype = msg.getNum();
        } else {
            msg.setNum(dataSubtype);
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, NLS.bind(LogMessages.IMSession_1, userId, msg));
        }

        im.sendData(true, msg.getType(), dataSubtype, msg.getOutgoing());

        // Only requests wait for a reply; responses and other types return null right after
        // sending.
        if (msg.getType() == 0) {
            String message = new String(msg.getOutgoing());
            // Payload text that starts with either INVITE keyword gets the longer timeout.
            if (message.indexOf("INVITE ") == 0
                    || message.indexOf("INVITE_TEL ") == 0) {
                timeout = 60 * TIMEOUT_MS;
            }

            long start = System.currentTimeMillis();
            try {
                do {
                    synchronized (this) {
                        if (responses.containsKey(Integer.toString(dataSubtype))) {
                            return (Msg) responses.remove(Integer.toString(dataSubtype));
                        }
                        // Recomputed on each pass so that wakeups for other replies only wait out
                        // what is left of the window.
                        long remaining = timeout - (System.currentTimeMillis() - start);
                        if (remaining <= 0) {
                            break;
                        }
                        wait(remaining);
                    }

                    // imClosed wakes waiters, and a closed channel ends the wait with error 12
                    // instead of running out the timeout.
                    if (!isOpen()) {
                        throw new PhoneGridException(12);
                    }

                    if (responses.containsKey(Integer.toString(dataSubtype))) {
                        return (Msg) responses.remove(Integer.toString(dataSubtype));
                    }
                } while (System.currentTimeMillis() - start <= timeout);
                // Timed out with no reply: error 39. An interrupt while waiting maps to 12, like a
                // closed channel.
                throw new PhoneGridException(39);
            } catch (java.lang.InterruptedException ex) {
                throw new PhoneGridException(12);
            }
        }

        return null;
    }

    /*
     * @see com.lotus.sametime.im.ImListener#dataReceived(com.lotus.sametime.im.ImEvent)
     */
    public void dataReceived(ImEvent e) {

        Msg msg = new Msg();
        msg.setType(e.getDataType());
        msg.setIncoming(e.getData());
        msg.setNum(e.getDataSubType());
        msg.setPartner(e.getIm().getPartner());

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, NLS.bind(LogMessages.IMSession_3, userId, msg));
        }

        // Type 1 data answers a request, so it goes to the table for the blocked sender rather
        // than to the listener; a reply nobody waits for stays in the table.
        if (e.getDataType() == 1) {
            synchronized (this) {
                responses.put(Integer.toString(e.getDataSubType()), msg);
                notifyAll();
            }
        } else if (listener != null) {
            listener.msgReceived(msg);
        }
    }

    /*
     * @see com.lotus.sametime.im.ImListener#imClosed(com.lotus.sametime.im.ImEvent)
     */
    public void imClosed(ImEvent e) {
        // Notifies the listener with reason 3, then wakes blocked senders so they see the closed
        // channel.
        listener.sessionClosed(3);
        synchronized (this) {
            notifyAll();
        }
    }

    /*
     * @see com.lotus.sametime.im.ImListener#imOpened(com.lotus.sametime.im.ImEvent)
     */
    public void imOpened(ImEvent e) {
        listener.sessionOpened();
    }

    /*
     * @see com.lotus.sametime.im.ImListener#openImFailed(com.lotus.sametime.im.ImEvent)
     */
    public void openImFailed(ImEvent e) {
        listener.openFailed();
    }

    /*
     * @see com.lotus.sametime.im.ImListener#textReceived(com.lotus.sametime.im.ImEvent)
     */
    public void textReceived(ImEvent e) {
    }

    public Reflector getReflector() {
        return reflector;
    }

    public void setReflector(Reflector reflector) {
        this.reflector = reflector;
    }

    public void setStunServer(InetSocketAddress stun) {
        _stun = stun;
    }

    public InetSocketAddress getStunServer() {
        return _stun;
    }
}
