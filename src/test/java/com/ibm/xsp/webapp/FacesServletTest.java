package com.ibm.xsp.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.ibm.xsp.config.ConfigureCoreListener;

public class FacesServletTest {

    private static String get(URL url, int[] status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        status[0] = c.getResponseCode();
        try (InputStream in = status[0] < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
        }
    }

    @Test
    public void servesACompiledPageThroughTheController() throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        // the application's loader is the one JSF is started with and the one requests run with
        context.setClassLoader(Thread.currentThread().getContextClassLoader());
        context.addEventListener(new ConfigureCoreListener());
        context.addServlet(new ServletHolder(new FacesServlet()), "*.xsp");
        server.setHandler(context);
        server.start();
        try {
            String base = "http://127.0.0.1:" + connector.getLocalPort() + "/app/";
            int[] status = new int[1];
            String html = get(new URL(base + "hello.xsp?name=World"), status);
            assertEquals(200, status[0]);
            assertTrue(html, html.contains("Hello World"));
            assertTrue(html, html.contains("<form id=\"form1\""));
            assertTrue(html, html.contains("javax.faces.ViewState"));

            get(new URL(base + "missing.xsp"), status);
            assertEquals(404, status[0]);
        } finally {
            server.stop();
        }
    }
}
