/*
 * Loops messages back within one process. A request handed to sendData is copied and delivered
 * synchronously to the listener, which is expected to answer by calling sendData with a type 1
 * reply before it returns. Replies are parked in the responses table by number and picked up by
 * the original sendData call. The session always reports itself open, needs no reflector or STUN
 * server, and its open and close do nothing.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.connection;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.Reflector;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.LogMessages;

import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a Local session. It implements the MsgSession
 * interface and delivers outgoing messages directly to the attached
 * listener within the same process.
 */
public class LocalSession implements MsgSession {

    //------------------------------------------------------------------------------
    // Static data members
    //------------------------------------------------------------------------------
    public static final Logger logger = Logger.getLogger(LocalSession.class.getPackage().getName());

    //------------------------------------------------------------------------------
    // Data members
    //------------------------------------------------------------------------------ 
    private final Hashtable responses = new Hashtable();
    /**
     * Numbers outgoing requests; replies keep the number of the request they answer.
     */
    private int msgCount = 0; 	// the number of messages sent
    private MsgSessionListener listener;

    public void addMsgListener(final MsgSessionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthenticated() {
        return false;
    }

    public boolean isReflectorRequired() {
        return false;
    }

    public Reflector getReflector() {
        return null;
    }

    public void close(int reason) {
    }

    public boolean isOpen() {
        return true;
    }

    public void open() {
    }

    public Msg sendData(Msg msg) throws PhoneGridException {
        if (msg.getType() == 0) {
            msg.setNum(msgCount++);
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.fine(LogMessages.LocalSession_0 + msg.toString());
        }

        // A reply becomes an incoming message stored under its number, for example key "4" for
        // request 4; nothing is delivered to the listener.
        if (msg.getType() == 1) {
            msg.setIncoming(msg.getOutgoing());
            msg.setOutgoing(null);
            responses.put(msg.getNum() + "", msg);

            synchronized (this) {
                notifyAll();
            }

            return null;
        } else {
            // The listener gets a fresh copy carrying the outgoing bytes as incoming data, so it
            // never sees the sender's own Msg.
            Msg iMsg = new Msg();
            iMsg.setIncoming(msg.getOutgoing());
            iMsg.setNum(msg.getNum());
            iMsg.setType(msg.getType());

            if (listener != null) {
                listener.msgReceived(iMsg);
            }

            // the listener is expected to have answered synchronously
            if (msg.getType() == 0) {
                if (responses.containsKey(Integer.toString(msg.getNum()))) {
                    return (Msg) responses.remove(Integer.toString(msg.getNum()));
                } else {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.log(Level.WARNING, LogMessages.LocalSession_2 + msg);
                    }
                    throw new PhoneGridException(12);
                }
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.multimedia.phonegrid.connection.MsgSession#getStunServer()
     */
    public InetSocketAddress getStunServer() {
        return null;
    }
}
