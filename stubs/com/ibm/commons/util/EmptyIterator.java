// Stand-in for the vendor commons' shared empty iterator.
package com.ibm.commons.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class EmptyIterator implements Iterator<Object> {

    private static final EmptyIterator INSTANCE = new EmptyIterator();

    public static EmptyIterator getInstance() {
        return INSTANCE;
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException();
    }
}
