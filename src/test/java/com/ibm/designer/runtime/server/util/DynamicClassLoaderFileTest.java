/*
 * Checks that DynamicClassLoaderFile, built on a parent loader and a base folder, finds a class
 * file by the path matching its class name and throws ClassFormatError for bytes that are not a
 * class. It must do so on each of two loads in a row, not only the first.
 */
package com.ibm.designer.runtime.server.util;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DynamicClassLoaderFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void malformedClassFileFailsOnEveryLoad() throws Exception {
        File base = tmp.newFolder("classes");
        // app/Broken.class under the base folder is the file for the name app.Broken.
        File f = new File(base, "app" + File.separator + "Broken.class");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "not a class".getBytes(StandardCharsets.UTF_8));
        DynamicClassLoaderFile cl = new DynamicClassLoaderFile(getClass().getClassLoader(), base);
        for (int i = 0; i < 2; i++) {
            try {
                Class<?> c = cl.loadClass("app.Broken");
                fail("load " + (i + 1) + " gave " + c);
            } catch (ClassFormatError expected) {
                // the file is read and defined again each time
            }
        }
    }
}
