package com.ibm.collaboration.realtime.multimedia.phonegrid;

/**
 * The call engine's client (one per process).
 */
public interface PhoneGrid {
}
