/*
 * Renders frame.xsp through a PageServer and checks that the text the page supplies for the custom
 * control's editable area appears after the box title.
 */
package com.ibm.xsp.component;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.xsp.webapp.PageServer;

public class UICallbackTest {

    @Test
    public void theEditableAreaOfACustomControlGetsTheFacetThePageGives() throws Exception {
        try (PageServer server = new PageServer()) {
            String html = server.request("frame.xsp", null);
            int title = html.indexOf("Title of the box");
            // Requiring the page text to lie beyond the title also requires it to be present.
            assertTrue(html, title >= 0 && html.indexOf("Text of the page") > title);
        }
    }
}
