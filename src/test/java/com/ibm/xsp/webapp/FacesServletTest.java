/*
 * Checks that the page servlet renders a page with a query parameter, restores the view when the
 * form is posted back with its view-state key, and answers 404 for a page that does not exist.
 */
package com.ibm.xsp.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class FacesServletTest {

    @Test
    public void servesACompiledPageThroughTheController() throws Exception {
        try (PageServer server = new PageServer()) {
            String html = server.request("hello.xsp?name=World", null);
            assertEquals(200, server.status);
            assertTrue(html, html.contains("Hello World"));
            assertTrue(html, html.contains("<form id=\"form1\""));

            // the form posts back with the key of the view's state: the view is restored
            Matcher m = Pattern.compile("name=\"javax.faces.ViewState\" value=\"([^\"]+)\"").matcher(html);
            // The key comes from the hidden view-state field, and it is posted back along with
            // "form1", which names the submitted form.
            assertTrue(html, m.find());
            // PageServer resends the session cookie from the first request, so the post reaches
            // the session that holds the view.
            html = server.request("hello.xsp", "form1=form1&name=Again&javax.faces.ViewState=" + m.group(1));
            assertEquals(200, server.status);
            assertTrue(html, html.contains("Hello Again"));

            // There is no page by this name, so the status is 404 and the body comes from the
            // error stream.
            server.request("missing.xsp", null);
            assertEquals(404, server.status);
        }
    }
}
