package com.ibm.xsp.servlet.local;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xsp.config.ConfigureCoreListener;
import com.ibm.xsp.controller.FacesController;
import com.ibm.xsp.controller.FacesControllerFactoryImpl;
import com.ibm.xsp.controller.FacesRequestImpl;

public class LocalServletContextTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPageRequestedInTheClientIsRenderedWithoutAContainer() throws Exception {
        // the application folder of the client, a web application of its own
        tmp.newFolder("WEB-INF");
        Files.write(tmp.getRoot().toPath().resolve("WEB-INF/web.xml"), "<web-app version=\"2.5\"/>".getBytes(StandardCharsets.UTF_8));
        LocalServletContext sc = new LocalServletContext("local", tmp.getRoot());
        ConfigureCoreListener listener = new ConfigureCoreListener();
        listener.contextInitialized(new ServletContextEvent(sc));
        FacesController controller = new FacesControllerFactoryImpl().createFacesController(sc);
        try {
            controller.init(sc);
            FacesRequestImpl request = new FacesRequestImpl("/hello.xsp", "GET");
            request.getParameters().put("name", "Local");
            StringWriter out = new StringWriter();
            FacesContext context = controller.getFacesContext(request, out, sc);
            try {
                controller.restoreView(context, "/hello.xsp");
                controller.execute(context);
                controller.render(context, context.getViewRoot());
                context.getResponseWriter().flush();
            } finally {
                controller.release(context);
            }
            assertTrue(out.toString(), out.toString().contains("Hello Local"));
        } finally {
            controller.destroy();
            listener.contextDestroyed(new ServletContextEvent(sc));
        }
    }
}
