/*
 * Drives compiled pages through a PageServer, checking status codes, rendered HTML and how view
 * state survives post backs. Each post back copies the javax.faces.ViewState value scraped from a
 * previous response into the form data, so that view can be restored. The tests read the body from
 * request and the status from the server's status field.
 */
package com.ibm.xsp.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ibm.xsp.application.SessionData;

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
            assertTrue(html, m.find());
            html = server.request("hello.xsp", "form1=form1&name=Again&javax.faces.ViewState=" + m.group(1));
            assertEquals(200, server.status);
            assertTrue(html, html.contains("Hello Again"));

            server.request("missing.xsp", null);
            assertEquals(404, server.status);
        }
    }

    @Test
    public void accessRightsSetOnAViewAreRestoredOnItsPostBack() throws Exception {
        try (PageServer server = new PageServer()) {
            // The first request carries grant=3, so Grant gives the view an ACL of three entries
            // before it renders.
            Matcher m = Pattern.compile("name=\"javax.faces.ViewState\" value=\"([^\"]+)\"").matcher(server.request("acl.xsp?grant=3", null));
            assertTrue(m.find());
            // The post back sends no grant, and Grant leaves the ACL alone when that parameter is
            // absent, so "entries 3" can only come from the restored view.
            String html = server.request("acl.xsp", "form1=form1&javax.faces.ViewState=" + m.group(1));
            assertTrue(html, html.contains("entries 3"));
        }
    }

    @Test
    public void aSessionKeepsTheViewsOfItsLastPagesOnly() throws Exception {
        try (PageServer server = new PageServer()) {
            Pattern state = Pattern.compile("name=\"javax.faces.ViewState\" value=\"([^\"]+)\"");
            Matcher first = state.matcher(server.request("hello.xsp", null));
            assertTrue(first.find());
            // With the first request this makes MAX_URLS + 1 pages in all, one more than the
            // session keeps, so the first page's view is the oldest and has been dropped.
            for (int i = 0; i < SessionData.MAX_URLS; i++) {
                server.request("hello.xsp", null);
            }
            // the view of the first page is no longer kept: its post back gets a new view
            Matcher m = state.matcher(server.request("hello.xsp", "form1=form1&javax.faces.ViewState=" + first.group(1)));
            assertEquals(200, server.status);
            assertTrue(m.find());
            // A different state key shows that a fresh view was built instead of the first one
            // being restored.
            assertNotEquals(first.group(1), m.group(1));
        }
    }
}
