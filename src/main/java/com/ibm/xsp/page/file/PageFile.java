/*
 * One page source or config file. It tells whether it exists and when it was last modified, and
 * gives a File and a stream to read it.
 */
package com.ibm.xsp.page.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file of a page file system: a page source or an xsp-config file.
 */
public interface PageFile {

    boolean exists() throws IOException;

    long getLastModified() throws IOException;

    File getFile();

    InputStream getInputStream() throws IOException;
}
