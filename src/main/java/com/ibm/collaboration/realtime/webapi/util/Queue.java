/*
 * First-in, first-out queue that threads can share: push adds to the tail and pop takes from the
 * head.
 */
package com.ibm.collaboration.realtime.webapi.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Queue {
    private transient List list = Collections.synchronizedList(new ArrayList());

    public Object pop() {
        // The empty check and the removal share one lock, so no other thread can take the last
        // item between them.
        synchronized(list) {
            if (list.isEmpty()) {
                return null;
            } else {
                return list.remove(0);
            }
        }
    }

    public void push(Object obj) {
        synchronized(list) {
            // Nulls are dropped, so null from pop always means empty.
            if( obj != null) {
                list.add(obj);
            }
        }
    }

    public boolean isEmpty() {
        synchronized(list) {
            return list.isEmpty();
        }
    }
}
