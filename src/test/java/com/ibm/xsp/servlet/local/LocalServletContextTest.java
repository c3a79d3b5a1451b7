/*
 * Renders pages through LocalApplication with no container. The first test drives restoreView,
 * execute and render itself on a request carrying a "name" parameter. The second writes UTF-8
 * bytes to the response stream and checks that they arrive as text in the caller's Writer. Both
 * release the context in a finally block before the application closes.
 */
package com.ibm.xsp.servlet.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.faces.context.FacesContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xsp.controller.FacesRequestImpl;

public class LocalServletContextTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPageRequestedInTheClientIsRenderedWithoutAContainer() throws Exception {
        // The temporary root becomes the application folder, and LocalApplication writes its
        // WEB-INF into it.
        try (LocalApplication app = new LocalApplication(tmp.getRoot())) {
            FacesRequestImpl request = new FacesRequestImpl("/hello.xsp", "GET");
            // The parameter goes straight into the request's map, where the page reads it as
            // "name".
            request.getParameters().put("name", "Local");
            StringWriter out = new StringWriter();
            FacesContext context = app.context(request, out);
            try {
                // The phases run in order: restore the view, execute, then render the view root.
                app.controller.restoreView(context, "/hello.xsp");
                app.controller.execute(context);
                app.controller.render(context, context.getViewRoot());
                // Flushing pushes buffered output into the StringWriter before the context is
                // released and the text is checked.
                context.getResponseWriter().flush();
            } finally {
                app.controller.release(context);
            }
            assertTrue(out.toString(), out.toString().contains("Hello Local"));
        }
    }

    @Test
    public void bytesWrittenToTheResponseStreamReachTheCallersWriter() throws Exception {
        try (LocalApplication app = new LocalApplication(tmp.getRoot())) {
            StringWriter out = new StringWriter();
            FacesContext context = app.context(new FacesRequestImpl("/hello.xsp", "GET"), out);
            try {
                // "café" is five UTF-8 bytes, with é taking two. Getting back the four-character
                // string shows the bytes were decoded as UTF-8 rather than as one character per
                // byte.
                context.getExternalContext().getResponseOutputStream().write("caf\u00e9".getBytes(StandardCharsets.UTF_8));
                // Flushing the buffer is what moves the bytes into the writer before the check.
                context.getExternalContext().responseFlushBuffer();
            } finally {
                app.controller.release(context);
            }
            assertEquals("caf\u00e9", out.toString());
        }
    }
}
