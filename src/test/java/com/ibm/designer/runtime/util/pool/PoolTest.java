/*
 * Exercises Pool through a subclass whose connections are always valid and which counts creations
 * and records deletions. The tests check that a released connection is reused and that a full pool
 * times out.
 */
package com.ibm.designer.runtime.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PoolTest {

    static class TestPool extends Pool {
        final List<PoolConnection> deleted = new ArrayList<PoolConnection>();
        int created;

        TestPool(int connMax, long acquireTimeout) {
            super(0, 2, connMax, 0, 0, 0, acquireTimeout);
        }

        /**
         * Counts each call, so a test can tell a reused connection from a new one.
         */
        protected PoolConnection createConnection(int generationId) {
            created++;
            return new AbstractPoolConnection(this, generationId) {
                protected String getConnectionType() {
                    return "test";
                }

                public boolean isValidConnection() {
                    return true;
                }
            };
        }

        /**
         * Only records the connection, so the test can see which connections were dropped.
         */
        protected void deleteConnection(PoolConnection conn) {
            deleted.add(conn);
        }
    }

    @Test
    public void releasedConnectionIsReused() throws Exception {
        TestPool pool = new TestPool(0, 0);
        PoolConnection c = pool.obtainConnection();
        pool.releaseConnection(c);
        // The same object comes back, and created stays at 1.
        assertSame(c, pool.obtainConnection());
        assertEquals(1, pool.created);
    }

    @Test
    public void fullPoolTimesOut() throws Exception {
        // At most one connection and a 50 ms acquire timeout, so the second obtain must fail with
        // PoolException.
        TestPool pool = new TestPool(1, 50);
        PoolConnection c = pool.obtainConnection();
        try {
            pool.obtainConnection();
            fail("the pool has only one connection");
        } catch (PoolException expected) {
            // waited for the acquire timeout
        }
        // Releasing with true hands the connection to deleteConnection instead of keeping it for
        // reuse.
        pool.releaseConnection(c, true);
        assertEquals(1, pool.deleted.size());
        // The next obtain must then build a new connection.
        assertNotSame(c, pool.obtainConnection());
    }
}
