/*
 * Callbacks of a signalling session: the outcome of opening, each incoming message, and the close
 * with its reason code.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.connection;

/** Hears a signalling session's messages and its opening and closing. */
public interface MsgSessionListener {
    void msgReceived(Msg msg);

    void sessionOpened();

    void openFailed();

    void sessionClosed(int reason);
}
