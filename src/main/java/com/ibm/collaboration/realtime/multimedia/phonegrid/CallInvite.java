package com.ibm.collaboration.realtime.multimedia.phonegrid;

/**
 * An incoming call of the call engine, handed to its listeners until accepted or rejected.
 */
public interface CallInvite {
}
