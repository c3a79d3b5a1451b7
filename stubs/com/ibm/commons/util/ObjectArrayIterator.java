// Stand-in for the vendor commons' iterator over an object array.
package com.ibm.commons.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectArrayIterator implements Iterator<Object> {

    private final Object[] array;
    private int pos;

    public ObjectArrayIterator(Object[] array) {
        this.array = array;
    }

    public boolean hasNext() {
        return pos < array.length;
    }

    public Object next() {
        if (pos >= array.length) {
            throw new NoSuchElementException();
        }
        return array[pos++];
    }
}
