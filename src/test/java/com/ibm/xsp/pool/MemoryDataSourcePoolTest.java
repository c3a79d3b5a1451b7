/*
 * Starts a LocalApplication over a temporary folder and gets a FacesContext for a GET of
 * /hello.xsp. It checks that a data container saved through one MemoryDataSourcePool is found,
 * loaded and removed through another pool on the same context. The context is released in a
 * finally block before the application closes.
 */
package com.ibm.xsp.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringWriter;

import javax.faces.context.FacesContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.xsp.controller.FacesRequestImpl;
import com.ibm.xsp.model.AbstractDataContainer;
import com.ibm.xsp.servlet.local.LocalApplication;

public class MemoryDataSourcePoolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A data container keeping a text. */
    static class Text extends AbstractDataContainer {
        /**
         * The only state, written and read through the UTF helpers of AbstractDataContainer.
         */
        String text;

        /**
         * serialize and deserialize must handle the same fields in the same order, or loading
         * reads the wrong values.
         */
        public void serialize(ObjectOutput out) throws IOException {
            writeUTF(out, text);
        }

        public void deserialize(ObjectInput in) throws IOException {
            text = readUTF(in);
        }
    }

    @Test
    public void theDataOfASessionsDataSourcesIsKeptThroughTheApplicationsPersistence() throws Exception {
        try (LocalApplication app = new LocalApplication(tmp.newFolder("app"))) {
            FacesContext context = app.context(new FacesRequestImpl("/hello.xsp", "GET"), new StringWriter());
            try {
                Text saved = new Text();
                saved.text = "kept";
                // The saving pool is discarded at once, so the later lookup can only succeed
                // through state kept outside that pool object.
                new MemoryDataSourcePool(context).saveDataSource("ds1", saved);

                // another pool of the same session finds it
                MemoryDataSourcePool pool = new MemoryDataSourcePool(context);
                assertTrue(pool.hasDataSource("ds1"));
                // loadDataSource is given a fresh Text to fill, and the result is cast back to
                // read the text.
                assertEquals("kept", ((Text) pool.loadDataSource("ds1", new Text())).text);
                pool.removeDataSource("ds1");
                assertFalse(pool.hasDataSource("ds1"));
            } finally {
                // The context is released even when an assertion fails, and this happens before
                // the application is closed.
                app.controller.release(context);
            }
        }
    }
}
