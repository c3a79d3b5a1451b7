// Stand-in for the vendor commons' virtual file system factory: a file system over a disk folder.
package com.ibm.commons.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VFSFactory {

    public static VFS getFileSystem(String directory) throws VFSException {
        final File root = new File(directory);
        if (!root.isDirectory()) {
            throw new VFSException(null, "{0} is not a directory", directory);
        }
        return new VFS() {
            private File file(String path) {
                return path.length() == 0 ? root : new File(root, path);
            }

            protected boolean isFile(String path) {
                return file(path).isFile();
            }

            protected boolean isFolder(String path) {
                return file(path).isDirectory();
            }

            protected InputStream openStream(String path) throws VFSException {
                try {
                    return new FileInputStream(file(path));
                } catch (IOException e) {
                    throw new VFSException(e, "Cannot open {0}", path);
                }
            }

            protected long getSize(String path) {
                return file(path).length();
            }

            protected long getLastModified(String path) {
                return file(path).lastModified();
            }

            protected String[] list(String folderPath) {
                String[] l = file(folderPath).list();
                return l != null ? l : new String[0];
            }

            protected String getSystemFileName(String path) {
                return file(path).getAbsolutePath();
            }
        };
    }
}
