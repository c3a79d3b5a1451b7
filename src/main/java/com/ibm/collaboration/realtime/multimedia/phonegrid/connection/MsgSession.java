/*
 * A call's signalling runs over it: attach a listener, open the session, then exchange Msg objects
 * through sendData. The reflector and STUN getters tell how the media should reach the peer.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.connection;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.Reflector;

import java.net.InetSocketAddress;

/**
 * The channel a call's signalling goes over, hiding whether it is an IM with the peer or the peer in
 * this process. Received messages go to the attached listener.
 */
public interface MsgSession {
    void addMsgListener(MsgSessionListener listener);

    boolean isAuthenticated();

    boolean isReflectorRequired();

    Reflector getReflector();

    void close(int reason);

    boolean isOpen();

    void open();

    /** Sends the message; a request (type 0) returns its reply, other types null. */
    Msg sendData(Msg msg) throws PhoneGridException;

    InetSocketAddress getStunServer();
}
