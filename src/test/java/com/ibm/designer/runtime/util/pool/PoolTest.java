/*
 * Tests Pool through TestPool, a subclass whose connections are minimal AbstractPoolConnection
 * objects that report themselves valid. TestPool counts the connections it creates and records the
 * ones the pool deletes, so a test can see when the pool makes or drops one. The tests cover reuse
 * of a released connection, and an acquire timeout and forced deletion when the pool is at its
 * maximum. They also cover a native Session connection that is handed back by calling recycle on
 * it.
 */
package com.ibm.designer.runtime.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lotus.domino.Session;

public class PoolTest {

    static class TestPool extends Pool {
        final List<PoolConnection> deleted = new ArrayList<PoolConnection>();
        int created;

        TestPool(int connMax, long acquireTimeout) {
            // Only the connection maximum and the acquire timeout vary between tests; the other
            // constructor arguments are fixed.
            super(0, 2, connMax, 0, 0, 0, acquireTimeout);
        }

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
         * Deletion only records the connection, so tests can count how many the pool discarded.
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
        // The same object comes back and created stays 1, so releasing puts the connection back
        // for reuse instead of deleting it.
        assertSame(c, pool.obtainConnection());
        assertEquals(1, pool.created);
    }

    @Test
    public void fullPoolTimesOut() throws Exception {
        // A maximum of one connection and a timeout of 50: with the only connection still out, the
        // second obtain must fail with PoolException.
        TestPool pool = new TestPool(1, 50);
        PoolConnection c = pool.obtainConnection();
        try {
            pool.obtainConnection();
            fail("the pool has only one connection");
        } catch (PoolException expected) {
            // waited for the acquire timeout
        }
        // Releasing with true makes the pool delete the connection (deleted holds one), so the
        // next obtain must return a different, newly created one.
        pool.releaseConnection(c, true);
        assertEquals(1, pool.deleted.size());
        assertNotSame(c, pool.obtainConnection());
    }

    @Test
    public void notesConnectionGivenBackByRecycleKeepsItsSession() throws Exception {
        final boolean[] recycled = new boolean[1];
        // A dynamic proxy for Session: recycle sets the flag, isValid answers the opposite of the
        // flag, and every other method returns null.
        final Session session = (Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Session.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("recycle")) {
                        recycled[0] = true;
                    }
                    return method.getName().equals("isValid") ? !recycled[0] : null;
                });
        Pool pool = new TestPool(0, 0) {
            protected PoolConnection createConnection(int generationId) {
                return new NotesPoolConnection(this, generationId, session);
            }
        };
        // The pool's connection is used as a Session; calling recycle on it is how the test hands
        // it back.
        Session borrowed = (Session) pool.obtainConnection();
        borrowed.recycle();
        Session again = (Session) pool.obtainConnection();
        // A second obtain returns the same object, and it is still valid, which the proxy answers
        // only while its own recycle has not run.
        assertSame(borrowed, again);
        assertTrue(again.isValid());
    }
}
