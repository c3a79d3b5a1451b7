/*
 * Starts an embedded Jetty server whose context registers ConfigureCoreListener. It then checks
 * that the JSF application can create the runtime's List converter and Required validator from
 * their ids.
 */
package com.ibm.xsp.config;

import static org.junit.Assert.assertTrue;

import javax.faces.FactoryFinder;
import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import com.ibm.xsp.converter.ListConverter;
import com.ibm.xsp.validator.RequiredValidator;

public class ConfigureCoreListenerTest {

    @Test
    public void startsJsfWithTheRuntimeConfiguration() throws Exception {
        // Port 0 lets the system choose a free port.
        Server server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/app");
        context.addEventListener(new ConfigureCoreListener());
        server.setHandler(context);
        // Starting the server runs the context listener, which must happen before the
        // ApplicationFactory is looked up.
        server.start();
        try {
            Application app = ((ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication();
            assertTrue(app.createConverter("com.ibm.xsp.List") instanceof ListConverter);
            assertTrue(app.createValidator("com.ibm.xsp.Required") instanceof RequiredValidator);
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
