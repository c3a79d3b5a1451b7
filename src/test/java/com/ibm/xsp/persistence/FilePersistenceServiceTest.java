/*
 * Checks that FilePersistenceService, rooted at a folder, stores content keyed by session id, type
 * and name. The test writes the content, checks it per session, reads it back and removes it,
 * after which the session itself is gone.
 */
package com.ibm.xsp.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePersistenceServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesAndRemovesContentPerSession() throws Exception {
        PersistenceService service = new FilePersistenceService(tmp.newFolder("root"));
        PersistedContent c = service.createPersistedContent("S1", "datasource", "doc/1");
        // The stream is closed before the checks, so all three bytes have been written.
        try (OutputStream os = c.getOutputStream()) {
            os.write(new byte[] {1, 2, 3});
        }
        assertTrue(service.hasPersistedContent("S1", "datasource", "doc/1"));
        // The same type and name under another session id are not found.
        assertFalse(service.hasPersistedContent("S2", "datasource", "doc/1"));
        try (InputStream is = service.getPersistedContent("S1", "datasource", "doc/1").getInputStream()) {
            byte[] b = new byte[3];
            // The whole content comes back in one read of three bytes.
            assertEquals(3, is.read(b));
            assertArrayEquals(new byte[] {1, 2, 3}, b);
        }
        // Removal reports true when there was content, and a later lookup gives null.
        assertTrue(service.removePersistedContent("S1", "datasource", "doc/1"));
        assertNull(service.getPersistedContent("S1", "datasource", "doc/1"));
        // the emptied folder and session are gone too
        assertFalse(service.hasSession("S1"));
    }
}
