/*
 * Stores content in a hierarchy of session, folder and name. It creates, gets, checks and removes
 * single items, and lists a session's folders and a folder's items. It also deletes whole folders,
 * whole sessions, or everything.
 */
package com.ibm.xsp.persistence;

import java.io.IOException;

/**
 * Keeps content per session, folder and name (data sources between requests, uploaded files...).
 */
public interface PersistenceService {

    PersistedContent createPersistedContent(String sessionId, String folder, String name) throws IOException;

    PersistedContent getPersistedContent(String sessionId, String folder, String name) throws IOException;

    boolean hasPersistedContent(String sessionId, String folder, String name) throws IOException;

    boolean removePersistedContent(String sessionId, String folder, String name) throws IOException;

    String[] getFolders(String sessionId) throws IOException;

    PersistedContent[] getPersistedContents(String sessionId, String folder) throws IOException;

    boolean hasSession(String sessionId) throws IOException;

    void deleteSession(String sessionId) throws IOException;

    void deleteFolder(String sessionId, String folder) throws IOException;

    void deleteAllSessions() throws IOException;

    /**
     * Unlike the other calls, this one declares no IOException, so callers need not handle one.
     */
    void deleteExpiredContent(long maxAge);

    boolean isAutoExpire();
}
