/*
 * Gives access to an application's page files by path and lists its xsp-config files.
 */
package com.ibm.xsp.page.file;

import java.io.IOException;

/**
 * Where the page sources and the xsp-config files of an application are read from.
 */
public interface PageFileSystem {

    /** Names the file system in messages. */
    String getIdentifier();

    PageFile getFile(String path) throws IOException;

    /** The paths of the xsp-config files. */
    String[] getConfigFilePaths();
}
