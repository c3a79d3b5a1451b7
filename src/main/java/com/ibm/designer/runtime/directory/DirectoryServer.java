package com.ibm.designer.runtime.directory;

/**
 * The directory an application authenticates its users against.
 */
public interface DirectoryServer {

    /** The user of that name once the container has authenticated it, or null when unknown. */
    DirectoryUser getAuthenticatedUser(String userName) throws Exception;
}
