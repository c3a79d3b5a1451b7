// Stand-in for the vendor commons' stream helpers.
package com.ibm.commons.util.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    /** Closes quietly; null is ignored. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
