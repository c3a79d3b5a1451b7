/*
 * Renders images.xsp and checks the two image URLs. The application's image must sit under /app
 * with a jsessionid added, and the global one under /.res without it.
 */
package com.ibm.xsp.context;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.xsp.webapp.PageServer;

public class ExternalContextExTest {

    @Test
    public void resourceUrlsOfTheApplicationAndGlobalOnes() throws Exception {
        try (PageServer server = new PageServer()) {
            String html = server.request("images.xsp", null);
            // the container encodes the application's URL (with the session id) but not the global one
            assertTrue(html, html.contains("src=\"/app/img/local.gif;jsessionid="));
            assertTrue(html, html.contains("src=\"/.res/global/icon.gif\""));
        }
    }
}
