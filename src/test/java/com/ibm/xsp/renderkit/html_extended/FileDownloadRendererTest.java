/*
 * Serves files.xsp from a default PageServer and checks the file download table. The PDF icon
 * comes before the generic file icon, each file name follows its own icon, and a row id under
 * "files" is rendered.
 */
package com.ibm.xsp.renderkit.html_extended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.xsp.webapp.PageServer;

public class FileDownloadRendererTest {

    @Test
    public void rendersARowPerFileWithTheIconOfItsType() throws Exception {
        try (PageServer server = new PageServer()) {
            String html = server.request("files.xsp", null);
            assertEquals(200, server.status);
            // indexOf gives -1 when a string is missing, so the check pdf > 0 also proves the icon
            // is present.
            int pdf = html.indexOf("/theme/common/images/iconPDF.gif");
            int other = html.indexOf("/theme/common/images/iconFile.gif");
            assertTrue(html, pdf > 0 && other > pdf);
            assertTrue(html, html.indexOf("report.pdf") > pdf && html.indexOf("notes.txt") > other);
            // A row id made from the table id and a row index must appear.
            assertTrue(html, html.contains("id=\"files:1\""));
        }
    }
}
