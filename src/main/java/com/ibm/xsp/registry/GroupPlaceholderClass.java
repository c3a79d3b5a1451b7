/*
 * A marker class only; its private constructor means no instance is ever made.
 */
package com.ibm.xsp.registry;

/**
 * The Java class of a group definition: groups only gather properties, no object is made of them.
 */
public final class GroupPlaceholderClass {

    private GroupPlaceholderClass() {
    }
}
