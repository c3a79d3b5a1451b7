/*
 * Builds a throwaway application folder in a JUnit temporary folder. It checks that Application
 * reads the folder's properties and id, loads classes from its own class folder, and gets resource
 * factories through a provider. Each test makes a fresh folder, and the rule deletes it
 * afterwards. The provider records recycled names in a static list that is shared across tests.
 */
package com.ibm.designer.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.designer.runtime.resources.IResourceFactory;
import com.ibm.designer.runtime.resources.ResourceFactoriesException;
import com.ibm.designer.runtime.resources.ResourceFactoriesPool;
import com.ibm.designer.runtime.resources.ResourceFactoryProvider;
import com.ibm.designer.runtime.server.util.ApplicationExecutionContext;
import com.ibm.designer.runtime.server.util.DynamicClassLoaderVFS;

public class ApplicationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 content to a path under root, creating any missing parent folders first. An
     * existing file is overwritten.
     */
    static void write(File root, String path, String content) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** A client application folder: its properties, its id file and a class of its own. */
    File appFolder() throws Exception {
        File dir = tmp.newFolder("app");
        // size=12a is not a number, so reading it as an integer must fall back to the given
        // default.
        write(dir, "WEB-INF/xsp.properties", "a=global\nflag=TRUE\nsize=12a\n");
        write(dir, "WEB-INF/client.properties", "a=client\n");
        // An empty file named myapp.id, from whose name the test expects the application id myapp.
        write(dir, "myapp.id", "");
        // The class file of AppClass is copied from the test's own class path into the folder's
        // class directory, so the application can load its own copy of the class.
        String cls = AppClass.class.getName().replace('.', '/') + ".class";
        File target = new File(dir, "WebContent/WEB-INF/classes/" + cls);
        target.getParentFile().mkdirs();
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(cls)) {
            // Files.copy fails if the target already exists; each test makes only one folder, so
            // the target is always new.
            Files.copy(is, target.toPath());
        }
        return dir;
    }

    public static class AppClass {
    }

    @Test
    public void readsPropertiesOfTheApplicationFolder() throws Exception {
        Application app = new Application(new ApplicationExecutionContext("app", appFolder().getPath()));
        assertEquals("myapp", app.getAppId());
        // the context file is read after xsp.properties and wins
        assertEquals("client", app.getProperty("a"));
        assertTrue(app.getPropertyAsBoolean("flag"));
        // 12a cannot be parsed, so the default 7 comes back.
        assertEquals(7, app.getPropertyAsInteger("size", 7));
        app.putObject("k", "v");
        app.notifyDeploymentFinished();
        // An object put before notifyDeploymentFinished is gone after it.
        assertEquals(null, app.getObject("k"));
    }

    @Test
    public void loadsClassesFromTheApplicationFolder() throws Exception {
        Application app = new Application(new ApplicationExecutionContext("app", appFolder().getPath()));
        ClassLoader cl = app.getClassLoader();
        assertTrue(cl instanceof DynamicClassLoaderVFS);
        Class<?> c = cl.loadClass(AppClass.class.getName());
        // A Class different from the test's AppClass shows that the application's loader defines
        // its own copy rather than delegating to its parent.
        assertNotSame(AppClass.class, c);
        assertSame(cl, c.getClassLoader());
        // A second load returns the same Class, so the loader reuses what it has already defined.
        assertSame(c, cl.loadClass(AppClass.class.getName()));
        assertFalse(app.isServlet());
    }

    /** Listed as a service of the applications: knows the resources of type "db" by any name but "none". */
    public static class DbProvider implements ResourceFactoryProvider {
        public IResourceFactory loadResource(ResourceFactoriesPool pool, String type, String name, int scope) {
            // Returns null for any other type and for the name none. The test below expects the
            // pool to answer such a null with a ResourceFactoriesException naming the resource.
            if (!"db".equals(type) || "none".equals(name)) {
                return null;
            }
            return new IResourceFactory() {
                public String getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public void checkTimeout(long timeout) {
                }

                // Only records the name, which the last test then looks for.
                public void recycle() {
                    recycled.add(name);
                }
            };
        }
    }

    /**
     * Static and never cleared in the code shown, so names from earlier runs in the same JVM stay;
     * the test checks only for containment.
     */
    static final java.util.List<String> recycled = new java.util.ArrayList<String>();

    @Test
    public void resourceFactoriesComeFromTheServicesOfTheApplication() throws Exception {
        Application app = new Application(new ApplicationExecutionContext("app", appFolder().getPath()));
        ResourceFactoriesPool pool = app.getResourceFactoriesPool();
        IResourceFactory f = pool.getResourceFactory("db", "main");
        assertEquals("main", f.getName());
        // A second request for the same type and name returns the same factory, so the pool caches
        // it.
        assertSame(f, pool.getResourceFactory("db", "main"));
        try {
            pool.getResourceFactory("db", "none");
            org.junit.Assert.fail();
        } catch (ResourceFactoriesException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("none"));
        }
        // Recycling the application is expected to recycle the factories the pool holds.
        app.recycle();
        assertTrue(recycled.contains("main"));
    }
}
