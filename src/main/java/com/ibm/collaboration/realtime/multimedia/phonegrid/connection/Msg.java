/*
 * A mutable signalling message. The sender fills type, number and outgoing bytes, and the
 * receiving side fills incoming bytes and the partner. A reply copies its request's number so the
 * waiting request can be matched.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.connection;

import com.lotus.sametime.core.types.STUser;

/**
 * A signalling message of a call session: type 0 is a request that waits for its reply, type 1 the
 * reply, carrying the number of the request it answers. The payload is the outgoing bytes when
 * sent and the incoming bytes when received.
 */
public class Msg {
    private int type;
    /**
     * Pairs a reply with its request: a type 1 message carries the number of the type 0 message it
     * answers.
     */
    private int num;
    private byte[] outgoing;
    private byte[] incoming;
    private STUser partner;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public byte[] getOutgoing() {
        return outgoing;
    }

    public void setOutgoing(byte[] outgoing) {
        this.outgoing = outgoing;
    }

    public byte[] getIncoming() {
        return incoming;
    }

    public void setIncoming(byte[] incoming) {
        this.incoming = incoming;
    }

    public STUser getPartner() {
        return partner;
    }

    public void setPartner(STUser partner) {
        this.partner = partner;
    }

    public String toString() {
        byte[] data = outgoing != null ? outgoing : incoming;
        // Shows whichever payload is set, outgoing first, decoded with the platform default
        // charset. With neither set it prints data=null.
        return "type=" + type + " num=" + num + " data=" + (data == null ? null : new String(data));
    }
}
