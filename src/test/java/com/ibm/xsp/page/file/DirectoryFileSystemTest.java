/*
 * Checks that DirectoryFileSystem finds files by paths relative to its root folder, and lists the
 * xsp-config files under the root as paths that start with "/". It also checks that a path leading
 * out of the root is treated as missing and cannot be read.
 */
package com.ibm.xsp.page.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryFileSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesPagesAndConfigFilesOfItsFolderOnly() throws Exception {
        File root = tmp.newFolder("pages");
        new File(root, "sub").mkdir();
        new File(root, "sub/controls.xsp-config").createNewFile();
        new File(root, "home.xsp").createNewFile();
        // The file is made in the temporary root, beside "pages", so "../secret.xsp" names a file
        // that exists on disk but lies outside the folder.
        tmp.newFile("secret.xsp");
        PageFileSystem fs = DirectoryFileSystem.create(root);
        assertTrue(fs.getFile("home.xsp").exists());
        // Only the config file in the subfolder is listed; home.xsp is not.
        assertArrayEquals(new String[] {"/sub/controls.xsp-config"}, fs.getConfigFilePaths());
        PageFile outside = fs.getFile("../secret.xsp");
        // The file is reported as missing even though it exists, and opening it must throw
        // IOException.
        assertFalse(outside.exists());
        try {
            outside.getInputStream();
            fail("a file outside the folder cannot be read");
        } catch (IOException expected) {
            // refused
        }
    }
}
