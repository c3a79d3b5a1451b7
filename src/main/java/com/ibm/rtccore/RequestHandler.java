package com.ibm.rtccore;

import com.ibm.rtccore.connection.ResponseHandler;

/**
 * The caller's handler of the answer to a space update (channel message, list or map change).
 */
public interface RequestHandler extends ResponseHandler {
}
