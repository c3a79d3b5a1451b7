/*
 * Holds a data source's state between requests under its own id, and writes it to and reads it
 * from an object stream.
 */
package com.ibm.xsp.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The data a data source keeps between requests (a document, a view position...).
 */
public interface DataContainer {

    /** The id the container is kept under. */
    String getId();

    /** The id of the bean it is published as. */
    String getBeanId();

    void destroy();

    void serialize(ObjectOutput out) throws IOException;

    /**
     * Must read back exactly what serialize wrote, in the same order.
     */
    void deserialize(ObjectInput in) throws IOException;
}
