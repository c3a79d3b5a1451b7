/*
 * Signals that rendering should stop without carrying any failure data.
 */
package com.ibm.xsp.acl;

/**
 * Thrown to stop rendering once the response is complete (a redirect was sent, a file was
 * streamed). It is an Error so that the handlers of exceptions on the way let it pass up to the
 * controller.
 */
public class ResponseCompleteSignal extends Error {

    private static final long serialVersionUID = 1L;

    public ResponseCompleteSignal() {
        // Passes no message and no cause, and disables both suppression and the writable stack
        // trace, so creating and throwing the signal stays cheap.
        super(null, null, false, false);
    }
}
