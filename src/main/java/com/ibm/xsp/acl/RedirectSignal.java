/*
 * A marker subtype, so that a catcher can tell a redirect apart from other completed responses.
 */
package com.ibm.xsp.acl;

/**
 * Thrown after a redirect was sent, to stop the processing of the request.
 */
public class RedirectSignal extends ResponseCompleteSignal {

    private static final long serialVersionUID = 1L;
}
