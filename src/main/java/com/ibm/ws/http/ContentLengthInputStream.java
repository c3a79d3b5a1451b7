/*
 * Limits reads from a stream to the byte count taken from a Content-Length value. length is the
 * budget that read still allows and becomes -1 if the underlying stream ends early. remaining
 * counts body bytes not yet consumed, and close drains them so the underlying stream ends up past
 * the body. init must run first, and trace output goes through Tr when enabled.
 */
package com.ibm.ws.http;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.io.Stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ContentLengthInputStream provides access to the contents of the HTTP
 * message whose length is specified by the Content-Length header.
 *
 */
public class ContentLengthInputStream extends Stream {

    protected int length;
    // bytes of the body not yet consumed, drained on close
    private int remaining = -1;
    
    private static TraceComponent tc = Tr.register(ContentLengthInputStream.class.getName(), "HTTP_Transport");

    //----------------------------------------------------------------
    // Initialize Stream.
    //----------------------------------------------------------------
    public void init(InputStream is, int length) {    	
        super.init(is, null);
        this.length = length;
        remaining = this.length;
        if(tc.isDebugEnabled())
        Tr.debug(tc, "init", Integer.valueOf(length));
    }

    //----------------------------------------------------------------
    // Read a block of bytes.
    //----------------------------------------------------------------
    public int read(byte b[], int off, int len) throws IOException {
        int read;
    	
        if(tc.isEntryEnabled())
        Tr.entry(tc, "read", new Object[]{Integer.valueOf(off), Integer.valueOf(len)});

        // For example, with length 10 a request for 8192 bytes reads at most 10.
        if (len > length) {
            len = length;
        }
        // Covers an exhausted body and also a caller asking for 0 bytes; both get -1 rather than
        // 0.
        if (len <= 0) {
            if(tc.isEntryEnabled())
            Tr.exit(tc, "read", "-1");
            return -1;
        }
        read = is.read(b, off, len);
        
        if (read > 0) {
            length -= read;
            remaining -= read;
        } else {
            // A zero or -1 result ends the stream, so later reads return -1 and available reports
            // -1.
            length = -1;
        }
        if(tc.isEntryEnabled())
        Tr.exit(tc, "read", Integer.valueOf(read));
        return read;
    }

    //----------------------------------------------------------------
    // Return number of bytes available.
    //----------------------------------------------------------------
    public int available() {
        if(tc.isDebugEnabled())
        Tr.debug(tc, "available", Integer.valueOf(length));
        return length;
    }

    //----------------------------------------------------------------
    // Close the stream.
    //----------------------------------------------------------------
    public void close() throws IOException {
        byte b[] = null;
        // Only allocates a buffer when unread body bytes remain. A read returning 0 leaves
        // remaining unchanged and the loop tries again.
        if (remaining > 0) {
            b = new byte [8192];
        }
        while (remaining > 0) {
            // Reading no more than remaining keeps the drain from consuming bytes past this body.
            int read = is.read(b, 0, Math.min(remaining, b.length));
            if (read > 0) {
            	remaining -= read;
            } else if (read==-1) {
                break;
            } 
        }
        super.close();
    }
}
