/*
 * Serves note.xsp through a PageServer over an empty folder with no filter. It checks that the
 * page's document data source opens a stored note, creates a new empty one, or ends with none. The
 * stored note is put into Note.STORE under the key "1" before the server starts.
 */
package com.ibm.xsp.model;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xsp.webapp.PageServer;

import xsp.Note;

public class AbstractDocumentDataSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPanelPublishesTheDocumentItsDataSourceOpensOrCreates() throws Exception {
        // The note is a map from item names to values. The page request with "id=1" selects it.
        Map<String, Object> first = new HashMap<String, Object>();
        first.put("title", "First note");
        Note.STORE.put("1", first);
        try (PageServer server = new PageServer(tmp.newFolder("app"), null)) {
            String html = server.request("note.xsp?id=1", null);
            // Surrounding the text with '>' and '<' checks that "First note" is the whole text of
            // an element.
            assertTrue(html, html.contains(">First note<"));
            // the binding run after opening saw the document under its name
            assertTrue(html, html.contains(">yes<"));

            // a new document: nothing in it yet
            html = server.request("note.xsp", null);
            // A new document renders both spans, but both are empty.
            assertTrue(html, html.contains("<span id=\"title\"></span><span id=\"seen\"></span>"));
            // the query binding cancels the new document: there is none
            html = server.request("note.xsp?refuse=1", null);
            // With "refuse=1" the page renders its no-document text in place of the note.
            assertTrue(html, html.contains(">no note<"));
        }
    }
}
