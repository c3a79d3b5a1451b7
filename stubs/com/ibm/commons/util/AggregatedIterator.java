// Stand-in for the vendor commons' iterator that runs through two iterators in turn.
package com.ibm.commons.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class AggregatedIterator implements Iterator<Object> {

    private final Iterator<?> first;
    private final Iterator<?> second;

    public AggregatedIterator(Iterator<?> first, Iterator<?> second) {
        this.first = first;
        this.second = second;
    }

    public boolean hasNext() {
        return first.hasNext() || second.hasNext();
    }

    public Object next() {
        if (first.hasNext()) {
            return first.next();
        }
        if (second.hasNext()) {
            return second.next();
        }
        throw new NoSuchElementException();
    }
}
