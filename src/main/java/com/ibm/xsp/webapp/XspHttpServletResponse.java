/*
 * Wrapper whose commitResponse flushes the buffer, so status and headers are sent before the
 * request ends; all else passes through.
 */
package com.ibm.xsp.webapp;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response of a page request, which the runtime can send at once (commit) before the
 * request ends, for example a redirect answered to a partial refresh.
 */
public class XspHttpServletResponse extends HttpServletResponseWrapper {

    public XspHttpServletResponse(HttpServletResponse response) {
        super(response);
    }

    public void commitResponse() throws IOException {
        flushBuffer();
    }
}
