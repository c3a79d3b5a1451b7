/*
 * Renders outer.xsp and checks that both the page and the custom control it includes, with the
 * control's title property, show up in the HTML.
 */
package com.ibm.xsp.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.xsp.webapp.PageServer;

public class UIIncludeTest {

    @Test
    public void includesAPageAndACustomControlWithItsProperties() throws Exception {
        try (PageServer server = new PageServer()) {
            String html = server.request("outer.xsp", null);
            // status holds the HTTP status of the last request the server answered.
            assertEquals(200, server.status);
            assertTrue(html, html.contains("Included text"));
            assertTrue(html, html.contains("Composite title"));

            // a custom control is no page of its own
            server.request("cc.xsp", null);
            // A direct request for the custom control must answer 404.
            assertEquals(404, server.status);
        }
    }
}
