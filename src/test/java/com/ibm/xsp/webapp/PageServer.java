/*
 * Embeds a Jetty server on loopback with the page servlet on "*.xsp" under "/app", and request()
 * acts as a small browser. Between calls it keeps one session cookie, does not follow redirects,
 * and records the status and Location of the last response in public fields. The designer
 * constructor also writes a faces-config that names the designer's application factory, and adds
 * the filter. It sets a static application finder that builds one Application lazily; close()
 * stops the server and clears that finder. Because the finder is global, only one designer
 * PageServer can be in use at a time.
 */
package com.ibm.xsp.webapp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.ibm.designer.runtime.Application;
import com.ibm.designer.runtime.ApplicationException;
import com.ibm.designer.runtime.server.ServletExecutionContext;
import com.ibm.xsp.config.ConfigureCoreListener;
import com.ibm.xsp.controller.DesignerFacesControllerFactory;

/**
 * Test helper: an application "/app" on loopback with the runtime started and the page servlet on "*.xsp"; or a
 * designer application over a folder (its WEB-INF/faces-config.xml names the designer's application factory), served
 * by the designer's controller, with a filter that sees each request first.
 */
public class PageServer implements AutoCloseable {

    private final Server server = new Server();
    private final ServerConnector connector = new ServerConnector(server);
    /**
     * The status of the last request, overwritten by every call.
     */
    public int status;
    /** Where a redirect sends the browser. */
    public String location;
    /**
     * Only the name=value part of the last Set-Cookie header seen; it is kept until another one
     * replaces it.
     */
    private String cookie;

    /**
     * Built on first use by the finder, while holding the lock on this PageServer.
     */
    private Application application;

    public PageServer() throws Exception {
        // With no folder and no filter, only the page servlet is served.
        this(null, null);
    }

    public PageServer(File appFolder, Filter filter) throws Exception {
        // The server listens on loopback only. No port is set, so request() asks the connector for
        // the local port it got.
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // Sessions are on, so view state and session-keyed data survive between requests through
        // the cookie.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        // the application's loader is the one JSF is started with and the one requests run with
        context.setClassLoader(Thread.currentThread().getContextClassLoader());
        // The listener starts the core configuration when the context starts.
        context.addEventListener(new ConfigureCoreListener());
        ServletHolder servlet = new ServletHolder(new FacesServlet());
        if (appFolder != null) {
            // The file is written before start(), so the application factory is named before the
            // context starts. Any existing file is overwritten.
            write(appFolder, "WEB-INF/faces-config.xml", "<faces-config xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.0\"><factory>"
                    + "<application-factory>com.ibm.xsp.application.DesignerApplicationFactoryImpl</application-factory></factory></faces-config>");
            new File(appFolder, "WebContent/WEB-INF/classes").mkdirs();
            // The application folder is where this context serves its resources from.
            context.setResourceBase(appFolder.getPath());
            if (filter != null) {
                // The filter covers every path but only REQUEST dispatches, so it runs once per
                // incoming request and not on forwards or includes.
                context.addFilter(new FilterHolder(filter), "/*", EnumSet.of(DispatcherType.REQUEST));
            }
            // This init parameter makes the servlet use the designer's controller factory instead
            // of the default.
            servlet.setInitParameter(FacesServlet.CONTROLLER_FACTORY, DesignerFacesControllerFactory.class.getName());
            // The finder is static, global state. The first call builds the Application over this
            // context, and later calls return the same one. Synchronising on this PageServer keeps
            // concurrent request threads from building two.
            Application.setApplicationFinder(() -> {
                synchronized (this) {
                    if (application == null) {
                        try {
                            application = new Application(new ServletExecutionContext("app", "app", context.getServletContext()));
                        } catch (ApplicationException e) {
                            // The checked exception is wrapped because the lambda cannot throw it.
                            throw new IllegalStateException(e);
                        }
                    }
                    return application;
                }
            });
        }
        // Only "*.xsp" paths reach the servlet.
        context.addServlet(servlet, "*.xsp");
        server.setHandler(context);
        // Once start() returns, the connector is bound and getLocalPort gives its port.
        server.start();
    }

    /**
     * Creates any missing parent folders and overwrites the file with the text encoded as UTF-8.
     */
    public static void write(File root, String path, String content) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The page at the path under the application, posting the form data when there is some. */
    public String request(String path, String form) throws Exception {
        // The path goes after "/app/" as given, query string included.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/app/" + path).openConnection();
        // Not following redirects keeps the 302 and its Location visible to the caller.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) {
            // Resending the cookie keeps every request in the same session.
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            // The form text is sent as the body exactly as given, so the caller must supply it
            // already URL-encoded.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the response code sends the request and any body, and both fields are set again
        // on every call.
        status = c.getResponseCode();
        location = c.getHeaderField("Location");
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            // Only the text before the first ';' is kept, so attributes such as Path are dropped.
            cookie = set.split(";")[0];
        }
        // Statuses of 400 and above are read from the error stream, which can be null; in that
        // case an empty string is returned.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
        }
    }

    public void close() throws Exception {
        server.stop();
        // Clearing the finder stops a later server from reaching this application.
        Application.setApplicationFinder(null);
    }
}
