/*
 * Serves page and configuration files from a base directory on the local file system. getFile
 * resolves a relative path against that directory and wraps it in a DirectoryPageFile, using an
 * empty wrapper when the canonical path falls outside the base. getConfigFilePaths walks the tree
 * recursively, collecting .xsp-config files as slash-separated relative paths.
 */
package com.ibm.xsp.page.file;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.page.FacesPageException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DirectoryFileSystem implements PageFileSystem {

    private File _directory;

    public static DirectoryFileSystem create(File directory) throws FacesPageException {
        return new DirectoryFileSystem(directory);
    }

    /**
     * Private constructor - use the create() factory method
     * @param directory
     * @throws FacesPageException
     */
    private DirectoryFileSystem(File directory) throws FacesPageException {
        // Rejecting null here lets getIdentifier and the canonical path check rely on a base
        // directory.
        if (directory == null) {
            throw new NullPointerException("Invalid base directory for file system");
        }
        
        // Trace a hint when the root directory lies inside a META-INF directory
        if (CoreLogger.get().isTraceDebugEnabled()) {
            if (directory.getAbsolutePath().indexOf("META-INF") >= 0) {
                CoreLogger.get().traceDebugp(this, "DirectoryFileSystem", "The root of the "
                        + DirectoryFileSystem.class.getName() + " is in a META-INF dir.");
            }
        }

        this._directory = directory;
    }

    public File getDirectory() {
        return _directory;
    }

    @Override
    public String getIdentifier() {
        return _directory.getAbsolutePath();
    }

    @Override
    public PageFile getFile(String path) throws IOException {
        // A path outside the base, such as "../other/x.xsp" against base /app resolving to
        // /other/x.xsp, yields a wrapper with no file: exists() is false, and streams and
        // timestamps throw IOException.
        File file = new File(this._directory, path);
        if (isInDirectory(file)) {
            return new DirectoryPageFile(file);
        } else {
            return new DirectoryPageFile(null);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test;
     * the base itself counts as inside.
     */
    private boolean isInDirectory(File file) throws IOException {
        String base = _directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(base)) {
            return true;
        }
        // Appending the separator stops a sibling such as /app2 from matching base /app by plain
        // prefix.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base);
    }

    @Override
    public String[] getConfigFilePaths() {
        // Directories pass the filter so the walk can descend into them; only names ending in
        // .xsp-config are collected.
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() || pathname.getName().endsWith(".xsp-config");
            }
        };
        ArrayList<String> configFiles = new ArrayList<String>();
        searchFolder(getDirectory(), "", filter, configFiles);
        // Convert this to an array
        return StringUtil.toStringArray(configFiles);
    }
    /**
     * Each result starts with "/" and is relative to the base, for example /WEB-INF/a.xsp-config.
     * listFiles returns null for an unreadable folder, which is skipped like an empty one.
     */
    private static void searchFolder(File directory, String path, FileFilter filter, List<String> configFiles) {
        File[] files = directory.listFiles(filter);
        if (files == null || files.length == 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String subPath = path + "/" + files[i].getName();
            if (files[i].isDirectory()) {
                searchFolder(files[i], subPath, filter, configFiles);
            } else {
                configFiles.add(subPath);
            }
        }
    }

    /**
     * Wraps a file that may be null; a null file means the requested path was outside the base
     * directory.
     */
    public class DirectoryPageFile implements PageFile {

        private final File _file;

        private DirectoryPageFile(File _file) {
            this._file = _file;
        }

        @Override
        public boolean exists() throws IOException {
            if (_file != null && _file.exists()) {
                return true;
            }
            return false;
        }

        @Override
        public long getLastModified() throws IOException {
            if (_file == null) {
                throw new IOException();
            }
            return _file.lastModified();
        }

        public File getFile() {
            return _file;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (_file == null) {
                throw new IOException();
            }
            return new FileInputStream(_file);
        }

        public String toString() {
            return super.toString() + '[' + _file.getAbsolutePath() + ']';
        }
    }
}
