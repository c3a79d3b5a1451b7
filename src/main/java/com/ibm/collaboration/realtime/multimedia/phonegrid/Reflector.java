package com.ibm.collaboration.realtime.multimedia.phonegrid;

/**
 * A media reflector (NAT relay) a call's packets go through.
 */
public interface Reflector {
}
