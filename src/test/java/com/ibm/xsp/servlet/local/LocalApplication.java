/*
 * Starts the runtime over a folder without a servlet container. It writes a minimal web.xml,
 * builds a LocalServletContext, runs ConfigureCoreListener's startup, then creates and initialises
 * the controller. context() hands out a faces context that the caller must pass back to
 * controller.release. close() destroys the controller and then shuts the listener down, the
 * reverse of startup.
 */
package com.ibm.xsp.servlet.local;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContextEvent;

import com.ibm.xsp.config.ConfigureCoreListener;
import com.ibm.xsp.controller.FacesController;
import com.ibm.xsp.controller.FacesControllerFactoryImpl;
import com.ibm.xsp.controller.FacesRequestImpl;

/** Test helper: the runtime started inside the client over an application folder, without a container. */
public class LocalApplication implements AutoCloseable {

    /**
     * Both fields are public so that tests can call controller methods such as restoreView and
     * release directly.
     */
    public final LocalServletContext servletContext;
    public final FacesController controller;
    /**
     * One listener instance is kept so that shutdown goes to the same object that handled startup.
     */
    private final ConfigureCoreListener listener = new ConfigureCoreListener();

    /**
     * The folder's parents and an existing web.xml are reused; the descriptor is overwritten each
     * time.
     */
    public LocalApplication(File folder) throws IOException {
        // the application folder of the client is a web application of its own
        new File(folder, "WEB-INF").mkdirs();
        // A version 2.5 descriptor with no content is enough to make the folder a web application.
        Files.write(new File(folder, "WEB-INF/web.xml").toPath(), "<web-app version=\"2.5\"/>".getBytes(StandardCharsets.UTF_8));
        servletContext = new LocalServletContext("local", folder);
        // The core configuration starts before the controller is created and initialised.
        listener.contextInitialized(new ServletContextEvent(servletContext));
        controller = new FacesControllerFactoryImpl().createFacesController(servletContext);
        controller.init(servletContext);
    }

    /** The faces context of a request of the page, rendering to the writer; the caller releases it. */
    public FacesContext context(FacesRequestImpl request, Writer out) {
        // Each call makes a new context and does not release it.
        return controller.getFacesContext(request, out, servletContext);
    }

    public void close() {
        // The controller is destroyed before the listener's shutdown, the reverse of the order in
        // the constructor.
        controller.destroy();
        listener.contextDestroyed(new ServletContextEvent(servletContext));
    }
}
