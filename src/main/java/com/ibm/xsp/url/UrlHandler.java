/*
 * Abstracts reading and writing the content behind a URL, and lets callers check isOutputSupported
 * before they ask for an output stream.
 */
package com.ibm.xsp.url;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads, and where the scheme allows writes, the content a URL names.
 */
public interface UrlHandler {

    InputStream openInputStream(URL url) throws IOException;

    OutputStream openOutputStream(URL url) throws IOException;

    boolean isOutputSupported(URL url);
}
