/*
 * One stored item, named by session, folder and name. It can be checked, deleted and dated, and
 * read or written through streams or as a File; every I/O call may throw IOException.
 */
package com.ibm.xsp.persistence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One piece of content kept by a {@link PersistenceService}.
 */
public interface PersistedContent {

    String getSessionId();

    String getFolder();

    String getName();

    String getPath();

    boolean exists() throws IOException;

    boolean delete() throws IOException;

    long getLastModified() throws IOException;

    void setLastModified(long lastModified) throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    File getContentAsFile() throws IOException;

    void releaseContentFile(File file) throws IOException;
}
